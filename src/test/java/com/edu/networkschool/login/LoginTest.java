/*
 * Drives the login screen under Robolectric against a stub API server, then reads that server's
 * in-memory store to check what the app sent. Each test opens LoginActivity into the activity
 * field and acts through helpers that type into and click views by id. Replies arrive
 * asynchronously, so each test waits with waitFor or waitForToast. It then asserts on the fragment
 * in the container, toasts, the latest dialog, the store rows and the UserHelper session. The
 * tests cover phone registration with a stage choice, a tutor's profile labels, refused logins,
 * password reset, campus sign-in and the QQ and WeChat buttons.
 */
package com.edu.networkschool.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.login.LoginFormWeiXiaoFragment;
import com.edu.networkschool.activity.login.LoginFragment;
import com.edu.networkschool.activity.login.RegisterDetailsFragment;
import com.edu.networkschool.activity.login.RegisterFragment;
import com.edu.networkschool.activity.my.SettingActivity;
import com.edu.networkschool.activity.tutor.TutorSettingActivity;
import com.edu.networkschool.global.EnumCollect.FontStyle;
import com.edu.networkschool.global.EnumCollect.StudyStage;
import com.edu.networkschool.help.UserHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

public class LoginTest extends AppTest {

    /**
     * Set by open(), and every helper below reads it. open() must therefore run before any helper
     * and again once the activity has finished.
     */
    private LoginActivity activity;

    private void open() {
        activity = open(LoginActivity.class, null);
    }

    /**
     * The fragment now in R.id.fragment_container, used to tell which step of login or
     * registration is showing.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        type(activity, id, text);
    }

    private void click(int id) {
        click(activity, id);
    }

    /**
     * Looks only at the most recent dialog ShadowDialog recorded, so an older dialog that is still
     * showing does not count.
     */
    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** On the current RegisterFragment: asks for a code and types the one the server made. */
    private void getCode(String moblie) {
        type(R.id.edt_mobile, moblie);
        // The code button must be enabled once a number is typed, or the click below would do
        // nothing.
        assertTrue(view(R.id.btn_getcode).isEnabled());
        click(R.id.btn_getcode);
        // The button turning disabled marks the countdown as started, which is taken as the server
        // having answered and stored a code.
        waitFor("the countdown", () -> !view(R.id.btn_getcode).isEnabled());
        // Reads the code from the store's "codes" table by mobile, so no SMS is needed. The row
        // only exists after the request above.
        type(R.id.edt_code, ApiServer.store().find("codes", "Moblie", moblie).getString("Code"));
    }

    /**
     * Fills txtMobile and txtPwd on whichever fragment holds them and presses login. Callers wait
     * for the outcome themselves.
     */
    private void logInWithPhone(String moblie, String password) {
        type(R.id.txtMobile, moblie);
        type(R.id.txtPwd, password);
        click(R.id.btnLogin);
    }

    private static JSONObject user(String field, String value) {
        return ApiServer.store().find("users", field, value);
    }

    @Test
    public void registerChooseStageLogOutAndLogInAgain() {
        open();
        click(R.id.tv_register);
        assertTrue(top() instanceof RegisterFragment);
        getCode("13712345678");
        type(R.id.edt_password, "pw1234");
        // The confirmation differs by one character, so pressing next must stop at the mismatch
        // toast without reaching the server.
        type(R.id.edt_confirm_password, "pw12345");
        click(R.id.title_bar_next);
        assertEquals("两次密码输入不一样", toast());
        type(R.id.edt_confirm_password, "pw1234");
        click(R.id.title_bar_next);
        // Registration both creates the user row and logs the session in before the stage screen
        // appears, which the next asserts check.
        waitFor("the stage screen", () -> top() instanceof RegisterDetailsFragment);
        JSONObject row = user("Moblie", "13712345678");
        assertEquals("pw1234", row.getString("PassWord"));
        assertTrue(UserHelper.getInstance().isLogin());
        assertEquals(row.getString("ID"), UserHelper.getInstance().getUserInfo().getID());

        // Pressing next with no stage chosen only toasts. The view clicked below is the stage that
        // ends up stored as 2.
        click(R.id.title_bar_next);
        assertEquals("选择书法学段", toast());
        click(R.id.rl_calligraphy_specialtystage);
        click(R.id.title_bar_next);
        // Polls the row object found earlier, so the wait relies on the server updating that same
        // object in the store.
        waitFor("the stage stored", () -> row.getIntValue("StudyStage") == 2);
        waitFor("the success HUD", LoginTest::dialogShowing);
        // Advances the main looper by two seconds so that work the app posted with a delay, such
        // as finishing the activity, runs. Without it isFinishing would not yet be true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertEquals(2, UserHelper.getInstance().getUserInfo().getStudyStage());

        // build keeps a controller so the settings screen can be paused, stopped and destroyed
        // after its exit button finishes it.
        ActivityController<SettingActivity> settings = build(SettingActivity.class, null);
        settings.get().findViewById(R.id.btn_exit).performClick();
        assertTrue(settings.get().isFinishing());
        assertFalse(UserHelper.getInstance().isLogin());
        settings.pause().stop().destroy();

        // A fresh LoginActivity, since the first one finished. Logging back in with the same
        // password must restore the same user ID and leave no dialog showing.
        open();
        logInWithPhone("13712345678", "pw1234");
        waitFor("the login", () -> activity.isFinishing());
        assertEquals("登录成功", toast());
        assertFalse(dialogShowing());
        assertEquals(row.getString("ID"), UserHelper.getInstance().getUserInfo().getID());
    }

