/*
 * Robolectric tests that drive the tutoring conversation screen and the screens it leads to
 * (marking, red packets, payment, video, contacts) against the stub API server, logged in as
 * students and tutors. open() keeps a single conversation alive in the shown field: it destroys
 * the previous one, logs in the given user, then waits for the task header and the history to
 * arrive. Checks read both sides: rows inflated fresh from the conversation adapter, and the stub
 * store's tables (taskReplies, tasks, marks, reports, orders, masstexts). The four task ID
 * constants name seeded tasks in different states, so each test opens the state it needs.
 */
package com.edu.networkschool.tutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.common.ShowBigImage;
import com.edu.networkschool.activity.common.pay.PayActivity;
import com.edu.networkschool.activity.my.MyContactsActivity;
import com.edu.networkschool.activity.tutor.MarkActivity;
import com.edu.networkschool.activity.tutor.SendMsgActivity;
import com.edu.networkschool.activity.tutor.SendRedPackageActivity;
import com.edu.networkschool.activity.tutor.ShowVideoActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.adapter.TaskConversationAdapter;
import com.edu.networkschool.entity.ConversationMessageModel;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.utils.SoundMeter;
import com.edu.networkschool.view.keylayout.GridLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.ApiServer;
import stubserver.TeacherApi;
import stubserver.UploadApi;

/** The tutoring conversation and its neighbours, through the real screens and the stub server. */
public class TaskConversationTest extends AppTest {

    /** Finished, tutored by 周明远 (13900000001) for 墨香小林 (13800000001), with a history. */
    static final String DONE = "0b8de98c-301c-4661-a26e-b4e69316378b";
    /** Being tutored by 沈静怡 (13900000002) for 兰亭学子 (13800000002). */
    static final String TUTORING = "d892645b-4c5d-424c-9a41-82c850db54d4";
    /** Waiting for a tutor, asked by 13800000003. */
    static final String WAITING = "aff5c4d1-380b-4bd0-97d1-7757ddcbb975";
    /** Its tutoring time (顾青山, 13900000003) is over, not scored yet; asked by 13800000004. */
    static final String OVERDUE = "277c52bd-e8f9-4215-a558-366924111ba1";
    /**
     * User ID of the overdue task's tutor, used to look up that tutor's users row.
     */
    static final String OVERDUE_TUTOR = "c7df18f4-3655-4f5b-b0ec-310026224177";

    /**
     * Only one conversation stays alive at a time, so a test can switch users on the same task.
     */
    private ActivityController<TaskConversationActivity> shown;

