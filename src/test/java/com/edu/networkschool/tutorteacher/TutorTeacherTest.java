/*
 * Robolectric tests that drive the tutor list, a tutor's studio and the favourites screen against
 * the in-process stub API server. Each test logs in where it needs to, opens screens with open,
 * and polls with waitFor until the asynchronous loads have filled the views. It then checks views
 * found by resource id and the intents that clicks start. The stub store's users, tasks, courses
 * and collects tables are read to work out expected counts, and are changed to force the error and
 * empty states. studio and tab bring a test to a loaded studio and its fragments.
 */
package com.edu.networkschool.tutorteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.activity.course.CourseDetailActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.my.MyFavoriteActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.activity.tutorteacher.TutorTeacherActivity;
import com.edu.networkschool.activity.tutorteacher.TutorTeacherDetailActivity;
import com.edu.networkschool.activity.tutorteacher.TutorTeacherIntroFragment;
import com.edu.networkschool.activity.tutorteacher.TutorTeacherMycourseFragment;
import com.edu.networkschool.activity.tutorteacher.TutorTeacherTutorlistFragment;
import com.edu.networkschool.activity.uptask.UpTaskActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** The tutor list, a tutor's studio (intro, tutorings, courses), collecting a tutor. */
public class TutorTeacherTest extends AppTest {

    /**
     * Login passed to logIn by every test that acts as the student.
     */
    private static final String STUDENT = "13800000001";
    /**
     * Teacher user ids, sent as the studio's TEACHER_USER_ID extra and matched against the
     * TeacherUserID, UserID and TeacherID columns of the store.
     */
    private static final String ZHOU = "304b9459-a795-46a6-9517-e09d8c5ee3d9";
    private static final String SHEN = "287f83ad-7b39-4937-bc2d-c8b46fc961b4";

