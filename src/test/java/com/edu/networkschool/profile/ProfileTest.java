/*
 * Drives the profile screens through their views under Robolectric and checks each change both on
 * screen and in the rows of the stub API server's store. Most tests log a stored user in, open the
 * profile screen through the shared controller, tap through to a child screen, and then read the
 * store row or the user held by UserHelper. Helpers answer for outside apps: camera, gallery and
 * crop results are built from bitmaps written to files. HUD dialogs are awaited by their text and
 * then allowed to close by advancing the main looper's clock.
 */
package com.edu.networkschool.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.login.GuideUIActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.my.AboutUsActivity;
import com.edu.networkschool.activity.my.AdviceActivity;
import com.edu.networkschool.activity.my.BindingAccountActivity;
import com.edu.networkschool.activity.my.BindingFormWeiXiaoActivity;
import com.edu.networkschool.activity.my.EditStageActivity;
import com.edu.networkschool.activity.my.MineChooseAreaActivity;
import com.edu.networkschool.activity.my.MineChooseCityActivity;
import com.edu.networkschool.activity.my.MineChooseDistrictsActivity;
import com.edu.networkschool.activity.my.MineIDAuthenticationActivity;
import com.edu.networkschool.activity.my.MineInfoEditActivity;
import com.edu.networkschool.activity.my.MinePersonalActivity;
import com.edu.networkschool.activity.my.MineTeacherSignActivity;
import com.edu.networkschool.activity.my.MineTeacherSignInformationActivity;
import com.edu.networkschool.activity.my.edituserinfo.BindingPhoneActivity;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.entity.AreaModel;
import com.edu.networkschool.help.UserHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.ApiServer;

/** The profile screens, driven through their views against the stub server. */
public class ProfileTest extends AppTest {

    /**
     * Set by openProfile and kept so a test can pause and resume the same profile screen, or hand
     * it a new intent, to make it redraw from the updated user.
     */
    private ActivityController<CompleteUserinfoDetailActivity> profile;

    /**
     * Logs in before building, so the screen is created with a signed-in user; build gets a null
     * intent, unlike the tutor test, which opens the screen with an update flag.
     */
    private CompleteUserinfoDetailActivity openProfile(String moblie) {
        logIn(moblie);
        profile = build(CompleteUserinfoDetailActivity.class, null);
        return profile.get();
    }

