/*
 * Drives the course detail, player, buy and pay screens against the stub `ApiServer`, seeding and
 * reading its tables directly. A student is logged in before each test, and `userId` is used to
 * find that student's server rows. `openCourse` waits until the title and the lesson list are both
 * present. `lessonRow` maps a lesson number to its list position, allowing for the period header
 * rows. `payForTwoPeriods` takes the flow from a locked lesson to the pay screen and is shared by
 * two tests. Assertions check both what the screens show and the rows the server holds afterwards:
 * orders, course_users, wallet and study_records.
 */
package com.edu.networkschool.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.activity.common.pay.PayActivity;
import com.edu.networkschool.activity.course.BuyCourseActivity;
import com.edu.networkschool.activity.course.CourseDetailActivity;
import com.edu.networkschool.activity.course.CoursePlayerActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.my.SettingActivity;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.view.ShareDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

/** The course screens and the pay screen against the stub server, for the student 13800000004. */
public class CourseTest extends AppTest {

    /** The seeded course 楷书入门 of 周明远: 3 periods of 3 lessons (120, 100, 100 元), lessons 1-2 free. */
    static final String COURSE = "d231f58c-18fa-4bbe-b69e-da97f2e5e54f";
    /**
     * Passed with `COURSE` as the "TeacherID" extra that the detail screen is opened with.
     */
    static final String TEACHER = "304b9459-a795-46a6-9517-e09d8c5ee3d9";

    /**
     * Set before each test and used to pick this student's rows from the orders, wallet and
     * study_records tables.
     */
    private String userId;

    @Before
    public void logInStudent() {
        userId = logIn("13800000004").getID();
    }

