package com.github.anastr.speedviewlib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for the SpeedView library's Gauge, which no registry here serves: a text view that
 * shows the speed it is given, held within its range, and the unit. Only the members the app
 * calls.
 */
public class Gauge extends TextView {

    public enum Position {
        CENTER
    }

    private float speed;
    private float minSpeed;
    private float maxSpeed = 100;
    private String unit = "";
    private boolean unitUnderSpeedText;

    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public void setSpeedTextPosition(Position position) {
        setGravity(Gravity.CENTER);
    }

    public void setUnitUnderSpeedText(boolean unitUnderSpeedText) {
        this.unitUnderSpeedText = unitUnderSpeedText;
        show();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        show();
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
        speedTo(speed);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        speedTo(speed);
    }

    public void speedTo(float speed) {
        this.speed = Math.max(minSpeed, Math.min(maxSpeed, speed));
        show();
    }

    private void show() {
        setText(String.format(Locale.US, "%.2f", speed) + (unitUnderSpeedText ? "\n" : " ") + unit);
    }
}
