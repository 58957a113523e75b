/*
 * Tests for the kana screen that HiraganaFragment shows inside MainActivity, and for the
 * WordCheckActivity quiz it launches. setUp starts the content server, builds the launcher and
 * picks drawer entry 1 (Hiragana), so each test begins on slide 0 of the hiragana rows. The tests
 * move the slider with next and with the list dialog, and check the recycler item count, the saved
 * audio and image copies, the download circle and the release of the player. The last test then
 * scores a right tap and a wrong tap in the check screen.
 */
package com.jp.learnjapanese.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdView;
import com.jp.learnjapanese.AppSupport;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.activity.MainActivity;
import com.jp.learnjapanese.activity.WordCheckActivity;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.NavDrawerItemList;
import com.jp.learnjapanese.other.CircleDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.jp.learnjapanese.AppSupport.SOUND;
import static com.jp.learnjapanese.AppSupport.playing;
import static com.jp.learnjapanese.AppSupport.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiraganaFragmentTest {
    private MainActivity activity;
    private Global global;

    @Before
    public void setUp() throws Exception {
        AppSupport.startContentServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        global = (Global) activity.getApplicationContext();
        ((ListView) activity.findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File saved(String id) {
        // Downloaded copies of a slide are kept here: the audio under the row id and the image
        // under the id plus ".png".
        return new File(Environment.getExternalStorageDirectory(), "LearnJapanese/image/" + id);
    }

    private int strokes() {
        // Item count of recycler_view for the current slide, compared per slide as 3, 2 and then
        // 3.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void slidesFollowTheRowsAndNextAndAListPickMoveThem() throws Exception {
        HiraganaFragment fragment = (HiraganaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        SliderLayout slider = activity.findViewById(R.id.slider);
        assertEquals(0, slider.getCurrentPosition());
        // Slide images come from the app's assets, named by 1-based position.
        assertEquals("file:///android_asset/1.png", slider.getCurrentSlider().getUrl());
        // the slide plays its audio, not its image
        assertEquals(source(SOUND), playing(fragment, "mediaPlayer"));
        assertEquals(3, strokes());
        // Slide 0 saves both its audio copy "1" and its image copy "1.png", and once the download
        // is done the circle is hidden.
        AppSupport.awaitSaved(saved("1"));
        AppSupport.await(() -> saved("1.png").exists());
        assertEquals(View.GONE, activity.findViewById(R.id.circleDisplay).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.admodLayout)).getChildAt(0) instanceof AdView);

        // next advances one slide: position 1 shows asset 2.png with two items.
        activity.findViewById(R.id.next).performClick();
        assertEquals(1, slider.getCurrentPosition());
        assertEquals("file:///android_asset/2.png", slider.getCurrentSlider().getUrl());
        assertEquals(2, strokes());
        AppSupport.awaitSaved(saved("2"));

        // show_list opens a dialog listing all five hiragana rows; picking the last one, "o",
        // moves the slider to 4 and stores that position in Global.
        activity.findViewById(R.id.show_list).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("o", ((NavDrawerItemList) list.getAdapter().getItem(4)).getName());
        list.performItemClick(null, 4, 4);
        assertEquals(4, slider.getCurrentPosition());
        assertEquals(4, global.get_position());
        assertEquals(3, strokes());

        // back on a saved slide, its copy is played
        activity.findViewById(R.id.show_list).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist)).performItemClick(null, 1, 1);
        // Row 2 was saved after the next click above, so its local path is played instead of
        // SOUND.
        assertEquals(source(saved("2").getPath()), playing(fragment, "mediaPlayer"));

        // leaving the screen lets its player go
        MediaPlayer player = ReflectionHelpers.getField(fragment, "mediaPlayer");
        ((ListView) activity.findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        // The drawer pick replaces the fragment through a transaction; running the pending
        // transactions now performs the fragment's teardown, which leaves the player in END.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(State.END, shadowOf(player).getState());
    }

    @Test
    public void eachSlidesDownloadIsSavedUnderItsOwnName() throws Exception {
        // With tasks held, two next clicks queue the downloads for rows 2 and 3 before either
        // runs; each must then leave a full-length file under its own row id.
        List<Runnable> held = AppSupport.holdTasks();
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.next).performClick();
        AppSupport.runHeld(held);
        assertEquals(AppSupport.SOUND_FILE.length(), saved("2").length());
        assertEquals(AppSupport.SOUND_FILE.length(), saved("3").length());
    }

    @Test
    public void theDownloadCircleShowsTheLastReportedPercentAndAFailedDownloadLeavesNoFile() throws Exception {
        // half of the file at once, and after 3 s the network fails
        AppSupport.sql(activity, "UPDATE Content SET AUDIO = ? WHERE NAME = 'a' AND TYPE = 'katakana'", AppSupport.serveHalf(3000));
        ((ListView) activity.findViewById(R.id.menu_list)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        CircleDisplay circle = activity.findViewById(R.id.circleDisplay);
        // the circle's animation from 0 runs 8 s; the percent reported after half the file stands
        AppSupport.await(() -> (float) ReflectionHelpers.getField(circle, "mValue") == 50f);
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(50f, (float) ReflectionHelpers.getField(circle, "mValue"), 0f);
        assertEquals(View.VISIBLE, circle.getVisibility());
        // When the network fails the circle hides, and no file for row 6 may be left.
        AppSupport.await(() -> circle.getVisibility() == View.GONE);
        assertFalse(saved("6").exists());
    }

    @Test
    public void theCheckOffersFourKanaAndScoresARightAndAWrongTap() {
        activity.findViewById(R.id.go_test).performClick();
        // go_test starts WordCheckActivity, and the intent it started is used to build that
        // screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordCheckActivity.class.getName(), next.getComponent().getClassName());
        WordCheckActivity check = Robolectric.buildActivity(WordCheckActivity.class, next).setup().get();

        String url = ((SliderLayout) check.findViewById(R.id.slider)).getCurrentSlider().getUrl();
        // The digits of the slide URL give a 1-based index into the five hiragana names; for
        // example ".../3.png" yields 3, and so the right answer is "u".
        String right = new String[]{"a", "i", "u", "e", "o"}[Integer.parseInt(url.replaceAll("\\D", "")) - 1];
        RadioGroup options = (RadioGroup) ((ViewGroup) check.findViewById(R.id.button_check)).getChildAt(0);
        assertEquals(4, options.getChildCount());
        Set<String> names = new HashSet<>();
        RadioButton rightOption = null, wrongOption = null;
        // Four options, all different, one of them the right name; the loop keeps the right option
        // and the last wrong one it meets.
        for (int i = 0; i < 4; i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            names.add(option.getText().toString());
            if (option.getText().equals(right)) rightOption = option;
            else wrongOption = option;
        }
        assertEquals(4, names.size());
        assertTrue(names.contains(right));

        TextView score = check.findViewById(R.id.check_score);
        // The score reads right over taps: a right tap makes it 1/1, colours the option #005a6e
        // and does not vibrate, while a wrong tap makes it 1/2 and vibrates for 500 ms.
        assertEquals("Score: 0/0", score.getText().toString());
        rightOption.performClick();
        assertEquals("Score: 1/1", score.getText().toString());
        assertEquals(Color.parseColor("#005a6e"), ((ColorDrawable) rightOption.getBackground()).getColor());
        assertFalse(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
        wrongOption.performClick();
        assertEquals("Score: 1/2", score.getText().toString());
        assertEquals(500, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }
}
