/*
 * A ViewPager subclass that adds nothing of its own. Its two constructors let it be created in
 * code or inflated from XML with attributes.
 */
package com.telrirex.techno.apps.internet.speed.test.utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of TabActivity, inflated from its layout.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
