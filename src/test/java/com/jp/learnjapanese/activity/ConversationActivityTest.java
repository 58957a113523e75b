/*
 * Drives the lesson screen under Robolectric, always reaching it as a user would. The launcher is
 * built, a cell of its lesson grid is tapped, and the intent that tap started builds the lesson
 * activity. Each test first makes sure the local content server answers, because the lesson rows
 * hold its sound URL. Players, their data sources and their fields are read by reflection through
 * AppSupport. The tests cover the lesson's tabs, streaming a tapped line and then playing its
 * saved copy, play-all readiness, download names and failures, and the full-lesson player's
 * controls and teardown, plus the time helpers.
 */
package com.jp.learnjapanese.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jp.learnjapanese.AppSupport;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.other.UtilFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.jp.learnjapanese.AppSupport.SOUND;
import static com.jp.learnjapanese.AppSupport.playing;
import static com.jp.learnjapanese.AppSupport.source;
import static com.jp.learnjapanese.AppSupport.strict;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * Kept in a field so the last test can pause, stop and destroy the very activity openLesson
     * built.
     */
    private ActivityController<ConversationActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Besides the server, this makes every media player report 30 s of media; the seek checks
        // depend on that (0:30 as duration, 50 % as 0:15).
        AppSupport.startContentServer();
    }

    // taps a lesson in the launcher's grid and opens the screen it starts
    private ConversationActivity openLesson(int position) {
        // setup runs create, start and resume, so the launcher has already put in the lesson list
        // that holds grid_recipe.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid_recipe);
        // No view is passed, and the position doubles as the id; the tap only needs to reach the
        // grid's item click listener.
        grid.performItemClick(null, position, position);
        // Takes the intent the tap started; the test then checks it is aimed at the lesson screen
        // before building from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(ConversationActivity.class, next).setup();
        // Runs work the lesson screen posted while starting, so the rows and players the tests
        // read exist.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Downloads are saved here. The file names traced below are "1_1" for lesson 1's row 1,
     * "1voca_2" for its vocabulary row 2, and "1" for the whole dialog; grid position p opens
     * lesson p + 1.
     */
    private static File mp3(String name) {
        return new File(Environment.getExternalStorageDirectory(), "LearnJapanese/mp3/" + name);
    }

    /**
     * Each tab's scroll view has one child that holds the rows, so the rows are that child's
     * children.
     */
    private static ViewGroup rows(ConversationActivity activity, int scrollView) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(scrollView)).getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedLessonOpensWithItsRowsInEveryTab() {
        // The second grid cell is lesson "2", which Global records as the current lesson.
        ConversationActivity activity = openLesson(1);
        assertEquals("2", ((Global) activity.getApplicationContext()).getLesson());
        assertEquals("At the shop", text(activity.getWindow().getDecorView(), R.id.name_listening));
        assertEquals("Anna buys an apple.", text(activity.getWindow().getDecorView(), R.id.description));
        assertEquals("Meaning", text(activity.getWindow().getDecorView(), R.id.show_meaning));
        assertEquals("Play all", text(activity.getWindow().getDecorView(), R.id.play));

        ViewGroup dialog = rows(activity, R.id.main_content);
        assertEquals(2, dialog.getChildCount());
        assertEquals("これはいくらですか。", text(dialog.getChildAt(0), R.id.con_text));
        assertEquals("Hyaku en desu.", text(dialog.getChildAt(1), R.id.con_ro));
        assertEquals("It is one hundred yen.", text(rows(activity, R.id.main_content_en).getChildAt(1), R.id.con_text_en_right));
        assertEquals("これ / それ / あれ", text(rows(activity, R.id.main_content_gra).getChildAt(0), R.id.header_grammar));
        // The vocabulary view joins Japanese and English with a blank line, and trim drops the
        // padding around them.
        assertEquals("りんご\n\napple", text(rows(activity, R.id.main_content_voc).getChildAt(1), R.id.text_voca).trim());

        // Choosing a tab shows only that tab's rows and hides the bottom bar (bot); choosing the
        // dialog tab brings its rows back.
        activity.findViewById(R.id.show_grammar).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content_gra).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bot).getVisibility());
        activity.findViewById(R.id.show_dialog).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_content_gra).getVisibility());

        // The banner is added in code as the ad layout's first child.
        assertTrue(((ViewGroup) activity.findViewById(R.id.admodLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aTappedLineIsStreamedAndSavedThenPlayedFromTheCopy() throws Exception {
        ConversationActivity activity = openLesson(0);
        File saved = mp3("1_1");
        View line = rows(activity, R.id.main_content).getChildAt(1);
        // The full-lesson player is a static field, so it is read from the class, while the other
        // players are read from the instance.
        MediaPlayer full = ReflectionHelpers.getStaticField(ConversationActivity.class, "mediaPlayerFull");
        ImageButton playFull = activity.findViewById(R.id.play_full);
        // The full player starts playing when the screen opens, so the first click pauses it and
        // the second resumes it; it is then playing when the line is tapped.
        playFull.performClick();
        playFull.performClick();
        assertTrue(full.isPlaying());

        // a line pauses the whole lesson's audio, as a word does below
        line.performClick();
        // No saved copy exists yet, so the first tap streams from the server's URL.
        assertEquals(source(SOUND), playing(activity, "mediaPlayer"));
        assertFalse(full.isPlaying());
        // Pausing the full player from a line also turns its button back to the play icon.
        assertEquals(R.drawable.play64_, shadowOf(playFull.getDrawable()).getCreatedFromResId());
        // Waits until the saved file has the source's full length and its task has ended, so the
        // next tap finds a whole file.
        AppSupport.awaitSaved(saved);

        // The second tap of the same line plays the local copy's path instead of the URL.
        line.performClick();
        assertEquals(source(saved.getPath()), playing(activity, "mediaPlayer"));

        // a word of the vocabulary tab is saved under its own name, the dialog under the lesson's
        playFull.performClick();
        // The view with id 2 inside vocabulary row 2 plays that word; its copy is saved as
        // "1voca_2", while the whole dialog is saved as "1".
        rows(activity, R.id.main_content_voc).getChildAt(2).findViewById(2).performClick();
        assertFalse(full.isPlaying());
        AppSupport.awaitSaved(mp3("1voca_2"));
        // Play-all first streams the lesson from the URL and saves it under the lesson's own
        // number, then keeps playing.
        activity.findViewById(R.id.play).performClick();
        assertEquals(source(SOUND), playing(activity, "mediaPlayerAll"));
        AppSupport.awaitSaved(mp3("1"));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayerAll")).isPlaying());
    }

    @Test
    public void playAllStartsOncePreparedAndAgainAfterATapThatFoundNoSource() throws Exception {
        ConversationActivity activity = openLesson(0);
        // EMULATE makes calls that do not fit the player's state behave as they would on a device,
        // so a start before preparing has no effect instead of passing silently.
        MediaPlayer all = strict(activity, "mediaPlayerAll", InvalidStateBehavior.EMULATE);
        // while a line's download runs, play-all gets no source
        rows(activity, R.id.main_content).getChildAt(0).performClick();
        // This tap finds no source for play-all, because the line's download is still running.
        activity.findViewById(R.id.play).performClick();
        AppSupport.awaitSaved(mp3("1_0"));

        // After the download, a new tap must set the URL and start once the player is prepared;
        // await lets the asynchronous prepare finish.
        activity.findViewById(R.id.play).performClick();
        AppSupport.await(all::isPlaying);
        assertEquals(source(SOUND), playing(activity, "mediaPlayerAll"));
    }

    @Test
    public void aLinesDownloadKeepsItsNameAndLeavesNoPartOfAFailedFile() throws Exception {
        // The executor is swapped before the screen opens, so both taps' download tasks are queued
        // instead of run.
        List<Runnable> held = AppSupport.holdTasks();
        ConversationActivity activity = openLesson(0);
        rows(activity, R.id.main_content).getChildAt(0).performClick();
        rows(activity, R.id.main_content).getChildAt(1).performClick();
        // The tasks run one at a time in tap order. Afterwards only row 0's file exists, at the
        // source's full length; row 1, tapped while that download was queued, has no file.
        AppSupport.runHeld(held);
        assertEquals(AppSupport.SOUND_FILE.length(), mp3("1_0").length());
        assertFalse(mp3("1_1").exists());

        // Points the database row with rowid 2, which is lesson 2 (grid position 1), at a server
        // that sends 5000 of 10000 bytes and resets the connection 300 ms later.
        AppSupport.sql(activity, "UPDATE english SET CONTENT = replace(CONTENT, ?, ?) WHERE rowid = 2", SOUND, AppSupport.serveHalf(300));
        // The override stays in place, so runHeld below runs only the download started by the new
        // lesson's tap.
        held.clear();
        rows(openLesson(1), R.id.main_content).getChildAt(0).performClick();
        AppSupport.runHeld(held);
        // The interrupted download leaves no partial "2_0" behind.
        assertFalse(mp3("2_0").exists());
    }

    @Test
    public void theFullLessonPlayerPlaysPausesSeeksAndGoesBackTenSeconds() {
        ConversationActivity activity = openLesson(0);
        MediaPlayer full = ReflectionHelpers.getStaticField(ConversationActivity.class, "mediaPlayerFull");
        ImageButton playFull = activity.findViewById(R.id.play_full);
        // The full-lesson player is already playing once the screen has opened.
        assertTrue(full.isPlaying());
        playFull.performClick();
        assertFalse(full.isPlaying());
        assertEquals(R.drawable.play64_, shadowOf(playFull.getDrawable()).getCreatedFromResId());
        playFull.performClick();
        assertTrue(full.isPlaying());
        assertEquals(R.drawable.pause64_, shadowOf(playFull.getDrawable()).getCreatedFromResId());

        SeekBar bar = activity.findViewById(R.id.song_progress);
        // 50 % of the 30 s media is progressToTimer(50, 30000) = 15000 ms, shown as "0:15". The
        // idleFor lets the posted time update run.
        bar.setProgress(50);
        activity.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS);
        assertEquals("0:15", ((TextView) activity.findViewById(R.id.song_elapsed_time)).getText().toString());
        assertEquals("0:30", ((TextView) activity.findViewById(R.id.song_duration)).getText().toString());

        // Going back 10 s from 15000 ms lands at 5000, within the 200 ms tolerance.
        activity.pre_10s(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, full.getCurrentPosition(), 200);
        // From 5000 ms a second step back lands at 0, not at a negative position.
        activity.pre_10s(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, full.getCurrentPosition(), 200);

        // back pauses every player, and leaves alone those never prepared
        strict(activity, "mediaPlayer", InvalidStateBehavior.ASSERT);
        // ASSERT makes any call that does not fit a player's state fail the test, so back must not
        // pause players that were never prepared.
        strict(activity, "mediaPlayerAll", InvalidStateBehavior.ASSERT);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(full.isPlaying());
        assertTrue(activity.isFinishing());

        // the closed screen leaves no refresh and no player behind
        controller.pause().stop().destroy();
        // After full teardown, the static handler must hold no pending time update, and the full
        // player must be released, leaving it in END.
        assertFalse(ConversationActivity.mHandler.hasCallbacks(ConversationActivity.mUpdateTimeTask));
        assertEquals(State.END, shadowOf(full).getState());
    }

    @Test
    public void timesAndPercentagesOfThePlayer() {
        // 999 ms truncates to 0 whole seconds; 3723000 ms is 1 h 2 min 3 s, so it switches to the
        // "h:mm:ss" form.
        assertEquals("0:00", UtilFunctions.getDuration(999));
        assertEquals("1:15", UtilFunctions.getDuration(75000));
        assertEquals("1:02:03", UtilFunctions.getDuration(3723000));
        assertEquals(50, UtilFunctions.getProgressPercentage(15000, 30000));
        // before the player knows its duration
        assertEquals(0, UtilFunctions.getProgressPercentage(0, -1));
        assertEquals(15000, UtilFunctions.progressToTimer(50, 30000));
        // 100 × 3600000 is larger than an int can hold, so the helper multiplies in long before
        // dividing by 100.
        assertEquals(3600000, UtilFunctions.progressToTimer(100, 3600000));
    }
}
