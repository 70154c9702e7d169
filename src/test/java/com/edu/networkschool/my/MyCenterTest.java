/*
 * Logs a known student or tutor in, seeds rows straight into the stub server's store where a test
 * needs them, and opens each activity under Robolectric. It then checks both the screens and the
 * rows the server ends up holding. When a screen starts another, the test reads the started intent
 * and opens the new activity with it. Result-returning pickers go through pick and album, which
 * hand a result back to the parent, and selection dialogs go through choose. Asynchronous replies
 * are awaited with waitFor and waitForToast before anything is asserted.
 */
package com.edu.networkschool.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.my.MineTeacherSignChirographyProductionActivty;
import com.edu.networkschool.activity.my.MineTeacherSignInformationActivity;
import com.edu.networkschool.activity.my.MineTeacherSignMemberActivity;
import com.edu.networkschool.activity.my.MineTeacherSignTeachChirographyActivty;
import com.edu.networkschool.activity.my.MineTeacherSignTeachstudystageActivty;
import com.edu.networkschool.activity.my.MyContactsActivity;
import com.edu.networkschool.activity.my.MyCouponActivity;
import com.edu.networkschool.activity.my.MyPastCouponActivity;
import com.edu.networkschool.activity.my.MyTuijianActivity;
import com.edu.networkschool.activity.my.MyWalletActivity;
import com.edu.networkschool.activity.my.MyWalletDetailActivity;
import com.edu.networkschool.activity.my.SettingActivity;
import com.edu.networkschool.activity.my.TeacherEarningActivity;
import com.edu.networkschool.activity.my.TeacherEarningDetailActivity;
import com.edu.networkschool.activity.my.TiXianActivity;
import com.edu.networkschool.activity.my.TutorMoneySetActivity;
import com.edu.networkschool.activity.my.WebViewActivity;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.ACache;
import com.edu.networkschool.utils.SharedpreferncesUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;

/** The "my" pages: tutor sign-up, favourites, coupons, wallet, settings, earnings and the lowest price. */
public class MyCenterTest extends AppTest {

    /**
     * STUDENT and TUTOR are the phone numbers handed to logIn. TUTOR_ID and STUDENT_ID are the IDs
     * written into seeded rows, and TUTOR_ID must match the user that logIn(TUTOR) logs in, as the
     * lowest-price test reads it back.
     */
    private static final String STUDENT = "13800000001";
    private static final String TUTOR = "13900000001";
    private static final String TUTOR_ID = "304b9459-a795-46a6-9517-e09d8c5ee3d9";
    private static final String STUDENT_ID = "027ab5b1-6651-4b1c-8659-3f513a100f7c";

