/*
 * Manual tool that runs as a single Robolectric test on a fixed 360x640dp xhdpi screen with native
 * graphics, so views get real sizes and can draw into a bitmap. It drives the launcher activity,
 * waits for it to forward to MainActivity, and idles three seconds for network answers. It then
 * prints the visible view tree to standard output and saves a PNG. print walks the tree depth
 * first and skips hidden subtrees.
 */
package com.cybetix.witty;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetix.witty.ui.main.MainActivity;
import com.cybetix.witty.ui.splash.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program (README): the real Application and the launcher StartActivity run against the stand-in
 * server, the app moves on to MainActivity, and this prints the visible views with their texts and writes a
 * screenshot to target/screen.png. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenDump {

    @Test
    public void startAndShowScreen() throws Exception {
        TestServer.pointAppAtServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        System.out.println("== " + StartActivity.class.getSimpleName());
        print(start.get().getWindow().getDecorView(), 0);
        // Waits until StartActivity has started something. peek leaves that intent queued, so the
        // next line can take it.
        TestServer.idleUntil(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        // The intent produced by StartActivity is reused to build MainActivity, so any extras it
        // carries reach the main screen as they would in a real start.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // let the first network answers (app start, feed) come back and be shown
        TestServer.idleFor(3000);
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        print(root, 0);
        // Math.max(1, ...) keeps createBitmap from getting a zero size, which it rejects, in case
        // the decor view was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under target in the working directory of the
        // run. If that directory does not exist, FileOutputStream throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, int depth) {
        // isShown is false when this view or any ancestor is not visible, so one hidden parent
        // drops its whole subtree from the output.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        // Only non-empty texts are printed. A visible TextView at depth 2 prints four spaces of
        // indent, its class name, its id name if it has one, then its text in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
