/*
 * Shows the words of the menu chosen in the application-wide Global object as a list, and plays a
 * word's audio when it is tapped. onCreate reads the rows from DatabaseHandler, copies them into
 * NavDrawerItemList entries and binds them to a ListView. A tap plays a saved copy under external
 * storage if one exists; otherwise it streams the audio URL while DownloadFileFromURL saves it
 * there for next time. The CheckDown field is shared by the tap handler and the download task, and
 * it lets only one download start until the running one ends. Banner and fullscreen ads load at
 * creation, and going back tries once to show the fullscreen ad, polling until it has loaded.
 */
package com.jp.learnjapanese.activity;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.adapter.WordListAdapter;
import com.jp.learnjapanese.model.DatabaseHandler;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.JapaneseContent;
import com.jp.learnjapanese.model.NavDrawerItemList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Acts as its own MediaPlayer listener; only onPrepared does anything, starting playback once ini
 * has finished preparing a source.
 */
public class WordActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

	private RecyclerView recyclerView;

	private MediaPlayer mediaPlayer;
	private TextView title_word;
	private ArrayList<NavDrawerItemList> navDrawerItems;
	private ArrayList<JapaneseContent> tam;

	private String filename;
	private String base_filename;
	private Boolean isruning = true;
	/**
	 * True when a new download may start; the tap handler clears it before starting one, and it is
	 * set again when the task ends or fails, or when a tapped word is already saved.
	 */
	private Boolean CheckDown = true;

	private Global global;

	// XIN ADMOB
	private static AdView adView;
	/**
	 * Static, so these are shared by every instance, and onCreate resets both to 0.
	 * flag_tai_quangcao becomes 1 once the fullscreen ad has loaded, and flag_quangcao becomes 1
	 * once it has been shown.
	 */
	private static int flag_quangcao = 0;
	private static int flag_tai_quangcao = 0;

	// fullscreen
	private InterstitialAd adInterstitial;

	private String AD_UNIT_ID_BANNER; // id
	private String ADMOD_FULLSCREEN;

	LinearLayout layout_ad;
	private ArrayList<JapaneseContent> menu;

	private FragmentPagerAdapter adapterViewPager;

	// XIN ADMOB
	private Handler check_hien_quangcao = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicword);


		// XIN ADMOB
		global = (Global) getApplicationContext();
		// Read before initAdBanner and initAdFullscreen, which pass these unit ids to the ad
		// views.
		AD_UNIT_ID_BANNER = global.getBanner_ad();
		ADMOD_FULLSCREEN = global.getFull_ad();
		initAdBanner();

		mediaPlayer = new MediaPlayer();
		navDrawerItems = new ArrayList<NavDrawerItemList>();
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		title_word = (TextView) findViewById(R.id.title_word);
		tam = new ArrayList<JapaneseContent>();
		final ListView list = (ListView) findViewById(android.R.id.list);
		DatabaseHandler content = new DatabaseHandler(this);

		flag_quangcao = 0;
		flag_tai_quangcao = 0;
		initAdFullscreen();

		// save file in local storage of phone

		base_filename = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/word/";

		// database
		try {
			// An IOException here stops the activity with an Error, since no word list can be
			// built without the database.
			content.createDataBase();
		} catch (IOException e1) {
			throw new Error("Unable to create database");
		}

		try {
			content.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// The rows are copied into tam before close, so building the list below does not need the
		// database open.
		tam = content.getAllWordFrom(global.getMenu());
		content.close();
		for (int i = 0; i < tam.size(); i++) {
			NavDrawerItemList nav = new NavDrawerItemList();
			// One-based row number, so the first word shows "1".
			nav.setEqu(String.valueOf(i + 1));
			nav.setid(tam.get(i).getId());
			nav.setJp(tam.get(i).getJp());
			nav.setRo(tam.get(i).getRo());
			nav.setEn(tam.get(i).getEn());
			nav.setImg_nho(tam.get(i).getAudio());

			navDrawerItems.add(nav);
		}

		title_word.setText(global.getMenu().toUpperCase());
		WordListAdapter bindingData = new WordListAdapter(this, navDrawerItems);
		list.setAdapter(bindingData);


		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				try {
					// The saved copy is named by the word id in the same folder as base_filename,
					// so each word maps to one file; the field is set here so the download task
					// made below picks it up.
					filename = Environment.getExternalStorageDirectory() + "/"
							+ getResources().getString(R.string.app_name)
							+ "/word/"
							+ navDrawerItems.get(position).getid();

					if (checkFile(filename)) {
						ini(filename);

						CheckDown = true;
					} else {

						// With no saved copy, nothing happens unless a network is reported and no
						// other download is running, so a second tap during a download is ignored.
						if (isNetworkConnected() && CheckDown) {
							CheckDown = false;
							Toast.makeText(WordActivity.this, "Downloading",
									Toast.LENGTH_LONG).show();
							// Plays straight from the URL at once, so the word is heard without
							// waiting for the download to finish.
							ini(navDrawerItems.get(position).getImg_nho());
							new DownloadFileFromURL()
									.execute(navDrawerItems.get(position)
											.getImg_nho());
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

	}



	/**
	 * Saves one audio URL to the filename captured at construction, creating the folder first; a
	 * null or empty URL, or a file that already exists, makes it return without work.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		// the word tapped when the task is made; a later tap sets the field to another word
		private final String filename = WordActivity.this.filename;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... f_url) {

			int count;

			String url_str = f_url[0];
			InputStream input = null;
			OutputStream output = null;
			File file = new File(filename);
			if (file.exists() == false && url_str != null && !url_str.isEmpty()) {
				try {
					URL url = new URL(url_str);
					System.out.println(url.toString());
					URLConnection conection = url.openConnection();
					conection.connect();

					// The length feeds the progress percentage; the body is read through a second
					// stream from url.openStream rather than from this connection.
					int lenghtOfFile = conection.getContentLength();
					input = new BufferedInputStream(
							url.openStream(), 8192);
					File folder = new File(base_filename);

					folder.mkdirs();

					System.out.println(folder.toString());
					// this is output stream to write in file in sdcard
					output = new FileOutputStream(filename);

					System.out.println(filename);
					byte data[] = new byte[1024];

					long total = 0;

					// Progress is total*100/length; for example, 2048 bytes read of 8192 gives 25.
					// The value only serves to keep CheckDown false.
					while ((count = input.read(data)) != -1) {
						total += count;
						// publish progress updates
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));

						// write in output file;
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					Log.d("loi ", "loi chi roi");
					Log.e("Error: ", String.valueOf(e.getMessage()));
					try { if (output != null) output.close(); if (input != null) input.close(); } catch (IOException ignored) { }
					// A part of the file would pass for a saved copy, so it goes.
					file.delete();
					// Reopens the gate so a later tap can retry the download.
					CheckDown = true;
				}
			}

			return "";
		}

		protected void onProgressUpdate(String... progress) {
			CheckDown = false;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Runs on the main thread after the background work returns, whether or not the file
			// was saved, allowing the next download.
			CheckDown = true;
		}

	}

	public void onCompletion(MediaPlayer mp) {
	}

	public void onBufferingUpdate(MediaPlayer arg0, int percent) {


	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback begins only when prepareAsync finishes, and only while isruning is true.
		if (isruning) {
			mp.start();
		}

	}

	public void ini(String urlAudio) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		try {
			// reset returns the player to its idle state, which setDataSource needs, so a tap
			// during playback stops the previous word and starts the new one; errors are printed
			// here and not passed to the caller.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(urlAudio);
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



	public Boolean checkFile(String f) {

		File file = new File(f);
		if (file.exists() == true) {

			// A saved copy needs no download, so the gate is reopened here as well.
			CheckDown = true;

			return true;
		} else {
			return false;
		}

	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A non-null active network counts as connected; its connected state is not checked.
		if (ni == null) {

			return false;
		} else
			return true;
	}


	// BACK button

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// pause throws on a player that was never prepared
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			onBackPressed();
			// handled here, so the key's release does not press back a second time
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onBackPressed() {
		// Tries the fullscreen ad before the activity finishes; if the ad has not loaded yet, a
		// polling thread keeps trying.
		display_money();
		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		// Frees the native player; it cannot be used after this.
		mediaPlayer.release();
		super.onDestroy();
	}

// XIN ADMOB*
	/**
	 * Initiating Admob.
	 */
	private void initAdBanner() {
		layout_ad = (LinearLayout) findViewById(R.id.admodLayout);

		// The field is static, so each new activity replaces the view kept from an earlier
		// instance.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AD_UNIT_ID_BANNER);

		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// Call the parent's method
				super.onAdLoaded();
				// Empties whatever container holds the view, including layout_ad itself, so
				// addView below never gets a view that already has a parent.
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}
				layout_ad.addView(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
				if (parentViewGroup != null) {
					parentViewGroup.removeAllViews();
				}
				// Requests a new ad at once after every failure, with no delay or limit.
				adView.loadAd(new AdRequest.Builder().build());
			}
		});

	}



	public void initAdFullscreen() {
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
		adInterstitial.loadAd(new AdRequest.Builder().build());
		// SET THE LISTENER FOR THE INTERSTITIAL FOR FULLSCREEN AD
		adInterstitial.setAdListener(new StartAdFullscreenListener());
	}

	// XIN ADMOB
	class StartAdFullscreenListener extends AdListener {

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			// MARK THE FULLSCREEN AD AS READY TO SHOW
			if (adInterstitial != null) {
				if (adInterstitial.isLoaded()) {
					// Marks the ad as ready; display_quangcao and the polling thread read this
					// flag.
					flag_tai_quangcao = 1;
				}
			}
		}
	}

	//HIEN THI QUANG CAO FULLSCREEN

	public void display_quangcao() {
		// The ad shows at most once per flag reset, since flag_quangcao becoming 1 then makes
		// display_money do nothing.
		if (flag_tai_quangcao == 1) {
			adInterstitial.show();
			flag_quangcao = 1;
		} else {

			check_quangcao();
		}
	}

	//CHECK XEM MO KHOA HOC CO LAY DUOC QUANG CAO HAY KO(neu khong co quang cao thi van cho back ra)
	public void display_money() {
		Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
		if (flag_quangcao == 0) {
			display_quangcao();
		}
	}

	// polls every second until the fullscreen ad is loaded, then shows it
	private void check_quangcao() {
		// Each call starts its own thread, so every back press that finds the ad not yet loaded
		// adds another poller. Each posted check calls display_money, which then shows the ad if
		// flag_tai_quangcao has become 1.
		Thread timer = new Thread(new Runnable() {

			@Override
			public void run() {
				// Stops once the ad has been shown, or once the screen is gone. The wait runs on a
				// worker thread, and show() is posted to the main-thread handler.
				while (flag_quangcao == 0 && !isDestroyed()) {
					try {
						Thread.sleep(1000);
						check_hien_quangcao.post(new Runnable() {
							@Override
							public void run() {
								if (flag_tai_quangcao == 1) {
									display_money();
								}

							}
						});

					} catch (Exception e) {

					}
				}

			}
		});
		timer.start();
	}

}
