/*
 * Robolectric tests of the app's start path: the first-launch guide, the home screen's tutoring
 * tab, and its task list as fed by the stub API server. Each list test builds its expected rows
 * from the stub store's "tasks" table with a filter and an order, then polls the list's adapter
 * until its task IDs match in that order. The guided preference carries over between tests, so a
 * `@Before` step resets it and every test begins as a first launch. UI actions, such as page
 * changes, clicks, popups and pull-to-refresh, are followed by waits that let the main looper run
 * the resulting requests and redraws.
 */
package com.edu.networkschool.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.StartApp;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.login.GuideUIActivity;
import com.edu.networkschool.adapter.AlltutoringAdapter;
import com.edu.networkschool.entity.TaskListModel;
import com.edu.networkschool.fragment.Main_TutorFragment;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.view.UpdateDialog;
import com.edu.networkschool.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;

/** The start path: launcher, guide, and the home screen's tutoring list against the stub server. */
public class StartTest extends AppTest {

    /**
     * Newest first, by comparing the CreateTime strings as text; this matches time order only
     * while every value has the same fixed-width year-month-day hour:minute:second form that
     * addTask writes.
     */
    private static final Comparator<JSONObject> BY_TIME = Comparator.comparing((JSONObject t) -> t.getString("CreateTime")).reversed();
    /**
     * fastjson's getIntValue yields 0 for a missing field, so a task without IsFinished counts as
     * unfinished.
     */
    private static final Predicate<JSONObject> FINISHED = t -> t.getIntValue("IsFinished") == 1;

