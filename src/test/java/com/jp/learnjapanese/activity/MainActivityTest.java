/*
 * Robolectric tests that build MainActivity through setup and check what the launcher shows: the
 * four drawer entries, the lesson grid in the container, a single fullscreen ad dialog, the end of
 * the ad poll once the lessons are replaced, and where each drawer pick leads. Each test builds
 * its own activity and reads the resulting state back from the Global application object and from
 * whatever fragment the container holds. The helper label reads an entry's name from a list, and
 * slide advances the drawer's animation on the paused main looper.
 */
package com.jp.learnjapanese.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.learnjapanese.AppSupport;
import com.jp.learnjapanese.R;
import com.jp.learnjapanese.fragment.HiraganaFragment;
import com.jp.learnjapanese.fragment.ListLessionFragment;
import com.jp.learnjapanese.model.Global;
import com.jp.learnjapanese.model.NavDrawerItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import static com.jp.learnjapanese.AppSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Casts the adapter item to NavDrawerItemList, so it only works on lists whose adapters hold
     * those items; both the drawer menu and the Basic group dialog do.
     */
    private static String label(ListView list, int position) {
        return ((NavDrawerItemList) list.getAdapter().getItem(position)).getName();
    }

    // the host draws no frames, so the drawer's slide is stepped as a frame would step it
    private static void slide(DrawerLayout drawer) {
        // Fifty steps of 20 ms advance the main looper by 1 s in all, and the drawer assertions
        // after each call need the slide to finish within that time; computeScroll after each step
        // moves the drawer's scroller forward.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void startShowsTheLessonsAndTheMenuFromTitleThenTheFullscreenAdOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Global global = (Global) activity.getApplicationContext();
        assertEquals("english", global.getTable());
        ListView menu = activity.findViewById(R.id.menu_list);
        // The drawer holds exactly four entries, in the order Home, Hiragana, Katakana and Basic,
        // so the positions 0 to 3 clicked in these tests map to those screens.
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals("Home", label(menu, 0));
        assertEquals("Hiragana", label(menu, 1));
        assertEquals("Katakana", label(menu, 2));
        assertEquals("Basic", label(menu, 3));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListLessionFragment);
        // the lessons have the whole screen below the action bar
        assertEquals(activity.findViewById(android.R.id.content).getHeight(), activity.findViewById(R.id.container).getHeight());
        GridView grid = activity.findViewById(R.id.grid_recipe);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid has no children until it is laid out, so it is measured and placed in a 480x800
        // box to let getChildAt return the first two lesson cells.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // The first cell's equ text is its 1-based number, and the second cell's name comes from
        // the second lesson row.
        assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.equ)).getText().toString());
        assertEquals("At the shop", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // the lesson grid polls for the fullscreen ad until it is loaded, shows it, and stops
        await(() -> ShadowDialog.getLatestDialog() != null);
        // After the first dialog appears, a 2.5 s real-time wait and an idle of the main looper
        // give the poll a chance to show a second dialog; exactly one shown dialog proves it
        // stopped after showing.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void thePollForAnUnloadedFullscreenAdEndsWhenTheLessonsLeave() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListLessionFragment lessons = (ListLessionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // as when the lessons open and the ad has not loaded
        ReflectionHelpers.setStaticField(ListLessionFragment.class, "flag_tai_quangcao", 0);
        ReflectionHelpers.setStaticField(ListLessionFragment.class, "flag_quangcao", 0);
        // Snapshot of the live threads taken before the poll starts, so the helper can tell the
        // threads that display_money started from those already running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        lessons.display_money();
        // The action picks drawer entry 1, which replaces the lesson fragment; the helper gets the
        // fragment class, the snapshot and this action, and checks that the newer threads end.
        AppSupport.assertThreadsEnd(ListLessionFragment.class, before, () -> {
            ((ListView) activity.findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void eachMenuEntryReachesItsScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Global global = (Global) activity.getApplicationContext();
        ListView menu = activity.findViewById(R.id.menu_list);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // the action bar's home button opens the menu, and a pick closes it
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // clickMenuItem on android.R.id.home acts as a tap on the action bar's home button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Position 2 is Katakana, yet it opens HiraganaFragment: one fragment class serves both
        // kana sets, told apart by Global's type and title, with the position reset to 0.
        menu.performItemClick(null, 2, 2);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HiraganaFragment);
        assertEquals("katakana", global.getType());
        assertEquals("Katakana", global.getTitle());
        assertEquals(0, global.get_position());

        // Hiragana reuses the same fragment and only switches the type; the looper idle runs the
        // posted transaction.
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hiragana", global.getType());

        menu.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListLessionFragment);

        // Basic at position 3 opens a dialog of word groups instead of a fragment.
        menu.performItemClick(null, 3, 3);
        Dialog groups = ShadowDialog.getLatestDialog();
        ListView list = groups.findViewById(R.id.dialoglist);
        // There are two groups, the second named "numbers"; picking it stores the group in
        // Global's menu and starts WordActivity.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("numbers", label(list, 1));
        list.performItemClick(null, 1, 1);
        assertEquals("numbers", global.getMenu());
        // getNextStartedActivity returns the started intent without launching the activity, so
        // only the target class is checked here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), next.getComponent().getClassName());
    }
}
