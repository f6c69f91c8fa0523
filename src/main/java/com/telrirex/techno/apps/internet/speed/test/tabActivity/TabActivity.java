/*
 * Hosts four screens in a swipeable pager, with a row of icons acting as the tab bar, and handles
 * ads and the exit flow. onCreate builds the pager and its adapter, links the TabLayout to it,
 * wires each icon to jump to its page, then loads a banner and an interstitial. Swiping and
 * tapping both leave exactly one icon in its selected drawable. Back presses and interstitial
 * closes share the isLibraryLoaded flag, so PromotionalApps is opened at most once per activity
 * instance before the activity finishes.
 */
package com.telrirex.techno.apps.internet.speed.test.tabActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.jzz.the.it.solution.market.library.activity.PromotionalApps;
import com.telrirex.techno.apps.internet.speed.test.R;
import com.telrirex.techno.apps.internet.speed.test.fragment.HistoryFragment;
import com.telrirex.techno.apps.internet.speed.test.fragment.HomeFragment;
import com.telrirex.techno.apps.internet.speed.test.fragment.SettingFragment;
import com.telrirex.techno.apps.internet.speed.test.fragment.ToolFragment;
import com.telrirex.techno.apps.internet.speed.test.utility.Connectivity;
import com.telrirex.techno.apps.internet.speed.test.utility.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends AppCompatActivity {

    ImageView toolImageView, settingImageview, historyImageView, testImageView;
    /**
     * Being static, it holds the bottom bar from whichever instance ran onCreate most recently,
     * and keeps that reference until another onCreate overwrites it.
     */
    public static LinearLayout tab_layout;
    TabLayout tabLayout;
    private CustomViewPager viewPager;
    InterstitialAd mInterstitialAd;
    /**
     * Becomes true once PromotionalApps has been started from a back press or an interstitial
     * close; nothing resets it, so every later exit path calls finish().
     */
    boolean isLibraryLoaded = false;
    NativeExpressAdView adView;
    LinearLayout mAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_animation);
        viewPager = findViewById(R.id.viewpager);
        tab_layout = findViewById(R.id.bottom_layout);

        // Positions follow the order fragments are added in setupViewPager: 0 Test, 1 History, 2
        // Tool, 3 Setting. Each selection first resets all four icons to their unselected
        // drawables and then highlights one, so a position outside 0..3 would leave every icon
        // unselected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                toolImageView.setImageDrawable(getResources().getDrawable(R.drawable.tools_unslected));
                testImageView.setImageDrawable(getResources().getDrawable(R.drawable.test_unselected));
                historyImageView.setImageDrawable(getResources().getDrawable(R.drawable.history_unselecte));
                settingImageview.setImageDrawable(getResources().getDrawable(R.drawable.setting_unselected));
                if (position == 0) {
                    testImageView.setImageDrawable(getResources().getDrawable(R.drawable.test));
                } else if (position == 1) {
                    historyImageView.setImageDrawable(getResources().getDrawable(R.drawable.history));
                } else if (position == 2) {
                    toolImageView.setImageDrawable(getResources().getDrawable(R.drawable.rtools));
                } else if (position == 3) {
                    settingImageview.setImageDrawable(getResources().getDrawable(R.drawable.settings_));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Setting the adapter first lets setupWithViewPager create one tab per page title (Test,
        // History, Tool, Setting) right away.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        toolImageView = findViewById(R.id.toolLayoutImagView);
        testImageView = findViewById(R.id.testLayoutImagView);
        historyImageView = findViewById(R.id.historyLayoutImagView);
        settingImageview = findViewById(R.id.settingLayoutImagView);
        // Each click smooth-scrolls the pager and also sets the icons directly, because ViewPager
        // does not call onPageSelected when the target page is already current.
        testImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
                toolImageView.setImageDrawable(getResources().getDrawable(R.drawable.tools_unslected));
                testImageView.setImageDrawable(getResources().getDrawable(R.drawable.test));
                historyImageView.setImageDrawable(getResources().getDrawable(R.drawable.history_unselecte));
                settingImageview.setImageDrawable(getResources().getDrawable(R.drawable.setting_unselected));
            }
        });
        // Tool is index 2 and History index 1, matching the add order in setupViewPager; changing
        // that order means updating these indices and the onPageSelected branches too.
        toolImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2, true);
                toolImageView.setImageDrawable(getResources().getDrawable(R.drawable.rtools));
                testImageView.setImageDrawable(getResources().getDrawable(R.drawable.test_unselected));
                historyImageView.setImageDrawable(getResources().getDrawable(R.drawable.history_unselecte));
                settingImageview.setImageDrawable(getResources().getDrawable(R.drawable.setting_unselected));
            }
        });
        historyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
                toolImageView.setImageDrawable(getResources().getDrawable(R.drawable.tools_unslected));
                testImageView.setImageDrawable(getResources().getDrawable(R.drawable.test_unselected));
                historyImageView.setImageDrawable(getResources().getDrawable(R.drawable.history));
                settingImageview.setImageDrawable(getResources().getDrawable(R.drawable.setting_unselected));
            }
        });
        settingImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3, true);
                toolImageView.setImageDrawable(getResources().getDrawable(R.drawable.tools_unslected));
                testImageView.setImageDrawable(getResources().getDrawable(R.drawable.test_unselected));
                historyImageView.setImageDrawable(getResources().getDrawable(R.drawable.history_unselecte));
                settingImageview.setImageDrawable(getResources().getDrawable(R.drawable.settings_));
            }
        });
        // The banner container is made visible only from onAdLoaded; if no ad loads, its
        // visibility stays as the layout defines it.
        mAdLayout = findViewById(R.id.adlayout);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdLayout.setVisibility(View.VISIBLE);
            }
        });
        // Creating the interstitial here ensures mInterstitialAd is non-null by the time
        // onBackPressed can run.
        InterstitialAd();

    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "Test");
        adapter.addFragment(new HistoryFragment(), "History");
        adapter.addFragment(new ToolFragment(), "Tool");
        adapter.addFragment(new SettingFragment(), "Setting");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so index i
     * of each describes the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in setupViewPager rather than building a new one; a
            // position at or past getCount() throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    //finish activity when any menu item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Back press shows the interstitial if one is ready; closing it continues in onAdClosed.
     * Otherwise, the first back press while connected opens PromotionalApps instead of leaving.
     * isLibraryLoaded limits that to once per activity instance, so a later press finishes.
     * mInterstitialAd is created in onCreate, so it is non-null here.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (!isLibraryLoaded && Connectivity.isConnected(this)) {
                startActivity(new Intent(this, PromotionalApps.class));
                isLibraryLoaded = true;
            } else
                finish();
        }
    }

    /**
     * Creates the interstitial with the unit id from string resources and starts one load;
     * requestNewInterstitial is called only from here, so no new load is requested after the ad is
     * shown.
     */
    private void InterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Mirrors the not-loaded branch of onBackPressed, so closing the ad ends the same
                // way a plain back press would. For example, with the flag false and a connection,
                // PromotionalApps opens and the flag turns true; with the flag already true or no
                // connection, the activity finishes.
                if (!isLibraryLoaded && Connectivity.isConnected(TabActivity.this)) {
                    startActivity(new Intent(TabActivity.this, PromotionalApps.class));
                    isLibraryLoaded = true;
                } else
                    finish();
            }
        });
    }

    private void requestNewInterstitial() {
        // Loading runs asynchronously, which is why onBackPressed checks isLoaded() instead of
        // waiting for this request to finish.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
