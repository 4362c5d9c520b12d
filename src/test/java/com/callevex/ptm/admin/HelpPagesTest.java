/*
 * Checks the help screen's ViewPager. Next must walk the eight fragment pages in order and turn
 * into Finish on the last one. The back key, while the library Scanner reports running, must ask
 * before leaving. Pages are identified by fragment class and accent heading together, so a wrong
 * fragment and a wrong text both fail.
 */
package com.callevex.ptm.admin;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.help.ActivityHelp;
import com.callevex.ptm.library.scanner.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LibraryAccess;

/**
 * The help pages: paging to the end, and leaving while a scan runs.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    /**
     * Idles the looper first so a page change has been applied, then returns "FragmentClass:
     * heading", e.g. "HelpIntroFragment: Welcome" for page 0. The "android:switcher:<pager
     * id>:<position>" tag is the one FragmentPagerAdapter gives its fragments, so the lookup
     * relies on the help pager using that adapter.
     */
    private static String shownPage(ActivityHelp help) {
        ShadowLooper.idleMainLooper();
        ViewPager pager = ActivityHelp.getPager(help);
        Fragment f = help.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        return f.getClass().getSimpleName() + ": " + ((TextView) f.getView().findViewById(R.id.ptm_accent_text)).getText();
    }

    @Test
    public void nextPagesThroughTheEightPagesAndFinishes() {
        LibraryAccess.openDatabase(ProgramState.freshStart());
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        Button next = (Button) help.findViewById(R.id.help_next);
        String[] pages = { "HelpIntroFragment: Welcome", "HelpMultitouchFragment: Zoom", "HelpLowerMenuAFragment: Browsing",
                "HelpLowerMenuBFragment: Browsing", "HelpFifthPageFragment: Upper menu", "HelpSixthPageFragment: Upper menu",
                "HelpRecommendationsFragment: Recommendations", "HelpDownloadFragment: Album art" };
        assertEquals(8, ActivityHelp.getPagerAdapter(help).getCount());
        for (int i = 0; i < pages.length; i++) {
            assertEquals(i, help.getCurrentPage());
            assertEquals(pages[i], shownPage(help));
            // The label is checked before each click: it reads Finish only on index 7, and that
            // click finishes the activity instead of paging.
            assertEquals(i == 7 ? "Finish" : "Next", next.getText().toString());
            next.performClick();
        }
        assertTrue(help.isFinishing());
    }

    @Test
    public void backWhileScanningAsksBeforeLeaving() {
        LibraryAccess.openDatabase(ProgramState.freshStart());
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        // The flag is set directly on the singleton so no real scan starts; the finally block
        // resets it because the Scanner instance outlives this test.
        Scanner.getInstance().running = true;
        try {
            // A true return means the key was consumed to ask the question instead of leaving at
            // once.
            assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("The library scan is still running. Exit anyway?", Shadows.shadowOf(ask).getMessage().toString());
            // Negative keeps the screen open; a second back must then ask again, and positive
            // finishes it.
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(help.isFinishing());
            help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(help.isFinishing());
        } finally {
            Scanner.getInstance().running = false;
        }
    }
}
