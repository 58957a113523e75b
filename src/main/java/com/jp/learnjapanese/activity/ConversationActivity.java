/*
 * Shows one lesson's conversation, loaded from a local database, as four switchable tabs: dialog
 * lines, their translations, grammar notes and vocabulary. onCreate reads the lesson row first,
 * and createView then builds every tab from the JSON strings in that row, so the order of those
 * two steps matters. Short clips for each dialog line and word play from a saved file under
 * external storage when one exists. Otherwise they stream from their URL while a
 * DownloadFileFromURL task saves a copy, and the shared CheckDown flag lets only one such download
 * start at a time. A separate whole-dialog player and a full-track player with a seekbar sit
 * beside the clip player, and a static Handler refreshes the full track's seekbar and time labels
 * every 100 ms.
 */
package com.jp.learnjapanese.activity;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.model.Convert;
import com.jp.learnjapanese.model.DatabaseHandler;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.JapaneseContent;
import com.jp.learnjapanese.other.UtilFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several listener interfaces, but only onPrepared and the two SeekBar tracking
 * callbacks do any work; the click, touch, buffering, completion and progress-changed callbacks
 * are empty.
 */
public class ConversationActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Name of the course table, taken from Global and passed to every DatabaseHandler query, so
     * one screen serves whichever course is selected.
     */
    private String table;
    private Global global;

    /**
     * Labelled from Convert; its bar, play_all_con_view, is shown only on the dialog tab.
     */
    private Button play_all;

    private LinearLayout play_all_con_view;

    /**
     * Plays the single clip for a tapped dialog line or vocabulary word, and is reset for each
     * tap.
     */
    private MediaPlayer mediaPlayer;

    /**
     * mediaPlayerAll plays the whole-dialog track through play(); mediaPlayerVoca is only ever
     * paused in the shown code.
     */
    private MediaPlayer mediaPlayerAll;
    private MediaPlayer mediaPlayerVoca;

    private Button show_dialog,show_meaning,show_grammar,show_voca;

    /**
     * audio is the whole-dialog URL and audio_full the full-track URL; both come from the first
     * database row.
     */
    private String audio,audio_full;
    /**
     * Target path shared by the tap handlers and ini_play_all; each overwrites it before checking
     * for a saved copy or starting a download.
     */
    private String filename;
    private String filename_all;
    /**
     * True while no download is pending: cleared just before a download starts and while bytes
     * arrive, and set back on completion, on failure, or when checkFile finds a saved copy.
     */
    private Boolean CheckDown=true;
    private String base_filename;
    /**
     * Sampled once in onCreate and never refreshed, so a network change while the screen is open
     * does not change which branch a tap takes.
     */
    private Boolean connect;
    /**
     * Gate for onPrepared: after stopAudio clears it, a player that finishes preparing no longer
     * starts.
     */
    private Boolean isruning=true;
    /**
     * Becomes true once play() has set up the whole-dialog player; ini_play_all sets it back to
     * false when preparing fails, so the next tap tries again.
     */
    private boolean isStartPlayAll = false;
    /**
     * Lower and upper row numbers read from getMinMaxRowConv in onCreate.
     */
    private Integer min,max;
    private String name;
    private String conversation;
    private String grammar;
    private String vocabulary;
    private String description;
    private TextView tv_description;
    private Convert convert;

    private TextView name_lesson;
    private ScrollView rl,en,gra,voc;

    /**
     * Last position of the full track in ms, written by mUpdateTimeTask.
     */
    static long currentDuration;
    private ImageButton play_full;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * Static so that the static refresh runnable can post itself again through it.
     */
    public static Handler mHandler = new Handler();
    /**
     * These views, and the full-track player below, are static so mUpdateTimeTask can reach them
     * without an activity instance; every onCreate replaces them.
     */
    private static TextView songCurrentDurationLabel;
    private static TextView songTotalDurationLabel;
    /**
     * Index of the vocabulary entry being built, copied into its play button's id so the click
     * handler can rebuild the saved file name.
     */
    private int dem=0;
    public static SeekBar songProgressBar;
    private static MediaPlayer mediaPlayerFull;
    private static AdView adView;
    private String ADMOD_FULLSCREEN;
    private String AD_UNIT_ID_BANNER;
    LinearLayout layout_ad;
    /**
     * Order matters here: the ad ids must be read before initAdBanner, and the database fields
     * must be filled before createView parses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        global = (Global) getApplicationContext();
        table = global.getTable();
        AD_UNIT_ID_BANNER = global.getBanner_ad();
        ADMOD_FULLSCREEN = global.getFull_ad();
        initAdBanner();
        connect=isNetworkConnected();
        mediaPlayer = new MediaPlayer();
        mediaPlayerAll =new MediaPlayer();
        mediaPlayerVoca = new MediaPlayer();
        mediaPlayerFull = new MediaPlayer();
        // Only the clip player gets this activity's listeners here; the whole-dialog and
        // full-track players get theirs in ini_play_all and ini_play_full.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        name_lesson = (TextView) findViewById(R.id.name_listening);
        tv_description = (TextView) findViewById(R.id.description);
        play_all = (Button) findViewById(R.id.play);
        play_full = (ImageButton) findViewById(R.id.play_full);
        show_dialog = (Button) findViewById(R.id.show_dialog);
        show_grammar = (Button) findViewById(R.id.show_grammar);
        show_meaning =  (Button) findViewById(R.id.show_meaning);
        show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
        show_voca = (Button) findViewById(R.id.show_voca);
        play_all_con_view =  (LinearLayout) findViewById(R.id.bot);

        // ini_play_all later replaces this listener with an empty one, so it only applies until
        // play() is first tapped.
        mediaPlayerAll.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isStartPlayAll = true;
            }
        });
        base_filename =Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name)
                + "/mp3/";
        songCurrentDurationLabel = (TextView) findViewById(R.id.song_elapsed_time);
        songTotalDurationLabel = (TextView) findViewById(R.id.song_duration);
        // Mediaplayer
        songProgressBar = (SeekBar) findViewById(R.id.song_progress);
        songProgressBar.setProgress(0);
        songProgressBar.setOnSeekBarChangeListener(this);
        // Only the first row of the result is used; an empty result throws
        // IndexOutOfBoundsException at the first get(0).
        ArrayList<JapaneseContent> tam = new ArrayList<JapaneseContent>();
        DatabaseHandler content = new DatabaseHandler(this);
        // A failure to create the database is rethrown as an Error, which ends onCreate.
        try {
            content.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        // An SQLException is passed on unchanged.
        try {
            content.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        tam = content.getAllConversationFrom(global.getLesson(),table);
        convert = content.getConvert(table);
        name = tam.get(0).getName();
        audio = tam.get(0).getAudio();
        // The min/max query runs twice, once for each bound.
        min = content.getMinMaxRowConv(table).get(0).getMin();
        max = content.getMinMaxRowConv(table).get(0).getMax();
        // The connection is closed once every query is done; the later fields come from the list
        // that has already been read.
        content.close();
        conversation = tam.get(0).getContent();
        grammar = tam.get(0).getGrammar();
        vocabulary = tam.get(0).getVocabulary();
        description = tam.get(0).getDescription();
        audio_full = tam.get(0).getAudio_full();

        // Tab and button labels come from the Convert row of the current table, so the interface
        // text follows the course.
        show_dialog.setText(convert.getDialog());
        show_grammar.setText(convert.getGrammar());
        show_meaning.setText(convert.getMeaning());
        show_voca.setText(convert.getWord());
        play_all.setText(convert.getPlayAll());
        createView();
        name_lesson.setText(name);
        tv_description.setText(description);
        play_all_con_view.setVisibility(View.VISIBLE);
        // The full track is prepared up front. Because its prepared listener is this activity, it
        // starts on its own once ready, as long as stopAudio has not run.
        ini_play_full(audio_full);
    }
    /**
     * Builds the four tabs from three JSON strings. Each string is an object with numbered keys
     * such as data0, data1 and so on, and the loop bound is the number of top-level keys. The keys
     * must therefore run from 0 to n-1 without gaps; a missing key throws JSONException, which
     * stops that tab after the entries already added, while the other tabs are still built.
     */
    public void createView(){
        rl = (ScrollView) findViewById(R.id.main_content);
        en = (ScrollView) findViewById(R.id.main_content_en);
        gra = (ScrollView) findViewById(R.id.main_content_gra);
        voc = (ScrollView) findViewById(R.id.main_content_voc);

        // One vertical container per tab, because a ScrollView holds a single child.
        final LinearLayout total = new LinearLayout(this);
        total.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout total_en = new LinearLayout(this);
        total_en.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout total_grammar = new LinearLayout(this);
        total_grammar.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout total_vocabulary = new LinearLayout(this);
        total_vocabulary.setOrientation(LinearLayout.VERTICAL);

        rl.addView(total);
        en.addView(total_en);
        gra.addView(total_grammar);
        voc.addView(total_vocabulary);

        // The dialog tab shows first, matching the selected background that onCreate gives
        // show_dialog.
        rl.setVisibility(View.VISIBLE);
        en.setVisibility(View.GONE);
        gra.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);
        try
        {
            // Expected shape: {"data0":{"text0":...,"audio0":...},...}; the audio URL is kept
            // final so the click handler can stream it.
            JSONObject voca_json = new JSONObject(vocabulary);
            int size_group = voca_json.length();
            for(int i=0;i<size_group;i++){
                dem = i;
                String voca_text = voca_json.getJSONObject("data"+i).getString("text"+i);
                final String audio_mp3 = voca_json.getJSONObject("data"+i).getString("audio"+i);
                Log.d("--------->",voca_text);

                // Each entry gets its own wrapper with 50 px above and 20 px below, because
                // setMargins takes pixels.
                final LinearLayout total_child_voca = new LinearLayout(this);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 50, 0, 20);
                total_child_voca.setLayoutParams(params);
                total_child_voca.setOrientation(LinearLayout.VERTICAL);

                total_vocabulary.addView(total_child_voca);
                // Inflated without a parent, so the root's layout attributes are dropped and the
                // wrapper's params decide placement.
                final View view_child=getLayoutInflater().inflate(R.layout.base_vocabulary, null);
                TextView text_voca=(TextView)view_child.findViewById(R.id.text_voca);
                ImageView play_voca = (ImageView) view_child.findViewById(R.id.play_voca);
                // The id carries the entry index into the click handler, where view.getId() forms
                // the file name.
                play_voca.setId(dem);
                play_voca.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // Play song
                        // pause_audio
                        Log.d("---------->mp3",audio_mp3);
                        // Pauses the other players first so that only the tapped word sounds.
                        if(mediaPlayerAll.isPlaying())
                            mediaPlayerAll.pause();
                        if(mediaPlayer.isPlaying())
                            mediaPlayer.pause();
                        if(mediaPlayerFull.isPlaying()){
                            mediaPlayerFull.pause();
                            play_full.setImageResource(R.drawable.play64_);
                        }
                        filename =Environment.getExternalStorageDirectory() + "/"
                                + getResources().getString(R.string.app_name)
                                + "/mp3/" +global.getLesson()+"voca_"+view.getId();
                        try {
                            // A saved copy plays from disk. If there is none, the clip streams and
                            // a download starts, but only when online and no download is pending;
                            // while another download runs, the tap does nothing.
                            if(checkFile(filename)){
                                ini(filename);
                                CheckDown = true;
                            }
                            //Online
                            else{
                                if(connect){
                                    //Download file
                                    if(CheckDown){
                                        //Boolean
                                        CheckDown = false;

                                        //Play online
                                        ini(audio_mp3);

                                        //Download
                                        Toast.makeText(ConversationActivity.this, "Downloading", Toast.LENGTH_LONG).show();
                                        // The task copies filename as it is now, so the saved file
                                        // is the one for this word.
                                        new DownloadFileFromURL().execute(audio_mp3);
                                    }
                                }else {
                                    Toast.makeText(ConversationActivity.this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();

                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Both span tags become line breaks. For example, "<span>a</span>b" becomes
                // "<br>a<br>b" before Html.fromHtml renders it.
                String voca_text_ = voca_text.replaceAll("<span>","<br>");
                text_voca.setText(Html.fromHtml(voca_text_.replaceAll("</span>","<br>")));
                total_child_voca.addView(view_child);
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        // + grammar
        try
        {
            // Expected shape: {"grammar0":{"header0":...,"img0":...,"grammar0":...},...}, where
            // the img key is optional.
            JSONObject grammar_json = new JSONObject(grammar);
            int size_group = grammar_json.length();
            for(int i=0;i<size_group;i++){

                String header_grammar = grammar_json.getJSONObject("grammar"+i).getString("header"+i);
                String image_grammar ="";

                if(grammar_json.getJSONObject("grammar"+i).has("img"+i)) {
                    image_grammar = grammar_json.getJSONObject("grammar" + i).getString("img" + i);
                    Log.d("----->", image_grammar);
                }
                String content_grammar = grammar_json.getJSONObject("grammar"+i).getString("grammar"+i);

                final LinearLayout total_child_grammar = new LinearLayout(this);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 50, 0, 20);
                total_child_grammar.setLayoutParams(params);
                total_child_grammar.setOrientation(LinearLayout.VERTICAL);

                total_grammar.addView(total_child_grammar);
                final View view_child = getLayoutInflater().inflate(R.layout.grammar, null);
                TextView tmp_header = (TextView) view_child.findViewById(R.id.header_grammar);
                ImageView tmp_image =  (ImageView) view_child.findViewById(R.id.image_grammar);
                TextView tmp_content = (TextView) view_child.findViewById(R.id.content_grammar);
                // + setText
                tmp_header.setText(Html.fromHtml(header_grammar));
                tmp_content.setText(Html.fromHtml(content_grammar));

                //loadimage
                imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
                options=new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.disc)
                        .cacheInMemory()
                        .cacheOnDisc()
                        .build();
                imageLoader.displayImage(image_grammar, tmp_image, options);

                total_child_grammar.addView(view_child);
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }

        //Dialog
        try
        {
            // Expected shape: {"data0":{"jp0":...,"ro0":...,"trs0":...,"audio0":...},...}. The
            // object is final because the click handlers look up the audio URL in it later.
            final JSONObject result_json = new JSONObject(conversation);
            int size_group = result_json.length();
            for(int i=0;i<size_group;i++){
                String text_jp = result_json.getJSONObject("data"+i).getString("jp"+i);
                String text_jp_ro = result_json.getJSONObject("data"+i).getString("ro"+i);
                String text_trs = result_json.getJSONObject("data"+i).getString("trs"+i);

                // Each line gets two wrappers that share one params object: a clickable one on the
                // dialog tab and a plain one on the translation tab.
                final LinearLayout total_child = new LinearLayout(this);
                final LinearLayout total_child_en= new LinearLayout(this);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,50,0,20);
                total_child.setLayoutParams(params);
                total_child.setOrientation(LinearLayout.VERTICAL);
                // The line index is stored as the id; the click handler reads it back to find the
                // keys "data"+id and "audio"+id.
                total_child.setId(i);
                total_child_en.setLayoutParams(params);
                total_child_en.setOrientation(LinearLayout.VERTICAL);
                total_child_en.setId(i);

                total.addView(total_child);
                total_en.addView(total_child_en);
                total_child.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Play song;
                        try {
                            Log.d("----------------->",result_json.getJSONObject("data"+view.getId()).getString("audio"+view.getId()));
                            // Pauses the other players so only the tapped line sounds; mediaPlayer
                            // itself is reset inside ini.
                            if(mediaPlayerAll.isPlaying()){
                                mediaPlayerAll.pause();
                            }
                            if(mediaPlayerVoca.isPlaying()){
                                mediaPlayerVoca.pause();
                            }
                            if(mediaPlayerFull.isPlaying()){
                                mediaPlayerFull.pause();
                                play_full.setImageResource(R.drawable.play64_);
                            }
                            // Saved copy path is the lesson plus "_" plus the line index, for
                            // example mp3/3_2.
                            filename =Environment.getExternalStorageDirectory() + "/"
                                    + getResources().getString(R.string.app_name)
                                    + "/mp3/" +global.getLesson()+"_"+view.getId();
                            try {
                                // Same choice as for words: a saved copy plays, otherwise the clip
                                // streams and a download starts when online and CheckDown is true.
                                if(checkFile(filename)){
                                    ini(filename);
                                    CheckDown = true;
                                }
                                //Online
                                else{
                                    if(connect){
                                        //Download file
                                        if(CheckDown){
                                            //Boolean
                                            CheckDown = false;

                                            //Play online
                                            ini(result_json.getJSONObject("data"+view.getId()).getString("audio"+view.getId()));

                                            //Download
                                            Toast.makeText(ConversationActivity.this, "Downloading", Toast.LENGTH_LONG).show();
                                            new DownloadFileFromURL().execute(result_json.getJSONObject("data"+view.getId()).getString("audio"+view.getId()));
                                        }
                                    }else {
                                        Toast.makeText(ConversationActivity.this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();

                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                        }

                    }
                });
                // Even lines use the left layouts and odd lines the right ones (0 left, 1 right, 2
                // left), so speakers alternate sides on both tabs.
                if(i%2==0){
                    final View view_child=getLayoutInflater().inflate(R.layout.base_conversation_left, null);
                    view_child.setId(i);
                    TextView tmp =(TextView)view_child.findViewById(R.id.con_text);
                    TextView tmp_ro = (TextView) view_child.findViewById(R.id.con_ro);

                    //settext
                    tmp.setText(Html.fromHtml(text_jp));
                    tmp_ro.setText(Html.fromHtml(text_jp_ro));
                    total_child.addView(view_child);

                    //liearlayout English
                    final View view_child_en =getLayoutInflater().inflate(R.layout.base_conversation_en_left, null);
                    view_child_en.setId(i);
                    final TextView tmp_en = (TextView)view_child_en.findViewById(R.id.con_text_en_left);

                    //settext
                    tmp_en.setText(Html.fromHtml(text_trs));
                    total_child_en.addView(view_child_en);
                }
                else{
                    final View view_child=getLayoutInflater().inflate(R.layout.base_conversation_right, null);
                    TextView tmp = (TextView)view_child.findViewById(R.id.con_text);
                    TextView tmp_ro = (TextView)view_child.findViewById(R.id.con_ro);

                    //setText
                    tmp.setText(Html.fromHtml(text_jp));
                    tmp_ro.setText(Html.fromHtml(text_jp_ro));
                    view_child.setId(i);
                    total_child.addView(view_child);


                    //layout English
                    final View view_child_en =getLayoutInflater().inflate(R.layout.base_conversation_en_right,null);
                    view_child_en.setId(i);
                    final TextView tmp_en = (TextView)view_child_en.findViewById(R.id.con_text_en_right);
                    tmp_en.setText(Html.fromHtml(text_trs));
                    total_child_en.addView(view_child_en);

                }
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Shared by the clip, whole-dialog and full-track players, so each of them starts as soon as
     * it is prepared unless stopAudio has cleared isruning.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if(isruning) {
            mp.start();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Saves one audio URL to the path that the filename field holds when the task is made, by the
     * tap or ini_play_all that starts it. The CheckDown flag keeps a second download from starting
     * while one is running.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Copies the outer path when the task is created, so a later tap that rewrites the field
         * does not redirect a download already queued.
         */
        private final String filename = ConversationActivity.this.filename;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... urls) {

            String url =urls[0];
            InputStream input = null;
            OutputStream output = null;

            // A file that already exists is left alone and nothing is fetched.
            File file = new File(filename);
            //Check exit file
            if (!file.exists()) {

                // Without a URL nothing is fetched, and onPostExecute still sets CheckDown back to
                // true.
                if(url !=null && url !=""){
                    try {

                        final URL url_audio = new URL(url);
                        System.out.println(url_audio.toString());

                        // This first connection only supplies the content length; the bytes come
                        // from a second stream opened by openStream.
                        final URLConnection conection = url_audio.openConnection();
                        conection.connect();
                        // this will be useful so that you can show a tipical 0-100% progress bar
                        int lenghtOfFile = conection.getContentLength();
                        // download the file
                        input = new BufferedInputStream(url_audio.openStream(),
                                8192);
                        // Output stream

                        File folder = new File(base_filename);
                        // Creates the mp3 folder. Every path passed in lies directly inside it, so
                        // FileOutputStream can create the file.
                        folder.mkdirs();

                        System.out.println(folder.toString());

                        output = new FileOutputStream(filename);
                        System.out.println(filename);
                        // Copies 1 KB at a time. Progress is total*100/length; for example, 512000
                        // of 1024000 bytes gives 50.
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress(""+(int)((total*100)/lenghtOfFile));

                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                        // closing streams
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        Log.e("Error: ", String.valueOf(e.getMessage()));
                        try { if (output != null) output.close(); if (input != null) input.close(); } catch (IOException ignored) { }
                        // A part of the file would pass for a saved copy, so it goes.
                        file.delete();
                        CheckDown =true;
                    }
                }
            }
            // The result string is not used by onPostExecute.
            return "";
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread for each chunk and keeps CheckDown false while bytes arrive.
            CheckDown= false;
        }
        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread after the copy ends, whether it succeeded or not, and lets
            // the next download start.
            CheckDown =true;
        }
    }



    /**
     * Reports whether the path exists. As a side effect, a found file also sets CheckDown back to
     * true.
     */
    public Boolean checkFile(String filename) {
        // Check file
        File file = new File(filename);

        // Check file Audio
        if (file.exists()) {
            CheckDown = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the clip player, sets the new source and prepares it without blocking; onPrepared
     * starts playback. Argument, state and IO failures are caught and logged here, so only a
     * SecurityException reaches the caller.
     */
    public void ini(String urlAudio) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(urlAudio); // URL to mediaplayer data source
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Only the absence of an active network counts as offline; a network that is present but not
     * yet connected counts as online.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * Clears isruning first so that a player still preparing will not start after the screen is
     * left.
     */
    public void stopAudio() {
        isruning = false;
        // stop audio
        try {
            // pause throws on a player that was never prepared, so only a playing one is paused
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (mediaPlayerAll.isPlaying()) {
                mediaPlayerAll.pause();
            }
            if (mediaPlayerFull.isPlaying()) {
                mediaPlayerFull.pause();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Toggles the whole-dialog track. On a first tap the player is only prepared, and onPrepared
     * starts it. A second tap while it plays pauses it, and a third resumes it with start().
     */
    public void play(View v) {
        // The play-all player is set up on the first tap, and again after a tap that could set no
        // source; playback then starts from onPrepared.
        boolean preparing = !isStartPlayAll;
        if(!isStartPlayAll){
            isStartPlayAll = true;
            ini_play_all(audio);
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayerVoca.isPlaying()) {
            mediaPlayerVoca.pause();
        }
        if (!mediaPlayerAll.isPlaying()) {
            if (!preparing) mediaPlayerAll.start();
        } else {
            mediaPlayerAll.pause();
        }
    }

    /**
     * Toggles the full track and swaps the button icon to match, after pausing the clip players.
     */
    public void PlayFull(View v){
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mediaPlayerVoca.isPlaying()) {
            mediaPlayerVoca.pause();
        }
        // + mediaplayer play
        if (!mediaPlayerFull.isPlaying()) {
            play_full.setImageResource(R.drawable.pause64_);
            mediaPlayerFull.start();
        } else {

            mediaPlayerFull.pause();
            play_full.setImageResource(R.drawable.play64_);
        }
    }
    /**
     * Jumps back 10 s, clamped at zero. For example, 25000 ms seeks to 15000, while 7000 ms seeks
     * to 0.
     */
    public void pre_10s(View v){
        int currentDuration = mediaPlayerFull.getCurrentPosition();
        if ((currentDuration-10000) >= 0){
            mediaPlayerFull.seekTo(currentDuration-10000);
        }else{
            mediaPlayerFull.seekTo(0);
        }
        updateProgressBar();
    }
    /**
     * Restarts this screen with the same intent and no transition animation, by finishing it and
     * starting the intent again.
     */
    protected void reloadPage() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * The whole-dialog copy is saved under the bare lesson name. A saved copy is used when
     * present; otherwise the track streams from urlAudio while the audio field is downloaded, and
     * the only call passes audio, so both are the same URL.
     */
    public void ini_play_all(String urlAudio) {
        filename = Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name)
                + "/mp3/" + global.getLesson();
        try {
            mediaPlayerAll.reset();
            // Check file
            if (checkFile(filename)) {
                mediaPlayerAll.setDataSource(filename);
                CheckDown = true;
            } else {
                if (connect) {

                    //Download file
                    if (CheckDown) {
                        //Boolean
                        CheckDown = false;

                        //Play online
                        mediaPlayerAll.setDataSource(urlAudio);
                        //Download
                        new DownloadFileFromURL().execute(audio);
                    }

                } else {
                    Toast.makeText(this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
                }
            }
            // The listeners set here replace the ones from onCreate: prepared starts playback
            // through onPrepared, and the completion and buffering callbacks do nothing.
            mediaPlayerAll.setOnPreparedListener(this);
            mediaPlayerAll.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mediaPlayerAll.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            });
            mediaPlayerAll.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // prepareAsync throws when no source was set, offline or while another download runs
            isStartPlayAll = false;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * The full track always streams and is never saved. When offline no source is set,
     * prepareAsync throws IllegalStateException, and the progress refresh is then never scheduled.
     */
    public void ini_play_full(String urlAudio){
        try {
            mediaPlayerFull.reset();
            if (connect) {
                mediaPlayerFull.setDataSource(urlAudio);
            } else {
                Toast.makeText(this, "Your need connect to the internet", Toast.LENGTH_LONG).show();
            }
            mediaPlayerFull.setOnPreparedListener(this);
            mediaPlayerFull.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mediaPlayerFull.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            });
            mediaPlayerFull.prepareAsync();
            updateProgressBar();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Update timer on seekbar
     * */
    public static void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Runnable that refreshes the timers and the seekbar
     *  */

    public static Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mediaPlayerFull.getDuration();

            currentDuration = mediaPlayerFull.getCurrentPosition();

            if(mediaPlayerFull.isPlaying()){
                songTotalDurationLabel.setText("" + UtilFunctions.getDuration(totalDuration));
            }
            songCurrentDurationLabel.setText("" + UtilFunctions.getDuration(currentDuration));
            // Updating progress bar

            int progress = UtilFunctions.getProgressPercentage(currentDuration, totalDuration);
            songProgressBar.setProgress(progress);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * When user starts moving the progress handler
     * */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        if(!mediaPlayerFull.isPlaying()){
            songProgressBar.setProgress(0);
        }else
            mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     * */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayerFull.getDuration();
        int currentPosition = UtilFunctions.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayerFull.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {
    }

    /**
     * Each tab method shows one ScrollView and hides the other three, and marks its own button
     * with the selected drawable. Only the dialog tab shows the play-all bar.
     */
    public void show_dialog(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_se_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_de_question);
        play_all_con_view.setVisibility(View.VISIBLE);
        rl.setVisibility(View.VISIBLE);
        en.setVisibility(View.GONE);
        gra.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);
    }
    /**
     * The meaning and word buttons share the question drawables; the grammar button uses the
     * vocabulary ones.
     */
    public void show_meaning(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_se_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_de_question);
        play_all_con_view.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
        en.setVisibility(View.VISIBLE);
        gra.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);
    }
    public void show_grammar(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_se_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_de_question);
        play_all_con_view.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
        gra.setVisibility(View.VISIBLE);
        en.setVisibility(View.GONE);
        voc.setVisibility(View.GONE);
    }
    public void show_voca(View v){
        show_dialog.setBackgroundResource(R.drawable.button_bg_de_dialog);
        show_meaning.setBackgroundResource(R.drawable.button_bg_de_question);
        show_grammar.setBackgroundResource(R.drawable.button_bg_de_vocabulary);
        show_voca.setBackgroundResource(R.drawable.button_bg_se_question);
        play_all_con_view.setVisibility(View.GONE);
        rl.setVisibility(View.GONE);
        gra.setVisibility(View.GONE);
        en.setVisibility(View.GONE);
        voc.setVisibility(View.VISIBLE);
    }

    /**
     * Back pauses the audio before leaving, so clips do not keep playing after the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {

            stopAudio();
            onBackPressed();
        }
        return super.onKeyDown( keyCode, event );
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The refresh task is removed before the players are released, so a pending run does not query
     * a released player.
     */
    @Override
    protected void onDestroy() {
        // The refresh task and the players would outlive the screen otherwise.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mediaPlayer.release();
        mediaPlayerAll.release();
        mediaPlayerVoca.release();
        mediaPlayerFull.release();
        super.onDestroy();
    }

    /**
     * Builds a smart banner in code. It is added to the ad layout only once an ad loads, after
     * being taken out of any parent it had.
     */
    private void initAdBanner() {
        layout_ad = (LinearLayout)findViewById(R.id.admodLayout);
        adView = new AdView(ConversationActivity.this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
                if (parentViewGroup != null)
                    parentViewGroup.removeAllViews();
                layout_ad.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
                if (parentViewGroup != null)
                    parentViewGroup.removeAllViews();
                adView.loadAd(new AdRequest.Builder().build());

            }
        });
    }
}
