/*
 * Robolectric tests that open the History and Setting pages through TabActivity's bottom-bar
 * icons. The history test saves two results after the activity is up, opens History so the page
 * reloads them, then selects and deletes the second and checks both the list and the stored JSON.
 * The unit test picks Kb/s on Setting, goes back to Test, and pauses and resumes the activity so
 * the Test page runs its resume path again before its unit labels are read.
 */
package com.telrirex.techno.apps.internet.speed.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrirex.techno.apps.internet.speed.test.sharedPreferences.SharedPrefs;
import com.telrirex.techno.apps.internet.speed.test.tabActivity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The History and Setting pages, opened from the bottom bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Two entries in the JSON shape that SpeedTestModel is stored in. Only the second mentions 4G,
     * which the delete check relies on.
     */
    private static final String HISTORY = "[{\"downloadSpeed\":2.5,\"uploadSpeed\":1.0,\"ping\":20.0,"
            + "\"networkTypeName\":\"Home\",\"networkType\":\"Wifi\",\"dateTime\":\"01-12-2026 10:00 AM\",\"isSelected\":false},"
            + "{\"downloadSpeed\":3.5,\"uploadSpeed\":2.0,\"ping\":30.0,"
            + "\"networkTypeName\":\"4G\",\"networkType\":\"4G\",\"dateTime\":\"02-12-2026 11:00 AM\",\"isSelected\":false}]";

    private void open(TabActivity activity, int iconId) {
        activity.findViewById(iconId).performClick();
        // A click only queues work on the main looper. Idling the looper lets the page switch and
        // its visibility callback run before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historySavedAfterStartShowsAndSelectedEntriesAreRemoved() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.historyListView);
        // Before any history is saved the list has no rows, so its empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyHistoryTv).getVisibility());

        SharedPrefs prefs = new SharedPrefs(activity);
        // The history is saved after setup, so the rows can only appear if opening the page
        // reloads from preferences.
        prefs.setHistoryList(HISTORY);
        open(activity, R.id.historyLayoutImagView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row).getText().toString().startsWith("02-12-2026 11:00 AM, 4G\n"));

        // This toggles the second entry's selection, marking it for the delete that follows.
        list.performItemClick(row, 1, 1);
        activity.findViewById(R.id.deleteBtn).performClick();
        assertEquals(1, list.getAdapter().getCount());
        String saved = prefs.getHistoryList();
        // The stored JSON must keep the first entry and contain no 4G at all, which proves the
        // whole second entry is gone from preferences.
        assertTrue(saved, saved.contains("\"dateTime\":\"01-12-2026 10:00 AM\"") && !saved.contains("4G"));
    }

    @Test
    public void choosingKbpsIsSavedAndTheTestPageThenShowsKbps() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity activity = controller.get();
        open(activity, R.id.settingLayoutImagView);
        activity.findViewById(R.id.kbpsRadioBtn).performClick();
        assertTrue(new SharedPrefs(activity).IsKbPs());

        open(activity, R.id.testLayoutImagView);
        controller.pause().resume();
        assertEquals("Kb/s", ((TextView) activity.findViewById(R.id.downloadSpeedUnit)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.speedView)).getText().toString().endsWith("Kb/s"));
    }
}