    /**
     * Opens the task's conversation as that user, leaving the one shown before, once its history
     * (which the header's reply asks for, and which replaces the list) is shown.
     */
    private TaskConversationActivity open(String moblie, String taskId) {
        if (shown != null) {
            // The previous screen is torn down before logging in as another user.
            shown.pause().stop().destroy();
        }
        logIn(moblie);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskConversationActivity.class).putExtra("TaskID", taskId);
        shown = build(TaskConversationActivity.class, intent);
        TaskConversationActivity activity = shown.get();
        // The header's name is filled when the header reply arrives; the history is awaited only
        // after that.
        waitFor("task header", () -> text(activity, R.id.tv_TrueName).length() > 0);
        waitFor("history", () -> adapter(activity).getCount() > 0);
        return activity;
    }

    private static TaskConversationAdapter adapter(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        return (TaskConversationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A fresh view of row i, as the list would draw it. */
    private static View row(Activity activity, int i) {
        // Passing a null convertView inflates a new view, so this works for rows that are off
        // screen and never reuses a drawn child.
        return adapter(activity).getView(i, null, (ViewGroup) activity.findViewById(R.id.list));
    }

    /** Lets a frame pass, so that the list draws its rows (and sends the new ones). */
    private static void draw() {
        // Advances the main looper's clock by 100 ms, running every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ConversationMessageModel last(Activity activity) {
        TaskConversationAdapter adapter = adapter(activity);
        // Precondition: the adapter is not empty, since index -1 would throw.
        return adapter.getItem(adapter.getCount() - 1);
    }

    /**
     * Rows come back in store insertion order, oldest first for replies added during a test.
     */
    private static List<JSONObject> replies(String taskId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : ApiServer.store().table("taskReplies")) {
            if (taskId.equals(row.getString("TaskID"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Depth-first search in child order that returns the root itself when it matches, the first
     * match found otherwise, and null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openTaskShowsHeaderAndHistory() {
        TaskConversationActivity owner = open("13800000001", DONE);
        assertEquals("墨香小林", text(owner, R.id.tv_TrueName));
        assertEquals("北京市 海淀区", text(owner, R.id.tv_area));
        assertEquals("导师 周明远", text(owner, R.id.tv_myTurtorTeacher));
        assertEquals("编辑", text(owner, R.id.tv_jubaoOrEdit));
        // Five rows: the ask, its pictures, the tutor's text and voice, and the student's thanks.
        waitFor("history", () -> adapter(owner).getCount() == 5);

        // the ask and its pictures, the tutor's text and voice, the student's thanks
        assertEquals("楷书横画总是写不平，请老师看看起笔和收笔", ((TextView) row(owner, 0).findViewById(R.id.tv_chatcontent)).getText().toString());
        // The pictures form their own row, with partType 1.
        assertEquals(1, adapter(owner).getItem(1).partType);
        assertEquals(1, ((GridView) row(owner, 1).findViewById(R.id.gv_album)).getAdapter().getCount());
        View tutorText = row(owner, 2);
        // direct 0 marks a message from the other party and 1 the viewer's own, as the tutor-side
        // check below also shows.
        assertEquals(0, adapter(owner).getItem(2).direct);
        assertEquals("周明远", ((TextView) tutorText.findViewById(R.id.tv_userid)).getText().toString());
        assertEquals("横画起笔要藏锋，行笔稍向右上，收笔轻顿再回锋。", ((TextView) tutorText.findViewById(R.id.tv_chatcontent)).getText().toString());
        // Voice length is shown in seconds with a double-quote suffix.
        assertEquals("12\"", ((TextView) row(owner, 3).findViewById(R.id.tv_length)).getText().toString());
        assertEquals(1, adapter(owner).getItem(4).direct);
        // finished: no keyboard, a red packet may be sent
        assertEquals(View.GONE, owner.findViewById(R.id.mykey).getVisibility());
        assertEquals(View.VISIBLE, owner.findViewById(R.id.ll_sendRedPackage).getVisibility());
    }

    @Test
    public void ownerSendsTextAndTutorSeesIt() {
        TaskConversationActivity owner = open("13800000002", TUTORING);
        View key = owner.findViewById(R.id.mykey);
        assertEquals(View.VISIBLE, key.getVisibility());
        EditText edit = key.findViewById(R.id.key_editText);
        // Fills a 101-character string by replacing the NUL characters of a new char array; the
        // toast and the empty replies table show it was refused before anything was sent.
        edit.setText(new String(new char[101]).replace('\0', '字'));
        key.findViewById(R.id.key_send).performClick();
        assertEquals("发送文字个数超出限制", toast());
        assertEquals(0, replies(TUTORING).size());

        edit.setText("第二行的结构怎么收紧？");
        key.findViewById(R.id.key_send).performClick();
        // The row is added locally at once; its status turns 1 only after drawing sends it and the
        // server answers.
        ConversationMessageModel sent = last(owner);
        draw();
        waitFor("text delivered", () -> sent.status == 1);
        assertEquals(1, replies(TUTORING).size());
        assertEquals("第二行的结构怎么收紧？", replies(TUTORING).get(0).getString("Content"));

        TaskConversationActivity tutor = open("13900000002", TUTORING);
        // Two rows precede the new text, so it is at index 2.
        waitFor("tutor's history", () -> adapter(tutor).getCount() == 3);
        assertEquals(0, last(tutor).direct);
        assertEquals("第二行的结构怎么收紧？", ((TextView) row(tutor, 2).findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals("兰亭学子", ((TextView) row(tutor, 2).findViewById(R.id.tv_userid)).getText().toString());
    }

    @Test
    public void tutorRepliesByVoiceAndOwnerPlaysIt() throws Exception {
        // The recorder needs mounted external storage to create its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TaskConversationActivity tutor = open("13900000002", TUTORING);
        View record = tutor.findViewById(R.id.key_record_voice);
        // Switches the keyboard to voice mode, which brings up the record control.
        tutor.findViewById(R.id.key_show_voice).performClick();
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, tutor.findViewById(R.id.recording_container).getVisibility());
        // the microphone: four seconds of sound in the recorder's file
        Thread.sleep(4000);
        idle();
        // The recorder's output path is read through reflection, and 2048 zero bytes are written
        // there, since nothing is recorded under Robolectric.
        Field sensor = TaskConversationActivity.class.getDeclaredField("mSensor");
        sensor.setAccessible(true);
        File voice = new File(((SoundMeter) sensor.get(tutor)).getFileName());
        Files.write(voice.toPath(), new byte[2048]);
        // Releasing the press ends the recording and sends it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 10, 10, 0));
        draw();

        waitFor("voice stored", () -> replies(TUTORING).size() == 1);
        JSONObject stored = replies(TUTORING).get(0);
        // ContentType 3 is voice; Content holds the uploaded file's URL.
        assertEquals(3, stored.getIntValue("ContentType"));
        assertEquals("4", stored.getString("FileTimeLength"));
        assertTrue(stored.getString("Content").startsWith("http://"));

        // the owner has not got the file yet: it is downloaded, then played
        assertTrue(voice.delete());
        // Registers a 5000 ms duration with no preparation delay for that path, so the shadow
        // player can prepare it once it is downloaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TaskConversationActivity owner = open("13800000002", TUTORING);
        waitFor("owner's history", () -> adapter(owner).getCount() == 3);
        View row = row(owner, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
        row.findViewById(R.id.rl_voice).performClick();
        // Playing sets IsPlayed on the server's reply, and the re-downloaded file is back at the
        // same path.
        waitFor("marked played", () -> replies(TUTORING).get(0).getIntValue("IsPlayed") == 1);
        assertTrue(voice.exists());
        assertEquals(1, last(owner).isPlayed);
        // A freshly inflated row reflects the model's isPlayed, so the unread dot is gone.
        assertEquals(View.INVISIBLE, row(owner, 2).findViewById(R.id.iv_unread_voice).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen: the list shows above the open panel
    public void tutorSendsPictureFromGallery() throws Exception {
        TaskConversationActivity tutor = open("13900000002", TUTORING);
        tutor.findViewById(R.id.key_more_show).performClick();
        idle();
        // The more panel's grid is found by type, since it sits somewhere inside face_rl.
        GridLayout more = find(tutor.findViewById(R.id.face_rl), GridLayout.class);
        more.performItemClick(null, 0, 0); // 照片
        Intent pick = shadowOf(tutor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small file in the app's image directory stands for the picked gallery photo.
        File photo = new File(ConfigManager.getInstance().getImagePath().data, "page.jpg");
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Delivers the picker's result as if the user had chosen that file.
        shadowOf(tutor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        draw();
        waitFor("picture stored", () -> replies(TUTORING).size() == 1);
        // ContentType 2 is a picture.
        assertEquals(2, replies(TUTORING).get(0).getIntValue("ContentType"));
        waitFor("picture delivered", () -> last(tutor).status == 1);

        TaskConversationActivity owner = open("13800000002", TUTORING);
        waitFor("owner's history", () -> adapter(owner).getCount() == 3);
        String url = replies(TUTORING).get(0).getString("Content");
        // The owner's row points at the uploaded URL, which is also what the big-image screen
        // receives.
        assertEquals(url, last(owner).contentOrFileUrl);
        row(owner, 2).findViewById(R.id.iv_sendPicture).performClick();
        Intent big = started(owner, ShowBigImage.class);
        assertEquals(url, big.getStringExtra("remotepath"));
    }

    @Test
    public void aVideoThatCannotBeFetchedOrIsLeftOpensNoPlayer() {
        logIn("13800000001");
        // The requested key is not in the files table, so the download fails, a toast appears and
        // loading is hidden.
        ShowVideoActivity missing = open(ShowVideoActivity.class, video("none.mp4"));
        waitForToast("视频下载失败");
        assertEquals(View.GONE, missing.findViewById(R.id.loading_layout).getVisibility());

        JSONObject file = new JSONObject();
        file.put("Key", "reply.mp4");
        file.put("Data", new byte[4096]);
        file.put("MimeType", "video/mp4");
        ShowVideoActivity left;
        // the server holds the bytes until the user has gone back
        synchronized (ApiServer.store()) {
            ApiServer.store().table("files").add(file);
            left = track(Robolectric.buildActivity(ShowVideoActivity.class, video("reply.mp4")).setup());
            left.onBackPressed();
        }
        waitFor("downloaded", () -> left.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        // A finished download for a screen already left must not start the player.
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    private static Intent video(String key) {
        return new Intent(RuntimeEnvironment.getApplication(), ShowVideoActivity.class).putExtra("secret", "")
                .putExtra("remotepath", "http://" + UploadApi.FILE_HOST + "/files/" + key);
    }

    @Test
    public void tutorGrabsWaitingTask() {
        TaskConversationActivity tutor = open("13900000001", WAITING);
        // A waiting task offers the grab button to a tutor.
        assertEquals(View.VISIBLE, tutor.findViewById(R.id.ll_getAnswer).getVisibility());
        tutor.findViewById(R.id.ll_getAnswer).performClick();
        waitForToast("抢答成功");
        assertEquals(View.VISIBLE, tutor.findViewById(R.id.mykey).getVisibility());
        JSONObject task = ApiServer.store().find("tasks", "ID", WAITING);
        // The task is now assigned to the grabbing tutor's user ID, and its TaskStatus becomes 3.
        assertEquals("304b9459-a795-46a6-9517-e09d8c5ee3d9", task.getString("TeacherUserID"));
        assertEquals(3, task.getIntValue("TaskStatus"));

        // too late for another tutor
        TaskConversationActivity other = open("13900000003", WAITING);
        // The other tutor gets neither the bottom bar nor the keyboard.
        assertEquals(View.GONE, other.findViewById(R.id.bar_bottom).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.mykey).getVisibility());
    }

    @Test
    public void ownerRatesTutor() {
        TaskConversationActivity owner = open("13800000004", OVERDUE);
        // With the tutoring time over and no score yet, the time label turns into the rating
        // prompt and opens MarkActivity when clicked.
        assertEquals("给导师打分", text(owner, R.id.tv_leftTime));
        owner.findViewById(R.id.tv_leftTime).performClick();
        MarkActivity mark = follow(owner, MarkActivity.class);
        waitFor("tutor shown", () -> text(mark, R.id.tv_truename).equals("顾青山"));
        // The baseline is the tutor row as the teacher API builds it, read before scoring.
        JSONObject shown = TeacherApi.tutorRow(ApiServer.store().find("users", "ID", OVERDUE_TUTOR));
        assertEquals(shown.getString("App_TeacherRole_HandlerTaskCount"), text(mark, R.id.tv_goodnum));
        int before = shown.getIntValue("App_TeacherRole_PraiseRate");
        ((RatingBar) mark.findViewById(R.id.rb_speed_star)).setRating(4);
        mark.findViewById(R.id.title_bar_next).performClick();

        waitFor("score stored", () -> ApiServer.store().find("marks", "TaskID", OVERDUE) != null);
        // Four stars are stored as a score of 14, and the same value becomes the task's MarkCount.
        assertEquals(14, ApiServer.store().find("marks", "TaskID", OVERDUE).getIntValue("Score"));
        assertEquals(14, ApiServer.store().find("tasks", "ID", OVERDUE).getIntValue("MarkCount"));
        waitFor("rating hidden", () -> owner.findViewById(R.id.tv_leftTime).getVisibility() == View.GONE);
        // Three seconds of looper time let the mark screen close itself after saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(mark.isFinishing());
        // the tutor's praise rate counts the new score
        assertTrue(TeacherApi.tutorRow(ApiServer.store().find("users", "ID", OVERDUE_TUTOR)).getIntValue("App_TeacherRole_PraiseRate") > before);
    }

    @Test
    public void reportTask() {
        TaskConversationActivity reader = open("13800000001", TUTORING);
        assertEquals("举报", text(reader, R.id.tv_jubaoOrEdit));
        reader.findViewById(R.id.tv_jubaoOrEdit).performClick();
        choose(1); // 诈骗信息
        waitForToast("举报成功");
        JSONObject report = ApiServer.store().find("reports", "TaskID", TUTORING);
        // The option at index 1 is stored as ReportType 2.
        assertEquals(2, report.getIntValue("ReportType"));
    }

    @Test
    public void redPacketPaymentAnsweredUnpaid() {
        TaskConversationActivity owner = open("13800000001", DONE);
        owner.findViewById(R.id.ll_sendRedPackage).performClick();
        choose(0); // 3元
        SendRedPackageActivity red = follow(owner, SendRedPackageActivity.class);
        waitFor("tutor shown", () -> text(red, R.id.tv_teacher).equals("给导师周明远发红包"));
        assertEquals("3", text(red, R.id.tv_money));
        red.findViewById(R.id.btnOK).performClick();
        PayActivity pay = follow(red, PayActivity.class);
        // The pay button is enabled only once the pre-order reply has come back.
        waitFor("pre-order", () -> pay.findViewById(R.id.btn_pay_be).isEnabled());
        pay.findViewById(R.id.btn_pay_be).performClick();
        waitForToast("支付失败");
        JSONObject order = ApiServer.store().find("orders", "ContentID", DONE);
        // A red-packet order has ContentType 1 and stays at State 0 after the failed payment.
        assertEquals(1, order.getIntValue("ContentType"));
        assertEquals(0, order.getIntValue("State"));
        TaskConversationActivity unpaid = open("13900000001", DONE);
        // While the order is unpaid, the tutor's history still holds only the five original rows.
        waitFor("history", () -> adapter(unpaid).getCount() == 5);

        // paid elsewhere (marked here): the tutor sees it and opens it
        order.put("State", 1);
        TaskConversationActivity tutor = open("13900000001", DONE);
        // Once State is set to 1, the reopened history gains a sixth row of content type 5.
        waitFor("red packet", () -> adapter(tutor).getCount() == 6 && last(tutor).contentType == 5);
        View packet = row(tutor, 5);
        assertEquals("辅导细致,受益非浅!", ((TextView) packet.findViewById(R.id.tv_chatcontent)).getText().toString());
        packet.findViewById(R.id.rl_redpackage).performClick();
        // The packet dialog shows the amount with a yuan sign and two decimals.
        assertEquals("￥3.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_redpackagemoney)).getText().toString());
    }

    /** The phone's contacts. */
    public static class Contacts extends Provider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored; every query gets the same two rows,
            // and MatrixCursor throws unless the requested projection has exactly two columns,
            // name then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"张三", "139-1111-2222"});
            cursor.addRow(new Object[] {"李四", "139 3333 4444"});
            return cursor;
        }
    }

    @Test
    public void inviteChosenNumbersByText() {
        logIn("13800000001");
        // Registers the fake provider under the contacts authority, so the screen's contact
        // queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MyContactsActivity contacts = open(MyContactsActivity.class, null);
        ListView list = contacts.findViewById(R.id.list_view);
        // Selects the second contact; its number, written with spaces, must be stored with the
        // spaces removed.
        list.performItemClick(null, 1, 1);
        contacts.findViewById(R.id.btn_sendmsg).performClick();
        SendMsgActivity send = follow(contacts, SendMsgActivity.class);
        ((EditText) send.findViewById(R.id.send_msg_username)).setText("小林");
        send.findViewById(R.id.btn_send).performClick();

        waitFor("texts recorded", () -> !ApiServer.store().table("masstexts").isEmpty());
        JSONObject texts = ApiServer.store().table("masstexts").get(0);
        assertEquals("13933334444", texts.getString("ListTel"));
        // The text opens with a greeting built around the sender name entered above.
        assertTrue(texts.getString("TextContent").startsWith("您的好友小林HI"));
        waitFor("推荐成功", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message) != null
                && "推荐成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).getText().toString()));
        // After the success message, three seconds of looper time pass before the send screen goes
        // on to home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent home = started(send, MainActivity.class);
    }
}
