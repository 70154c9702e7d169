package com.edu.networkschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.help.UserHelper;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Runs the app under Robolectric against the stub server, started once and reset before each test. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** The screens a test opened, destroyed after it. */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
        ApiServer.reset();
        // The app's singletons outlive a test in the sandbox: start logged out, with no screen of an
        // earlier test still subscribed.
        UserHelper.getInstance().logout();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
    }

    /** Logs in the stored user of that phone, as LoginActivity does after a login. */
    protected static UserInfoModel logIn(String moblie) {
        UserInfoModel user = JSON.parseObject(ApiServer.store().find("users", "Moblie", moblie).toJSONString(),
                UserInfoModel.class);
        UserHelper.getInstance().saveUserInfo(user);
        UserHelper.getInstance().saveLoginUserID(user.getID());
        return user;
    }

    /** Runs the main looper until the condition holds, 10 seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on, a frame of 50 ms at a time. */
    protected static void frames(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Keeps the screen, to destroy it after the test. */
    protected <T extends Activity> T track(ActivityController<T> controller) {
        opened.add(controller);
        return controller.get();
    }

    /** Creates, starts and resumes the activity of the intent (null: a plain one); destroyed after the test. */
    protected <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        track(controller);
        idle();
        return controller;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    /** The next activity the screen started, which must be of that class. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the next activity the screen started, which must be of that class. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Taps the entry of the select dialog on screen. */
    protected static void choose(int position) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.nlv);
        items.performItemClick(null, position, position);
        idle();
    }

    /** The data rows of a list (its header and footer rows left out). */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected static View row(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    protected static void clickRow(ListView list, int row) {
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        idle();
    }

    /** The bytes the server answers for the URL. */
    protected static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The page that the screen's web view loads, as the server answers it. */
    protected static String page(Activity activity, int id) throws Exception {
        return new String(get(shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl()), StandardCharsets.UTF_8);
    }

    /** Touches the row on screen and lets go at once. */
    protected static void tap(ListView list, int row) {
        View view = list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        float y = (view.getTop() + view.getBottom()) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, y, 0));
        frames(200); // the list clicks once the row has shown pressed
    }

    /** Pulls the list down far enough to refresh it. */
    protected static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** A content provider of the device (media store, contacts) that a test fills: only query, and insert, when needed. */
    public abstract static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
