/*
 * Shows the database entries of the type held in the application-wide Global as a slider, and
 * keeps three things in step with the current slide: its audio, a saved copy of its remote image,
 * and a horizontal list of images read from the entry's draw JSON. Every way of changing slide
 * (next, prev, the list dialog, a page change, a slide click and the first display in
 * onCreateView) sets the shared filename field first. It then calls playAudio and loads the image
 * into target, both of which build their local paths from that field; the first display loads the
 * image only when no saved copy exists. playAudio plays a local copy when one exists, or else
 * streams the URL while DownloadFileFromURL saves it under filename and shows a progress circle.
 * Banner and interstitial ads are wired through static flags shared by the ad listeners, the
 * display methods and a polling thread.
 */
package com.jp.learnjapanese.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.activity.ConversationActivity;
import com.jp.learnjapanese.activity.WordCheckActivity;
import com.jp.learnjapanese.adapter.Image_Japan_Adapter;
import com.jp.learnjapanese.adapter.NavDrawerListAdapter;
import com.jp.learnjapanese.model.DatabaseHandler;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.Image_Japan;
import com.jp.learnjapanese.model.JapaneseContent;
import com.jp.learnjapanese.model.NavDrawerItemList;
import com.jp.learnjapanese.other.CircleDisplay;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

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
 * The item-click, circle, prepared and slider-click interfaces are implemented, but only
 * onPrepared has a body here; the listeners that onCreateView actually registers are anonymous
 * objects.
 */
