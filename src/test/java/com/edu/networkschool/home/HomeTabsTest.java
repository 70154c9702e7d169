/*
 * Drives the home screen against the stub `ApiServer`. It covers the all-courses and my-courses
 * lists, the tutoring task list, scanning from the discover tab, the mine tab, and a tutor
 * switching role. Tests seed extra rows into the server's tables, then compare the IDs a list
 * shows with the rows they expect, computed by the same ordering the screen should use. `awaitIds`
 * waits for that match and then checks that it holds for a while longer. `scan` renders a QR code
 * to a PNG named by the "capture.image" property, so that `CaptureActivity` reads it; `noCamera`
 * clears the property after each test. `find` prefers the visible view among duplicate ids,
 * because hidden tabs keep views with the same ids.
 */
package com.edu.networkschool.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnerel.zxing.CaptureActivity;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.course.CourseDetailActivity;
import com.edu.networkschool.activity.find.ScanWebLoginActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.my.MineTeacherSignActivity;
import com.edu.networkschool.activity.my.MyCouponActivity;
import com.edu.networkschool.activity.my.MyFavoriteActivity;
import com.edu.networkschool.activity.my.MyTuijianActivity;
import com.edu.networkschool.activity.my.MyWalletActivity;
import com.edu.networkschool.activity.my.SettingActivity;
import com.edu.networkschool.activity.my.TeacherEarningActivity;
import com.edu.networkschool.activity.my.WebViewActivity;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.activity.tutor.TutorSettingActivity;
import com.edu.networkschool.entity.CourseModel;
import com.edu.networkschool.entity.TaskListModel;
import com.edu.networkschool.help.AcaheHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.EventManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;
import stubserver.Store;

/** The home screen's course, my tutoring, discover and mine tabs, and the role switch. */
public class HomeTabsTest extends AppTest {

    /**
     * Phone numbers of seeded accounts, looked up through the users' "Moblie" field.
     */
    private static final String STUDENT = "13800000001";
    private static final String TUTOR = "13900000001";

    @Test
    public void allCoursesListNewestFirstPageByPageFromTheServerThenFromTheCacheAndARowOpensTheCourse() {
        // Empties the course cache, so the first page must come from the server.
        AcaheHelper.getInstance(RuntimeEnvironment.getApplication()).putAllCourse("[]"); // no cache left by an earlier test
        // Adds 22 copies of the first three seeded courses with new IDs. The dates run from 10:03
        // to 10:24 with zero-padded minutes, so sorting the date strings follows time order.
        for (int i = 3; i < 25; i++) {
            JSONObject course = ApiServer.store().table("courses").get(i % 3).clone();
            course.put("ID", Store.newId());
            course.put("CreateDate", String.format("2025-02-01 10:%02d:00", i));
            ApiServer.store().table("courses").add(course);
        }
        MainActivity home = tab(home(), R.id.lyCourse);
        View list = home.findViewById(R.id.allCourseListView);
        List<JSONObject> courses = new ArrayList<JSONObject>(ApiServer.store().table("courses"));
        // The expected order is every course, newest first. The comparison is on strings, which
        // works because every date has the same fixed format.
        courses.sort(Comparator.comparing((JSONObject c) -> c.getString("CreateDate")).reversed());
        // The first load shows 20 courses, and the footer click loads the rest.
        awaitIds(list, ids(courses.subList(0, 20)));
        View more = list.findViewById(R.id.xlistview_footer_content);
        more.performClick();
        awaitIds(list, ids(courses));
        assertEquals(View.GONE, more.getVisibility());
        View row = row(list, 0);
        JSONObject first = courses.get(0); // 隶书, StudyStage 4
        assertEquals(first.getString("CourseName"), text(row, R.id.course_title));
        assertEquals("研修段 高级 隶书", text(row, R.id.course_info));
        // The teacher column shows the course owner's TrueName from the users table.
        assertEquals(user("ID", first.getString("UserID")).getString("TrueName"), text(row, R.id.teacher_info));

        // This class's `click` adds 1 to skip the header, so index 0 is the first course.
        click(list, 0);
        Intent detail = started(home, CourseDetailActivity.class);
        assertEquals(first.getString("ID"), detail.getStringExtra("CourseID"));
        assertEquals(first.getString("UserID"), detail.getStringExtra("TeacherID"));

        // a guest can't open my courses
        home.findViewById(R.id.ll_my).performClick();
        started(home, LoginActivity.class);

        // a pull-refresh keeps the first page: a later home shows it though the server has lost a course
        pullDown(list);
        waitFor("the cache", () -> AcaheHelper.getInstance(home).getAllCourse().contains(first.getString("ID")));
        ApiServer.store().table("courses").remove(first);
        MainActivity later = tab(home(), R.id.lyCourse);
        awaitIds(later.findViewById(R.id.allCourseListView), ids(courses.subList(0, 20)));
    }