    /** The list of a list screen. */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.myListView);
    }

    /** Picks the item of the SelectDialog on screen. */
    private static void choose(String item) {
        // Clicks every adapter item whose text equals item, so a duplicate entry is clicked more
        // than once. A missing item clicks nothing, and the test only fails at a later assert.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.nlv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Lets the dialog's click handler and anything it posts run before the caller goes on.
        idle();
    }

    /** Answers the album the activity opened with the photos. */
    private static void album(Activity activity, String... paths) {
        // Takes the next activity the given activity started for a result, assumed to be the
        // album. It answers with RESULT_OK and a "selectedPhotos" list of PhotoInfoModel built
        // from the given paths.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<PhotoInfoModel> photos = new ArrayList<PhotoInfoModel>();
        for (String path : paths) {
            photos.add(new PhotoInfoModel(0, path, null));
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedPhotos", photos));
        idle();
    }

    /** Opens the picker the parent started, lets the user act on it, and hands its result back. */
    private <T extends Activity> void pick(Activity parent, Class<T> type, java.util.function.Consumer<T> user) {
        IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        // Confirms the parent started the expected picker. The picker is then opened with that
        // very intent so it sees its extras.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T picker = open(type, started.intent);
        user.accept(picker);
        // The user action must finish the picker so its result code and intent are set. They are
        // then delivered to the parent as its activity result.
        assertTrue(picker.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void back(Activity activity) {
        // Sends a back key press straight to onKeyDown, which is how the pickers here are made to
        // finish and set their result.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String photo(String name) throws Exception {
        // A real temp file with a .jpg name and short text content, so the upload code has a
        // readable file at an existing path.
        File file = File.createTempFile(name, ".jpg");
        Files.write(file.toPath(), (name + " photo").getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void tutorApplicationWithWorksIsStoredAndShowsItsState() throws Exception {
        String userId = logIn(STUDENT).getID();
        MineTeacherSignInformationActivity info = open(MineTeacherSignInformationActivity.class, null);
        // Confirming the empty form puts the empty-field message into each of the four summary
        // views that the loop checks.
        click(info, R.id.bt_confirm);
        for (int id : new int[] {R.id.tv_member, R.id.tv_production, R.id.tv_teachstudystage, R.id.tv_teachchirography}) {
            assertEquals("不能为空", text(info, id));
        }

        // Each row opens a picker for a result. pick opens it with the started intent, runs the
        // lambda, then feeds its result back to info.
        click(info, R.id.rl_member);
        String card = photo("card");
        pick(info, MineTeacherSignMemberActivity.class, member -> {
            click(member, R.id.rl_certificate_type);
            choose("中国书协会员证书");
            click(member, R.id.rl_certificate_photo);
            choose("从相册选取");
            album(member, card);
            // The certificate photo arrives through the album result. Its view must be visible
            // before the test backs out.
            assertEquals(View.VISIBLE, member.findViewById(R.id.iv_certificate_photo).getVisibility());
            back(member);
        });
        click(info, R.id.rl_production);
        String[] works = {photo("work1"), photo("work2")};
        pick(info, MineTeacherSignChirographyProductionActivty.class, production -> {
            AdapterView<?> grid = (AdapterView<?>) production.findViewById(R.id.allPicGridView);
            // Clicking the first grid cell starts adding works. After two album photos the grid
            // reports 3 items.
            grid.performItemClick(null, 0, 0);
            choose("从相册选取");
            album(production, works);
            assertEquals(3, grid.getAdapter().getCount());
            back(production);
        });
        click(info, R.id.rl_teachstudystage);
        pick(info, MineTeacherSignTeachstudystageActivty.class, stage -> click(stage, R.id.rl_specialtystage));
        click(info, R.id.rl_teachchirography);
        pick(info, MineTeacherSignTeachChirographyActivty.class, scripts -> {
            click(scripts, R.id.rl_kaishu);
            click(scripts, R.id.rl_xingshu);
            back(scripts);
        });
        // Once a certificate is chosen, the member summary is empty instead of showing the
        // empty-field message seen earlier.
        assertEquals("", text(info, R.id.tv_member));
        assertEquals("专业段", text(info, R.id.tv_teachstudystage));
        assertEquals("\r楷书\r行书", text(info, R.id.tv_teachchirography));

        // Submitting stores a teacherSigns row, and bt_confirm losing clickability marks the reply
        // as having reached the screen.
        click(info, R.id.bt_confirm);
        waitFor("the application", () -> ApiServer.store().find("teacherSigns", "UserID", userId) != null);
        waitFor("the reply", () -> !info.findViewById(R.id.bt_confirm).isClickable());
        JSONObject sign = ApiServer.store().find("teacherSigns", "UserID", userId);
        // The stored values are: CardType "2" for the chosen certificate, StudyStage "2" for the
        // stage, FontStyle "4,8" for the two scripts, and two Favorite entries. The files table
        // ends with 3 rows: the card plus two works.
        assertEquals("2", sign.getString("CardType"));
        assertEquals("2", sign.getString("StudyStage"));
        assertEquals("4,8", sign.getString("FontStyle"));
        assertEquals(2, sign.getString("Favorite").split(",").length);
        // CardPhoto begins with the stub's upload prefix, which shows the uploaded file's returned
        // address was saved, not the local path.
        assertTrue(sign.getString("CardPhoto").startsWith("http://cdn.qiniu.example/files/100001/"));
        assertEquals(3, ApiServer.store().table("files").size());

        // opened again: the stored application, waiting for its audit, read-only
        MineTeacherSignInformationActivity again = open(MineTeacherSignInformationActivity.class, null);
        // Reopening loads the stored application: the audit notice appears, and confirm shows the
        // waiting text and is disabled.
        waitFor("the stored application", () -> again.findViewById(R.id.tv_audit).getVisibility() == View.VISIBLE);
        assertEquals("审核提示：提交了 ，请耐心等待", text(again, R.id.tv_audit));
        assertEquals("提交成功，等待审核", text(again, R.id.bt_confirm));
        assertFalse(again.findViewById(R.id.bt_confirm).isEnabled());
        assertEquals("专业段", text(again, R.id.tv_teachstudystage));
        assertEquals("\r楷书\r行书", text(again, R.id.tv_teachchirography));
    }

    /** Hears the role change that the log-out announces. */
    public static class RoleListener {
        /**
         * Package-private, so settingsClearTheCacheAndLogOut can read it after unregistering.
         */
        final List<Boolean> loggedIn = new ArrayList<Boolean>();

        public void onEventMainThread(EventRefresh event) {
            if (event.getType() == 1) {
                loggedIn.add(UserHelper.getInstance().isLogin());
            }
        }
    }

    @Test
    public void settingsClearTheCacheAndLogOut() {
        logIn(STUDENT);
        SettingActivity settings = open(SettingActivity.class, null);
        // After an entry is put into ACache, the screen is reopened so the shown cache size
        // reflects it and is no longer "0B".
        ACache.get(settings).put("course", "cached course list");
        settings = open(SettingActivity.class, null);
        assertFalse("0B".equals(text(settings, R.id.tv_cacheSize)));
        click(settings, R.id.nowifiplay);
        // The no-wifi play switch must be stored in SharedpreferncesUtil as soon as it is clicked.
        assertTrue(SharedpreferncesUtil.getInstance().getNoWifiPlay());

        click(settings, R.id.rl_clearCache);
        // An effectively final copy for the lambda, since settings is reassigned and a lambda
        // cannot capture it.
        SettingActivity screen = settings;
        waitFor("the cleared cache", () -> "0B".equals(text(screen, R.id.tv_cacheSize)));
        assertEquals("成功清理", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).getText());

        RoleListener listener = new RoleListener();
        EventBus.getDefault().register(listener);
        // Unregistering in finally keeps a failing click from leaving this listener on the default
        // bus for later tests.
        try {
            click(settings, R.id.btn_exit);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Exactly one type-1 event, posted after the session was already cleared.
        assertEquals(Arrays.asList(false), listener.loggedIn);
        assertFalse(UserHelper.getInstance().isLogin());
        Intent main = started(settings, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and clears the activities
        // above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(settings.isFinishing());
    }

    /** A wallet row, as a top-up, a payment, a red packet or a tutoring reward leaves it. */
    private static void wallet(String userId, String amount, int kind, String description, String from, String date) {
        // new JSONObject(true) keeps insertion order. Amount is a BigDecimal parsed from the
        // string, so "-30" stays exact. The kinds used are 1 top-up, 2 payment, 3 red packet and 4
        // tutoring reward; the withdrawal row is later found as kind 5.
        JSONObject row = new JSONObject(true);
        row.put("ID", Store.newId());
        row.put("UserID", userId);
        row.put("Amount", new BigDecimal(amount));
        row.put("Kind", kind);
        row.put("Description", description);
        row.put("FromUserID", from);
        row.put("BeginDate", date);
        ApiServer.store().table("wallet").add(row);
    }

    @Test
    public void walletBalanceAndItsRows() {
        String userId = logIn(STUDENT).getID();
        wallet(userId, "100", 1, "充值", null, "2025-03-01 10:00:00");
        wallet(userId, "-30", 2, "支付：楷书入门 第01期", null, "2025-03-02 10:00:00");
        MyWalletActivity balance = open(MyWalletActivity.class, null);
        // The balance is the sum of the rows, 100 + (-30) = 70, shown with two decimals.
        waitFor("the balance", () -> "70.00".equals(text(balance, R.id.tv_remainMoney)));
        click(balance, R.id.tv_topicRight);

        // build keeps the controller so the screen can be paused and resumed later. The intent is
        // the one the balance screen started.
        ActivityController<MyWalletDetailActivity> controller =
                build(MyWalletDetailActivity.class, started(balance, MyWalletDetailActivity.class));
        MyWalletDetailActivity detail = controller.get();
        waitFor("the rows", () -> rows(list(detail)) == 2);
        // Rows come newest first, so the payment is at index 0 and the top-up at 1. Amounts show
        // as a double's string, such as "-30.0".
        assertEquals("支付：楷书入门 第01期", text(row(list(detail), 0), R.id.tv_description));
        assertEquals("-30.0", text(row(list(detail), 0), R.id.tv_money));
        assertEquals("100.0", text(row(list(detail), 1), R.id.tv_money));
        // back from another screen: resumed again
        controller.pause().resume();
        assertEquals(2, rows(list(detail)));
    }

    @Test
    public void validAndExpiredCoupons() throws Exception {
        String userId = logIn(STUDENT).getID();
        // Eleven valid coupons with amounts 1 to 11 and a far-off end date, the day padded to two
        // digits (i = 5 gives day 05). One more coupon is expired by date and one has state 2.
        for (int i = 1; i <= 11; i++) {
            coupon(userId, i, "2099-01-" + (i < 10 ? "0" : "") + i, 0);
        }
        coupon(userId, 5, "2020-01-31", 0);
        coupon(userId, 8, "2020-02-01", 2);
        MyCouponActivity valid = open(MyCouponActivity.class, null);
        // The list loads ten rows per page, and clicking the footer loads the eleventh.
        waitFor("the first page", () -> rows(list(valid)) == 10);
        assertEquals("优惠券1", text(row(list(valid), 0), R.id.tv_description));
        assertEquals("有效期至：2099-01-01", text(row(list(valid), 0), R.id.tv_time));
        click(valid, R.id.xlistview_footer_content);
        waitFor("the second page", () -> rows(list(valid)) == 11);

        click(valid, R.id.ll_couponhelp);
        WebViewActivity rules = open(WebViewActivity.class, started(valid, WebViewActivity.class));
        assertEquals("使用规则", text(rules, R.id.tv_topic));
        assertEquals("http://m.school.example/couponhelp.html",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page(rules, R.id.webview).contains("<title>优惠券使用规则</title>"));

        click(valid, R.id.tv_topicRight);
        MyPastCouponActivity expired = open(MyPastCouponActivity.class, started(valid, MyPastCouponActivity.class));
        // Only the coupon expired by date shows in the past list. The state-2 coupon shows in
        // neither list, since valid holds 11 and past holds 1.
        waitFor("the expired coupon", () -> rows(list(expired)) == 1);
        assertEquals("2020-01-31", text(row(list(expired), 0), R.id.tv_time));
        assertEquals("5.0", text(row(list(expired), 0), R.id.tv_money));
        assertEquals(11, rows(list(valid)));

        // the reward page: the coupons held, a share, an invitation
        MyTuijianActivity tuijian = open(MyTuijianActivity.class, null);
        // The reward page counts the 11 valid coupons.
        waitFor("the coupon count", () -> "11张".equals(text(tuijian, R.id.tv_myCoupon)));
        click(tuijian, R.id.btn_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(tuijian, R.id.btn_tj);
        // The invitation button passes the user's ID to the contacts screen under "UserID".
        assertEquals(userId, started(tuijian, MyContactsActivity.class).getExtras().getString("UserID"));
    }

    private static void coupon(String userId, int amount, String endDate, int state) {
        // CouponType and BeginDate are fixed. Only the amount, end date and State vary between
        // rows.
        JSONObject row = new JSONObject(true);
        row.put("ID", Store.newId());
        row.put("UserID", userId);
        row.put("CouponType", 4);
        row.put("Amount", amount);
        row.put("Description", "优惠券" + amount);
        row.put("BeginDate", "2020-01-01");
        row.put("EndDate", endDate);
        row.put("State", state);
        ApiServer.store().table("coupons").add(row);
    }

    @Test
    public void tutorEarningsByMonthDetailAndWithdrawal() {
        logIn(TUTOR);
        // Two kind-4 rewards in different months, a kind-3 red packet and a kind-2 payment. The
        // later month shows 30.00 = 20 + 10, so the red packet counts and the -5 payment does not.
        // The earlier month shows 12.00.
        wallet(TUTOR_ID, "12", 4, "辅导作业：临《兰亭序》", STUDENT_ID, "2025-02-20 09:00:00");
        wallet(TUTOR_ID, "20", 4, "辅导作业：行书作品一幅", "637d1925-37be-4f70-b1bb-3e1b9e3e48d1", "2025-03-28 13:39:00");
        wallet(TUTOR_ID, "10", 3, "红包：谢谢老师", STUDENT_ID, "2025-03-10 08:00:00");
        wallet(TUTOR_ID, "-5", 2, "支付：红包", null, "2025-03-11 08:00:00");
        TeacherEarningActivity months = open(TeacherEarningActivity.class, null);
        waitFor("the months", () -> rows(list(months)) == 2);
        assertEquals("2025年3月辅导收益", text(row(list(months), 0), R.id.tv_description));
        assertEquals("30.00", text(row(list(months), 0), R.id.tv_money));
        assertEquals("12.00", text(row(list(months), 1), R.id.tv_money));
        clickRow(list(months), 0);
        Intent detailIntent = started(months, TeacherEarningDetailActivity.class);
        // The detail screen receives the month as the string "3".
        assertEquals("3", detailIntent.getStringExtra("DrawMonth"));

        TeacherEarningDetailActivity detail = open(TeacherEarningDetailActivity.class, detailIntent);
        waitFor("the month's earnings", () -> rows(list(detail)) == 2);
        assertEquals("辅导作业：行书作品一幅", text(row(list(detail), 0), R.id.tv_description));
        // The payer's name is not in the wallet row. It comes from the user whose ID is the row's
        // FromUserID.
        assertEquals("付款学员  赵敏", text(row(list(detail), 0), R.id.tv_student_1));
        assertEquals("10.00", text(row(list(detail), 1), R.id.tv_money));
        click(detail, R.id.tv_topicRight);
        Intent withdraw = started(detail, TiXianActivity.class);

        TiXianActivity tixian = open(TiXianActivity.class, withdraw);
        // The send button is enabled once the bank account has loaded, and the amount shown is the
        // month's 30.
        waitFor("the bank account", () -> tixian.findViewById(R.id.btn_send).isEnabled());
        assertEquals("中国工商银行北京海淀支行", text(tixian, R.id.tx_yinhang));
        assertEquals("周明远", text(tixian, R.id.tx_user));
        assertEquals("30.0", text(tixian, R.id.tx_jine));
        click(tixian, R.id.btn_send);
        waitForToast("提现申请已提交");
        started(tixian, TeacherEarningActivity.class);
        // A withdrawal stores one teacherDraws row of 30 and a kind-5 wallet row of -30, and
        // returns to the earnings screen.
        assertEquals(30, ApiServer.store().find("teacherDraws", "TeacherUserID", TUTOR_ID).getIntValue("Amount"));
        assertEquals(new BigDecimal("-30"), ApiServer.store().find("wallet", "Kind", 5).getBigDecimal("Amount"));

        // the month is drawn: a screen opened before still offers it, the server refuses
        TiXianActivity stale = open(TiXianActivity.class, withdraw);
        waitFor("the bank account", () -> stale.findViewById(R.id.btn_send).isEnabled());
        click(stale, R.id.btn_send);
        waitForToast("该月收益已经提现");
        assertEquals(1, ApiServer.store().table("teacherDraws").size());
        assertNull(shadowOf(stale).getNextStartedActivity());

        TeacherEarningActivity reloaded = open(TeacherEarningActivity.class, null);
        waitFor("the months", () -> rows(list(reloaded)) == 2);
        // After reloading, the month carries the drawn marker. Its screen shows the drawn text,
        // and the send button is disabled.
        assertEquals("2025年3月辅导收益（已提现）", text(row(list(reloaded), 0), R.id.tv_description));
        clickRow(list(reloaded), 0);
        TiXianActivity drawn = open(TiXianActivity.class, started(reloaded, TeacherEarningDetailActivity.class));
        waitFor("the button", () -> "已经提现".equals(text(drawn, R.id.btn_send)));
        assertFalse(drawn.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void minimumPriceFrom3To30() {
        logIn(TUTOR);
        TutorMoneySetActivity set = open(TutorMoneySetActivity.class, null);
        ((TextView) set.findViewById(R.id.et_money)).setText("31");
        click(set, R.id.btn_setMoney);
        assertEquals("输入金额错误!", toast());
        ((TextView) set.findViewById(R.id.et_money)).setText("12");
        click(set, R.id.btn_setMoney);
        waitFor("the saved price", () -> set.isFinishing());
        assertEquals("设置成功!", toast());
        // The price is saved both in the store's user row and in the in-memory user info.
        assertEquals(12, ApiServer.store().find("users", "ID", TUTOR_ID).getIntValue("App_TeacherRole_LowestMoney"));
        assertEquals(12.0, UserHelper.getInstance().getUserInfo().getApp_TeacherRole_LowestMoney(), 0);

        // the page shows the saved price, which saves again as it is
        TutorMoneySetActivity again = open(TutorMoneySetActivity.class, null);
        // Reopening fills the field from the saved price. Saving it unchanged must succeed and
        // finish the screen.
        assertEquals("12", text(again, R.id.et_money));
        click(again, R.id.btn_setMoney);
        waitFor("the saved price", () -> again.isFinishing());
    }
}