    @Test
    public void firstLaunchShowsTheGuideWhoseStartOpensHomeAndLaterLaunchesGoStraightHome() throws Exception {
        // After freshInstall, the launcher must land on the guide rather than home.
        Activity guide = track(StartApp.launch());
        assertTrue(guide.toString(), guide instanceof GuideUIActivity);
        View start = guide.findViewById(R.id.bt_guide_start);
        // The start button stays hidden until the pager reaches index 3, the fourth page.
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_guide_bg)).setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        started(guide, MainActivity.class);
        // Starting home also finishes the guide.
        assertTrue(guide.isFinishing());

        // The guided flag is not reset between the two launches, so the guide's start click alone
        // must make this second launch open home.
        assertTrue(track(StartApp.launch()) instanceof MainActivity);
    }

    @Test
    public void homeOpensOnTheTutoringTabListingTheServersFinishedTasksNewestFirst() throws Exception {
        // Skips the guide by overriding the reset made in freshInstall.
        SharedpreferncesUtil.getInstance().setGuided(true);
        Activity home = track(StartApp.launch());
        assertTrue(home.toString(), home instanceof MainActivity);
        assertTrue(home.findViewById(R.id.lyTutor).isSelected());
        assertFalse(home.findViewById(R.id.lyCourse).isSelected());
        assertTrue(((MainActivity) home).getSupportFragmentManager()
                .findFragmentByTag(Main_TutorFragment.class.getSimpleName()).isVisible());
        // The type label shows the default answered-only filter, which is why FINISHED is the
        // expected filter below.
        assertEquals("只看已解答", text(home, R.id.tv_type));
        XListView list = home.findViewById(R.id.pull_refresh_list);
        List<JSONObject> expected = tasks(FINISHED, BY_TIME);
        // The first page holds 20 rows, and subList throws if the store has fewer than 20 finished
        // tasks, so the stub data must provide at least that many.
        awaitRows(list, expected.subList(0, 20));
        // the first row as shown
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        JSONObject first = expected.get(0);
        assertEquals(first.getString("Description"), text(row, R.id.tv_des));
        // The row shows the asking student's nickname, found through the users table by the task's
        // StudentUserID.
        assertEquals(ApiServer.store().find("users", "ID", first.getString("StudentUserID")).getString("NickName"),
                text(row, R.id.tv_name));
        // Only the date part is shown: the first 10 characters of CreateTime.
        assertEquals(first.getString("CreateTime").substring(0, 10), text(row, R.id.tv_time));
        assertEquals("已辅导", text(row, R.id.tv_tutorship));
    }

    @Test
    public void loadMorePagesOnAndPullToRefreshOrARoleSwitchReloadsTheFirstPage() {
        // home() has already waited out the list's delayed first refresh.
        MainActivity home = home().get();
        XListView list = home.findViewById(R.id.pull_refresh_list);
        List<JSONObject> finished = tasks(FINISHED, BY_TIME);
        awaitRows(list, finished.subList(0, 20));
        // The load-more footer stays visible while more pages remain.
        View more = list.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // A single click is expected to load every remaining finished task, after which the footer
        // hides; the store's finished tasks must therefore fit in one further page.
        awaitRows(list, finished);
        assertEquals(View.GONE, more.getVisibility());

        // addTask copies the store's first task, so the new row is finished only if that first
        // task is; its later time puts it at the top.
        JSONObject added = addTask("2025-04-01 09:00:00");
        pullDown(list);
        // The expectation is truncated back to 20, so the refresh must drop the pages loaded
        // before it, not just prepend the new row.
        awaitRows(list, tasks(FINISHED, BY_TIME).subList(0, 20));
        assertEquals(added.getString("ID"), rows(list).get(0));

        JSONObject later = addTask("2025-04-02 09:00:00");
        // A role switch must reload page one just as a pull does, picking up the task added after
        // that pull.
        home.switchRole();
        awaitRows(list, tasks(FINISHED, BY_TIME).subList(0, 20));
        assertEquals(later.getString("ID"), rows(list).get(0));
    }

    @Test
    public void scriptFilterFinishedSwitchAndSortChooseWhatIsListed() {
        MainActivity home = home().get();
        XListView list = home.findViewById(R.id.pull_refresh_list);
        awaitRows(list, tasks(FINISHED, BY_TIME).subList(0, 20));

        home.findViewById(R.id.ll_filter).performClick();
        PopupWindow filter = popup();
        // These two tags correspond to FontStyle 1 and 8 in the predicate below.
        tag(filter, "楷书").performClick();
        tag(filter, "隶书").performClick();
        filter.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertFalse(filter.isShowing());
        Predicate<JSONObject> kaiOrLi = t -> t.getIntValue("FontStyle") == 1 || t.getIntValue("FontStyle") == 8;
        // No subList here: the whole filtered set is expected, so it must fit in the first page.
        awaitRows(list, tasks(kaiOrLi.and(FINISHED), BY_TIME));

        // This control turns off the answered-only filter, so unfinished tasks in the chosen
        // scripts now appear too.
        home.findViewById(R.id.is_answer).performClick();
        awaitRows(list, tasks(kaiOrLi, BY_TIME));

        home.findViewById(R.id.ll_sort).performClick();
        tag(popup(), "好评排序").performClick();
        // Highest MarkCount first, with ties broken newest first.
        awaitRows(list, tasks(kaiOrLi, Comparator.comparing((JSONObject t) -> t.getIntValue("MarkCount")).reversed()
                .thenComparing(BY_TIME)));
        // The sort popup closes after each choice, so it is opened again before picking the other
        // order.
        home.findViewById(R.id.ll_sort).performClick();
        tag(popup(), "时间排序").performClick();
        awaitRows(list, tasks(kaiOrLi, BY_TIME));
    }

    @Test
    public void theUpdateCheckAsksOnlyWhenTheServerHoldsANewerVersion() {
        XListView list = home().get().findViewById(R.id.pull_refresh_list);
        awaitRows(list, tasks(FINISHED, BY_TIME).subList(0, 20));
        // A second of frames gives the update check time to answer; with the seeded versions, no
        // update dialog may appear.
        frames(1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // A version row numbered 2 is treated as newer than the installed app, and its title and
        // message are what the dialog must show.
        JSONObject newer = new JSONObject();
        newer.put("ID", Store.newId());
        newer.put("VersionsNo", 2);
        newer.put("CurrentVersionTitle", "网络学校 2.0");
        newer.put("CurrentVersionMessage", "辅导列表可按好评排序。");
        newer.put("VersionsUrl", "http://api.tutor.example/files/networkschool-2.apk");
        ApiServer.store().table("versions").add(newer);
        // Opening home again reruns the check, now against the added row.
        home();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络学校 2.0", text(dialog.getWindow().getDecorView(), R.id.update_title));
        assertEquals("辅导列表可按好评排序。", text(dialog.getWindow().getDecorView(), R.id.update_message));
    }

    @Test
    public void theBackKeyAsksBeforeLeavingAndLeavingDropsTheDownloadReceiver() {
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        // back() also asserts that the key brought up a dialog.
        back(home);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定要退出？", text(dialog, R.id.message));
        // Declining closes the dialog and leaves the activity running.
        dialog.findViewById(R.id.negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        back(home);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.positive).performClick();
        assertTrue(home.isFinishing());
        // The activity is driven through pause, stop and destroy so that unregistering can happen;
        // afterwards no registered receiver may still listen for finished downloads.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    // --- helpers

    /** The guided flag outlives a test: each starts as a fresh install. */
    @Before
    public void freshInstall() {
        SharedpreferncesUtil.getInstance().setGuided(false);
    }

    /** Home, its list's first refresh (which waits 500 ms) done. */
    private ActivityController<MainActivity> home() {
        // No launch intent is passed; the 600 ms of frames cover the 500 ms delay with some
        // margin.
        ActivityController<MainActivity> controller = build(MainActivity.class, null);
        frames(600);
        return controller;
    }

    /** The server's tasks that pass the filter, in that order. */
    private static List<JSONObject> tasks(Predicate<JSONObject> filter, Comparator<JSONObject> order) {
        // Filters the store's live table on each call, so rows added during a test are included;
        // List.sort is stable, so ties keep store order.
        List<JSONObject> tasks = new ArrayList<JSONObject>();
        for (JSONObject task : ApiServer.store().table("tasks")) {
            if (filter.test(task)) {
                tasks.add(task);
            }
        }
        tasks.sort(order);
        return tasks;
    }

    private static List<String> rows(XListView list) {
        // XListView wraps its adapter for the header and footer, so it is unwrapped to count only
        // task rows.
        AlltutoringAdapter adapter = (AlltutoringAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((TaskListModel) adapter.getItem(i)).getID());
        }
        return ids;
    }

    private static void awaitRows(XListView list, List<JSONObject> tasks) {
        List<String> expected = new ArrayList<String>();
        for (JSONObject task : tasks) {
            expected.add(task.getString("ID"));
        }
        try {
            // On timeout, the AssertionError is replaced by an assertEquals failure, whose message
            // shows the expected and actual ID lists side by side.
            waitFor("the list", () -> rows(list).equals(expected));
        } catch (AssertionError e) {
            assertEquals(expected, rows(list));
        }
        // A few frames let the list draw the rows that now match.
        frames(50);
    }

    private static JSONObject addTask(String createTime) {
        // The clone keeps every other field of the first stored task, including IsFinished,
        // FontStyle and MarkCount.
        JSONObject task = ApiServer.store().table("tasks").get(0).clone();
        task.put("ID", Store.newId());
        task.put("CreateTime", createTime);
        task.put("Description", "新任务 " + createTime);
        ApiServer.store().table("tasks").add(task);
        return task;
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must already be showing, and 50 ms of frames let its grid lay out its buttons
        // before they are searched.
        assertTrue(popup.isShowing());
        frames(50);
        return popup;
    }

    /** The grid button of a popup that reads the text. */
    private static View tag(PopupWindow popup, String name) {
        ViewGroup grid = (ViewGroup) popup.getContentView().findViewById(
                popup.getContentView().findViewById(R.id.grid_viewfiltrate) != null ? R.id.grid_viewfiltrate : R.id.grid_view2);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView button = grid.getChildAt(i).findViewById(R.id.btn_item);
            // An exact text match; the first button whose text matches wins.
            if (name.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no " + name + " in the popup");
    }

    private static void back(Activity activity) {
        // Only the key-down event is sent, and it alone must open the leave dialog that the
        // asserts below check.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