    @Test
    public void myCoursesListThePaidCoursesPageByPageWithEmptyAndErrorViews() {
        JSONObject student = user("Moblie", STUDENT);
        logIn(STUDENT);
        MainActivity home = tab(home(), R.id.lyCourse);
        home.findViewById(R.id.ll_my).performClick();
        View list = home.findViewById(R.id.mycourseListView);
        View states = home.findViewById(R.id.myel_tytor);
        // The student has bought nothing yet, so the empty view shows.
        waitFor("the empty view", () -> states.isShown() && "暂时没有课程".equals(text(states, R.id.textViewMessage)));

        // the server no longer knows the user: error view, then its retry lists the courses bought
        List<JSONObject> bought = new ArrayList<JSONObject>();
        // Makes 23 purchases: the first three are of seeded courses and the rest of new named
        // clones. The times run from 10:00 to 10:22, and `add(0, ...)` keeps `bought` newest
        // first.
        for (int i = 0; i < 23; i++) {
            JSONObject course = ApiServer.store().table("courses").get(i % 3).clone();
            if (i >= 3) {
                course.put("ID", Store.newId());
                course.put("CourseName", "课程 " + i);
                ApiServer.store().table("courses").add(course);
            }
            JSONObject paid = new JSONObject();
            paid.put("ID", Store.newId());
            paid.put("UserID", student.getString("ID"));
            paid.put("CourseID", course.getString("ID"));
            paid.put("PeriodNO", 1);
            paid.put("CreateTime", String.format("2025-04-01 10:%02d:00", i));
            ApiServer.store().table("course_users").add(paid);
            bought.add(0, course);
        }
        // Without the user row the reload that `changeRole` triggers fails and shows the retry
        // view. The row is put back before retry is pressed.
        ApiServer.store().table("users").remove(student);
        EventManager.getInstance().changeRole();
        waitFor("the error view", () -> states.isShown() && states.findViewById(R.id.uploadagain).isShown());
        ApiServer.store().table("users").add(student);
        states.findViewById(R.id.uploadagain).performClick();
        awaitIds(list, ids(bought.subList(0, 20)));
        assertFalse(states.isShown());

        View more = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        awaitIds(list, ids(bought));
        assertEquals(View.GONE, more.getVisibility());
        // Index 22 becomes position 23 after the header, which is the last course, the oldest
        // purchase.
        click(list, 22);
        assertEquals(bought.get(22).getString("ID"), shadowOf(home).getNextStartedActivity().getStringExtra("CourseID"));
    }

    @Test
    public void myTutoringListsTheStudentsOwnTasksAndThenATutorsAndARowOpensItsConversation() {
        JSONObject student = user("Moblie", STUDENT);
        // Adds 20 clones of one of the student's tasks, timed 08:00 to 08:19. With the seeded ones
        // the student has 27 tasks.
        for (int i = 0; i < 20; i++) {
            JSONObject task = ApiServer.store().find("tasks", "StudentUserID", student.getString("ID")).clone();
            task.put("ID", Store.newId());
            task.put("CreateTime", String.format("2025-05-01 08:%02d:00", i));
            ApiServer.store().table("tasks").add(task);
        }
        logIn(STUDENT);
        MainActivity home = home();
        View redPoint = home.findViewById(R.id.redpoint_tutor);
        // A push message broadcast on the app's action shows the tutoring red point.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.edu.networkschool.MESSAGE_RECEIVED_ACTION")
                .putExtra("message", "{\"resultCode\":\"1\",\"actionType\":\"Push\",\"message\":\"\",\"data\":[{\"ID\":\"1\"}]}"));
        frames(50);
        assertTrue(redPoint.isShown());

        home.findViewById(R.id.rb_title_mytutorship).performClick();
        frames(100);
        View list = home.findViewById(R.id.pull_refresh_mylist);
        pullDown(list);
        List<JSONObject> own = tasks(t -> student.getString("ID").equals(t.getString("StudentUserID")));
        // 27 tasks, shown as a page of 20 and then all of them after the footer click.
        assertEquals(27, own.size());
        awaitIds(list, ids(own.subList(0, 20)));
        list.findViewById(R.id.xlistview_footer_content).performClick();
        awaitIds(list, ids(own));

