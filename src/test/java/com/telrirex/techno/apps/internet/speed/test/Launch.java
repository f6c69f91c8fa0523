package com.telrirex.techno.apps.internet.speed.test;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telrirex.techno.apps.internet.speed.test.tabActivity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches TabActivity under Robolectric, the host here, and writes its first screen
 * to target/screen.png. Not a test; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File(System.getProperty("screenshot.dir", "target"), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("First screen written to " + file);
    }
}
