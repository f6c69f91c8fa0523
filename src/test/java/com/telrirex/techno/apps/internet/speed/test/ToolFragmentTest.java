/*
 * Robolectric test of the Tool page's tiles. It registers one app as installed, with a launcher
 * activity, before TabActivity is set up, then opens the Tool page and clicks three tiles. The
 * installed app's tile must launch that launcher activity, the tile of an app that is not
 * installed must open a market listing through ACTION_VIEW, and the featured tile must open
 * PromotionalApps.
 */
package com.telrirex.techno.apps.internet.speed.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jzz.the.it.solution.market.library.activity.PromotionalApps;
import com.telrirex.techno.apps.internet.speed.test.tabActivity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    @Test
    public void tilesOpenInstalledAppOrItsListingAndFeaturedOpensPromotionalApps() {
        String installed = "com.prime.studio.apps.battery.saver";
        // The package manager is reached through an activity that is built but not set up, so the
        // fake install is in place before the activity set up below inflates the Tool page.
        ShadowPackageManager packageManager = shadowOf(Robolectric.buildActivity(TabActivity.class).get().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = installed;
        packageManager.installPackage(packageInfo);
        ComponentName launcher = new ComponentName(installed, installed + ".MainActivity");
        // The activity and its MAIN/LAUNCHER filter give the installed package something to
        // launch, and the battery tile's click must start exactly this component.
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);

        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        activity.findViewById(R.id.toolLayoutImagView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.battery_saver).performClick();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        // This tile's package is not registered here, so its click must produce a view intent for
        // the store listing instead of a launch.
        activity.findViewById(R.id.free_wifi).performClick();
        Intent listing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertEquals("market://details?id=com.telrirex.techno.apps.zee.free.wifi", listing.getDataString());

        // The featured tile starts PromotionalApps whatever is installed.
        activity.findViewById(R.id.featuredLayout).performClick();
        assertEquals(PromotionalApps.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
