/*
 * Shows a page of shortcut tiles to other apps. The first tile opens the PromotionalApps screen
 * directly. Each other tile launches its app when IsApplicationInstall finds the package installed
 * with a launch intent. Otherwise it opens the store listing through a market: URI, falling back
 * to the store's web address when no activity handles that scheme. All five app tiles follow this
 * same pattern, and each handler names its package in three places.
 */
package com.telrirex.techno.apps.internet.speed.test.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jzz.the.it.solution.market.library.activity.PromotionalApps;
import com.telrirex.techno.apps.internet.speed.test.R;

public class ToolFragment extends Fragment {

    View view;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned at the end; every tile handler is
        // attached to a view inside it.
        view = inflater.inflate(R.layout.tool_layout, container, false);


        // This tile needs no install check; it always starts the promotional list activity.
        view.findViewById(R.id.featuredLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                startActivity(new Intent(getActivity(), PromotionalApps.class));
            }
        });
        view.findViewById(R.id.wifipasswordhack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check also requires a non-null launch intent, so the intent fetched below
                // was non-null when it was checked.
                if (IsApplicationInstall("com.prime.studio.apps.wifi.password.hacker")) {
                    Intent LaunchIntent = getActivity().getPackageManager()
                            .getLaunchIntentForPackage("com.prime.studio.apps.wifi.password.hacker");
                    startActivity(LaunchIntent);

                } else {
                    // An installed store app handles market: URIs; if none does, startActivity
                    // throws ActivityNotFoundException and the catch opens the web page for the
                    // same id.
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.prime.studio.apps.wifi.password.hacker")));
                    } catch (ActivityNotFoundException anfe) {
                        // This second startActivity has no catch of its own, so a device that
                        // cannot open https links would get an exception here.
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.prime.studio.apps.wifi.password.hacker")));
                    }
                }
            }
        });

        view.findViewById(R.id.fb_video_downloader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same launch-or-store pattern as the tile above, for a different package.
                if (IsApplicationInstall("com.telrirex.techno.apps.videodownloaderforfacebook")) {
                    Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.telrirex.techno.apps.videodownloaderforfacebook");
                    startActivity(LaunchIntent);
                } else {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.telrirex.techno.apps.videodownloaderforfacebook")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.telrirex.techno.apps.videodownloaderforfacebook")));
                    }
                }
            }
        });

        view.findViewById(R.id.share_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern again; the package id must match in the check, the launch and both
                // store URIs.
                if (IsApplicationInstall("com.telrirex.techno.apps.share.all.filetransfer.sharing")) {
                    Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.telrirex.techno.apps.share.all.filetransfer.sharing");
                    startActivity(LaunchIntent);
                } else {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.telrirex.techno.apps.share.all.filetransfer.sharing")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.telrirex.techno.apps.share.all.filetransfer.sharing")));
                    }
                }
            }
        });
        view.findViewById(R.id.free_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Launches this tile's app if it is installed and launchable, and otherwise opens
                // its store listing.
                if (IsApplicationInstall("com.telrirex.techno.apps.zee.free.wifi")) {
                    Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.telrirex.techno.apps.zee.free.wifi");
                    startActivity(LaunchIntent);
                } else {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.telrirex.techno.apps.zee.free.wifi")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.telrirex.techno.apps.zee.free.wifi")));
                    }
                }
            }
        });
        view.findViewById(R.id.battery_saver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The last tile follows the same pattern; a package that is installed but disabled
                // gets its store listing instead of a launch.
                if (IsApplicationInstall("com.prime.studio.apps.battery.saver")) {
                    Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.prime.studio.apps.battery.saver");
                    startActivity(LaunchIntent);
                } else {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.prime.studio.apps.battery.saver")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.prime.studio.apps.battery.saver")));
                    }
                }
            }
        });
        // The caller receives the same view stored in the field, with all six click handlers
        // attached.
        return view;

    }

    /**
     * True when the package manager knows the package and it has a launch intent. A missing
     * package throws NameNotFoundException, which leaves applicationInfo null, so the method
     * returns false; so does an installed app that is disabled or has no launcher activity, which
     * then gets its store page. Flag 0 asks for no extra metadata.
     */
    public boolean IsApplicationInstall(String packageName) {
        PackageManager packageManager = getActivity().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The not-installed case lands here, so a stack trace is printed every time a tile's
            // app is missing.
            e.printStackTrace();
        }
        return applicationInfo != null && packageManager.getLaunchIntentForPackage(packageName) != null;

    }

}
