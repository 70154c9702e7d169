/*
 * Robolectric tests that publish a tutoring task the way a user does: the compose screen with its
 * checks, photos, voice note and video, then the upload screen, the reward and tutor screen, and
 * the payment. A task then appears on the home tutoring tab and in its conversation. The
 * TaskHelper singleton carries the task, the voice note and the upload items from screen to
 * screen, and tests read it to find the task id. Results between screens are handed back by hand
 * with receiveResult. The stub store is then checked for the stored task, files, pushes and
 * orders. The private helpers chain into longer steps: compose, type, label and photo feed
 * openUpload and upload, and reward wraps them all.
 */
package com.edu.networkschool.uptask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.common.TaskVideoActivity;
import com.edu.networkschool.activity.common.pay.PayActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.activity.uptask.HTSettingCapitalAndTutorActivity;
import com.edu.networkschool.activity.uptask.HTSettingTutorActivity;
import com.edu.networkschool.activity.uptask.TaskUpDataActivity;
import com.edu.networkschool.activity.uptask.UpTaskActivity;
import com.edu.networkschool.entity.ConversationMessageModel;
import com.edu.networkschool.entity.TaskDetailDB;
import com.edu.networkschool.entity.TaskListModel;
import com.edu.networkschool.entity.TutorListModel;
import com.edu.networkschool.global.EnumCollect.HTUpLoadTypeEnum;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.utils.SoundMeter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import stubserver.ApiServer;

/** Publishing a task, from the compose screen through the upload, the reward and the tutor to the payment. */
public class UpTaskTest extends AppTest {

    /** 墨香小林, a student. */
    private static final String STUDENT = "13800000001";
    /**
     * Long enough to pass the ten-character minimum that the first test checks. The
     * three-character text typed before it fails that check.
     */
    private static final String TEXT = "行书的连笔总是写得太僵硬，请老师看看";

    @Before
    public void storage() {
        // Reports external storage as mounted before every test, the state under which the photo,
        // voice and video files here are written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aTaskNeedsTextLabelAndPhotoThenIsUploadedStoredAndRecommended() throws Exception {
        // The checks run in a fixed order: description length, then label, then photo. Each
        // failing 下一步 only toasts, and no screen is started.
        UpTaskActivity compose = compose();
        type(compose, "太短了");
        next(compose);
        assertEquals("问题描述不能少于10个字数", toast());
        type(compose, TEXT);
        next(compose);
        assertEquals("请选择标签", toast());
        label(compose, "行书");
        assertEquals("行书", text(compose, R.id.tv_uptask_fontstyle));
        next(compose);
        assertEquals("请选择辅导作品", toast());
        assertNull(shadowOf(compose).getNextStartedActivity());

        photo(compose, 0xFF0000);
        photo(compose, 0x00FF00);
        // Two photos plus the trailing add cell make three grid items. The photo-count hint is
        // then hidden.
        assertEquals(3, ((GridView) compose.findViewById(R.id.gridview_uptask_allpic)).getAdapter().getCount());
        assertEquals(View.GONE, compose.findViewById(R.id.tv_uptask_pic_num).getVisibility());

        HTSettingCapitalAndTutorActivity reward = upload(compose);
        waitFor("recommended tutors", () -> "2".equals(text(reward, R.id.tutor_num)));
        assertEquals("将推荐以下", text(reward, R.id.tutor_num_b));
        // The reward starts at 6元, and seek bar progress 5 shows 8元. The stored TaskMoney below
        // must match the shown 8.
        assertEquals("6元", text(reward, R.id.seek_bar_thumb));
        ((android.widget.SeekBar) reward.findViewById(R.id.my_seek_bar)).setProgress(5);
        assertEquals("8元", text(reward, R.id.seek_bar_thumb));
        next(reward);
        Intent pay = waitStarted(reward, PayActivity.class);
        // The payment screen is told its order comes from a task through the from extra.
        assertEquals(PayActivity.TASK, pay.getIntExtra("from", 0));

        String id = TaskHelper.getInstance().getTaskDB().getTaskID();
        JSONObject task = ApiServer.store().find("tasks", "ID", id);
        assertEquals(TEXT, task.getString("Description"));
        // FontStyle 2 is what the stored task carries for the 行书 label picked above.
        assertEquals(2, task.getIntValue("FontStyle"));
        assertEquals(8, task.getIntValue("TaskMoney"));
        assertEquals(0, task.getIntValue("IsPay"));
        assertEquals("00000000-0000-0000-0000-000000000000", task.getString("TeacherUserID"));
        // ImageContent holds the two photo URLs joined by commas. The first is also FileUrl, and
        // each URL's key, taken after the fixed prefix, must exist in the files table.
        String[] urls = task.getString("ImageContent").split(",");
        assertEquals(2, urls.length);
        assertEquals(urls[0], task.getString("FileUrl"));
        for (String url : urls) {
            assertNotNull(ApiServer.store().find("files", "Key", url.substring("http://cdn.qiniu.example/files/".length())));
        }
        // the two tutors of 行书 got it
        List<String> pushed = new ArrayList<String>();
        // Every push row must carry this task's id. There are two of them, one per recommended
        // tutor, and one goes to the user looked up by that Moblie value.
        for (JSONObject push : ApiServer.store().table("taskPushes")) {
            assertEquals(id, push.getString("TaskID"));
            pushed.add(push.getString("TeacherUserID"));
        }
        assertEquals(2, pushed.size());
        assertTrue(pushed.contains(ApiServer.store().find("users", "Moblie", "13900000002").getString("ID")));
    }

