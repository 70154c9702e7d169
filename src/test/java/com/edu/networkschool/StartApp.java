package com.edu.networkschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.networkschool.utils.SharedpreferncesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone does, against the stub server: launches the manifest's LAUNCHER
 * activity, lets its animation and timer run, follows each activity the running one starts, and
 * once the screen settles prints it (activity and visible texts) and saves a PNG screenshot.
 * <pre>
 *   mvn -B -q test -Dtest=StartApp [-Dguided=true] [-Dscreenshot=FILE]
 * </pre>
 * guided=true starts as a later launch does, the guide having been seen; the screenshot goes to
 * target/screenshot.png unless screenshot names a file. Not a test: its name keeps it out of the
 * suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /** The screen has settled when no activity has started for this long (real time). */
    private static final long SETTLE_MS = 3000;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("guided")) {
            SharedpreferncesUtil.getInstance().setGuided(true);
        }
        Activity screen = launch().get();
        System.out.println(describe(screen));
        File out = new File(System.getProperty("screenshot",
                new File(System.getProperty("basedir", "."), "target/screenshot.png").getPath()));
        screenshot(screen, out);
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Launches the LAUNCHER activity and follows every activity started until none is for a while. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        long started = 0;
        while (intent != null || System.currentTimeMillis() - started < SETTLE_MS) {
            if (intent != null) {
                current = follow(current, intent);
                started = System.currentTimeMillis();
            }
            // One frame: the clock moves on, the views animate and draw, the posted work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(4);
            intent = shadowOf(current.get()).getNextStartedActivity();
        }
        return current;
    }

    /** Starts the activity of the intent over the current one, which stops (and goes if finishing). */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> current,
            Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
        if (current != null) {
            current.pause();
        }
        ActivityController<? extends Activity> next = Robolectric
                .buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
        if (current != null) {
            current.stop();
            if (current.get().isFinishing()) {
                current.destroy();
            }
        }
        return next;
    }

    /** The activity's class and the texts shown on it, and on a dialog over it. */
    static String describe(Activity activity) {
        StringBuilder text = new StringBuilder("screen: ").append(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static void screenshot(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