    @Test
    public void aTutorLogsInWithHisStageAndScripts() {
        open();
        logInWithPhone("13900000001", "123456");
        waitFor("the login", () -> activity.isFinishing());
        // The teacher profile is joined through the user's ID, so the expected labels come from
        // store rows, not literals.
        JSONObject profile = ApiServer.store().find("teachers", "UserID", user("Moblie", "13900000001").getString("ID"));
        TutorSettingActivity settings = open(TutorSettingActivity.class, null);
        assertEquals(StudyStage.valueOf(profile.getIntValue("App_TeachStudyStage")).toString(), text(settings, R.id.tv_tutorStudyStage));
        // Builds the expected label the way the screen shows it: each comma-separated code becomes
        // "\r" plus its FontStyle name. For example, codes "a,b" give "\r"+name(a)+"\r"+name(b).
        String fonts = "";
        for (String code : profile.getString("App_TeachFontStyle").split(",")) {
            fonts += "\r" + FontStyle.valueOf(Integer.parseInt(code));
        }
        assertEquals(fonts, text(settings, R.id.tv_tutorFontStyle));
    }

    @Test
    public void refusedLoginsAndRegisteredPhone() {
        open();
        // With only a password typed, the login button stays disabled, so an empty phone number
        // blocks login before any check runs.
        type(R.id.txtPwd, "123456");
        assertFalse(view(R.id.btnLogin).isEnabled());
        // A seven-digit number fails the local phone check and toasts at once, with no wait
        // needed.
        logInWithPhone("1380000", "123456");
        assertEquals("手机号码不正确", toast());
        // A known number with a wrong password reaches the server. The refusal must leave no
        // dialog, keep the activity open and leave the session logged out.
        logInWithPhone("13800000001", "wrong");
        waitForToast("密码错误");
        assertFalse(dialogShowing());
        assertFalse(activity.isFinishing());
        assertFalse(UserHelper.getInstance().isLogin());

        // Asking for a code for an already registered number shows a caution dialog instead of
        // sending a code. Its positive button returns to LoginFragment.
        click(R.id.tv_register);
        type(R.id.edt_mobile, "13800000001");
        click(R.id.btn_getcode);
        waitFor("the caution dialog", LoginTest::dialogShowing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
        idle();
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void resetPasswordAndLogInWithTheNewOne() {
        open();
        click(R.id.tv_findpassword);
        // The find-password link reuses the registration-style screen, told apart here by its
        // title and the visible confirm button.
        assertEquals("找回密码", ((TextView) view(R.id.title_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.btn_confirm).getVisibility());
        getCode("13800000002");
        type(R.id.edt_password, "newpass");
        click(R.id.btn_confirm);
        // The store must first hold the new password, then a success dialog must show. Its
        // positive button is pressed to return to login.
        waitFor("the new password", () -> "newpass".equals(user("Moblie", "13800000002").getString("PassWord")));
        waitFor("the success dialog", LoginTest::dialogShowing);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        idle();

        // The old password is now refused, and the new one logs in as the same user row.
        logInWithPhone("13800000002", "123456");
        waitForToast("密码错误");
        logInWithPhone("13800000002", "newpass");
        waitFor("the login", () -> activity.isFinishing());
        assertEquals(user("Moblie", "13800000002").getString("ID"), UserHelper.getInstance().getUserInfo().getID());
    }

    @Test
    public void campusSignInCreatesThenFindsTheUser() {
        // The user count before the loop. Each round must leave exactly one more user, which
        // proves round 1 finds the row that round 0 created instead of adding another.
        int users = ApiServer.store().table("users").size();
        for (int round = 0; round < 2; round++) {
            open();
            click(R.id.imgwangxiaoLogin);
            assertTrue(top() instanceof LoginFormWeiXiaoFragment);
            type(R.id.txtMobile, "wx20250101");
            // Only round 0 tries a wrong password first. That attempt must toast and show no
            // dialog before the retry with the right one.
            type(R.id.txtPwd, round == 0 ? "bad" : "campus01");
            click(R.id.btnLogin);
            if (round == 0) {
                waitForToast("帐号或密码错误");
                assertFalse(dialogShowing());
                type(R.id.txtPwd, "campus01");
                click(R.id.btnLogin);
            }
            waitFor("the sign-in", () -> activity.isFinishing());
            JSONObject row = user("WangXiao", "wx20250101");
            assertNotNull(row);
            assertEquals("李书同", row.getString("NickName"));
            assertEquals(1, row.getIntValue("Gender"));
            assertEquals(row.getString("ID"), UserHelper.getInstance().getUserInfo().getID());
            assertEquals(users + 1, ApiServer.store().table("users").size());
            // Logging out lets round 1 start logged out, the same as round 0.
            UserHelper.getInstance().logout();
        }
    }

    @Test
    public void qqAndWeChatLeaveTheScreenUsable() {
        open();
        // The QQ button must end in its failure toast and the WeChat button must leave no dialog
        // showing. A phone login afterwards must still finish the activity.
        click(R.id.imgQQLogin);
        assertEquals("QQ登录失败", toast());
        assertFalse(dialogShowing());
        click(R.id.imgWeixinLogin);
        assertFalse(dialogShowing());
        logInWithPhone("13800000001", "123456");
        waitFor("the login", () -> activity.isFinishing());
    }
}