    /** Waits for the HUD with that text, then lets it close by itself and run what waits for it. */
    private static void hud(String text) {
        // The latest dialog is read again on each poll, so a dialog that is still the latest but
        // shows other text, or has closed, does not match. Advancing the main looper's clock by
        // two seconds runs the tasks posted within that span, so callbacks that run after the HUD
        // are done before the test asserts on their effects.
        waitFor("the HUD " + text, () -> dialog() != null && dialog().isShowing() && text.equals(hudText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The most recently shown dialog, which is null before any is shown and may be one that has
     * since closed; callers check for null or isShowing.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Null when the latest dialog has no HUD message view, such as a confirm dialog; dialog() must
     * not be null here, or the findViewById call throws.
     */
    private static String hudText() {
        TextView message = (TextView) dialog().findViewById(R.id.simplehud_message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Tests hold the returned row across app actions, then assert on its fields or put values into
     * it before opening screens.
     */
    private static JSONObject user(String moblie) {
        return ApiServer.store().find("users", "Moblie", moblie);
    }

    /** Taps the row of the area list that shows the name. */
    private static void tap(Activity activity, String name) {
        // The list is matched by getCounty for province, city and district rows alike; items that
        // are not AreaModel are skipped.
        ListView list = (ListView) activity.findViewById(R.id.lv_area);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AreaModel && ((AreaModel) item).getCounty().equals(name)) {
                // No row view is passed, and the position is given as both position and id; idle
                // then runs what the click started before the next step.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A name not in the list fails the test at once instead of leaving the screen waiting.
        throw new AssertionError("no " + name);
    }

    /** Answers the crop the activity asked for with the picture in the cropped file, as the crop app does. */
    private static void crop(Activity activity) {
        // The crop request must be the next started activity, so a screen that skips the crop
        // fails on the action check.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The input file named by the request's data Uri is decoded and returned as the "data"
        // extra, so the cropped bitmap carries the same pixels the test wrote.
        Bitmap picture = BitmapFactory.decodeFile(crop.getData().getPath());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        idle();
    }

    /** Takes a picture with the camera (a file written where the screen asked) and crops it. */
    private static void takePhoto(Activity activity, int color) throws Exception {
        // The first chooser option leads to the camera; the identity test uses option 1 for the
        // gallery.
        choose(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 60 by 60 bitmap filled with one color lets a later check read any pixel, such as (10,
        // 10), to confirm the uploaded image is this one.
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result has no data intent, since the picture is already in the file the
        // screen asked for.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        crop(activity);
    }

    @Test
    public void editNicknameGenderAndAge() {
        CompleteUserinfoDetailActivity screen = openProfile("13800000001");
        assertEquals("墨香小林", text(screen, R.id.tv_username));
        assertEquals("男", text(screen, R.id.tv_usergender));
        click(screen, R.id.ll_username);
        MineInfoEditActivity edit = follow(screen, MineInfoEditActivity.class);
        assertEquals("墨香小林", text(edit, R.id.et_name));

        // A one-character name breaks the 2-to-5 length rule shown in the toast, so the edit
        // screen stays open; the age typed here is kept for the next save.
        type(edit, R.id.et_name, "林");
        type(edit, R.id.et_age, "25");
        click(edit, R.id.title_bar_next);
        assertEquals("请输入长度为2到5位的姓名", toast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_name, "林小墨");
        click(edit, R.id.rl_female);
        click(edit, R.id.title_bar_next);
        // Fetched before the save and read after it, so the asserted values are the ones the save
        // wrote into the store.
        JSONObject row = user("13800000001");
        waitFor("the saved profile", edit::isFinishing);
        assertEquals("林小墨", row.getString("NickName"));
        assertEquals("25", row.getString("Age"));
        // Tapping the female row stores Gender 2, which the profile then shows as 女.
        assertEquals(2, row.getIntValue("Gender"));

        // Pausing and resuming makes the profile screen redraw from the saved user.
        profile.pause().resume();
        idle();
        assertEquals("林小墨", text(screen, R.id.tv_username));
        assertEquals("25", text(screen, R.id.tv_userage));
        assertEquals("女", text(screen, R.id.tv_usergender));
    }

    @Test
    public void setStageAndIntroduction() {
        CompleteUserinfoDetailActivity screen = openProfile("13800000001");
        assertEquals("基础段", text(screen, R.id.tv_userstage));
        assertEquals("请填写", text(screen, R.id.tv_intro));
        JSONObject row = user("13800000001");

        click(screen, R.id.ll_studystage);
        EditStageActivity stage = follow(screen, EditStageActivity.class);
        // Tapping a stage saves it and closes the screen without a submit; the research stage is
        // stored as 4.
        click(stage, R.id.rl_researchstage);
        waitFor("the stage saved", stage::isFinishing);
        assertEquals(4, row.getIntValue("StudyStage"));

        click(screen, R.id.rl_Personal);
        MinePersonalActivity personal = follow(screen, MinePersonalActivity.class);
        type(personal, R.id.et_per, "临帖十年，爱写小楷");
        click(personal, R.id.title_bar_next);
        // The edit screen closes only after its success HUD, so finishing is asserted after hud()
        // has let that HUD close.
        hud("修改成功");
        assertEquals("临帖十年，爱写小楷", row.getString("Personal"));
        assertTrue(personal.isFinishing());

        profile.pause().resume();
        idle();
        assertEquals("研修段", text(screen, R.id.tv_userstage));
        assertEquals("", text(screen, R.id.tv_intro));
    }

    @Test
    public void pickProvinceCityAndDistrictOfTheWholeListOrTheLocatedOne() {
        // Set as a system property for this test and cleared in finally, so later tests do not see
        // it.
        System.setProperty("location", "30.3,120.1,中国,浙江,杭州,拱墅区,湖墅南路,179");
        try {
            CompleteUserinfoDetailActivity screen = openProfile("13800000001");
            // The GPS provider is enabled so the area screen can resolve the located area shown at
            // the top.
            shadowOf((LocationManager) screen.getSystemService(Activity.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            click(screen, R.id.ll_area);
            MineChooseAreaActivity area = follow(screen, MineChooseAreaActivity.class);
            waitFor("the located area", () -> text(area, R.id.tv_gps_area).equals("浙江省杭州市拱墅区"));
            // The province list has 34 rows before any tap.
            assertEquals(34, rows(area.findViewById(R.id.lv_area)));

            tap(area, "浙江省");
            MineChooseCityActivity city = follow(area, MineChooseCityActivity.class);
            tap(city, "杭州市");
            MineChooseDistrictsActivity districts = follow(city, MineChooseDistrictsActivity.class);
            tap(districts, "拱墅区");
            JSONObject row = user("13800000001");
            hud("修改成功");
            // Tapping the district saves its AreaID at once, before the screen goes back.
            assertEquals("330105", row.getString("AreaID"));

            // The intent the district screen started is handed to the kept profile controller as a
            // new intent, as when returning to the screen already open. It shows only the district
            // name at first and the full three-level name after resuming.
            Intent back = started(districts, CompleteUserinfoDetailActivity.class);
            profile.newIntent(back);
            assertEquals("拱墅区", text(screen, R.id.tv_area));
            assertEquals("330105", UserHelper.getInstance().getUserInfo().getAreaID());
            profile.pause().resume();
            waitFor("the area name", () -> text(screen, R.id.tv_area).equals("浙江省 杭州市 拱墅区"));

            // The area is cleared in the row so the wait below passes only when tapping the
            // located area on the still-open area screen saves it again.
            row.put("AreaID", "000000");
            click(area, R.id.ll_gps_area);
            waitFor("the located area saved", () -> "330105".equals(row.getString("AreaID")));
        } finally {
            System.clearProperty("location");
        }
    }

    @Test
    public void changeAvatar() throws Exception {
        CompleteUserinfoDetailActivity screen = openProfile("13800000001");
        click(screen, R.id.ll_userhead);
        takePhoto(screen, Color.RED);
        JSONObject row = user("13800000001");
        // The stored photo URL is this prefix plus a file key; the rest of the URL finds the
        // uploaded bytes in the files table.
        String files = "http://cdn.qiniu.example/files/";
        waitFor("the new photo", () -> UserHelper.getInstance().getUserInfo().getPhoto().startsWith(files));
        assertEquals(row.getString("Photo"), UserHelper.getInstance().getUserInfo().getPhoto());
        String key = row.getString("Photo").substring(files.length());
        JSONObject file = ApiServer.store().find("files", "Key", key);
        byte[] png = file.getBytes("Data");
        // A red pixel proves the uploaded bytes are the picture taken and cropped, not a default
        // image.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(10, 10));
    }

    @Test
    public void submitIdentityCheckAndSeeItPending() throws Exception {
        CompleteUserinfoDetailActivity screen = openProfile("13800000002");
        click(screen, R.id.rl_authentication);
        MineIDAuthenticationActivity check = follow(screen, MineIDAuthenticationActivity.class);
        // The not-passed view going away marks that the screen has loaded the user's check state.
        waitFor("the state", () -> check.findViewById(R.id.tv_nopasee).getVisibility() == View.GONE);

        click(check, R.id.rl_celect);
        // The second card type is chosen; it shows as 军官证 and is stored as CardType 2.
        choose(1);
        assertEquals("军官证", text(check, R.id.id_type));
        type(check, R.id.et_truename, "王雪");
        type(check, R.id.et_cardnumber, "310104199001011234");
        click(check, R.id.title_bar_next);
        // Submitting with no card photos shows this HUD at once, so its text is read without
        // waiting.
        assertEquals("请选择身份证照片", hudText());

        click(check, R.id.iv_card1);
        // The front photo comes from the camera and the back from the gallery, so both picking
        // paths and the crop are driven.
        takePhoto(check, Color.BLUE);
        click(check, R.id.iv_card2);
        choose(1);
        Intent gallery = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(check.getCacheDir(), "back.png");
        Bitmap back = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            back.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answers with the picked file's Uri in the data, and the crop request that
        // follows is answered by crop().
        shadowOf(check).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        crop(check);

        click(check, R.id.title_bar_next);
        waitFor("the check sent", check::isFinishing);
        JSONObject identity = ApiServer.store().find("identities", "UserID", user("13800000002").getString("ID"));
        // IsVerify 2 is the state the screen shows again below as pending.
        assertEquals(2, identity.getIntValue("IsVerify"));
        assertEquals(2, identity.getIntValue("CardType"));
        assertTrue(identity.getString("CardBack").startsWith("http://cdn.qiniu.example/files/"));

        click(screen, R.id.rl_authentication);
        MineIDAuthenticationActivity again = follow(screen, MineIDAuthenticationActivity.class);
        waitFor("the pending state", () -> again.findViewById(R.id.sv_end).getVisibility() == View.VISIBLE);
        assertEquals("身份信息审核中...", text(again, R.id.tv_verify));
        // The 18-digit number is masked as its first 3 and last 4 digits around 11 stars.
        assertEquals("310***********1234", text(again, R.id.tv_cardnumber));
    }

    @Test
    public void bindPhoneWithCodeAndPassword() {
        // A user with an empty mobile is added, so the profile asks to bind one and openProfile
        // logs in by that empty mobile.
        JSONObject row = new JSONObject(true);
        row.put("ID", "5d1c1f0e-8a53-4a57-9d7b-2f3c4b5a6d7e");
        row.put("UserNumb", "300001");
        row.put("Moblie", "");
        row.put("NickName", "无手机");
        row.put("Gender", 0);
        row.put("StudyStage", 1);
        ApiServer.store().table("users").add(row);
        CompleteUserinfoDetailActivity screen = openProfile("");
        assertEquals("请绑定", text(screen, R.id.tv_userphone));

        click(screen, R.id.ll_userphone);
        BindingPhoneActivity bind = follow(screen, BindingPhoneActivity.class);
        // A number that already belongs to a user is refused with a toast.
        type(bind, R.id.et_binduserphnoe, "13800000002");
        click(bind, R.id.title_bar_next);
        waitForToast("手机号已经注册");
        type(bind, R.id.et_binduserphnoe, "13712340000");
        click(bind, R.id.title_bar_next);
        // The same input field is reused for the code once the code step appears, marked by its
        // get-code button.
        waitFor("the code screen", () -> bind.findViewById(R.id.btn_getcode) != null);
        assertEquals("13712340000", text(bind, R.id.tv_showphone));
        type(bind, R.id.et_binduserphnoe, "000000x");
        click(bind, R.id.title_bar_next);
        assertEquals("验证码不正确", toast());
        // The valid code is read from the codes table the stub server keeps for that mobile.
        type(bind, R.id.et_binduserphnoe, ApiServer.store().find("codes", "Moblie", "13712340000").getString("Code"));
        click(bind, R.id.title_bar_next);
        // After a correct code the button reads 绑定 and the password fields are used.
        assertEquals("绑定", text(bind, R.id.title_bar_next));
        type(bind, R.id.et_inputpwd, "mo1234");
        type(bind, R.id.et_confirmpwd, "mo1234");
        click(bind, R.id.title_bar_next);
        hud("绑定成功");
        assertEquals("13712340000", row.getString("Moblie"));
        assertEquals("mo1234", row.getString("PassWord"));
        assertTrue(bind.isFinishing());
        assertEquals("13712340000", UserHelper.getInstance().getUserInfo().getMoblie());
    }

    @Test
    public void changePasswordAndLogInWithIt() {
        CompleteUserinfoDetailActivity screen = openProfile("13800000001");
        // The old-password dialog rejects a wrong password with a toast; the correct one leads to
        // the same screen class used for binding, here with a submit button.
        click(screen, R.id.ll_accountpwd);
        ((EditText) dialog().findViewById(R.id.caution_edt)).setText("654321");
        dialog().findViewById(R.id.positive).performClick();
        waitForToast("原密码错误");

        click(screen, R.id.ll_accountpwd);
        ((EditText) dialog().findViewById(R.id.caution_edt)).setText("123456");
        dialog().findViewById(R.id.positive).performClick();
        waitFor("the password screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        BindingPhoneActivity change = follow(screen, BindingPhoneActivity.class);
        assertEquals("提交", text(change, R.id.title_bar_next));
        type(change, R.id.et_inputpwd, "new888");
        type(change, R.id.et_confirmpwd, "new888");
        click(change, R.id.title_bar_next);
        hud("密码修改成功");
        assertEquals("new888", user("13800000001").getString("PassWord"));
        assertTrue(change.isFinishing());

        // Logging out and signing in through the login screen checks the new password is the one
        // the server now accepts.
        UserHelper.getInstance().logout();
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.txtMobile, "13800000001");
        type(login, R.id.txtPwd, "new888");
        click(login, R.id.btnLogin);
        waitFor("the login", () -> UserHelper.getInstance().isLogin());
        assertEquals(user("13800000001").getString("ID"), UserHelper.getInstance().getUserInfo().getID());
    }

    /** Links the campus account wx20250101 from the linked-accounts screen; returns that screen. */
    private BindingAccountActivity linkCampusAccount(Activity screen) {
        // The start request is peeked before follow takes it, so the form's result can be
        // delivered to it later.
        BindingAccountActivity accounts = follow(screen, BindingAccountActivity.class);
        assertEquals("去绑定", text(accounts, R.id.tv_weixiao_bind));
        click(accounts, R.id.rl_weixiao);
        Intent request = shadowOf(accounts).peekNextStartedActivity();
        BindingFormWeiXiaoActivity form = follow(accounts, BindingFormWeiXiaoActivity.class);
        click(form, R.id.btnLogin);
        assertEquals("请输入帐号", toast());
        type(form, R.id.txtMobile, "wx20250101");
        type(form, R.id.txtPwd, "wrong");
        click(form, R.id.btnLogin);
        waitForToast("帐号或密码错误");
        type(form, R.id.txtPwd, "campus01");
        click(form, R.id.btnLogin);
        waitFor("the campus sign-in", form::isFinishing);
        // Robolectric does not route a finished activity's result to its caller, so the form's
        // result code and intent are handed to the accounts screen by hand.
        shadowOf(accounts).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the link", () -> "解除绑定".equals(text(accounts, R.id.tv_weixiao_bind)));
        return accounts;
    }

    @Test
    public void linkAndUnlinkCampusAccount() {
        CompleteUserinfoDetailActivity screen = openProfile("13800000001");
        click(screen, R.id.ll_bindingaccount);
        BindingAccountActivity accounts = linkCampusAccount(screen);
        JSONObject row = user("13800000001");
        assertEquals("wx20250101", row.getString("WangXiao"));

        // Tapping a linked account asks to confirm; the user stays signed in because the mobile
        // still signs them in.
        click(accounts, R.id.rl_weixiao);
        dialog().findViewById(R.id.positive).performClick();
        waitFor("the unlink", () -> "去绑定".equals(text(accounts, R.id.tv_weixiao_bind)));
        assertEquals("解除成功", toast());
        assertEquals("", row.getString("WangXiao"));
        assertTrue(UserHelper.getInstance().isLogin());
    }

    @Test
    public void unlinkingTheLastWayToSignInWarnsThenLogsOut() {
        JSONObject row = user("13800000003");
        // This user gets a mobile and a linked account, and is signed in by that mobile.
        row.put("Moblie", "10000000000");
        row.put("WangXiao", "wx20250102");
        CompleteUserinfoDetailActivity screen = openProfile("10000000000");
        click(screen, R.id.ll_bindingaccount);
        BindingAccountActivity accounts = follow(screen, BindingAccountActivity.class);
        click(accounts, R.id.rl_weixiao);
        // The first confirm leads to a second dialog warning that this is the only sign-in method;
        // the link is kept until that warning is confirmed too.
        dialog().findViewById(R.id.positive).performClick();
        waitFor("the warning", () -> text(dialog(), R.id.message).contains("唯一的登录方式"));
        assertEquals("wx20250102", row.getString("WangXiao"));
        dialog().findViewById(R.id.positive).performClick();
        waitFor("the log-out", () -> !UserHelper.getInstance().isLogin());
        assertEquals("", row.getString("WangXiao"));
        // After the forced log-out the accounts screen starts the main screen.
        started(accounts, MainActivity.class);
    }

    /** The text of that view of the dialog, "" when the dialog has no such view. */
    private static String text(Dialog dialog, int id) {
        // A null dialog or missing view gives "", so waitFor checks can poll before any dialog
        // exists.
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void sendFeedback() {
        // The user row is read before logging in only to get the ID that the feedback row stores.
        JSONObject me = user("13800000001");
        logIn("13800000001");
        AdviceActivity advice = open(AdviceActivity.class, null);
        type(advice, R.id.et_contact, "13800000001");
        // Submitting without the feedback text shows a toast and keeps the screen open.
        click(advice, R.id.tv_topicRight);
        assertEquals("请填意见或建议", toast());
        type(advice, R.id.et_detail, "希望增加隶书课程");
        click(advice, R.id.tv_topicRight);
        waitFor("the feedback sent", advice::isFinishing);
        assertEquals("意见提交成功,感谢您的支持!", toast());
        JSONObject row = ApiServer.store().find("advices", "UserID", me.getString("ID"));
        assertEquals("希望增加隶书课程", row.getString("Advice"));
        assertEquals("13800000001", row.getString("ContactWay"));
    }

    @Test
    public void aboutShowsTheVersionAndAnswersTheUpdateCheckAndInstallsTheDownload() throws Exception {
        open(MainActivity.class, null); // beneath, with its own update manager that downloads nothing
        AboutUsActivity about = open(AboutUsActivity.class, null);
        assertEquals("VER 1.0", text(about, R.id.version_name));
        click(about, R.id.rl_welcomepage);
        started(about, GuideUIActivity.class);

        // With no newer version in the store, the check ends in a toast.
        click(about, R.id.rl_checkpage);
        waitForToast("已是最新版本");

        // A version row with VersionsNo 2 makes the next check offer an update in a dialog.
        JSONObject newer = new JSONObject(true);
        newer.put("VersionsNo", 2);
        newer.put("CurrentVersionTitle", "网络学校 2.0");
        newer.put("CurrentVersionMessage", "新增隶书课程");
        newer.put("VersionsUrl", "http://api.tutor.example/files/networkschool-2.apk");
        ApiServer.store().table("versions").add(newer);
        click(about, R.id.rl_checkpage);
        waitFor("the update offer", () -> text(dialog(), R.id.update_title).equals("网络学校 2.0"));
        // Accepting the offer queues one download for the version's URL.
        dialog().findViewById(R.id.positive).performClick();
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("http://api.tutor.example/files/networkschool-2.apk", request.getUri().toString());

        // the download service leaves the file, signed as the app is, and reports it complete
        File apk = new File(request.getDestination().getPath());
        // A one-byte file stands for the APK; the package manager is told it has the app's package
        // name and the same signatures as the installed app, so the install step goes ahead.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1});
        Signature signature = new Signature("0a0b");
        PackageInfo archive = new PackageInfo();
        archive.packageName = about.getPackageName();
        archive.signatures = new Signature[] {signature};
        shadowOf(about.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).signatures = archive.signatures;
        // A successful status plus the completion broadcast lead the screen to start the installer
        // with the file's Uri and the APK MIME type.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void tutorSigningAsksForTheMissingProfileFields() {
        logIn("13800000001");
        MineTeacherSignActivity sign = open(MineTeacherSignActivity.class, null);
        // Tutors are users with UserType 4, and the screen's count must match that number in the
        // store.
        long tutors = ApiServer.store().table("users").stream().filter(u -> u.getIntValue("UserType") == 4).count();
        waitFor("the tutor count", () -> text(sign, R.id.tv_teach_num).equals(String.valueOf(tutors)));
        // The signed-in user has no introduction, so signing asks to complete the profile first.
        click(sign, R.id.bt_sigin_calligraphy);
        waitFor("the request to complete the profile",
                () -> text(dialog(), R.id.message).equals("导师签约前，请完善个人信息！"));
        dialog().findViewById(R.id.positive).performClick();
        Intent intent = shadowOf(sign).getNextStartedActivity();
        // The profile screen is opened with the update flag, which shows a required marker and
        // refuses to submit while the introduction is empty.
        assertTrue(intent.getBooleanExtra(CompleteUserinfoDetailActivity.INTENT_IS_UPDATE_USERINFO, false));
        CompleteUserinfoDetailActivity screen = open(CompleteUserinfoDetailActivity.class, intent);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imv_xing_7).getVisibility());
        click(screen, R.id.title_bar_next);
        assertEquals("不能为空", text(screen, R.id.tv_intro));
        assertEquals("墨香小林", text(screen, R.id.tv_username));
        assertFalse(screen.isFinishing());

        // With an introduction stored for the user, signing again goes straight to the tutor
        // information form.
        ApiServer.store().find("users", "Moblie", "13800000001").put("Personal", "习字十年");
        click(sign, R.id.bt_sigin_calligraphy);
        waitFor("the sign form", () -> shadowOf(sign).peekNextStartedActivity() != null);
        started(sign, MineTeacherSignInformationActivity.class);
    }
}
