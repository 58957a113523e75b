/*
 * Gives the app read access to a prebuilt SQLite file shipped in its assets, copied into the app's
 * database directory and opened through SQLiteOpenHelper. The constructor sets the shared static
 * DB_PATH, and createDataBase must run before the first query so the copy exists. The query
 * methods then use the helper's connection from getWritableDatabase. Each runs one raw query,
 * turns every cursor row into a JapaneseContent (or one Convert), closes the cursor and returns,
 * so no rows yields an empty list. openDataBase keeps a separate handle that close releases.
 */
package com.jp.learnjapanese.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper{

	/**
	 * Static and rewritten by every constructor, so all instances share the path the last one
	 * computed; the literal value only applies before any instance exists.
	 */
	private static String DB_PATH = "/data/data/com.jp.learnjapanese/databases/";
	private static final String DATABASE_NAME = "japanese_with_anna_v1.sqlite";
	private static final int DATABASE_VERSION = 1;
	private static final String EnglishPractice = "EnglishPractice";
	private static final String Content = "Content";
	private static final String conversation = "conversation";
	private static final String word = "word";
	private static final String kanji = "Kanji";
	private static final String language = "setting";
	private static final String listening = "listening";
	private static final String NAME = "name";

	private SQLiteDatabase myDataBase; 
	private final Context myContext;

	public DatabaseHandler(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		// Taken from getDatabasePath so the copy lands in the very file the helper opens; the
		// trailing slash is needed because file names are appended by plain concatenation.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	// Copies the bundled database from the assets on first use
	public void createDataBase() throws IOException{

		boolean dbExist = checkDataBase();
		if(!dbExist){
			// Opening through the helper first creates the databases directory and an empty file
			// there, so the FileOutputStream below has a folder to write into; the copy then
			// overwrites that file. This holds only while DB_PATH names the helper's own database
			// directory. The helper's connection is closed first, so its later queries open the copy.
			this.getReadableDatabase().close();
			copyDataBase();
		}

	}

	/**
	 * Streams the asset in 1024-byte chunks until read reports end of stream: a 2,500-byte file
	 * gives writes of 1024, 1024 and 452 bytes, then read returns -1 and the loop stops.
	 * FileOutputStream replaces the target file rather than appending.
	 */
	private void copyDataBase() throws IOException{

		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
		String outFileName = DB_PATH + DATABASE_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}
	/**
	 * Returns true only if the file opens as a database in read-only mode; a missing or unopenable
	 * file raises SQLiteException, leaves checkDB null and returns false, which makes
	 * createDataBase copy over it. A successful handle is closed at once.
	 */
	private boolean checkDataBase(){

		SQLiteDatabase checkDB = null;

		try{
			String myPath = DB_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch(SQLiteException e){
			// database does not exist yet
		}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null;
	}
	/**
	 * Opens a second handle kept in myDataBase that the query methods below do not use.
	 * CREATE_IF_NECESSARY turns a missing file into a new empty database instead of an error, and
	 * NO_LOCALIZED_COLLATORS means no LOCALIZED collator is created.
	 */
	public void openDataBase() throws SQLException{
		String myPath = DB_PATH + DATABASE_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
	}
	/**
	 * Empty because the tables come from the asset file copied by createDataBase, not from SQL run
	 * here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
		onCreate(db);
	}

	@Override
	public synchronized void close() {
		// The openDataBase handle is released first when one was opened, then the helper closes
		// its own connection.
		if(myDataBase != null) myDataBase.close();
		super.close();
	}

	public ArrayList<JapaneseContent> getAll(String type) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Only rows with STATUS 1 of the given type, in rowid order; the value is bound through ?,
		// and String.valueOf turns a null type into the text null, which matches only rows holding
		// that text.
		String query = "select rowid,TYPE,AUDIO,IMAGE,NAME from "+Content+" WHERE STATUS=1 AND type = ? ORDER BY rowid";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				// Column indexes follow the select list, so NAME is index 4 even though it is set
				// second; reordering the select list means changing these indexes too.
				mang_tmp.setId(cursor.getString(0)); 
				mang_tmp.setName(cursor.getString(4)); 
				mang_tmp.setType(cursor.getString(1));
				mang_tmp.setAudio(cursor.getString(2));
				mang_tmp.setImage(cursor.getString(3));
				mang_title.add(mang_tmp); 

			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getFromId(String id) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// rowid is unique, so the list holds at most one entry, and only its draw value is set.
		String query = "select DRAW from "+Content+" WHERE rowid = ? ORDER BY rowid";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setDraw(cursor.getString(0)); 
				mang_title.add(mang_tmp); 

			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	}

	public ArrayList<JapaneseContent> getAll() {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Unlike getAll(type) there is no STATUS filter and no ORDER BY, so every row comes back
		// in whatever order SQLite returns.
		String query = "select rowid,TYPE,AUDIO,IMAGE,NAME from "+Content+"";
		Cursor cursor = db.rawQuery(query, null);		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setId(cursor.getString(0)); 
				mang_tmp.setName(cursor.getString(4)); 
				mang_tmp.setType(cursor.getString(1));
				mang_tmp.setAudio(cursor.getString(2));
				mang_tmp.setImage(cursor.getString(3));
				mang_title.add(mang_tmp); 

			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getMinMaxRow(String type) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// An aggregate without GROUP BY yields exactly one row. For a type at rowids 5 through 12
		// the single entry gets min 5 and max 12; with no matching rows both values are NULL and
		// Integer.parseInt throws NumberFormatException, so callers need at least one row of that
		// type.
		String query = "select MIN(rowid),MAX(rowid) from "+Content+" WHERE type = ? ORDER BY rowid";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setMin(Integer.parseInt(cursor.getString(0)));
				mang_tmp.setMax(Integer.parseInt(cursor.getString(1)));
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getMinMaxRowListening(String type) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Same single-row min and max as getMinMaxRow, including the no-match case, but over the
		// listening table.
		String query = "select MIN(rowid),MAX(rowid) from "+listening+" WHERE type = ? ORDER BY rowid";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setMin(Integer.parseInt(cursor.getString(0)));
				mang_tmp.setMax(Integer.parseInt(cursor.getString(1)));
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getAllConversation(String table) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// The table name is concatenated into the SQL because identifiers cannot be bound with ?,
		// so callers must pass an existing table name; TITLE is stored through setName.
		String query = "select rowid,TITLE,AUDIO,CONTENT,IMAGE from "+table;
		Cursor cursor = db.rawQuery(query, null);		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setId(cursor.getString(0)); 
				mang_tmp.setName(cursor.getString(1)); 
				mang_tmp.setAudio(cursor.getString(2));
				mang_tmp.setContent(cursor.getString(3));
				mang_tmp.setImage(cursor.getString(4));
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getAllConversationFrom(String id,String table) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// The column read as DISCRIPTION is stored through setDescription; at most one row comes
		// back since rowid is unique.
		String query = "select rowid,TITLE,AUDIO,CONTENT,GRAMMAR,VOCABULARY,AUDIO_FULL,DISCRIPTION,IMAGE from "+table+" WHERE rowid = ? ORDER BY rowid";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setId(cursor.getString(0)); 
				mang_tmp.setName(cursor.getString(1)); 
				mang_tmp.setAudio(cursor.getString(2));
				mang_tmp.setContent(cursor.getString(3));
				mang_tmp.setGrammar(cursor.getString(4));
				mang_tmp.setVocabulary(cursor.getString(5));
				mang_tmp.setAudio_full(cursor.getString(6));
				mang_tmp.setDescription(cursor.getString(7));
				mang_tmp.setImage(cursor.getString(8));
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getMinMaxRowConv(String table) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Spans the whole table with no filter; an empty table hits the same NumberFormatException
		// case as getMinMaxRow.
		String query = "select MIN(rowid),MAX(rowid) from "+table;
		Cursor cursor = db.rawQuery(query, null);		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setMin(Integer.parseInt(cursor.getString(0)));
				mang_tmp.setMax(Integer.parseInt(cursor.getString(1)));
				mang_title.add(mang_tmp); 
			}while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	}

	public ArrayList<JapaneseContent> getAllWordFrom(String id) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// The id argument is matched against the TYPE column, so this returns every word of one
		// group, such as a TYPE value from getWordGroups, with no ORDER BY.
		String query = "select rowid,JP,RO,EN,AUDIO from "+word+" WHERE TYPE = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setId(cursor.getString(0)); 
				mang_tmp.setJp(cursor.getString(1)); 
				mang_tmp.setRo(cursor.getString(2));
				mang_tmp.setEn(cursor.getString(3));
				mang_tmp.setAudio(cursor.getString(4));
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	// The word groups: each TYPE of the word table once, in the order first met
	public ArrayList<JapaneseContent> getWordGroups() {
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// GROUP BY keeps one row per TYPE and ORDER BY MIN(rowid) sorts groups by their earliest
		// row: types A at rowids 1 and 2, B at 3 and A again at 4 give A then B.
		Cursor cursor = db.rawQuery("select TYPE from "+word+" GROUP BY TYPE ORDER BY MIN(rowid)", null);

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setType(cursor.getString(0)); 
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getAllKanji(String type) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Only rowid, question and answer are filled; the type is bound through ? but not copied
		// into the result.
		String query = "select rowid,question,answer from "+kanji+" WHERE type = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setId(cursor.getString(0)); 
				mang_tmp.setQuestion(cursor.getString(1)); 
				mang_tmp.setAnswer(cursor.getString(2));
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getLanguage(String row) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Reads the language column of the setting table at one rowid, so the list holds zero or
		// one entry; update writes a column of the same name.
		String query = "select language from "+language+" WHERE rowid = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(row)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setLang(cursor.getString(0)); 
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public ArrayList<JapaneseContent> getListening(String row) {		
		ArrayList<JapaneseContent> mang_title = new ArrayList<JapaneseContent>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Fetches one listening row by rowid with its type, content, audio, image and question;
		// the rowid itself is not stored.
		String query = "select type,content,audio,image,question from "+listening+" WHERE rowid = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(row)});		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				JapaneseContent mang_tmp = new JapaneseContent(); 
				mang_tmp.setType(cursor.getString(0)); 
				mang_tmp.setContent(cursor.getString(1)); 
				mang_tmp.setAudio(cursor.getString(2));
				mang_tmp.setImage(cursor.getString(3));
				mang_tmp.setQuestion(cursor.getString(4));
				mang_title.add(mang_tmp); 
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 

	public void update(int id,String lang,String table) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("language", lang);

		// The table name and id are both spliced into the SQL; the count of changed rows is
		// dropped, so a rowid with no row changes nothing and nothing signals it.
		db.update(table, values, "rowid=\'" + id + "\'", null);
	}


	// Rows of the Title table are read in a fixed order, one label per row
	public Convert getConvert(String col) {	
		Convert mang_title = new Convert();
		int i=0;
		SQLiteDatabase db = this.getWritableDatabase();
		// col names a Title column and is spliced into the SQL, so it must be an existing column
		// name; with no ORDER BY, the label mapping rests on the order SQLite returns the rows.
		String query = "select "+ col +" from Title";
		Cursor cursor = db.rawQuery(query, null);		

		if (cursor.moveToFirst()) 
		{ 
			do 
			{ 
				// The row counter i picks the label: the first row's value becomes dialog, the
				// fifth (i=4) Home and the eleventh (i=10) contact.
				if(i==0){
					mang_title.setDialog(cursor.getString(0)); 
				}
				else if(i==1){
					mang_title.setWord(cursor.getString(0)); 
				}
				else if(i==2){
					mang_title.setMeaning(cursor.getString(0)); 
				}
				else if(i==3){
					mang_title.setGrammar(cursor.getString(0)); 
				}
				else if(i==4){
					mang_title.setHome(cursor.getString(0)); 
				}
				else if(i==5){
					mang_title.setHiragana(cursor.getString(0)); 
				}
				else if(i==6){
					mang_title.setKatakana(cursor.getString(0)); 
				}
				else if(i==7){
					mang_title.setBasic(cursor.getString(0)); 
				}
				else if(i==8){
					mang_title.setLanguage(cursor.getString(0)); 
				}
				else if(i==9){
					mang_title.setRate(cursor.getString(0)); 
				}
				else if(i==10){
					mang_title.setContact(cursor.getString(0)); 
				}
				else if(i==11){
					mang_title.setShare(cursor.getString(0)); 
				}
				else if(i==12){
					mang_title.setExit(cursor.getString(0)); 
				}
				else if(i==13){
					mang_title.setScores(cursor.getString(0)); 
				}
				else if(i==14){
					mang_title.setTitleCheck(cursor.getString(0)); 
				}
				else if(i==15){
					mang_title.setBack2S(cursor.getString(0)); 
				}
				else if(i==16){
					mang_title.setPlayAll(cursor.getString(0)); 
				}
				// i grows for every row, so rows past the seventeenth (i above 16) are read but
				// ignored, and a table with fewer rows leaves the remaining labels null.
				i++;
			} while (cursor.moveToNext()); 
		} 

		cursor.close();
		return mang_title;
	} 
}