public class HiraganaFragment extends Fragment implements AdapterView.OnItemClickListener,CircleDisplay.SelectionListener,
        MediaPlayer.OnPreparedListener,BaseSliderView.OnSliderClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    static final int CUSTOM_DIALOG_ID = 0;
    static final int CUSTOM_SETTING_ID = 1;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * The row picked in the list dialog; the same value goes to global so that a recreated view
     * opens at that slide again.
     */
    private int pos_list;
    private Dialog dialog = null;
    ListView dialog_ListView;

    private Global global;


    private SliderLayout mDemoSlider;
    /**
     * All entries for global.getType(), in slide order: index i is slide i and also row i of
     * navDrawerItems, because both are filled in the same loop.
     */
    private ArrayList<JapaneseContent> tam;
    /**
     * Rows returned by getFromId for the current entry; only the first row's draw JSON is read.
     */
    private ArrayList<JapaneseContent> tam1;
    private DatabaseHandler content;
    private CircleDisplay mCircleDisplay;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    private MediaPlayer mediaPlayer;
    /**
     * pos is the slide index the slide-click handler uses, set from global at start and on each
     * page change; size is tam.size(), set once in onCreateView.
     */
    private int size,pos;
    /**
     * filename is base_filename plus the current entry's id with no extension: the audio copy is
     * saved at exactly this path and the image copy at filename + ".png". base_filename is the
     * folder, ending in a slash.
     */
    private String filename,base_filename;
    private Button next, prev,show_list,go_test;

    private RecyclerView recyclerView;
    /**
     * Items for the horizontal image list; rebuilt as a new list on every slide change.
     */
    private ArrayList<Image_Japan> image_japan;
    private Thread thread;

    private InterstitialAd adInterstitial;

    /**
     * 0 until display_quangcao shows the interstitial, then 1; being static, it is shared by every
     * instance, and onCreateView sets it back to 0.
     */
    private static int flag_quangcao;
    /**
     * 1 once StartAdFullscreenListener sees the interstitial loaded; static and reset to 0 in
     * onCreateView like flag_quangcao.
     */
    private static int flag_tai_quangcao;

    private String ADMOD_FULLSCREEN;
    private String AD_UNIT_ID_BANNER;
    private Boolean CheckDown=true;

    private int pos_load = -1;
    /**
     * Bound to the looper of the thread that constructs the fragment; the polling thread posts
     * through it so display_quangcao runs on that thread.
     */
    private Handler check_hien_quangcao = new Handler();
    LinearLayout layout_ad;
    /**
     * Static, so each onCreateView replaces it with a new AdView for the new layout.
     */
    private static AdView adView;

    /**
     * Stores both parameters in the arguments bundle; onCreate here does not read them back.
     */
    public static HiraganaFragment newInstance(String param1, String param2) {
        HiraganaFragment fragment = new HiraganaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_hiragana, container, false);

        // The application object must be a Global, or this cast throws ClassCastException.
        global = ((Global) getActivity().getApplicationContext());

        AD_UNIT_ID_BANNER = global.getBanner_ad();
        ADMOD_FULLSCREEN = global.getFull_ad();

        mDemoSlider = (SliderLayout) rootView.findViewById(R.id.slider);
        mCircleDisplay = (CircleDisplay) rootView.findViewById(R.id.circleDisplay);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        next = (Button)rootView.findViewById(R.id.next);
        prev = (Button)rootView.findViewById(R.id.prev);
        show_list = (Button)rootView.findViewById(R.id.show_list);
        go_test = (Button)rootView.findViewById(R.id.go_test);
        // Both ad flags start over for each new view, so an interstitial can be shown once per
        // view.
        flag_quangcao = 0;
        flag_tai_quangcao = 0;

        // This runs after AD_UNIT_ID_BANNER is read from global, because initAdBanner sets it as
        // the banner unit id.
        initAdBanner(rootView);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDemoSlider.moveNextPosition();
                // Moving first and then reading getCurrentPosition makes every lookup below use
                // the new slide. filename is set before playAudio and the Picasso load because
                // both, and the download task that playAudio makes, read this field rather than a
                // parameter.
                filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+ tam.get(mDemoSlider.getCurrentPosition()).getId();
                Picasso.with(getActivity()).load(tam.get(mDemoSlider.getCurrentPosition()).getImage()).into(target);
                playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());

                // getFromId must return at least one row: get(0) on an empty list throws
                // IndexOutOfBoundsException, which the JSONException catch below does not cover.
                tam1 = content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());
                try {
                    // The draw JSON holds keys img0 to img(n-1), and n is taken from the key
                    // count; for example {"img0":a,"img1":b} gives two images. A gap, such as img0
                    // and img2, makes get("img1") throw and leaves only the items before it; text
                    // that does not parse leaves image_japan as the previous slide's list.
                    JSONObject result_json = new JSONObject(tam1.get(0).getDraw());
                    int size_group = result_json.length();
                    image_japan = new ArrayList<Image_Japan>();
                    for (int i=0;i<size_group;i++) {
                        String value_database = result_json.get("img"+i).toString();
                        Image_Japan img = new Image_Japan();
                        img.setImage(value_database);
                        image_japan.add(img);
                    }
                }catch (JSONException e){ e.printStackTrace();}
                // A new adapter and layout manager are set on every change, because image_japan is
                // a new list object rather than the one the old adapter holds.
                Image_Japan_Adapter mAdapter = new Image_Japan_Adapter(getActivity().getApplicationContext(), image_japan);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the next handler, but moves back; every lookup after the move reads
                // the slide it lands on.
                mDemoSlider.movePrevPosition();
                filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+ tam.get(mDemoSlider.getCurrentPosition()).getId();
                Picasso.with(getActivity()).load(tam.get(mDemoSlider.getCurrentPosition()).getImage()).into(target);
                playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());

                tam1 = content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());
                try {
                    JSONObject result_json = new JSONObject(tam1.get(0).getDraw());
                    int size_group = result_json.length();
                    image_japan = new ArrayList<Image_Japan>();
                    for (int i=0;i<size_group;i++) {
                        String value_database = result_json.get("img"+i).toString();
                        Image_Japan img = new Image_Japan();
                        img.setImage(value_database);
                        image_japan.add(img);
                    }
                }catch (JSONException e){ e.printStackTrace();}
                Image_Japan_Adapter mAdapter = new Image_Japan_Adapter(getActivity().getApplicationContext(), image_japan);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            }
        });
        show_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Dialog is made on each click and kept in the field so that the row click
                // below can cancel it.
                dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.popup_list);
                dialog.setTitle(global.getTitle());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
                // navDrawerItems is built in tam's order, so the clicked row's position is also
                // the slide index.
                NavDrawerListAdapter bindingData = new NavDrawerListAdapter(getActivity(), navDrawerItems);
                dialog_ListView.setAdapter(bindingData);

                dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pos_list = position;
                        // Only this line and the fallback in onCreateView write the saved
                        // position; next, prev and page changes leave it as it was.
                        global.set_position(position);
                        // The dialog closes before the slider moves, so the work below happens
                        // with the list gone.
                        dialog.cancel();
                        mDemoSlider.setCurrentPosition(pos_list);
                        filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+ tam.get(mDemoSlider.getCurrentPosition()).getId();
                        Picasso.with(getActivity()).load(tam.get(mDemoSlider.getCurrentPosition()).getImage()).into(target);
                        playAudio(tam.get(mDemoSlider.getCurrentPosition()).getAudio());

                        tam1 = content.getFromId(tam.get(mDemoSlider.getCurrentPosition()).getId());
                        try {
                            JSONObject result_json = new JSONObject(tam1.get(0).getDraw());
                            int size_group = result_json.length();
                            image_japan = new ArrayList<Image_Japan>();
                            for (int i=0;i<size_group;i++) {
                                String value_database = result_json.get("img"+i).toString();
                                Image_Japan img = new Image_Japan();
                                img.setImage(value_database);
                                image_japan.add(img);
                            }
                        }catch (JSONException e){ e.printStackTrace();}
                        Image_Japan_Adapter mAdapter = new Image_Japan_Adapter(getActivity().getApplicationContext(), image_japan);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }
                });
                dialog.show();
            }
        });
        go_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getActivity(), WordCheckActivity.class);
                // The test type is stored in global before the activity starts.
                global.setType_test("hiragana");
                startActivity(myIntent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // The player has to exist before the first playAudio call further down in this method.
        mediaPlayer = new MediaPlayer();
        navDrawerItems = new ArrayList<NavDrawerItemList>();

        base_filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/";
        tam = new ArrayList<JapaneseContent>();
        content = new DatabaseHandler(getActivity());
        // The database has to be created and then opened before getAll can read from it; a failure
        // to create becomes an Error that is not caught here.
        try {
            content.createDataBase();

        } catch (IOException e) {

            throw new Error("Unable to create database");
        }
        try {
            content.openDataBase();
        } catch (SQLException e) {
            throw e;
        }
        // Entries of the type chosen in global; each becomes one slide and one list row below.
        tam = content.getAll(global.getType());
        size = tam.size();

        // Slide i shows the asset image named after the entry's id and carries the entry's name in
        // its bundle under "extra"; a matching NavDrawerItemList is added for the list dialog.
        for(int i=0;i<tam.size();i++){
            TextSliderView textSliderView = new TextSliderView(getActivity());
            Log.d("--------------->",base_filename+ tam.get(i).getId()+".png");
            textSliderView
                    .image("file:///android_asset/"+ tam.get(i).getId()+".png")
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // This reads pos, not the loop's i, so it acts on the current slide whichever slide
            // raised the click.
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView baseSliderView) {
                    filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/image/" + tam.get(pos).getId();
                    playAudio(tam.get(pos).getAudio());
                    Picasso.with(getActivity()).load(tam.get(pos).getImage()).into(target);
                }
            });
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", tam.get(i).getName());

            mDemoSlider.addSlider(textSliderView);

            NavDrawerItemList nav = new NavDrawerItemList();
            nav.setName(tam.get(i).getName());
            nav.setImg_nho(tam.get(i).getImage());
            navDrawerItems.add(nav);
        }
        // The circle stays hidden until a download's onPreExecute shows it.
        mCircleDisplay.setVisibility(View.GONE);
        // Auto-cycling follows the setting in global.
        if (global.getSlide_auto()==true){mDemoSlider.startAutoCycle();}else {mDemoSlider.stopAutoCycle();}
        mDemoSlider.setPresetTransformer(global.getSlide_type());

        // A saved position above -1 is a slide chosen before, for example 5 after picking row 5 in
        // the list; otherwise the view starts at slide 0 and saves 0.
        if (global.get_position()>-1){
            mDemoSlider.setCurrentPosition(global.get_position());
        }else {
            global.set_position(0);
        }
        // the slide's click reads pos, which is otherwise set only by a page change
        pos = global.get_position();
        filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+ tam.get(global.get_position()).getId();
        playAudio(tam.get(global.get_position()).getAudio());
        // The image is fetched only when no saved .png exists yet; the audio path in playAudio has
        // its own file check.
        if (checkFile(filename+".png")==false){
            Picasso.with(getActivity()).load(tam.get(global.get_position()).getImage()).into(target);
        }
        tam1 = content.getFromId(tam.get(global.get_position()).getId());

        try {
            JSONObject result_json = new JSONObject(tam1.get(0).getDraw());
            int size_group = result_json.length();
            image_japan = new ArrayList<Image_Japan>();
            for (int i=0;i<size_group;i++) {
                String value_database = result_json.get("img"+i).toString();
                Image_Japan img = new Image_Japan();
                img.setImage(value_database);
                image_japan.add(img);
            }
        }catch (JSONException e){ e.printStackTrace();}
        Image_Japan_Adapter mAdapter = new Image_Japan_Adapter(getActivity().getApplicationContext(), image_japan);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Page changes do the same work as the buttons for the new position, and also keep pos
        // current for slide clicks.
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Slider Demo", "onPageSelected: " + position);
                filename = Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+"/image/"+ tam.get(position).getId();
                playAudio(tam.get(position).getAudio());
                // The application context is used for the load here, where the other paths use the
                // activity.
                Picasso.with(getActivity().getApplicationContext()).load(tam.get(position).getImage()).into(target);
                pos = position;
                tam1 = content.getFromId(tam.get(position).getId());
                try {
                        JSONObject result_json = new JSONObject(tam1.get(0).getDraw());
                        int size_group = result_json.length();
                        image_japan = new ArrayList<Image_Japan>();
                        for (int i=0;i<size_group;i++) {
                            String value_database = result_json.get("img"+i).toString();
                            Image_Japan img = new Image_Japan();
                            img.setImage(value_database);
                            image_japan.add(img);
                        }
                    }catch (JSONException e){ e.printStackTrace();}
                    Image_Japan_Adapter mAdapter = new Image_Japan_Adapter(getActivity().getApplicationContext(), image_japan);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    /**
     * Forwards the uri to mListener and does nothing while it is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Opens the conversation screen and stores the given id in global as the lesson.
     */
    public void call(String id){

        Intent myIntent = new Intent(getActivity(), ConversationActivity.class);
        startActivity(myIntent);
        global.setLesson(String.valueOf(id));
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }
    @Override
    public void onDestroyView() {
        // onCreateView makes both again
        mediaPlayer.release();
        // Pairs with openDataBase in onCreateView.
        content.close();
        super.onDestroyView();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no listener after it leaves its activity.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onSelectionUpdate(float val, float maxval) {

    }

    @Override
    public void onValueSelected(float val, float maxval) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Plays the local copy at filename when it exists; otherwise it streams the given URL and, at
     * the same time, starts a download that saves it, so a later visit to the same slide plays
     * from the file.
     */
    public void playAudio(String url) {
        try {
            if (checkFile(filename)){
                ini(filename);
            }else {
                ini(url);
                // The task copies filename when it is constructed, so a slide change during the
                // download does not move the saved path.
                new DownloadFileFromURL().execute(url);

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
    /**
     * Plays one source without blocking the main thread: playback starts in onPrepared once
     * prepareAsync finishes.
     */
    public void ini(String urlAudio) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        try {


            // reset returns the player to its idle state, which setDataSource needs; without it, a
            // call while a clip is prepared or playing would throw IllegalStateException.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(urlAudio);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }});
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Saves one audio URL to the local path taken from filename when the task is made, while the
     * circle shows the progress.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        // the slide's name when the task is made; moving on sets the field to the next slide
        private final String filename = HiraganaFragment.this.filename;

        /**
         * Before starting background thread
         * Show the progress circle
         */
        @Override
        protected void onPreExecute() {
            // The circle is set up fresh and shown at 0 of 100 each time a download starts.
            mCircleDisplay.setVisibility(View.VISIBLE);
            mCircleDisplay.setAnimDuration(8000);
            mCircleDisplay.setValueWidthPercent(15f);
            mCircleDisplay.setFormatDigits(0);
            mCircleDisplay.setDimAlpha(80);
            mCircleDisplay.setTouchEnabled(true);
            mCircleDisplay.setUnit("%");
            mCircleDisplay.setStepSize(0.5f);

            mCircleDisplay.showValue(0f, 100f, true);
            mCircleDisplay.setTextSize(10f);


            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... params) {
            String f_url = params[0];
            InputStream input = null;
            OutputStream output = null;
            // The path is filename with no extension, the same path playAudio checks.
            File file = new File(filename);

            // An existing file means nothing is fetched; the task still returns and onPostExecute
            // hides the circle.
            if (!file.exists()){

                // A null or empty URL skips the download with no error.
                if (f_url != null && !f_url.isEmpty()) {

                    try {

                        URL url = new URL(f_url);
                        System.out.println(url.toString());
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // getting file length
                        int lenghtOfFile = conection.getContentLength();

                        // input stream to read file - with 8k buffer
                        input = new BufferedInputStream(url.openStream(), 8192);

                        // mkdirs creates the whole folder chain and does nothing harmful when it
                        // already exists.
                        File folder = new File(base_filename);
                        folder.mkdirs();
                        System.out.println (folder.toString());
                        // Output stream to write file
                        output = new FileOutputStream(filename);
                        System.out.println (filename);
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            // total is a long, so total * 100 cannot overflow before the division;
                            // for example, 256000 of 1024000 bytes gives 25.
                            total += count;

                            // Updating progress, when the server tells the length
                            if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            // writing data to file
                            output.write(data, 0, count);

                        }

                        // flushing output
                        output.flush();

                        // closing streams
                        output.close();
                        input.close();
                    }
                    catch (Exception e) {
                        Log.e("Error: ", String.valueOf(e.getMessage()));
                        // Both streams are closed before the delete so the partly written file is
                        // not held open.
                        try { if (output != null) output.close(); if (input != null) input.close(); } catch (IOException ignored) { }
                        // A part of the file would pass for a saved copy, so it goes.
                        file.delete();
                        CheckDown = true;
                    }
                }
            }
            // The result is not used; onPostExecute only hides the circle.
            return "";
        }

        /**
         * Updating progress
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            mCircleDisplay.showValue(Float.parseFloat(progress[0]), 100f, false);
        }

        /**
         * After completing background task
         * Hide the progress circle
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread once the task ends, whether it downloaded, skipped or
            // failed.
            mCircleDisplay.setVisibility(View.GONE);
        }

    }

    /**
     * Picasso keeps only a weak reference to a Target, so this field holds it for as long as the
     * fragment lives and keeps the callback alive.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // The file is written on a new thread to keep disk work off the main thread; that
            // thread reads filename when it runs, not when the load was started.
            new Thread(new Runnable() {
                @Override
                public void run() {

                /* Save the bitmap */
                    File imageFile = new File(filename+".png");
                    // A saved image is never overwritten; only a missing one is written.
                    if (!imageFile.exists()) {

                        try {
                            // the folder is still missing when the image comes before the first audio download
                            imageFile.getParentFile().mkdirs();
                            imageFile.createNewFile();
                            FileOutputStream out = new FileOutputStream(imageFile);
                            // The bitmap is compressed at quality 75 into the file made above.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };

    /**
     * True only when something exists at the given path; no check is made on its size or content.
     */
    public Boolean checkFile(String filename){
        Boolean rs = false;
        File file = new File(filename);

        if(file.exists()){
            rs =  true;
        }else {
            rs = false;
        }
        return rs;
    }

    /**
     * True whenever getActiveNetworkInfo returns any info at all; the connected state is not
     * checked.
     */
    private boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return true;
    }
    /**
     * Requests an interstitial; when it loads, the listener sets flag_tai_quangcao to 1, which
     * display_quangcao and the polling thread wait for.
     */
    public void initAdFullscreen()
    {
        adInterstitial= new InterstitialAd(getActivity());
        adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adInterstitial.loadAd(adRequest);
        adInterstitial.setAdListener(new StartAdFullscreenListener());
    }
    /**
     * Shows the interstitial at once if it has loaded; if not, it starts the polling thread, which
     * calls back here once the load flag becomes 1.
     */
    public void display_quangcao() {
            // kiem tra trang thai load quang cao hoan chua
            if (flag_tai_quangcao == 1)
            {
                // trang thai da load quang cao thi se hien ra
                adInterstitial.show();
                flag_quangcao = 1;
            }else
            {
                // trang thai chua load quang cao xong
                // se doi cho den khi xong
                check_quangcao();
            }
    }
    /**
     * Acts only while no interstitial has been shown for this view; after that, calls do nothing
     * until onCreateView resets the flag.
     */
    public void display_money() {
        Log.d("E GIA TRI CUA CHU MI LA",String.valueOf(flag_quangcao));
        if(flag_quangcao == 0) {
            display_quangcao();
        }
    }
    /**
     * Runs a background loop that sleeps one second per round and posts a check through
     * check_hien_quangcao; the loop stops only once flag_quangcao is non-zero, so while the ad has
     * not loaded it keeps polling.
     */
    private void check_quangcao(){
        // check quang cao voi bien check_hien_quang_cao.
        new Thread(new Runnable() {
            public void run() {
                while(flag_quangcao == 0){
                    try {
                        Thread.sleep(1000);
                        check_hien_quangcao.post(new Runnable() {
                            public void run() {
                                if(flag_tai_quangcao == 1){
                                    display_quangcao();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Marks the interstitial as loaded for display_quangcao and the polling thread.
     */
    class StartAdFullscreenListener extends AdListener
    {
        @Override
        public void onAdLoaded()
        {
            super.onAdLoaded();
            // The ad is counted as loaded only when the InterstitialAd exists and also reports
            // isLoaded.
            if (adInterstitial != null && adInterstitial.isLoaded())
            {
                flag_tai_quangcao = 1;// da load quang cao xong.
            }
        }
    }
    /**
     * Builds a smart banner with the unit id read from global and adds it to the admodLayout
     * container only after a load succeeds.
     */
    private void initAdBanner(View rootView)
    {
        layout_ad = (LinearLayout) rootView.findViewById(R.id.admodLayout);
        adView = new AdView(getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(
                AD_UNIT_ID_BANNER
        );
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A View can have only one parent and addView throws if it already has one, so the
                // banner is detached from any earlier parent first.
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
                // A failed load detaches the banner and asks again straight away, with no delay or
                // retry limit.
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
