package com.edu.networkschool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.help.UserHelper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;

import stubserver.ApiServer;

/** Runs the app under Robolectric against the stub server, started once and reset before each test. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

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
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
