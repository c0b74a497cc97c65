/*
 * Prints each screen of the app as it appears on start and saves a PNG of it. The backend is
 * started once, and its URL is put in a system property before the test's Application exists. The
 * test then resolves the launcher activity and follows the chain of activities each screen starts.
 * Each screen is set up, settled on the main looper and printed. Native graphics mode lets views
 * draw real pixels into the bitmaps.
 */
package com.obvetor.shida;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import backend.Backend;

/**
 * The README's start command: starts the backend stand-in (the host setting points at it), then runs
 * the app on Robolectric the way a device starts it (the Application
 * and the launcher activity from the manifest), runs the main looper until the screen settles, and
 * prints each screen that shows (activity, visible texts, dialog, toast) with a PNG of it under
 * target/screens. Not part of the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Upper bound on screens followed, so a chain of activities that keep starting each other
     * still ends.
     */
    private static final int MAX_SCREENS = 10;
    /**
     * Relative path, resolved against the working directory of the test run.
     */
    private final File dir = new File("target/screens");
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Static because `@BeforeClass` and `@AfterClass` methods are static, and one backend
        // serves the whole run.
        backend = Backend.start(0);
        // Set here because Robolectric creates the Application per test, after `@BeforeClass`, so
        // the app reads this host when it starts.
        System.setProperty("shida.host", backend.baseUrl());
        System.out.println("Backend stand-in: " + backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        // Limited to the app's own package, so only its launcher activity is matched, as a device
        // launcher would find it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        if (found.isEmpty()) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        // Only the first match is used when the manifest has several launcher activities.
        Intent intent = launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // Ends when a screen started nothing (null intent) or after MAX_SCREENS, so n runs from 1
        // to 10 at most.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // `setup()` takes the activity through create, start, resume and visible, as a launch
            // does.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            show(n, activity);
            // The intent this screen launched, if any, becomes the next screen to build.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void settle() {
        // Ten rounds of 500 ms move the main looper 5 s of virtual time, so delayed posts such as
        // splash timers run before the screen is read.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void show(int n, Activity activity) throws Exception {
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "   ");
        // The latest dialog is only shown if still showing, so one dismissed on an earlier screen
        // is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            printTexts(dialog.getWindow().getDecorView(), "     ");
            // A showing dialog covers the screen, so its window is what gets drawn to the PNG
            // instead of the activity.
            root = dialog.getWindow().getDecorView();
        }
        Toast toast = ShadowToast.getLatestToast();
        // The latest toast is not reset between screens, so a toast from an earlier screen is
        // printed again on later ones.
        if (toast != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Example: the third screen of SplashActivity is saved as "03-SplashActivity.png".
        write(root, new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
    }

    private static void printTexts(View view, String indent) {
        // A view that is INVISIBLE or GONE stops the walk, so none of its children are printed
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Includes every TextView subclass, such as buttons and edit fields, but skips empty ones.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the texts come out as a flat list in drawing
                // order.
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void write(View view, File file) throws Exception {
        // `createBitmap` rejects a zero size, so a view that was never laid out still yields a 1x1
        // image.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   png: " + file.getPath());
    }
}