    @Test
    public void aVoiceNoteIsHeldToRecordPlayedAndDeleted() throws Exception {
        UpTaskActivity compose = compose();
        View hold = compose.findViewById(R.id.ll_uptask_no_voice);
        // A press released 100 ms later is refused as too short, and no voice is kept.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        waitForToast("录音时间太短");
        assertNull(TaskHelper.getInstance().getVoice());

        // a hold that the scrolling screen takes over stops the recording
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Private fields are read by reflection so the test can check that the recorder itself was
        // released.
        Object helper = field(compose, UpTaskActivity.class, "voiceHelper");
        SoundMeter meter = (SoundMeter) field(helper, helper.getClass(), "mSensor");
        // A cancel, as when the scrolling screen takes the gesture, must release the wake lock,
        // clear mRecorder and keep no voice.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(field(meter, SoundMeter.class, "mRecorder"));
        assertNull(TaskHelper.getInstance().getVoice());

        File voice = record(compose);
        assertEquals(View.VISIBLE, compose.findViewById(R.id.ll_uptask_have_voice).getVisibility());
        assertEquals(View.GONE, hold.getVisibility());
        String length = text(compose, R.id.tv_uptask_voice_length);
        // The length label ends with two apostrophes. Since record holds for 1.1 s of real time,
        // its number must be at least 1.1, while the stored FileTimeLength is "1".
        assertTrue(length, length.endsWith("''") && Double.parseDouble(length.replace("''", "")) >= 1.1);
        assertEquals(voice.getPath(), TaskHelper.getInstance().getVoice().getContent());
        assertEquals("1", TaskHelper.getInstance().getVoice().getFileTimeLength());

        // Registers the recorded file with the shadow media player as 1000 ms long, so the screen
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View box = compose.findViewById(R.id.ll_uptask_have_voice);
        AnimationDrawable playing = (AnimationDrawable) ((ImageView) compose.findViewById(R.id.iv_showanimatview)).getDrawable();
        // A click on the voice box starts the playing animation, and a second click stops it.
        box.performClick();
        assertTrue(playing.isRunning());
        box.performClick();
        assertFalse(playing.isRunning());

        // A long press opens a popup whose delete entry removes the voice and brings the
        // hold-to-record box back.
        box.performLongClick();
        TextView delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete);
        assertEquals("删除录音", delete.getText().toString());
        delete.performClick();
        assertNull(TaskHelper.getInstance().getVoice());
        assertEquals(View.VISIBLE, hold.getVisibility());
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void anUploadTheServiceRefusesIsRetriedAndTheOthersAreNotSentAgain() throws Exception {
        UpTaskActivity compose = compose();
        type(compose, TEXT);
        label(compose, "楷书");
        photo(compose, 0x0000FF);
        photo(compose, 0xFFFF00);
        TaskUpDataActivity first = openUpload(compose);
        // The first upload screen sends both photos, then is closed with its back button. Its
        // result is passed back to the compose screen by hand.
        waitFor("photos uploaded", () -> "2/2".equals(text(first, R.id.tv_updata_num)));
        first.findViewById(R.id.title_bar_return).performClick();
        ShadowActivity back = shadowOf(first);
        shadowOf(compose).receiveResult(first.getIntent(), back.getResultCode(), back.getResultIntent());

        File voice = record(compose);
        // The number of stored files before the second upload; only the voice may add to it.
        int files = ApiServer.store().table("files").size();
        // the service renews its key while the screen holds the tokens it handed out
        ApiServer.store().table("uploadkeys").clear();
        next(compose);
        TaskUpDataActivity second = Robolectric.buildActivity(TaskUpDataActivity.class,
                shadowOf(compose).getNextStartedActivityForResult().intent).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s of real time until that new key exists, since it is created while
        // the upload screen is running.
        while (ApiServer.store().table("uploadkeys").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // The store is also used by the server's thread, so the key is changed while holding the
        // store's lock. The screen's tokens were made with the old key, and the voice upload is
        // then expected to be refused.
        synchronized (ApiServer.store()) {
            ApiServer.store().table("uploadkeys").get(0).put("SecretKey", "renewed");
        }
        ListView rows = second.findViewById(R.id.lv_progress);
        waitFor("voice refused", () -> "上传失败,请重新上传".equals(rowText(rows, 2, R.id.file_progress)));
        // The two photos still count as done, giving 2/3. Tapping 下一步 with a failed item keeps the
        // screen open, and no file is stored again.
        assertEquals("2/3", text(second, R.id.tv_updata_num));
        assertEquals("成功上传", rowText(rows, 0, R.id.file_progress));
        assertEquals(voice.getName(), rowText(rows, 2, R.id.file_name));
        next(second);
        assertFalse(second.isFinishing());
        assertEquals(files, ApiServer.store().table("files").size());

        View retry = row(rows, 2).findViewById(R.id.img_again);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The retry shown on the failed row sends only the voice. It completes 3/3 and adds
        // exactly one file, in the voice bucket.
        retry.performClick();
        waitFor("voice uploaded", () -> "3/3".equals(text(second, R.id.tv_updata_num)));
        assertEquals("全部上传结束", toast());
        assertEquals(files + 1, ApiServer.store().table("files").size());
        assertTrue(second.findViewById(R.id.title_bar_next).isClickable());
        assertEquals("voice", ApiServer.store().table("files").get(files).getString("Bucket"));
    }

    @Test
    public void aVideoOverFourMegabytesIsUploadedInBlocksAndStoredWhole() throws Exception {
        UpTaskActivity compose = compose();
        type(compose, TEXT);
        label(compose, "行书");
        photo(compose, 0x808080);
        // Six megabytes from a fixed seed give the same bytes on every run. This is larger than
        // the four-megabyte size in the test's name.
        byte[] bytes = new byte[6 * 1024 * 1024];
        new Random(17).nextBytes(bytes);
        video(compose, bytes);
        TaskUpDataActivity upload = openUpload(compose);
        List<TaskDetailDB> items = TaskHelper.getInstance().getProgressModes();
        TaskDetailDB video = items.stream().filter(i -> i.getUpLoadTypeEnumName() == HTUpLoadTypeEnum.Video).findFirst().get();
        ListView rows = upload.findViewById(R.id.lv_progress);
        // The row index is the video's position in TaskHelper's upload items, which the upload
        // list is read in the same order as.
        waitFor("video uploaded", () -> "成功上传".equals(rowText(rows, items.indexOf(video), R.id.file_progress)));
        assertEquals(100, video.getProgress());
        String key = video.getServerURL().substring("http://cdn.qiniu.example/files/".length());
        // The stored file's Data must equal the written bytes exactly, and no block rows may
        // remain once the upload is done.
        assertArrayEquals(bytes, ApiServer.store().find("files", "Key", key).getBytes("Data"));
        assertTrue(ApiServer.store().table("blocks").isEmpty());
    }

    @Test
    public void aDesignatedTutorIsPickedThroughTheSwipeMenuAndGetsTheTask() throws Exception {
        HTSettingCapitalAndTutorActivity reward = reward("行书", "2");
        reward.findViewById(R.id.setting_tutor).performClick();
        // The tutor picker is started for a result. The request intent is kept so its result can
        // be delivered back to the reward screen later.
        ShadowActivity.IntentForResult open = shadowOf(reward).getNextStartedActivityForResult();
        assertEquals(HTSettingTutorActivity.class.getName(), open.intent.getComponent().getClassName());
        HTSettingTutorActivity tutors = open(HTSettingTutorActivity.class, open.intent);
        ListView list = tutors.findViewById(R.id.swip_tutor_list);
        waitFor("tutors of 行书", () -> names(list).size() == 2);
        // A collect row for this task's student and one tutor, put straight into the store, so the
        // collected filter shows only that tutor.
        JSONObject collect = new JSONObject();
        collect.put("UserID", TaskHelper.getInstance().getTaskDB().getUserID());
        collect.put("TeacherID", ApiServer.store().find("users", "Moblie", "13900000001").getString("ID"));
        ApiServer.store().table("collects").add(collect);
        tutors.findViewById(R.id.tv_collect).performClick();
        waitFor("collected", () -> names(list).equals(Arrays.asList("周明远")));
        // both tutored this student before: by praise
        tutors.findViewById(R.id.ll_tutor_chirography).performClick();
        assertEquals(0xFFEB413D, ((TextView) tutors.findViewById(R.id.tv_tutor_filter)).getCurrentTextColor());
        // With the filter panel open, tv_deal lists the tutors who tutored this student before.
        // The adapter's first item must have a praise rate at least as high as the second's.
        tutors.findViewById(R.id.tv_deal).performClick();
        waitFor("who tutored me", () -> names(list).size() == 2);
        TutorListModel top = (TutorListModel) list.getAdapter().getItem(0);
        assertTrue(top.getApp_TeacherRole_PraiseRate() >= ((TutorListModel) list.getAdapter().getItem(1)).getApp_TeacherRole_PraiseRate());
        // the reward screen still recommends its own two
        assertEquals("2", text(reward, R.id.tutor_num));

        int pick = names(list).indexOf("沈静怡");
        // The main looper is advanced 100 ms before the row click and 500 ms after, so the swipe
        // menu has time to open. The row's second child is the menu, and its first button picks
        // the tutor. getChildAt(pick) assumes the child index equals the row position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.performItemClick(list.getChildAt(pick), pick, pick);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(pick)).getChildAt(1);
        menu.getChildAt(0).performClick();
        assertTrue(tutors.isFinishing());
        ShadowActivity picked = shadowOf(tutors);
        // The picker's result is relayed by hand. The reward screen then shows one designated
        // tutor instead of the recommendation.
        shadowOf(reward).receiveResult(open.intent, picked.getResultCode(), picked.getResultIntent());
        assertEquals("指定辅导老师", text(reward, R.id.tutor_num_b));
        ListAdapter shown = ((ListView) reward.findViewById(R.id.pull_refresh_list)).getAdapter();
        assertEquals(1, shown.getCount());
        String chosen = ((TutorListModel) shown.getItem(0)).getID();

        next(reward);
        waitStarted(reward, PayActivity.class);
        JSONObject task = ApiServer.store().find("tasks", "ID", TaskHelper.getInstance().getTaskDB().getTaskID());
        assertEquals(chosen, task.getString("TeacherUserID"));
        assertEquals(ApiServer.store().find("users", "Moblie", "13900000002").getString("ID"), chosen);
        // With a designated tutor, the stored task names that tutor and no pushes are sent.
        assertTrue(ApiServer.store().table("taskPushes").isEmpty());
    }

    @Test
    public void thePublishedTaskIsListedOnTheTutoringTabAndItsRewardPaymentIsAnsweredUnpaid() throws Exception {
        HTSettingCapitalAndTutorActivity reward = reward("楷书", "1");
        next(reward);
        String id = TaskHelper.getInstance().getTaskDB().getTaskID();
        PayActivity pay = open(PayActivity.class, waitStarted(reward, PayActivity.class));
        View payButton = pay.findViewById(R.id.btn_pay_be);
        // The pay button is enabled only after the order has been made. Its amount, 6, is the
        // reward left at its starting value.
        waitFor("order made", payButton::isEnabled);
        JSONObject order = ApiServer.store().table("orders").get(0);
        assertEquals(id, order.getString("ContentID"));
        assertEquals(6, order.getIntValue("Amount"));
        payButton.performClick();
        // The payment is expected to fail here, so the order stays in State 0, the task stays
        // unpaid and no screen follows.
        waitForToast("支付失败");
        assertEquals(0, order.getIntValue("State"));
        assertEquals(0, ApiServer.store().find("tasks", "ID", id).getIntValue("IsPay"));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // 我的辅导 on the tutoring tab, pulled down to refresh
        MainActivity home = open(MainActivity.class, null);
        // Frames are advanced so the home screen finishes loading before its tutoring tab is
        // tapped.
        frames(600);
        home.findViewById(R.id.rb_title_mytutorship).performClick();
        frames(100);
        ListView list = home.findViewById(R.id.pull_refresh_mylist);
        pullDown(list);
        // After a pull-down refresh, the new task is expected at the top of the list.
        waitFor("listed", () -> tasks(list).contains(id));
        assertEquals(0, tasks(list).indexOf(id));
        // Position 1 is passed because the list has a header at position 0, so the first task is
        // at position 1.
        list.performItemClick(null, 1, 1);
        Intent open = waitStarted(home, TaskConversationActivity.class);
        assertEquals(id, open.getStringExtra("TaskID"));
        // its conversation (Task/GetTaskInfo) starts with the ask and the photo
        TaskConversationActivity conversation = open(TaskConversationActivity.class, open);
        waitFor("task info", () -> "墨香小林".equals(text(conversation, R.id.tv_TrueName)));
        // The message list is wrapped by a header adapter, so its own adapter is unwrapped. The
        // conversation opens with two messages: the description and the task's FileUrl.
        ListAdapter messages = ((HeaderViewListAdapter) ((ListView) conversation.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
        waitFor("the ask", () -> messages.getCount() == 2);
        assertEquals(TEXT, ((ConversationMessageModel) messages.getItem(0)).contentOrFileUrl);
        assertEquals(ApiServer.store().find("tasks", "ID", id).getString("FileUrl"), ((ConversationMessageModel) messages.getItem(1)).contentOrFileUrl);
    }

    // --- the screens, as a user goes through them ---

    private UpTaskActivity compose() {
        // Each test starts from a logged-in student on a fresh compose screen.
        logIn(STUDENT);
        return open(UpTaskActivity.class, null);
    }

    private static void type(UpTaskActivity compose, String text) {
        ((TextView) compose.findViewById(R.id.edtxt_uptask_content)).setText(text);
    }

    private static void next(Activity screen) {
        screen.findViewById(R.id.title_bar_next).performClick();
    }

    /** Picks the label in the label dialog and confirms it. */
    private static void label(UpTaskActivity compose, String name) {
        // Each grid cell gets a fresh view (null convertView), and its button is clicked when the
        // text matches. The dialog's confirm button then applies the choice.
        compose.findViewById(R.id.rl_uptask_add_label).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.grid_view2);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            TextView button = cell.findViewById(R.id.btn_item);
            if (button.getText().toString().equals(name)) {
                button.performClick();
            }
        }
        dialog.findViewById(R.id.title_bar_next).performClick();
    }

    /** Takes a photo with the camera through the add cell; returns its file. */
    private static String photo(UpTaskActivity compose, int rgb) throws Exception {
        GridView grid = compose.findViewById(R.id.gridview_uptask_allpic);
        // The add cell is the last grid item, after any photos already taken.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        // Option 0 of the chooser, marked 拍照, leads to the camera intent.
        choose(0); // 拍照
        Intent camera = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen reads the photo from the EXTRA_OUTPUT path it gave the camera. The test
        // writes a 40×30 JPEG of one colour there, then returns RESULT_OK with no data intent.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "jpg", file);
        shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
        return file.getPath();
    }

    /** Records a video with the camera app through the choose-video screen; the camera writes the bytes. */
    private void video(UpTaskActivity compose, byte[] bytes) throws Exception {
        compose.findViewById(R.id.ll_uptask_no_video).performClick();
        Intent choose = shadowOf(compose).getNextStartedActivityForResult().intent;
        // The video chooser is built as a real screen. Its first grid cell starts the camera,
        // whose output file the test fills with the given bytes. The chooser's own result is then
        // handed back to the compose screen.
        TaskVideoActivity videos = open(TaskVideoActivity.class, choose);
        ((GridView) videos.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(videos).getNextStartedActivityForResult().intent;
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        shadowOf(videos).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(compose).receiveResult(choose, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
    }

    /** Holds the voice box a second while the microphone fills the recorder's file. */
    private static File record(UpTaskActivity compose) throws Exception {
        View hold = compose.findViewById(R.id.ll_uptask_no_voice);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, compose.findViewById(R.id.recording_container).getVisibility());
        // The press is held for 1.1 s of real time, which is what the voice length shown later is
        // measured against.
        Thread.sleep(1100);
        Object helper = field(compose, UpTaskActivity.class, "voiceHelper");
        File voice = new File(((SoundMeter) field(helper, helper.getClass(), "mSensor")).getFileName());
        // The recorder's file gets 3000 zero bytes before the release, so the kept voice points at
        // a file with content.
        Files.write(voice.toPath(), new byte[3000]);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        return voice;
    }

    /** 下一步 on the compose screen: the upload screen it opens. */
    private TaskUpDataActivity openUpload(UpTaskActivity compose) {
        next(compose);
        ShadowActivity.IntentForResult upload = shadowOf(compose).getNextStartedActivityForResult();
        // The compose screen opens the upload screen with request code 4.
        assertEquals(4, upload.requestCode);
        return open(TaskUpDataActivity.class, upload.intent);
    }

    /** Uploads everything and goes on to the reward screen. */
    private HTSettingCapitalAndTutorActivity upload(UpTaskActivity compose) {
        TaskUpDataActivity upload = openUpload(compose);
        // The upload screen's own toast announces that every item is done. Only after that does
        // 下一步 finish it and start the reward screen.
        waitForToast("全部上传结束");
        next(upload);
        assertTrue(upload.isFinishing());
        return open(HTSettingCapitalAndTutorActivity.class, waitStarted(upload, HTSettingCapitalAndTutorActivity.class));
    }

    /** A task of that script with a photo, uploaded: the reward screen, once it recommends that many tutors. */
    private HTSettingCapitalAndTutorActivity reward(String script, String tutors) throws Exception {
        UpTaskActivity compose = compose();
        type(compose, TEXT);
        label(compose, script);
        photo(compose, 0x808080);
        HTSettingCapitalAndTutorActivity reward = upload(compose);
        waitFor("recommended tutors", () -> tutors.equals(text(reward, R.id.tutor_num)));
        return reward;
    }

    /** Waits until a screen starts one of that class (Robolectric keeps one queue for all screens). */
    private static Intent waitStarted(Activity screen, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            // Drains every intent queued for the screen and keeps the last one of the wanted
            // class. Other intents are dropped and cannot be found by a later call.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String rowText(ListView list, int i, int id) {
        // Returns an empty string while the row does not exist yet, so waitFor can keep polling
        // instead of failing.
        return list.getAdapter().getCount() <= i ? "" : ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the model items, not the views, so rows that are off screen are counted too.
            names.add(((TutorListModel) list.getAdapter().getItem(i)).getTrueName());
        }
        return names;
    }

    private static List<String> tasks(ListView list) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh list wraps its adapter for the header. Task ids come from the
        // wrapped adapter, and the result is an empty list if there is no adapter yet.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ids.add(((TaskListModel) adapter.getItem(i)).getID());
        }
        return ids;
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only in the given class, so type must be the class that declares
        // the field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