        // back at the top, a pull over the rows only refreshes; a tap on a row opens it
        ((android.widget.ListView) list).scrollListBy(-5000);
        frames(100);
        pullDown(list);
        awaitIds(list, ids(own.subList(0, 20)));
        frames(200);
        assertNull(shadowOf(home).getNextStartedActivity());
        tap((android.widget.ListView) list, 1);
        Intent conversation = started(home, TaskConversationActivity.class);
        // Row 1 is the student's second newest task, and opening it clears the red point.
        assertEquals(own.get(1).getString("ID"), conversation.getStringExtra("TaskID"));
        assertFalse(redPoint.isShown());

        // another account logs in (LoginActivity announces it): a tutor's list is of the tasks he tutors
        JSONObject tutor = user("Moblie", TUTOR);
        logIn(TUTOR);
        EventManager.getInstance().changeRole();
        // After the tutor logs in and the role changes, the list holds the tasks whose
        // TeacherUserID is the tutor.
        awaitIds(list, ids(tasks(t -> tutor.getString("ID").equals(t.getString("TeacherUserID"))).subList(0, 20)));
    }

    @Test
    public void scanningATaskCodeOpensItsConversationAndAWebCodeSignsTheWebPageInOnce() throws Exception {
        String taskId = ApiServer.store().table("tasks").get(0).getString("ID");
        MainActivity home = tab(home(), R.id.lyFind);
        assertEquals("发现", text(home.findViewById(R.id.fragment), R.id.tv_topic));
        // A guest's scan of a task code leads to login instead of the conversation.
        assertEquals(LoginActivity.class.getName(), scan(home, "http://m.school.example/task?taskid=" + taskId).getComponent().getClassName());

        JSONObject student = user("Moblie", STUDENT);
        logIn(STUDENT);
        Intent conversation = scan(home, "http://m.school.example/task?taskid=" + taskId);
        assertEquals(TaskConversationActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals(taskId, conversation.getStringExtra("TaskID"));

        // The code string is new each run, so no earlier web login row can match it.
        String code = "{\"type\":9,\"code\":\"w-" + Store.newId() + "\"}";
        Intent confirm = scan(home, code);
        assertEquals(ScanWebLoginActivity.class.getName(), confirm.getComponent().getClassName());
        for (int round = 0; round < 2; round++) {
            ScanWebLoginActivity web = open(ScanWebLoginActivity.class, confirm);
            assertEquals(student.getString("NickName"), text(web.findViewById(R.id.title_bar).getRootView(), R.id.tv_username));
            web.findViewById(R.id.btn_wen_login).performClick();
            ShadowActivity shadow = shadowOf(web);
            if (round == 0) {
                waitFor("home", () -> shadow.peekNextStartedActivity() != null);
                Intent back = shadow.getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
                // Confirming signs the web page in for this student and restarts home as a fresh
                // task.
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
                JSONObject login = ApiServer.store().find("web_logins", "Code", JSONObject.parseObject(code).getString("code"));
                assertEquals(student.getString("ID"), login.getString("UserID"));
            } else { // the same code again is refused, and the screen stays
                // The second confirm of the same code starts nothing and adds no row; after
                // waiting, only exit is left, and it finishes the screen.
                frames(500);
                assertNull(shadow.getNextStartedActivity());
                assertEquals(1, ApiServer.store().table("web_logins").size());
                web.findViewById(R.id.btn_wen_exit).performClick();
                assertTrue(web.isFinishing());
            }
        }

        home.findViewById(R.id.rl_customer).performClick();
        WebViewActivity help = open(WebViewActivity.class, started(home, WebViewActivity.class));
        assertEquals("客服中心", text(help, R.id.tv_topic));
        // The help screen's web view loads the customer center page.
        assertTrue(page(help, R.id.webview).contains("<title>客服中心</title>"));
    }

    @Test
    public void theStudentsMineTabShowsTheProfileAndWalletAndEachRowOpensItsScreen() {
        JSONObject student = user("Moblie", STUDENT);
        String id = student.getString("ID");
        wallet(id, "100");
        // The two wallet rows sum to 100 − 12.5 = 87.50.
        wallet(id, "-12.5");
        coupon(id, "2099-12-31", 0);
        coupon(id, "2099-12-31", 0);
        coupon(id, "2099-12-31", 2); // used
        // Only the two unused coupons that are not expired count, which is why the screen shows
        // "2张".
        coupon(id, "2020-01-01", 0); // expired
        logIn(STUDENT);
        MainActivity home = home();
        home.findViewById(R.id.lyMine).performClick();
        frames(100);
        View mine = home.findViewById(R.id.fragment);
        assertEquals("我的", text(mine, R.id.title_bar_title));
        // For a student without another account, the role-switch button is hidden.
        assertFalse(find(mine, R.id.title_bar_cancel).isShown());
        assertEquals(student.getString("NickName"), text(mine, R.id.tv_truename));
        assertEquals("学员", text(mine, R.id.tv_usertype));
        assertEquals(STUDENT, text(mine, R.id.tv_mobile));
        waitFor("the wallet", () -> "87.50元".equals(text(mine, R.id.tv_remainMoney)) && "2张".equals(text(mine, R.id.tv_remainCoupon)));

        opens(home, R.id.rl_mineinfo, CompleteUserinfoDetailActivity.class);
        opens(home, R.id.rl_mywallet, MyWalletActivity.class);
        opens(home, R.id.rl_myjuan, MyCouponActivity.class);
        opens(home, R.id.rl_mytuijian, MyTuijianActivity.class);
        opens(home, R.id.rl_myfavorite, MyFavoriteActivity.class);
        opens(home, R.id.rl_welcomepage, SettingActivity.class);
        opens(home, R.id.rl_teach_sign, MineTeacherSignActivity.class);
    }

    @Test
    public void aTutorWhoIsAlsoAStudentSwitchesRoleFromTheMineTabAndTheListsFollow() {
        JSONObject tutor = user("Moblie", TUTOR);
        // `hasOtherAccount` is what makes the role switch appear on the tutor's mine tab.
        tutor.put("hasOtherAccount", 1);
        // A task in which the tutor is the student, so the student role's list holds exactly this
        // task.
        JSONObject asked = ApiServer.store().table("tasks").get(0).clone(); // a task he asked as a student
        asked.put("ID", Store.newId());
        asked.put("StudentUserID", tutor.getString("ID"));
        ApiServer.store().table("tasks").add(asked);
        logIn(TUTOR);
        MainActivity home = home();
        home.findViewById(R.id.rb_title_mytutorship).performClick();
        frames(100);
        View myList = home.findViewById(R.id.pull_refresh_mylist);
        pullDown(myList);
        List<String> tutored = ids(tasks(t -> tutor.getString("ID").equals(t.getString("TeacherUserID"))));
        awaitIds(myList, tutored);
        assertEquals("只看待辅导", text(home, R.id.tv_type));

        home.findViewById(R.id.lyMine).performClick();
        frames(100);
        View mine = home.findViewById(R.id.fragment);
        assertEquals("导师", text(mine, R.id.tv_usertype));
        opens(home, R.id.rl_teachertutorsetting, TutorSettingActivity.class);
        opens(home, R.id.rl_teacherearning, TeacherEarningActivity.class);
        TextView switchRole = (TextView) find(mine, R.id.title_bar_cancel);
        assertEquals("切换角色", switchRole.getText().toString());

        switchRole.performClick();
        frames(100);
        // Switching moves the user type from 4 to 1; the mine tab, the filter label and the task
        // list all follow, and a second switch brings them back.
        assertEquals(1, UserHelper.getInstance().getUserInfo().getUserType());
        assertEquals("学员", text(mine, R.id.tv_usertype));
        assertFalse(find(mine, R.id.rl_teacherearning).isShown());
        assertEquals("只看已解答", text(home, R.id.tv_type));
        awaitIds(myList, ids(List.of(asked)));

        switchRole.performClick();
        frames(100);
        assertEquals(4, UserHelper.getInstance().getUserInfo().getUserType());
        assertEquals("导师", text(mine, R.id.tv_usertype));
        awaitIds(myList, tutored);
    }

    // --- helpers

    @After
    public void noCamera() {
        // `scan` sets this property, and clearing it keeps a test's scan image from reaching the
        // next test.
        System.clearProperty("capture.image");
    }

    private MainActivity home() {
        MainActivity home = open(MainActivity.class, null);
        // Gives the new home screen 600 frames before a test uses it.
        frames(600);
        return home;
    }

    private static MainActivity tab(MainActivity home, int id) {
        home.findViewById(id).performClick();
        frames(100);
        return home;
    }

    private static JSONObject user(String field, String value) {
        return ApiServer.store().find("users", field, value);
    }

    /** The server's tasks that pass the filter, newest first. */
    private static List<JSONObject> tasks(Predicate<JSONObject> filter) {
        List<JSONObject> tasks = new ArrayList<JSONObject>();
        for (JSONObject task : ApiServer.store().table("tasks")) {
            if (filter.test(task)) {
                tasks.add(task);
            }
        }
        // Sorts by CreateTime, newest first. `reversed` applies to the time only, so ties are
        // broken by ascending ID.
        tasks.sort(Comparator.comparing((JSONObject t) -> t.getString("CreateTime")).reversed()
                .thenComparing(t -> t.getString("ID")));
        return tasks;
    }

    private static List<String> ids(List<JSONObject> rows) {
        List<String> ids = new ArrayList<String>();
        for (JSONObject row : rows) {
            ids.add(row.getString("ID"));
        }
        return ids;
    }

    /** The IDs of the rows a course or task list holds. */
    private static List<String> shown(View list) {
        ListAdapter adapter = ((android.widget.ListView) list).getAdapter();
        List<String> ids = new ArrayList<String>();
        // The list has no adapter before its first load, and then this returns an empty list.
        if (adapter == null) {
            return ids;
        }
        // Unwraps the header and footer adapter. Items must be `CourseModel` or `TaskListModel`,
        // and any other item fails the cast.
        adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            ids.add(item instanceof CourseModel ? ((CourseModel) item).getID().toString() : ((TaskListModel) item).getID());
        }
        return ids;
    }

    private static void awaitIds(View list, List<String> expected) {
        try {
            // On timeout the check is repeated with `assertEquals`, so the failure shows both
            // lists instead of only the wait's name.
            waitFor("the list", () -> shown(list).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, shown(list));
        }
        // and it stays so: a second reply of the same load (a role switch asks twice) may be on its way
        long until = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < until) {
            frames(50);
        }
        assertEquals(expected, shown(list));
    }

    /** The view of the list's row (0 is the first after the header). */
    private static View row(View list, int index) {
        android.widget.ListView listView = (android.widget.ListView) list;
        // Adds 1 to the index because position 0 is the header.
        return listView.getAdapter().getView(index + 1, null, listView);
    }

    private static void click(View list, int index) {
        android.widget.ListView listView = (android.widget.ListView) list;
        // Uses the header-shifted position as both the position and the id.
        listView.performItemClick(row(list, index), index + 1, index + 1);
    }

    /**
     * Taps 扫一扫 with the camera seeing a QR code of the text, runs the scanner that home started
     * and hands its result back; returns what home starts then.
     */
    private Intent scan(MainActivity home, String text) throws Exception {
        // Encodes the text as a 240×240 QR code and paints set modules black and the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("scan", ".png");
        png.deleteOnExit();
        ImageIO.write(image, "png", png);
        // Names the PNG in "capture.image", the property that `noCamera` clears after each test.
        System.setProperty("capture.image", png.getPath());

        home.findViewById(R.id.rl_saoyisao).performClick();
        // A start for a result is recorded in both lists. Taking the plain start as well leaves
        // `getNextStartedActivity` free to return what home starts after the scan.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity(); // the same start, in the list of all starts
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        CaptureActivity camera = open(CaptureActivity.class, capture);
        ShadowActivity shadow = shadowOf(camera);
        // The scanner decodes the file and finishes at once with RESULT_OK.
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Passes the result back with the same intent that home started, so it reaches home's
        // result handler as the answer to that start.
        shadowOf(home).receiveResult(capture, shadow.getResultCode(), shadow.getResultIntent());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static void opens(Activity home, int row, Class<? extends Activity> screen) {
        find(home.findViewById(R.id.fragment), row).performClick();
        // Also consumes the recorded start, so successive calls each see their own screen.
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void wallet(String userId, String amount) {
        JSONObject row = new JSONObject();
        row.put("ID", Store.newId());
        row.put("UserID", userId);
        row.put("Amount", new java.math.BigDecimal(amount));
        // Negative amounts get Kind 2 and others Kind 1, so the sum over rows gives the balance.
        row.put("Kind", amount.startsWith("-") ? 2 : 1);
        ApiServer.store().table("wallet").add(row);
    }

    private static void coupon(String userId, String endDate, int state) {
        JSONObject row = new JSONObject();
        row.put("ID", Store.newId());
        row.put("UserID", userId);
        row.put("CouponType", 3);
        row.put("Amount", 10);
        // A coupon lasts until the end of its end date.
        row.put("EndDate", endDate + " 23:59:59");
        row.put("State", state);
        ApiServer.store().table("coupons").add(row);
    }

    protected static String text(Activity activity, int id) {
        // Searches from the decor view, so views outside the content area are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** The view of that id that shows (hidden tabs and pages hold views of the same ids), else the first. */
    private static View find(View root, int id) {
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        // Returns the first match when none is visible, and null when the id is absent; `text`
        // would then fail on the null.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A depth-first walk that collects every view with the id in tree order, the root first.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
