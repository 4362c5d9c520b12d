/*
 * Runs as a JUnit test under Robolectric. It finds the activity the manifest marks as the launcher
 * entry, starts it through its lifecycle, lays the window out at a fixed 480 by 800 pixels, draws
 * it into a bitmap and saves that bitmap as a PNG. Native graphics mode is what makes the drawing
 * put real pixels into the bitmap.
 */
package com.callevex.ptm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as the launcher would: the manifest's MAIN/LAUNCHER activity, under
 * Robolectric, then writes what its window shows to target/screenshot.png. It is run by the
 * README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // setPackage limits the lookup to this program's own launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // Naming the class makes the intent explicit, matching the intent the activity gets from a
        // launcher.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the manifest's entry isn't an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible, in that
        // order.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs the messages the activity posted while starting, so the window shows their results.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // EXACTLY fixes the size at 480x800 whatever the views ask for; the bitmap below has the
        // same size, so nothing is cut off.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target folder is
        // missing.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 doesn't change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + info.activityInfo.name + "; screenshot: " + out.getAbsolutePath());
    }
}
