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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.jp.learnjapanese.AppSupport.SOUND;
import static com.jp.learnjapanese.AppSupport.playing;
import static com.jp.learnjapanese.AppSupport.source;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {
    private WordActivity activity;
    private ListView list;

    // picks the first word group under Basic in the launcher
    @Before
    public void setUp() throws Exception {
        AppSupport.startContentServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 3, 3);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist)).performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(WordActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(android.R.id.list);
    }

    private String text(int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theGroupsWordsAreListedNumberedFromOne() {
        assertEquals("GREETINGS", ((TextView) activity.findViewById(R.id.title_word)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1", text(0, R.id.equ));
        assertEquals("おはよう", text(0, R.id.jp));
        assertEquals("3", text(2, R.id.equ));
        assertEquals("arigatou", text(2, R.id.ro));
        assertEquals("thank you", text(2, R.id.en));
        assertTrue(((ViewGroup) activity.findViewById(R.id.admodLayout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aTappedWordIsSavedThenPlayedFromTheCopy() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "LearnJapanese/word/2");
        list.performItemClick(null, 1, 1);
        assertEquals(source(SOUND), playing(activity, "mediaPlayer"));
        AppSupport.awaitSaved(saved);

        list.performItemClick(null, 1, 1);
        assertEquals(source(saved.getPath()), playing(activity, "mediaPlayer"));
    }

    @Test
    public void backShowsTheFullscreenAdOnce() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // the launcher's lesson grid shows its own ad in its own screen
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> ((ContextWrapper) dialog.getContext()).getBaseContext() == activity).count());
        assertTrue(activity.isFinishing());
    }
}
