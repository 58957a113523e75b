/*
 * Robolectric tests for the word list screen reached through the launcher's Basic menu: the words
 * listed for the first group, playing a tapped word and saving its audio, the naming and cleanup
 * of downloads, the end of the ad poll, and the back-key ad. setUp starts the content server,
 * picks group 0 in MainActivity and keeps the intent it started, and open() builds a fresh
 * WordActivity from that intent. Each open() call reassigns controller, activity and list, so a
 * test can reopen the screen after changing the database.
 */
package com.jp.learnjapanese.activity;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jp.learnjapanese.AppSupport;
import com.jp.learnjapanese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Set;

import static com.jp.learnjapanese.AppSupport.SOUND;
import static com.jp.learnjapanese.AppSupport.playing;
import static com.jp.learnjapanese.AppSupport.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {
    /**
     * The intent MainActivity started for the picked group, kept so open() can rebuild the screen
     * later in the same test.
     */
    private Intent next;
    private ActivityController<WordActivity> controller;
    private WordActivity activity;
    private ListView list;

    // picks the first word group under Basic in the launcher
    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, since taps in these tests download word audio.
        AppSupport.startContentServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 3, 3);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist)).performItemClick(null, 0, 0);
        next = shadowOf(main).getNextStartedActivity();
        open();
    }

    private void open() {
        // setup drives create, start and resume; idling the main looper afterwards runs anything
        // the screen posted while loading.
        controller = Robolectric.buildActivity(WordActivity.class, next).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(android.R.id.list);
    }

    /**
     * Where a word's downloaded audio copy is kept, named by the word's id under external storage.
     */
    private static File word(String id) {
        return new File(Environment.getExternalStorageDirectory(), "LearnJapanese/word/" + id);
    }

    private String text(int position, int id) {
        // getView with a null convertView inflates a fresh row, so rows can be read without laying
        // the list out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theGroupsWordsAreListedNumberedFromOne() {
        assertEquals("GREETINGS", ((TextView) activity.findViewById(R.id.title_word)).getText().toString());
        // The greetings group has three words, numbered from 1 in the equ column, with Japanese,
        // romaji and English in separate views.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1", text(0, R.id.equ));
        assertEquals("おはよう", text(0, R.id.jp));
        assertEquals("3", text(2, R.id.equ));
        assertEquals("arigatou", text(2, R.id.ro));
        assertEquals("thank you", text(2, R.id.en));
        // The banner ad is the first child of admodLayout.
        assertTrue(((ViewGroup) activity.findViewById(R.id.admodLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aTappedWordIsSavedThenPlayedFromTheCopy() throws Exception {
        File saved = word("2");
        // The first tap plays straight from the remote SOUND source while the copy is written;
        // once awaitSaved sees the file, the second tap plays the local path instead.
        list.performItemClick(null, 1, 1);
        assertEquals(source(SOUND), playing(activity, "mediaPlayer"));
        AppSupport.awaitSaved(saved);

        list.performItemClick(null, 1, 1);
        assertEquals(source(saved.getPath()), playing(activity, "mediaPlayer"));
    }

    @Test
    public void aDownloadKeepsTheNameOfItsWordAndLeavesNoPartOfAFailedFile() throws Exception {
        // holdTasks collects background tasks instead of running them, so both taps start their
        // downloads before either one runs; runHeld then runs them all.
        List<Runnable> held = AppSupport.holdTasks();
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        AppSupport.runHeld(held);
        // After the held downloads run, word 1's file must hold the whole sound file and no file
        // named for word 2 may exist.
        assertEquals(AppSupport.SOUND_FILE.length(), word("1").length());
        assertFalse(word("2").exists());

        // Row 3's audio is pointed at a serveHalf(300) address, which sends part of the file and
        // then fails after 0.3 s; held.clear() drops the earlier tasks so only the new download
        // runs, and open() reloads the screen so the list reads the changed row.
        AppSupport.sql(activity, "UPDATE word SET AUDIO = ? WHERE rowid = 3", AppSupport.serveHalf(300));
        held.clear();
        open();
        list.performItemClick(null, 2, 2);
        AppSupport.runHeld(held);
        // A failed download must leave no partial file for word 3.
        assertFalse(word("3").exists());
    }

    @Test
    public void aPollForAnUnloadedFullscreenAdEndsWithTheScreen() throws Exception {
        // Flag 0 marks the ad as not loaded, so the back key starts a poll, and destroying the
        // screen through the controller must end the threads it started.
        ReflectionHelpers.setStaticField(WordActivity.class, "flag_tai_quangcao", 0);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppSupport.assertThreadsEnd(WordActivity.class, before, () -> controller.pause().stop().destroy());
    }

    @Test
    public void backShowsTheFullscreenAdOnce() {
        // as on a device, pausing the player that no tap prepared would throw
        AppSupport.strict(activity, "mediaPlayer", InvalidStateBehavior.ASSERT);
        // The key event and onBackPressed both fire as they would on a device; a count of 1 shows
        // the two back paths together show the ad only once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // the launcher's lesson grid shows its own ad in its own screen
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> ((ContextWrapper) dialog.getContext()).getBaseContext() == activity).count());
        // The back press also finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