    private CourseDetailActivity openCourse() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("CourseID", COURSE).putExtra("TeacherID", TEACHER);
        CourseDetailActivity course = open(CourseDetailActivity.class, intent);
        // Both the title and the lesson adapter must be present before a test reads rows;
        // `lessons` returns null until the adapter is set.
        waitFor("course and lessons", () -> text(course, R.id.tv_title).length() > 0 && lessons(course) != null);
        return course;
    }

    private static Adapter lessons(Activity course) {
        return ((ListView) course.findViewById(R.id.pinnedListView)).getAdapter();
    }

    /** The row of lesson n (1..9): periods of 3 lessons, each after its header row. */
    private static View lessonRow(Activity course, int n) {
        // Each period of three lessons is preceded by a header row, so lesson n sits at n +
        // (n-1)/3. For example, lesson 1 is at 1, lesson 4 at 5 and lesson 9 at 11, while
        // positions 0, 4 and 8 are headers. This only holds for periods of exactly three lessons.
        return lessons(course).getView(n + (n - 1) / 3, null, course.findViewById(R.id.pinnedListView));
    }

    @Test
    public void viewCourseWithLessons() {
        CourseDetailActivity course = openCourse();
        assertEquals("楷书入门：笔画与结构", text(course, R.id.tv_title));
        assertEquals("周明远", text(course, R.id.tv_userinfo1));
        assertEquals("基础段 初级 楷书 ", text(course, R.id.tv_userinfo2));
        assertEquals("3", text(course, R.id.studentCount));

        Adapter lessons = lessons(course);
        // 12 rows: nine lessons plus three period headers.
        assertEquals(12, lessons.getCount());
        ListView list = course.findViewById(R.id.pinnedListView);
        // Position 4 is the second period's header row.
        assertEquals("第02期  4~6课时",
                ((TextView) lessons.getView(4, null, list).findViewById(R.id.tv_courseSection)).getText());
        View first = lessonRow(course, 1);
        assertEquals("执笔与坐姿", ((TextView) first.findViewById(R.id.tv_lessonNo)).getText());
        assertEquals("10:00", ((TextView) first.findViewById(R.id.tv_time)).getText());
        // Lesson 1 is free, so it shows the listen tag and no finished tag; lesson 4 is paid and
        // shows no listen tag.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_listen).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_finished).getVisibility());
        assertEquals(View.GONE, lessonRow(course, 4).findViewById(R.id.tv_listen).getVisibility());

        // The second tab moves the pager to page 1 and swaps which tab indicator is visible.
        click(course, R.id.ll_lm2);
        assertEquals(1, ((ViewPager) course.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, course.findViewById(R.id.view2).getVisibility());
        assertEquals(View.INVISIBLE, course.findViewById(R.id.view1).getVisibility());
        assertTrue(text(course, R.id.tv_courseDetail).startsWith("从基本笔画讲起"));

        click(course, R.id.ll_lm3);
        assertEquals("从事书法教学二十年，擅长楷书和行书。", text(course, R.id.tv_introduce));
        assertEquals("重视基本功，讲解细致，循序渐进。", text(course, R.id.tv_teachStyle));
        ListView works = course.findViewById(R.id.lv_works);
        // The works list gets its adapter later than the tab switch, so the test waits for it.
        waitFor("works", () -> works.getAdapter() != null);
        assertEquals(2, works.getAdapter().getCount());
        // Clicking work 1 starts the viewer at index 1, with every work's URL passed along as the
        // list of files.
        works.performItemClick(works.getAdapter().getView(1, null, works), 1, 1);
        Intent preview = started(course, ViewPagerDeleteActivity.class);
        assertEquals(1, preview.getIntExtra(ViewPagerDeleteActivity.INTENT_CURRENT_INDEX, -1));
        ArrayList<PhotoInfoModel> files = preview.getParcelableArrayListExtra(ViewPagerDeleteActivity.INTENT_FILES);
        assertEquals("http://api.sample-school.example/files/seed/works-200001-2.jpg", files.get(1).getPhotoPath());
        ViewPagerDeleteActivity viewer = open(ViewPagerDeleteActivity.class, preview);
        // Opened from the works list, the viewer hides its delete button.
        assertEquals(View.GONE, viewer.findViewById(R.id.title_bar_next).getVisibility());

        course.findViewById(R.id.tv_topicRight).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLessonBeyondThreeEqualPeriodsIsListedInTheLast() {
        // The clone keeps the seeded lesson 9 unchanged, and the new row gets its own ID and
        // number 10.
        JSONObject tenth = (JSONObject) ApiServer.store().find("course_lessons", "LessonNo", 9).clone();
        tenth.put("ID", "0f0c0d1e-5a54-4c1b-9a8e-3d2c1b0a9f10");
        tenth.put("LessonNo", 10);
        tenth.put("LessonName", "左右结构");
        ApiServer.store().table("course_lessons").add(tenth);
        CourseDetailActivity course = openCourse();
        ListView list = course.findViewById(R.id.pinnedListView);
        // 13 rows means ten lessons and still only three headers: the tenth lesson joins the last
        // period instead of starting a fourth.
        assertEquals(13, lessons(course).getCount());
        // Position 8 is the third header, and its range now runs from 7 to 10.
        assertEquals("第03期  7~10课时", text(lessons(course).getView(8, null, list), R.id.tv_courseSection));
        assertEquals("左右结构", text(lessons(course).getView(12, null, list), R.id.tv_lessonNo));
    }

    @Test
    public void pageTheStudents() {
        List<JSONObject> users = ApiServer.store().table("users");
        // Adds 22 students, each with a study record for this course, which makes 25 with the
        // seeded 3. IDs and names run from 10 to 31, so the IDs keep the same length. Gender
        // alternates between 1 and 2, and the record times run from 10:10 to 10:31, so 学员31 is the
        // newest.
        for (int i = 0; i < 22; i++) {
            JSONObject user = new JSONObject();
            user.put("ID", "00000000-0000-0000-0000-0000000000" + (10 + i));
            user.put("NickName", "学员" + (10 + i));
            user.put("Gender", i % 2 + 1);
            user.put("App_Area", "北京市 海淀区");
            users.add(user);
            JSONObject record = new JSONObject();
            record.put("UserID", user.getString("ID"));
            record.put("CourseID", COURSE);
            record.put("LessonNo", 1);
            record.put("CreateTime", "2025-05-01 10:" + (10 + i) + ":00");
            ApiServer.store().table("study_records").add(record);
        }
        CourseDetailActivity course = openCourse();
        assertEquals("25", text(course, R.id.studentCount));
        click(course, R.id.ll_lm4);
        ListView list = course.findViewById(R.id.visitListView);
        // The list wraps its adapter to add the load-more footer, so data rows are counted on the
        // wrapped adapter.
        Adapter students = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("first page", () -> students.getCount() == 20);
        View newest = students.getView(0, null, list);
        assertEquals("学员31", ((TextView) newest.findViewById(R.id.tv_userName)).getText());
        // Only the second word of "北京市 海淀区" is shown.
        assertEquals("海淀区", ((TextView) newest.findViewById(R.id.tv_area2)).getText());

        // The footer is the last row of the wrapping adapter; clicking its content asks for the
        // next page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.xlistview_footer_content).performClick();
        waitFor("second page", () -> students.getCount() == 25);
        // After the second page, the last of the 25 rows is the oldest, a seeded student.
        assertEquals("墨香小林", ((TextView) students.getView(24, null, list).findViewById(R.id.tv_userName)).getText());
        // The footer hides once every student has been loaded.
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    @Test
    public void playFreeLessonMarkedStudiedOffWiFiOnlyWhenTheSettingsAllow() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one, so playback is not on Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        CompoundButton allowed = open(SettingActivity.class, null).findViewById(R.id.nowifiplay);
        // Clears the setting that allows playback off Wi-Fi.
        allowed.setChecked(false);
        CourseDetailActivity course = openCourse();
        lessonRow(course, 1).performClick();
        // Builds the player from the intent the detail screen started, so the test can drive its
        // lifecycle by hand.
        ActivityController<CoursePlayerActivity> blocked = build(CoursePlayerActivity.class, started(course, CoursePlayerActivity.class));
        assertNull(shadowOf((VideoView) blocked.get().findViewById(R.id.videoView)).getVideoPath());
        assertEquals("当前为非Wi-Fi网络，设置中未允许播放视频", toast());
        AdapterView<?> blockedHomework = blocked.get().findViewById(R.id.gridview_course);
        // The homework request still runs on the blocked screen; the test waits for it to finish
        // before tearing the screen down.
        waitFor("its homework, before leaving", () -> blockedHomework.getAdapter().getCount() == 3);
        blocked.pause().stop().destroy();

        allowed.setChecked(true);
        lessonRow(course, 1).performClick();
        ActivityController<CoursePlayerActivity> playing = build(CoursePlayerActivity.class, started(course, CoursePlayerActivity.class));
        CoursePlayerActivity player = playing.get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("http://api.sample-school.example/files/seed/course-a-01.m3u8", shadowOf(video).getVideoPath());
        // The upload-homework button stays hidden on a free lesson that has not been bought.
        assertEquals(View.GONE, player.findViewById(R.id.up_work).getVisibility());

        AdapterView<?> homework = player.findViewById(R.id.gridview_course);
        waitFor("homework", () -> homework.getAdapter().getCount() == 3);
        assertEquals(View.GONE, player.findViewById(R.id.tv_course_getmore).getVisibility());
        assertEquals("练字的阿杰", ((TextView) homework.getAdapter().getView(0, null, homework)
                .findViewById(R.id.tv_course_homework_name)).getText());

        // Calls the completion listener directly to stand for the video reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        waitFor("lesson marked studied",
                () -> lessonRow(course, 1).findViewById(R.id.tv_finished).getVisibility() == View.VISIBLE);
        assertNotNull(ApiServer.store().find("study_records", "UserID", userId));

        // the controller's rotate button turns the screen; back in landscape turns it back
        ((View) video.getParent()).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.media_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // Changing the qualifiers and then delivering `configurationChange` gives the player a
        // landscape configuration, in which it goes full screen.
        RuntimeEnvironment.setQualifiers("+land");
        playing.configurationChange();
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        player.findViewById(R.id.media_back).performClick();
        // In landscape, back returns the screen to portrait instead of finishing the activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
    }

    /** Opens the locked lesson 4, buys periods 1-2 there and opens the pay screen for them. */
    private PayActivity payForTwoPeriods() {
        CourseDetailActivity course = openCourse();
        // Lesson 4 belongs to period 2 and is not free, so clicking it leads to the buy screen.
        lessonRow(course, 4).performClick();
        BuyCourseActivity buy = follow(course, BuyCourseActivity.class);
        // With every period chosen the total is 320 (120 + 100 + 100), and the expiry is 270 days
        // from today.
        waitFor("course and price of all periods",
                () -> text(buy, R.id.tv_totalPrice).equals("320") && text(buy, R.id.course_title).length() > 0);
        assertEquals("楷书入门：笔画与结构", text(buy, R.id.course_title));
        assertEquals(day(270), text(buy, R.id.tv_expireDate));
        ListView periods = buy.findViewById(R.id.lv_periodList);
        // The click at position 2 leaves periods 1 and 2 chosen: 120 + 100 = 220, with the expiry
        // 180 days from today.
        periods.performItemClick(null, 2, 0);
        waitFor("price of two periods", () -> text(buy, R.id.tv_totalPrice).equals("220"));
        assertEquals(day(180), text(buy, R.id.tv_expireDate));
        buy.findViewById(R.id.btnOK).performClick();
        PayActivity pay = follow(buy, PayActivity.class);
        // The pay button stays disabled until the pre-order reply arrives.
        waitFor("pre-order", () -> pay.findViewById(R.id.btn_pay_be).isEnabled());
        assertEquals("220元", text(pay, R.id.pay_totalprice));
        return pay;
    }

    private static String day(int days) {
        // Adding days lets `Calendar` roll into the next month or year. The date is formatted in
        // the default time zone, as the screen is expected to show it.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void buyPeriodsUnpaidAndBalanceShort() {
        PayActivity pay = payForTwoPeriods();
        assertEquals("没有可以使用的课程券", text(pay, R.id.tutor_coupon_amount));
        // No wallet rows exist, so the not-enough-money notice shows and choosing the balance
        // leaves its box unchecked.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_no_money).getVisibility());
        pay.findViewById(R.id.rl_self).performClick();
        assertFalse(((CheckBox) pay.findViewById(R.id.check_box1)).isChecked());

        pay.findViewById(R.id.btn_pay_be).performClick();
        waitForToast("支付失败");
        // `order` is the store's own row object, so when it is read again after the second payment
        // attempt it shows the server's later update.
        JSONObject order = ApiServer.store().find("orders", "UserID", userId);
        assertEquals(2, order.getIntValue("PayMode"));
        assertEquals(0, order.getIntValue("State"));
        // `compareTo` is used so that 220 and 220.00 count as equal, which `equals` on
        // `BigDecimal` would not.
        assertEquals(0, new BigDecimal("220").compareTo(order.getBigDecimal("Amount")));
        // A 36-character order ID, the length of a UUID string.
        assertTrue(order.getString("OID").length() == 36);

        pay.findViewById(R.id.rl_wxpay).performClick();
        pay.findViewById(R.id.btn_pay_be).performClick();
        waitForToast("请先安装微信");
        // The second attempt updates the same unpaid order to pay mode 3 rather than adding a new
        // one. No periods are granted and the wallet is untouched.
        assertEquals(3, order.getIntValue("PayMode"));
        assertEquals(0, order.getIntValue("State"));
        assertTrue(ApiServer.store().table("course_users").isEmpty());
        assertTrue(ApiServer.store().table("wallet").isEmpty());

        CourseDetailActivity course = openCourse();
        lessonRow(course, 4).performClick();
        // Lesson 4 still leads to the buy screen, because nothing was bought.
        started(course, BuyCourseActivity.class);
    }

    @Test
    public void aGuestWhoTapsBuyIsSentToLogIn() {
        UserHelper.getInstance().logout();
        CourseDetailActivity course = openCourse();
        click(course, R.id.ll_buycourse);
        BuyCourseActivity buy = follow(course, BuyCourseActivity.class);
        // A logged-out user on the buy screen is sent to login, and the buy screen finishes.
        started(buy, LoginActivity.class);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void payFromBalanceUnlocksThePeriods() {
        JSONObject money = new JSONObject();
        money.put("UserID", userId);
        money.put("Amount", 300);
        money.put("Kind", 1);
        // 300 of credit (Kind 1) is enough to cover the 220 of two periods.
        ApiServer.store().table("wallet").add(money);
        PayActivity pay = payForTwoPeriods();
        assertEquals(View.GONE, pay.findViewById(R.id.tv_no_money).getVisibility());
        pay.findViewById(R.id.rl_self).performClick();
        assertTrue(((CheckBox) pay.findViewById(R.id.check_box1)).isChecked());
        pay.findViewById(R.id.btn_pay_be).performClick();
        waitFor("paid and back home", () -> {
            // Each poll lets 500 ms of main-looper time pass, so work the pay screen posts with a
            // delay can run.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return pay.isFinishing();
        });
        started(pay, MainActivity.class);
        // One course_users row for each period bought; the balance left is 300 − 220 = 80.
        assertEquals(2, ApiServer.store().table("course_users").size());
        assertEquals(0, new BigDecimal("80").compareTo(balance()));

        CourseDetailActivity course = openCourse();
        // Lesson 7 is in period 3, which was not bought, so it still leads to the buy screen.
        lessonRow(course, 7).performClick();
        started(course, BuyCourseActivity.class);

        // a bought lesson takes homework, with the free tutorings of the two periods (3 each)
        ApiServer.store().find("users", "ID", userId).put("Age", "20");
        logIn("13800000004");
        lessonRow(course, 4).performClick();
        // Lesson 4 is now bought, so it opens the player directly, with the upload-homework button
        // shown.
        CoursePlayerActivity player = follow(course, CoursePlayerActivity.class);
        assertEquals(View.VISIBLE, player.findViewById(R.id.up_work).getVisibility());
        waitFor("homework publishing with the free count", () -> {
            // The click is repeated on each poll until the started intent carries the free count,
            // which may still be loading: 3 per period × 2 periods = 6.
            player.findViewById(R.id.up_work).performClick();
            Intent upTask = shadowOf(player).getNextStartedActivity();
            return upTask != null && upTask.getIntExtra("CourseCount", 0) == 6
                    && COURSE.equals(upTask.getStringExtra("CourseID"));
        });
    }

    private BigDecimal balance() {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : ApiServer.store().table("wallet")) {
            // Sums only this student's rows, and `BigDecimal` keeps the sum exact.
            sum = row.getString("UserID").equals(userId) ? sum.add(row.getBigDecimal("Amount")) : sum;
        }
        return sum;
    }

    @Test
    public void topUpTheWalletUnpaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("UserID", userId).putExtra(PayActivity.FROM, PayActivity.CHONG_ZHI);
        PayActivity pay = open(PayActivity.class, intent);
        assertEquals("充值", text(pay, R.id.title_bar_title));
        assertEquals(View.GONE, pay.findViewById(R.id.rl_self).getVisibility());
        EditText amount = pay.findViewById(R.id.et_chongzhi);
        View button = pay.findViewById(R.id.btn_pay);
        waitFor("pre-order", () -> pay.findViewById(R.id.btn_pay_be).isEnabled());
        // The top-up button stays disabled while the amount is empty.
        assertFalse(button.isEnabled());
        // Any text enables the button, but -5 is rejected on click with a toast.
        amount.setText("-5");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("输入充值金额有误", toast());

        amount.setText("100");
        button.performClick();
        waitForToast("支付失败");
        JSONObject order = ApiServer.store().find("orders", "UserID", userId);
        // The top-up order has content type 4 and amount 100, and stays unpaid (State 0).
        assertEquals(4, order.getIntValue("ContentType"));
        assertEquals(0, new BigDecimal("100").compareTo(order.getBigDecimal("Amount")));
        assertEquals(0, order.getIntValue("State"));
        pay.findViewById(R.id.rl_wxpay).performClick();
        button.performClick();
        waitForToast("请先安装微信");
        assertEquals(0, order.getIntValue("State"));
        // Neither pay way succeeds, so no wallet row is added.
        assertTrue(ApiServer.store().table("wallet").isEmpty());
    }
}
