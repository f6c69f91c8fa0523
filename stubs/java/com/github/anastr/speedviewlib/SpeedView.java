package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.github.anastr.speedviewlib.base.Gauge;

/**
 * Stand-in for the SpeedView library's speedometer, which no registry here serves: the Gauge
 * stand-in under the name the layout inflates.
 */
public class SpeedView extends Gauge {

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
