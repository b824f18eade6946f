/*
 * Checks that the app starts at its login screen against the server that ServerTestBase runs. The
 * manifest's launcher intent must resolve to LoginActivity, which is then built, made visible and
 * given time to handle its first answers. The test prints the texts the screen shows and draws the
 * screen into a 720x1280 bitmap saved as a PNG under target. It passes only when some text was
 * found; collectTexts walks the view tree depth first to gather those texts.
 */
package com.cybelor.dealer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.dealer.page.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the stand-in server is up, the app's config file points at it, the manifest's
 * Application is created and its launcher activity launched; prints the texts the screen shows and
 * saves a picture of it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestBase {

    @Test
    public void startsAtTheLoginScreen() throws Exception {
        assertTrue(app instanceof DealerApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the launcher intent through the package manager checks the manifest's
        // declaration, not just that LoginActivity can be built.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);

        // setup runs create, start and resume; visible attaches the window so the decor view can
        // be measured and drawn.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().visible().get();
        // Runs the main looper for about 300 ms, so answers to the requests sent at start are
        // handled before the texts are read.
        settle();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + texts);

        // The tree is measured and laid out at exactly the bitmap's size before drawing, so the
        // picture covers the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen picture: " + png.getAbsolutePath());
        // This is checked last, so the texts are printed and the picture is saved even when the
        // screen shows no text.
        assertTrue(texts.size() > 0);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            // Returning here also skips every child of a gone or invisible view.
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
