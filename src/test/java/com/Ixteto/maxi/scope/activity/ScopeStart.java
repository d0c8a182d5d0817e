package com.Ixteto.maxi.scope.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.Ixteto.maxi.scope.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the program (not a test): the launcher activity under Robolectric with the stand-in scope,
 * Start pressed as a user would, a few seconds of running, and a picture of the screen in
 * target/screens/main.png. The input signal comes from SCOPE_SIGNAL (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScopeStart {

    @Test
    public void start() throws Exception {
        ScopeManagerActivity activity = MainScreen.launch(null).get();
        MainScreen.run(3000);
        // The OK is pressed only when that layout is showing, so that Start can then be reached.
        if (activity.findViewById(R.id.demo_usb_pic_layout).getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.demo_usb_ok).performClick();
        }
        activity.findViewById(R.id.button_start).performClick();
        MainScreen.run(4000);

        View screen = activity.getWindow().getDecorView();
        // The window is sized by the configuration qualifiers; at mdpi one dp is one pixel, so the
        // picture is 1280 × 800.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Written under basedir when that property is set, otherwise under the working directory.
        File png = new File(System.getProperty("basedir", "."), "target/screens/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
