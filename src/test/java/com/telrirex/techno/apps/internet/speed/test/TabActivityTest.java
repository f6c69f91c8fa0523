/*
 * Robolectric tests of TabActivity's page switching and its back and menu handling. The page test
 * checks the four tab titles, then switches pages both by clicking the bottom-bar icons and by
 * setting the pager directly, and after each switch checks that only the shown page's icon uses
 * its selected drawable. The back tests show that with a network the first back press opens
 * PromotionalApps and the second finishes, while with no network the first press finishes.
 */
package com.telrirex.techno.apps.internet.speed.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jzz.the.it.solution.market.library.activity.PromotionalApps;
import com.telrirex.techno.apps.internet.speed.test.tabActivity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    /**
     * ICONS and SELECTED line up by page index: SELECTED[i] is the drawable ICONS[i] shows while
     * page i is current.
     */
    private static final int[] ICONS = {R.id.testLayoutImagView, R.id.historyLayoutImagView,
            R.id.toolLayoutImagView, R.id.settingLayoutImagView};
    private static final int[] SELECTED = {R.drawable.test, R.drawable.history, R.drawable.rtools,
            R.drawable.settings_};

    @Test
    public void startsWithFourPagesAndHighlightsOnlyTheShownPagesIcon() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = {"Test", "History", "Tool", "Setting"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        assertOnlyPageShown(activity, 0);
        // No ad loads, so the banner's layout stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adlayout).getVisibility());

        // The order 2, 1, 3, 0 jumps between non-adjacent pages as well as adjacent ones, and ends
        // back on page 0, so every icon is both highlighted and cleared.
        for (int page : new int[]{2, 1, 3, 0}) {
            activity.findViewById(ICONS[page]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertOnlyPageShown(activity, page);
        }
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        assertOnlyPageShown(activity, 3);
    }

    private void assertOnlyPageShown(TabActivity activity, int page) {
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            ImageView icon = activity.findViewById(ICONS[i]);
            // Each icon is judged by the resource its drawable was created from: it must be the
            // selected drawable exactly when i is the shown page.
            assertEquals("icon " + i, i == page, shadowOf(icon.getDrawable()).getCreatedFromResId() == SELECTED[i]);
        }
    }

    @Test
    public void backOpensPromotionalAppsOnceWhenConnectedThenFinishes() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Robolectric's default network counts as connected, so the first back press starts
        // PromotionalApps instead of finishing.
        activity.onBackPressed();
        assertEquals(PromotionalApps.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The second press starts nothing and finishes, so the promotional screen opens only once
        // for each activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesWhenNotConnectedAndAnyMenuItemFinishes() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, back finishes on the first press.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        TabActivity other = Robolectric.buildActivity(TabActivity.class).setup().get();
        // A RoboMenuItem with no id stands for any item. onOptionsItemSelected still returns true
        // and finishes the activity.
        assertTrue(other.onOptionsItemSelected(new RoboMenuItem()));
        assertTrue(other.isFinishing());
    }
}
