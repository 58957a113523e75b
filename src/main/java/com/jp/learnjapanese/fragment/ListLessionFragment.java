package com.jp.learnjapanese.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.activity.ConversationActivity;
import com.jp.learnjapanese.adapter.ListLessionAdapter;
import com.jp.learnjapanese.model.DatabaseHandler;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.JapaneseContent;
import com.jp.learnjapanese.model.NavDrawerItemList;

import java.io.IOException;
import java.util.ArrayList;

public class ListLessionFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private String AD_UNIT_ID_BANNER;
    private String ADMOD_FULLSCREEN;
    /**
     * Created when the fragment is constructed, so runs posted to it from the polling thread
     * execute on the thread that constructed the fragment, normally the main thread, where the ad
     * can be shown.
     */
    private Handler check_hien_quangcao = new Handler();
    private InterstitialAd adInterstitial;
    /**
     * Set to 1 once the interstitial reports it has loaded. Because it is static, every instance
     * of this fragment shares it.
     */
    private static int flag_tai_quangcao;
    /**
     * Set to 1 once the interstitial has been shown. It also ends the polling loop in
     * check_quangcao. It is static and shared like the load flag.
     */
    private static int flag_quangcao;
    private ArrayList<NavDrawerItemList> navDrawerItems;
    private DatabaseHandler tam;
    GridView gridview;
    LinearLayout layout_ad;
    private Global global;
    private String table;

    public ListLessionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListLessionFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ListLessionFragment newInstance(String param1, String param2) {
        ListLessionFragment fragment = new ListLessionFragment();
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
        return inflater.inflate(R.layout.fragment_list_lession, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridview=(GridView)getActivity().findViewById(R.id.grid_recipe);

        navDrawerItems = new ArrayList<>();

        global = (Global) getActivity().getApplicationContext();

        table=global.getTable();

        AD_UNIT_ID_BANNER=global.getBanner_ad();

        ADMOD_FULLSCREEN=global.getFull_ad();

        ArrayList<JapaneseContent> tam = new ArrayList<JapaneseContent>();

        DatabaseHandler content = new DatabaseHandler(getActivity());
        try {
            content.createDataBase();

        } catch (IOException e) {

            // An IOException here is rethrown as an unchecked Error, so the screen cannot open
            // without its database.
            throw new Error("Unable to create database");
        }

        try {

            content.openDataBase();

        } catch (SQLException sqle) {

            throw sqle;

        }

        tam = content.getAllConversation(table);
        content.close();
        // Rows keep the order returned by getAllConversation. An empty result leaves the grid
        // empty.
        for(int i = 0 ; i < tam.size();i++){
            NavDrawerItemList nav = new NavDrawerItemList();
            // The labels run from 1; with three rows they read "1", "2", "3".
            nav.setEqu(String.valueOf(i + 1));
            Log.d("name",tam.get(i).getImage());
            nav.setImage_lession(tam.get(i).getImage());
            nav.setName(tam.get(i).getName());
            nav.setid(tam.get(i).getId());
            navDrawerItems.add(nav);
        }
        ListLessionAdapter bindingData = new ListLessionAdapter(getActivity(), navDrawerItems);
        gridview.setAdapter(bindingData);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position comes from the grid, which is backed by navDrawerItems, so it
                // indexes that same list.
                call(navDrawerItems.get(position).getid());
            }
        });

        // Both flags are reset on every onActivityCreated, so each time the view is rebuilt the ad
        // can be shown once more.
        flag_quangcao = 0;
        flag_tai_quangcao = 0;
        initAdFullscreen();
        display_money();
    }

    public void call(String id){
        Intent myIntent = new Intent(getActivity(), ConversationActivity.class);
        startActivity(myIntent);
        global.setLesson(String.valueOf(id));
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * The ad unit id comes from Global, so onActivityCreated must read it before calling this.
     */
    public void initAdFullscreen() {
        adInterstitial = new InterstitialAd(getActivity());
        adInterstitial.setAdUnitId(ADMOD_FULLSCREEN);
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);
        adInterstitial.setAdListener(new StartAdFullscreenListener());
    }

    class StartAdFullscreenListener extends AdListener {


        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // The load flag is raised only when the ad is confirmed loaded. display_quangcao
            // relies on that before calling show().
            if (adInterstitial != null && adInterstitial.isLoaded()) {
                flag_tai_quangcao = 1;
            }
        }
    }

    /**
     * If the ad has loaded, it is shown now. Otherwise polling starts, and polling calls back here
     * once the ad has loaded.
     */
    public void display_quangcao() {
        if (flag_tai_quangcao == 1) {
            adInterstitial.show();
            flag_quangcao = 1;
        }else{
            check_quangcao();
        }
    }

    /**
     * Only does something while the ad has not been shown, so repeated calls show it at most once
     * per reset.
     */
    public void display_money() {
        Log.d("E GIA TRI CUA CHU MI LA", String.valueOf(flag_quangcao));
        if (flag_quangcao == 0) {
            display_quangcao();
        }
    }

    // Polls every second until the interstitial has loaded, then shows it on the main thread
    private void check_quangcao() {
        // Each call starts a new thread. The loop runs until flag_quangcao becomes 1, which
        // happens only after show() has been called, or until the fragment leaves its screen.
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (flag_quangcao == 0 && isAdded()){
                    try {
                        Thread.sleep(1000);
                        // The check and the show are posted to the Handler instead of run here, so
                        // the ad is shown from the Handler's thread rather than this background
                        // thread.
                        check_hien_quangcao.post(new Runnable() {
                            @Override
                            public void run() {
                                if (flag_tai_quangcao == 1){
                                    display_money();
                                }
                            }
                        });
                    } catch (Exception e) {}
                }
            }
        });
        checkThread.start();
    }


}
