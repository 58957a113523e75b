/*
 * Runs a one-question recognition quiz. On view creation it reads every row of the hiragana or
 * katakana table chosen in the shared Global object, shows one random row's asset image in a
 * slider, and offers that row's name among four shuffled radio-button choices. Clicking a choice
 * updates a running score kept in Global, highlights the correct choice, and vibrates on a wrong
 * one. The database is opened in onCreateView and closed in onDestroyView, so those two calls stay
 * paired per view.
 */
package com.jp.learnjapanese.fragment;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.model.DatabaseHandler;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.Image_Japan;
import com.jp.learnjapanese.model.JapaneseContent;
import com.jp.learnjapanese.model.NavDrawerItemList;
import com.jp.learnjapanese.other.CircleDisplay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WordCheckFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private String filename;
    private RelativeLayout button_check;
    private DatabaseHandler content;
    private TextView check_score;
    /**
     * Index of the correct answer within the shuffled choices. It is also the view id of that
     * answer's radio button, because each button's id is its index.
     */
    private int checked;
    private CircleDisplay mCircleDisplay;
    private Boolean CheckDown = true;
    private Thread thread;
    String[] listContent;
    ListView dialog_ListView;
    private MediaPlayer mediaPlayer;
    private Vibrator rung;
    private Global global;
    private Handler check_hien_quangcao = new Handler();


    private int pos_load = -1, pos;
    private int size;
    private int pos_list;
    final static int CUSTOM_DIALOG_ID = 0;
    final static int CUSTOM_SETTING_ID = 1;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    private SliderLayout mDemoSlider;
    private ArrayList<NavDrawerItemList> hiragana;
    private ArrayList<NavDrawerItemList> katakana;
    private ArrayList<JapaneseContent> tam;
    private ArrayList<Image_Japan> image_japan;
    private ArrayList<JapaneseContent> tam1;
    private String base_filename;
    public WordCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WordCheckFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static WordCheckFragment newInstance(String param1, String param2) {
        WordCheckFragment fragment = new WordCheckFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance. With the empty
        // constructor both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.activity_word_check, container, false);

        // The application object holds the quiz type, the slider settings and the score counters,
        // so these values outlive this fragment.
        global = (Global) getActivity().getApplicationContext();

        rung = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        mDemoSlider = (SliderLayout) rootView.findViewById(R.id.slider);

        mCircleDisplay = (CircleDisplay) rootView.findViewById(R.id.circleDisplay);

        button_check = (RelativeLayout) rootView.findViewById(R.id.button_check);

        check_score = (TextView) rootView.findViewById(R.id.check_score);

        // The score reads Global's counters rather than local fields, so it keeps counting across
        // fragment instances.
        check_score.setText("Score: " + global.getHiragana_current() + "/" + global.getHiragana_total());

        mediaPlayer = new MediaPlayer();

        hiragana =new ArrayList<>();

        katakana =new ArrayList<>();

        navDrawerItems = new ArrayList<>();

        base_filename = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + "image/";

        tam=new ArrayList<>();
        // createDataBase must succeed before openDataBase, and both must run before any query. An
        // IOException is turned into an Error, which stops the app.
        content = new DatabaseHandler(getActivity());
        try {
            content.createDataBase();

        } catch (IOException e) {

            throw new Error("Unable to create database");
        }

        try {

            content.openDataBase();

        } catch (SQLException sqle) {

            throw sqle;

        }
        // Any type other than exactly "hiragana" selects the katakana table.
        if(global.getType_test().equals("hiragana")){
            tam=content.getAll("hiragana");
        }else
            tam=content.getAll("katakana");
        // Only id and name are copied. The list holds rows from whichever table was read.
        for (int i = 0; i < tam.size(); i++) {
            NavDrawerItemList nav = new NavDrawerItemList();
            nav.setid(tam.get(i).getId());
            nav.setName(tam.get(i).getName());
            hiragana.add(nav);
        }

        Random rand = new Random();
        // The table needs at least four rows. Each of the first three picks removes its row, so
        // with only three rows the fourth nextInt gets zero and throws IllegalArgumentException.
        int rnd = rand.nextInt(hiragana.size());

        TextSliderView textSliderView = new TextSliderView(getActivity());

        // The image is looked up in the app's assets by row id. For example, id 12 loads
        // check/12.png.
        textSliderView
                    .description("")
                    .image("file:///android_asset/check/"+hiragana.get(rnd).getid()+".png")
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            //add your extra information
            textSliderView.bundle(new Bundle());

        mDemoSlider.addSlider(textSliderView);


        List<String> list_random = new ArrayList<>();

        final String text=hiragana.get(rnd).getName();
        list_random.add(text);
        // Removing the picked row keeps the next picks from offering the same row twice.
        hiragana.remove(rnd);

        rand = new Random();
        rnd = rand.nextInt(hiragana.size());
        String text1=hiragana.get(rnd).getName();
        list_random.add(text1);
        hiragana.remove(rnd);

        rand = new Random();
        rnd = rand.nextInt(hiragana.size());
        String text2=hiragana.get(rnd).getName();
        list_random.add(text2);
        hiragana.remove(rnd);

        rand = new Random();
        rnd = rand.nextInt(hiragana.size());
        // The last pick is not removed because no pick follows it.
        String text3=hiragana.get(rnd).getName();
        list_random.add(text3);

        // Shuffling puts the correct answer at a random position, so it is not always first.
        Collections.shuffle(list_random);

        Log.d("----------->", list_random.toString());

        final RadioButton[] rb = new RadioButton[10];
        RadioGroup rg = new RadioGroup(getActivity()); //create the RadioGroup
        rg.setOrientation(RadioGroup.VERTICAL);
        // For example, shuffled choices ["ka","a","su","ni"] with the correct name "a" give
        // checked = 1, and rb[1] is the right button.
        for (int i = 0; i < list_random.size(); i++) {
            final int count_tmp_i = i;
            // If two choices share the correct name, the later index wins.
            if (list_random.get(count_tmp_i).equals(text)) checked = count_tmp_i;
            rb[i] = new RadioButton(getActivity());
            rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
            // Ids 0 to 3 let the click handler find the correct button by the value of checked.
            rb[i].setId(i);
            rb[i].setTextSize(20);
            rb[i].setText(list_random.get(i));
            rb[i].setOnClickListener(new View.OnClickListener() {
                String value;

                @Override
                public void onClick(View v) {
                    // Every click adds one to the total, including repeated clicks on the same
                    // question.
                    global.setHiragana_total(global.getHiragana_total() + 1);
                    // Marks the correct choice whichever button was clicked. The lookup goes
                    // through button_check, which holds the radio group.
                    button_check.findViewById(checked).setBackgroundColor(Color.parseColor("#005a6e"));
                    // The comparison is by text, so a distractor whose name equals the correct one
                    // also counts as right.
                    if (rb[count_tmp_i].getText().equals(text)) {
                        global.setHiragana_current(global.getHiragana_current() + 1);
                    } else rung.vibrate(500);
                    check_score.setText("Score: " + global.getHiragana_current() + "/" + global.getHiragana_total());
                }

            });
        }
        // The group is built in code because the number of choices is only known at run time.
        button_check.addView(rg);

        // The circle display in the layout is hidden in this quiz.
        mCircleDisplay.setVisibility(View.GONE);

        // Global decides whether the slider cycles by itself. The transformer is then set from
        // Global's stored type.
        if(global.getSlide_auto()==true){
            mDemoSlider.startAutoCycle();
        }else{
            mDemoSlider.stopAutoCycle();
        }
        mDemoSlider.setPresetTransformer(global.getSlide_type());
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Slider Demo", "onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        // onCreateView makes both again
        mediaPlayer.release();
        // Closing here pairs with the open in onCreateView, so no connection outlives the view.
        content.close();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with a RuntimeException unless the host context implements the listener,
        // so every hosting activity must provide it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }


}
