/*
 * A Robolectric test that starts the app the way a launcher would and saves an image of the first
 * screen. The server replacement is started before the test, so the app's requests reach it. The
 * test then resolves the launcher intent, builds that activity through to visible, and draws its
 * window's decor view into a bitmap written as a PNG.
 */
package com.zaltalix.cst;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric does the host's part. It launches the manifest's launcher
 * activity against the server replacement and saves what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void server() {
        TestServer.server();
        System.out.println("server replacement at " + System.getProperty("cst.server.url"));
    }

    @Test
    public void start() throws Exception {
        // The class to launch comes from the manifest's launcher entry for the package; it is not
        // named in the test.
        Intent launch = CstApplication.mContext.getPackageManager()
                .getLaunchIntentForPackage("com.zaltalix.cst");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        View screen = activity.getWindow().getDecorView();
        // The decor view has been laid out by the time visible() returns, so its width and height
        // give the bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // For PNG the quality argument has no effect, since the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getName() + " shown, saved " + png.getAbsolutePath());
    }
}
