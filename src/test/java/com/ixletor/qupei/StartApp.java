/*
 * Launches the app the way a home screen would. It resolves the manifest's launcher activity for
 * this package, builds it under Robolectric with native graphics, and waits for the screen that
 * activity starts. That screen is then laid out at 720 by 1280 and written as a PNG under
 * target/screenshots. main runs the single test through JUnitCore, so it can be started as a plain
 * program.
 */
package com.ixletor.qupei;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: runs the app under Robolectric against the server stand-in, from the
 * manifest's launcher to the screen it opens, and writes that screen to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // The process exit code reports the result: 0 when the test passes, 1 otherwise.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.pointAtServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that matches MAIN and LAUNCHER in this package; get(0) throws
        // if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup();
        // The launcher activity opens the next screen only after its requests answer, and
        // followStart waits for that start.
        Activity shown = AppTestSupport.followStart();
        View decor = shown.getWindow().getDecorView();
        // Robolectric gives the decor view no real window size, so it is measured and laid out by
        // hand at exactly the bitmap's size before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file is named after the shown activity, for example LoginActivity.png; mkdirs
        // creates the folder the first time.
        File png = new File("target/screenshots/" + shown.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + shown.getClass().getName() + "\nScreenshot: " + png);
    }
}
