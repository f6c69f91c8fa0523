package com.jzz.the.it.solution.market.library.activity;

import android.app.Activity;

/**
 * Stand-in for the maker's promotional apps screen, a library that no registry serves: a plain,
 * empty activity.
 */
public class PromotionalApps extends Activity {
}