    /**
     * The studio screen for one teacher, opened with the id in its intent. It waits for a
     * non-empty tv_title1, so callers can read the header and tabs only after the tutor info
     * request has answered.
     */
    private TutorTeacherDetailActivity studio(String teacherId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorTeacherDetailActivity.class)
                .putExtra(TutorTeacherDetailActivity.TEACHER_USER_ID, teacherId);
        TutorTeacherDetailActivity studio = open(TutorTeacherDetailActivity.class, intent);
        waitFor("the tutor's info", () -> text(studio, R.id.tv_title1).length() > 0);
        return studio;
    }

    /** The names the tutor list shows, in order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Walks every adapter row in order, so comparing the result with a list checks both which
        // tutors are shown and their order.
        for (int i = 0; i < rows(list); i++) {
            names.add(text(row(list, i), R.id.tv_truename));
        }
        return names;
    }

    /**
     * Taps the tag of that text in the grid of the popup on screen, binding one view to each tag in
     * turn, as a scrolled grid recycles it.
     */
    private static void tapTag(int grid, String tag) {
        // The grid lives in the most recently shown popup window, not in the activity's own
        // layout.
        GridView view = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(grid);
        View item = null;
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Passing the previous item back as convertView makes the adapter rebind one view, as
            // a scrolled grid would. The click therefore has to happen within the same iteration,
            // before the next call rebinds the view to another tag. If no tag matches, nothing is
            // clicked.
            item = view.getAdapter().getView(i, item, view);
            if (tag.equals(text(item, R.id.btn_item))) {
                item.findViewById(R.id.btn_item).performClick();
            }
        }
        // Runs the main-looper work that the click queued.
        idle();
    }

    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of that type. If there is none, it throws an
        // AssertionError naming the type, which fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int finishedTasks(String teacherId) {
        int count = 0;
        for (JSONObject task : ApiServer.store().table("tasks")) {
            // Counts each task of that teacher whose IsFinished is 1. This is the expected figure
            // for the finished-tutorings labels on the list row and on the studio's tutorings tab.
            count += teacherId.equals(task.getString("TeacherUserID")) && task.getIntValue("IsFinished") == 1 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void listsTutorsFilteredByScriptAndSorted() {
        logIn(STUDENT);
        TutorTeacherActivity screen = open(TutorTeacherActivity.class, null);
        ListView list = (ListView) screen.findViewById(R.id.pull_tutor_list);
        // Names are read only once all three rows have arrived, since the list loads
        // asynchronously.
        waitFor("the tutors", () -> rows(list) == 3);
        assertEquals(Arrays.asList("顾青山", "沈静怡", "周明远"), names(list));

        // 行书 (2): the tutors who teach it, still the newest first.
        screen.findViewById(R.id.ll_tutor_chirography).performClick();
        // Tapping a tag in the script filter only selects it; the confirm button below is what
        // applies the filter and reloads.
        tapTag(R.id.grid_viewfiltrate, "行书");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_confirm).performClick();
        waitFor("the 行书 tutors", () -> rows(list) == 2);
        assertEquals(Arrays.asList("沈静怡", "周明远"), names(list));

        // 好评排序: the same tutors by praise rate, the filter kept.
        screen.findViewById(R.id.ll_tutor_sort).performClick();
        // The sort popup applies on the tap itself, with no confirm. The wait polls until the
        // order flips, with the script filter still in force.
        tapTag(R.id.grid_view2, "好评排序");
        waitFor("the sorted tutors", () -> names(list).equals(Arrays.asList("周明远", "沈静怡")));
        View zhou = row(list, 0);
        assertEquals("研修段导师", text(zhou, R.id.tv_studystage));
        assertEquals(String.valueOf(finishedTasks(ZHOU)), text(zhou, R.id.tv_goodnum));
        // The praise rates are shown like "95%". The percent sign is stripped, and the assertion
        // requires the first row's rate to be at least the second's.
        int first = Integer.parseInt(text(zhou, R.id.tv_praiseRate).replace("%", ""));
        int second = Integer.parseInt(text(row(list, 1), R.id.tv_praiseRate).replace("%", ""));
        assertTrue(first + "% before " + second + "%", first >= second);

        // Row 1 is SHEN after the praise sort, so the started detail intent must carry SHEN under
        // teacherUserID.
        clickRow(list, 1);
        assertEquals(SHEN, started(screen, TutorTeacherDetailActivity.class).getStringExtra("teacherUserID"));
    }

    @Test
    public void showsTheEmptyAndErrorStatesAndRetries() {
        // A tutor row the server cannot read makes it fail: the error state, whose button retries.
        JSONObject broken = new JSONObject();
        // A user row with only a UserType, added to the users table, is what the test relies on to
        // make the server fail the list request.
        broken.put("UserType", 4);
        ApiServer.store().table("users").add(broken);
        TutorTeacherActivity screen = open(TutorTeacherActivity.class, null);
        View error = screen.findViewById(R.id.uploadagain);
        waitFor("the error state", () -> error.isShown());
        // The row is removed before the retry is tapped, so the retry must load the normal three
        // tutors and hide the error/empty switch view.
        ApiServer.store().table("users").remove(broken);
        error.performClick();
        ListView list = (ListView) screen.findViewById(R.id.pull_tutor_list);
        waitFor("the tutors", () -> rows(list) == 3);
        assertFalse(screen.findViewById(R.id.el_switch_state).isShown());

        for (JSONObject user : ApiServer.store().table("users")) {
            // Every user is rewritten to UserType 1, and a fresh screen is then expected to show
            // the empty message instead of rows.
            user.put("UserType", 1);
        }
        TutorTeacherActivity empty = open(TutorTeacherActivity.class, null);
        waitFor("the empty state", () -> empty.findViewById(R.id.textViewMessage).isShown());
        assertEquals("暂时没有辅导导师", text(empty, R.id.textViewMessage));
    }

    @Test
    public void readsTheThreeTabsOfAStudio() {
        logIn(STUDENT);
        TutorTeacherDetailActivity studio = studio(ZHOU);
        assertEquals("周明远  移动工作室", text(studio, R.id.tv_title1));
        assertEquals("中国书法家协会会员", text(studio, R.id.tv_title2));

        // Intro: introduction, teaching style, the works, one of them full size.
        View intro = tab(studio, TutorTeacherIntroFragment.class).getView();
        assertEquals("从事书法教学二十年，擅长楷书和行书。", text(intro, R.id.tv_introduce));
        assertEquals("重视基本功，讲解细致，循序渐进。", text(intro, R.id.tv_teachStyle));
        ListView works = (ListView) intro.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Two works rows. Clicking the second one must open the full-size viewer with both files,
        // starting at index 1, the clicked position.
        assertEquals(2, rows(works));
        clickRow(works, 1);
        Intent preview = started(studio, ViewPagerDeleteActivity.class);
        assertEquals(2, preview.getParcelableArrayListExtra("files").size());
        assertEquals(1, preview.getIntExtra("currentIndex", -1));

        // Tutorings: the stats and every tutoring of the tutor; a student may ask for one.
        studio.findViewById(R.id.ll_lm2).performClick();
        // Lets the tab switch's fragment work run before the tab's views are looked up.
        idle();
        assertTrue(studio.findViewById(R.id.btn_tutor).isShown());
        View tutorings = tab(studio, TutorTeacherTutorlistFragment.class).getView();
        ListView tasks = (ListView) tutorings.findViewById(R.id.nlv_tutors);
        waitFor("the tutorings", () -> rows(tasks) > 0);
        // The expected row count is every task in the store for this teacher, finished or not, so
        // it follows the seed data.
        assertEquals(ApiServer.store().table("tasks").stream()
                .filter(t -> ZHOU.equals(t.getString("TeacherUserID"))).count(), rows(tasks));
        assertEquals("研修段", text(tutorings, R.id.tv_app_studystage));
        assertEquals("楷书/行书", text(tutorings, R.id.tv_app_fontstyle));
        assertEquals(String.valueOf(finishedTasks(ZHOU)), text(tutorings, R.id.tv_tutorNum));
        // Only the format is checked, digits followed by a percent sign, not the value.
        assertTrue(text(tutorings, R.id.tv_tutorRate).matches("\\d+%"));

        // Courses: the tutor's courses.
        studio.findViewById(R.id.ll_lm3).performClick();
        idle();
        View courses = tab(studio, TutorTeacherMycourseFragment.class).getView();
        ListView list = (ListView) courses.findViewById(R.id.id_stickynavlayout_innerscrollview);
        waitFor("the courses", () -> rows(list) > 0);
        assertEquals(ApiServer.store().table("courses").stream()
                .filter(c -> ZHOU.equals(c.getString("UserID"))).count(), rows(list));
        View course = row(list, 0);
        assertEquals("楷书入门：笔画与结构", text(course, R.id.course_title));
        assertEquals("基础段 初级 楷书", text(course, R.id.course_info));
        assertEquals("周明远", text(course, R.id.teacher_info));
    }

    @Test
    public void collectsATutorFoundInMyFavouritesThenUncollects() {
        TutorTeacherDetailActivity studio = studio(SHEN);
        studio.findViewById(R.id.iv_favorite).performClick();
        // With no one logged in, the favourite button sends the user to the login screen instead
        // of collecting.
        started(studio, LoginActivity.class);

        String me = logIn(STUDENT).getID();
        studio.findViewById(R.id.iv_favorite).performClick();
        waitForToast("已收藏");
        // The collect row is found by TeacherID and must belong to the user who just logged in.
        assertNotNull(ApiServer.store().find("collects", "TeacherID", SHEN));
        assertEquals(me, ApiServer.store().find("collects", "TeacherID", SHEN).getString("UserID"));

        MyFavoriteActivity favourites = open(MyFavoriteActivity.class, null);
        ListView list = (ListView) favourites.findViewById(R.id.myListView);
        // The favourites list shows exactly the one collected tutor, and its row opens that
        // tutor's studio.
        waitFor("the favourites", () -> rows(list) == 1);
        assertEquals("沈静怡", text(row(list, 0), R.id.tv_truename));
        clickRow(list, 0);
        assertEquals(SHEN, started(favourites, TutorTeacherDetailActivity.class).getStringExtra("teacherUserID"));

        // A second tap on the same button on the same studio removes the collect row, and a fresh
        // favourites screen then shows its empty message.
        studio.findViewById(R.id.iv_favorite).performClick();
        waitForToast("取消收藏");
        assertNull(ApiServer.store().find("collects", "TeacherID", SHEN));
        MyFavoriteActivity none = open(MyFavoriteActivity.class, null);
        waitFor("no favourites", () -> none.findViewById(R.id.textViewMessage).isShown());
        assertEquals("暂时没有收藏", text(none, R.id.textViewMessage));
    }

    @Test
    public void opensATutoringACourseAndTheRequestAndShare() {
        logIn(STUDENT);
        TutorTeacherDetailActivity studio = studio(ZHOU);

        studio.findViewById(R.id.ll_lm2).performClick();
        idle();
        ListView tasks = (ListView) tab(studio, TutorTeacherTutorlistFragment.class).getView().findViewById(R.id.nlv_tutors);
        waitFor("the tutorings", () -> rows(tasks) > 0);
        // The first tutorings row is expected to be this teacher's task with the greatest
        // CreateTime string.
        String newest = ApiServer.store().table("tasks").stream().filter(t -> ZHOU.equals(t.getString("TeacherUserID")))
                .max((a, b) -> a.getString("CreateTime").compareTo(b.getString("CreateTime"))).get().getString("ID");
        clickRow(tasks, 0);
        assertEquals(newest, started(studio, TaskConversationActivity.class).getStringExtra("TaskID"));

        // The request button on the tutorings tab opens the task compose screen.
        studio.findViewById(R.id.btn_tutor).performClick();
        started(studio, UpTaskActivity.class);

        studio.findViewById(R.id.ll_lm3).performClick();
        idle();
        ListView courses = (ListView) tab(studio, TutorTeacherMycourseFragment.class).getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        waitFor("the courses", () -> rows(courses) > 0);
        clickRow(courses, 0);
        Intent course = started(studio, CourseDetailActivity.class);
        // The first course row must open the course detail with that course id and the studio's
        // teacher id.
        assertEquals("d231f58c-18fa-4bbe-b69e-da97f2e5e54f", course.getStringExtra("CourseID"));
        assertEquals(ZHOU, course.getStringExtra("TeacherID"));

        // Share: the share sheet opens (the outside services are not installed).
        ((ViewGroup) studio.findViewById(R.id.title_bar)).findViewById(R.id.title_bar_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bt_wechat));
    }
}
