/*
 * Shows one tutoring task's conversation: it loads the task and its messages from the server, lets
 * the current user send text, picture, voice and video messages, and adjusts the bottom controls
 * to the user's role in the task. Requests go out through XUtilsHttpUtils. Results come back as
 * ResultInfoModel events, which onEventMainThread sorts by their actionType string. Task info
 * arrives first; it fills the participant fields and userInputMode, requests the message list, and
 * calls initTalkUI to rebuild the bottom bar. Push broadcasts from JPush reach MessageReceiver,
 * which adds to or updates the same ConversationList the adapter shows. initData uses views bound
 * in initView, so initView must run first.
 */
package com.edu.networkschool.activity.tutor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.TaskVideoActivity;
import com.edu.networkschool.activity.common.pay.PayHelper;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.adapter.TaskConversationAdapter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ConversationMessageModel;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TaskModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.global.Constants;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.AppUtil;
import com.edu.networkschool.utils.MP3Recorder;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.SoundMeter;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.PicRecordingDialog;
import com.edu.networkschool.view.SelectDialog;
import com.edu.networkschool.view.ShareDialog;
import com.edu.networkschool.view.TitleBar;
import com.edu.networkschool.view.VoicePlayClickListener;
import com.edu.networkschool.view.keylayout.GridLayout;
import com.edu.networkschool.view.keylayout.KeyLayout;
import com.edu.networkschool.view.keylayout.more.MoreMode;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class TaskConversationActivity extends BaseActivity implements OnClickListener, PlatformActionListener, XListView.IXListViewListener {

    /**
     * Built again on every showDialog call, so it always refers to the most recently opened
     * image-recording dialog.
     */
    PicRecordingDialog picRecordingDialog;
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * The only action MessageReceiver's filter accepts; a broadcast with any other action is
     * ignored before its message extra is parsed.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.edu.networkschool.MESSAGE_RECEIVED_ACTION";

    private MessageReceiver mMessageReceiver;
    private XListView xListView;
    /**
     * Never reassigned here, so every refresh asks for page 0.
     */
    private int pageIndex = 0;
    /**
     * Static flag, true only between onResume and onPause of an instance of this activity.
     */
    public static boolean isForeground = false;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches the returned
     * requestCode against them to pick the camera, gallery, red-packet, or video handling.
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_REDPACKAGE = 12;
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final int REQUEST_CODE_MACK_VIDEO = 24;

    /**
     * Target file given to the camera app through EXTRA_OUTPUT; onActivityResult sends it only if
     * the file exists afterwards.
     */
    private File cameraFile;
    /**
     * Starts at 1 and is overwritten with taskModel.IsFinished when task info arrives; initTalkUI
     * shows the input keyboard only while it is 0, and the countdown sets it back to 1 once the
     * deadline passes.
     */
    private int isFinished = 1;

    //声音
    private static final int POLL_INTERVAL = 300;
    /**
     * Created in initData; held from the start of a voice recording until finish, a start failure,
     * or onPause releases it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Records the voice file and supplies the amplitude polled by mPollTask; after stop(),
     * getFileName() gives the path that finish() sends.
     */
    private SoundMeter mSensor;
    private MP3Recorder recorder;
    /**
     * Wall-clock start and end of a voice recording; finish() turns their difference into whole
     * seconds.
     */
    private long startVoiceT, endVoiceT;
    /**
     * Shared by setLeftTime and the countdown runnable; each of them refreshes it before computing
     * the time left.
     */
    private Date curTime;

    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
    /**
     * Shows recording elapsed time; start() resets its base to elapsedRealtime so it counts from
     * zero.
     */
    private Chronometer timedown;

    /**
     * Fourteen level frames from getMicImages; updateDisplay indexes them by the truncated
     * amplitude, with index 0 as the idle frame.
     */
    private Drawable[] micImages;
    /**
     * The list instance handed to the adapter in initData; sending methods, the reply-list
     * response, and MessageReceiver all change this same list.
     */
    private List<ConversationMessageModel> ConversationList;
    /**
     * A blank TaskModel is set in initView so initTalkUI and click handlers have an object to read
     * before the server response replaces it.
     */
    private TaskModel taskModel;
    private ClipboardManager clipboard;
    private InputMethodManager manager;
    private TaskConversationAdapter adapter;
    private TitleBar titleBar;
    public UUID playMsgId;

    private TextView tv_TrueName;
    private TextView tv_area;
    private ImageView tv_sex;
    private TextView tv_publishTime;
    private TextView tv_jubaoOrEdit;
    private TextView tv_stageAndFontStyle;
    /**
     * Input panel with text send, a media grid, and hold-to-record; initTalkUI decides whether it
     * is visible.
     */
    private KeyLayout mykey;
    /**
     * Holds the parsed TaskEndTime; the countdown runnable measures the time left against it.
     */
    private Date taskBeginTime;

    private LinearLayout ll_sendRedPackage;
    private LinearLayout ll_noAnswer;
    private LinearLayout ll_getAnswer;
    private LinearLayout ll_IsAnnouced;
    /**
     * Row holding the red-packet, announced, no-answer and grab-answer sections; initTalkUI hides
     * the whole row whenever the input panel takes its place.
     */
    private LinearLayout bar_bottom;

    private TextView tv_leftTime;
    private ImageView iv_userPhoto;
    private TextView tv_myTurtorTeacher;
    public static int resendPos;

    /**
     * Amount picker for a red packet; its item keys 1 to 4 select the Amount extra sent to
     * SendRedPackageActivity.
     */
    private SelectDialog selMoneyPopWin;


    /**
     * "from" fields hold the task poster and "to" fields the other side, as given by GetTaskInfo;
     * a successful UpdateTaskTeacher overwrites the "to" fields with the current user.
     */
    private String fromUserName;
    private String fromUserPhoto;
    /**
     * Filled only when task info parses, so the share button does nothing until then.
     */
    private String TeacherUserID;
    private int fromUserType;
    private UUID toUserID;
    private String toUserName;
    int toUserType;
    private String toUserPhoto;
    private UUID taskID;

    /**
     * Report picker; the key of the chosen reason goes to requestdata.
     */
    private SelectDialog taskReportWindow;

    /**
     * Result codes expected back from the context menu request; onActivityResult handles only
     * RESULT_CODE_COPY.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_OPEN = 4;
    public static final int RESULT_CODE_DWONLOAD = 5;
    public static final int RESULT_CODE_TO_CLOUD = 6;
    public static final int RESULT_CODE_EXIT_GROUP = 7;
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;

    private ShareDialog popupWindow;
    /**
     * Role code that drives initTalkUI: 1 when the current user posted the task, 2 when the user
     * is the task's toUserID, 3 when toUserID is the all-zero UUID, 4 when the user's type is 4,
     * and 0 otherwise.
     */
    private int userInputMode = 0;
    /**
     * Set true only in initTalkUI when the user is in mode 2 and the task is unfinished; it is
     * passed on to PicRecordingDialog.
     */
    private boolean isTutorTacher = false;
    /**
     * Runs the once-per-second countdown that setLeftTime starts; onDestroy removes the pending
     * runnable.
     */
    Handler handler1 = new Handler();
    int recLen = 0;
    /**
     * Each tick recomputes the time left to taskBeginTime and re-posts itself one second later.
     * Once the time is used up it stops re-posting, so the loop ends by itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            curTime = new Date(System.currentTimeMillis());
            long diff = taskBeginTime.getTime() - curTime.getTime();
            // The deadline passed while the screen was open; the label switches to the scoring
            // text, and users of type 4 have it hidden.
            if (diff <= 0) {
                if (CurrentUser.UserType == 4) {
                    tv_leftTime.setVisibility(View.GONE);
                }
                tv_leftTime.setText("给导师打分");
                isFinished = 1;
            } else {
                // For example, 90061000 ms left shows as 1天1小时1分1秒.
                tv_leftTime.setText(leftTime(diff));
                handler1.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Runs the amplitude polling loop for voice recording, separate from the countdown handler.
     */
    private Handler mHandler = new Handler();
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();

        }
    };
    /**
     * Reads the recorder amplitude, updates the mic frame, and re-posts itself every POLL_INTERVAL
     * ms. It keeps running until stop(), cancel() or onPause removes it from mHandler.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    @Override
    public void initView() {
        if (!UserHelper.getInstance().isLogin()) {
            Intent userLoginIntent = new Intent(mContext, LoginActivity.class);
            startActivity(userLoginIntent);
        } else {
            titleBar = (TitleBar) findView(R.id.title_bar);
            // Sharing needs TeacherUserID, which is set only after task info parses; the shared
            // link carries the current taskID and the task description.
            titleBar.setTitle("辅导详情").setRightText("分享", new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!TextUtils.isEmpty(TeacherUserID)) {
                        String url = "http://m.tutorsite.example/TaskDetails.html?taskid=" + String.valueOf(taskID);
                        popupWindow = new ShareDialog(mContext, titleBar);
                        popupWindow.setUrl(url);
                        popupWindow.setText(taskModel.getDescription());
                        popupWindow.show();
                    }
                }
            });
            initTaskInfoView();
            initListView();
            initRecordingContainer();
            initkeyView();

            tv_leftTime = (TextView) findView(R.id.tv_leftTime);
            ll_sendRedPackage = (LinearLayout) findView(R.id.ll_sendRedPackage);
            ll_noAnswer = (LinearLayout) findView(R.id.ll_noAnswer);
            ll_IsAnnouced = (LinearLayout) findView(R.id.ll_IsAnnouced);
            ll_getAnswer = (LinearLayout) findView(R.id.ll_getAnswer);
            initDialog();
            // If reading CurrentUser throws, the mode stays 0.
            try {
                userInputMode = 0;
                if (CurrentUser.UserType == 4) {
                    userInputMode = 4;
                }
            } catch (Exception e) {
            }
            taskModel = new TaskModel();
            initTalkUI();
        }
    }

    /**
     * The report reason keys 1, 2, 4 and 8 are sent unchanged as the Description parameter of the
     * report request, and the dialog closes right after the request is posted.
     */
    private void initDialog() {
        taskReportWindow = new SelectDialog(this, tv_jubaoOrEdit).addItem(1, "广告信息").addItem(2, "诈骗信息")
                .addItem(4, "色情信息").addItem(8, "非书法信息").setTitle("举报").setSelectItemCliclk(new SelectDialog.setOnSelectItemCliclk() {
                    @Override
                    public void onSelectItemClick(int type, String value) {
                        int indexSel = type;
                        requestdata(indexSel);
                        taskReportWindow.dismiss();
                    }
                });

        // The bundle reads taskModel.fromUserID and toUserID, so picking an amount needs task info
        // to have loaded; onClick also requires at least one reply and a bound phone before this
        // picker opens.
        selMoneyPopWin = new SelectDialog(this, tv_jubaoOrEdit).addItem(1, "3元")
                .addItem(2, "6元").addItem(3, "9元").addItem(4, "更多").setSelectItemCliclk(new SelectDialog.setOnSelectItemCliclk() {
                    @Override
                    public void onSelectItemClick(int type, String value) {
                        selMoneyPopWin.dismiss();
                        Bundle openbundle = new Bundle();
                        openbundle.putString("TaskID", taskID.toString());
                        openbundle.putString("UserID", taskModel.fromUserID.toString());
                        openbundle.putString("TeacherUserID", toUserID.toString());
                        openbundle.putString("TxtContent", "辅导细致,受益非浅!");
                        switch (type) {
                            case 1:
                                openbundle.putString("Amount", "3");
                                openActivityForResult(SendRedPackageActivity.class, openbundle, REQUEST_CODE_REDPACKAGE);
                                break;
                            case 2:
                                openbundle.putString("Amount", "6");
                                openActivityForResult(SendRedPackageActivity.class, openbundle, REQUEST_CODE_REDPACKAGE);
                                break;
                            case 3:
                                openbundle.putString("Amount", "9");
                                openActivityForResult(SendRedPackageActivity.class, openbundle, REQUEST_CODE_REDPACKAGE);
                                break;
                            // The fourth item passes Amount "0" rather than a fixed sum.
                            case 4:
                                openbundle.putString("Amount", "0");
                                openActivityForResult(SendRedPackageActivity.class, openbundle, REQUEST_CODE_REDPACKAGE);
                                break;
                        }
                    }
                });
    }

    /**
     * Posts a task-info request; onEventMainThread handles the result whose actionType matches the
     * "Task/GetTaskInfo" string set here.
     */
    public void getTaskInfo(UUID _taskId) {
        LogUtil.e("initData");
        ActionModel action = new ActionModel();
        String maintype = "Task";
        String childtype = "GetTaskInfo";
        String url = "http://api.tutorsite.example/Api/" + maintype + "/" + childtype;
        action.actionType = maintype + "/" + childtype;
        action.Url = url;
        action.addParam("TaskID", _taskId);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * Connects the input panel: the send button passes the typed text to sendText and then clears
     * it, the media grid dispatches on the MoreMode type codes from getMoreRes, and the record
     * listener drives the voice capture lifecycle.
     */
    private void initkeyView() {
        mykey = (KeyLayout) findViewById(R.id.mykey);
        mykey.setMoreView(getMoreRes());
        mykey.setSendListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String s = mykey.getEditText();
                sendText(s);
                mykey.setEditEmpty();
            }
        });

        mykey.setMoreViewOnItemClickListener(new GridLayout.setOnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                MoreMode mode = (MoreMode) object;
                switch (mode.getType()) {
                    case 0: //照片
                        selectPicFromLocal();
                        break;
                    case 1:    //拍照
                        selectPicFromCamera();
                        break;
                    case 2: // 小视频
                        Intent provider = new Intent();
                        provider.setClass(TaskConversationActivity.this, TaskVideoRecorderActivity.class);
                        startActivityForResult(provider, REQUEST_CODE_MACK_VIDEO);
                        break;
                    case 3: //视频选择
                        Intent intent = new Intent(TaskConversationActivity.this, TaskVideoActivity.class);
                        intent.putExtra("intent_can_mack_video", false);
                        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
                        break;
                }
            }
        });

        mykey.setRecordViewListener(new KeyLayout.RecordListener() {

            @Override
            public boolean start(View v) {
                if (!AppUtil.isExitsSdcard()) {
                    showToast("发送语音需要sdcard支持！");
                    return false;
                }
                try {
                    v.setPressed(true);
                    wakeLock.acquire();
                    final String fileName = (UUID.randomUUID()) + ".mp3";
                    timedown.setBase(SystemClock.elapsedRealtime());
                    timedown.start();
                    ConfigManager.ConfigReturnModel cfgmodel = ConfigManager.getInstance().getVoicePath();
                    if (cfgmodel.status.equals("ok")) {
                        String fullFileName = (cfgmodel.data) + (UUID.randomUUID()) + ".mp3";
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        startRecord(fullFileName);
                        startVoiceT = System.currentTimeMillis();
                        return true;
                    } else {
                        // The configured voice path was not usable, so the non-"ok" status is
                        // shown and the press is refused.
                        showToast("提示:" + cfgmodel.status);
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (wakeLock.isHeld()) wakeLock.release();
                    recordingContainer.setVisibility(View.INVISIBLE);
                    cancel();
                    showToast("录音失败");
                    return false;
                }

            }

            @Override
            public boolean other(View v) {
                recordingContainer.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean moveUp(View v) {
                recordingHint.setText(getString(R.string.release_to_cancel));
                recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                return true;
            }

            @Override
            public boolean moveDown(View v) {
                recordingHint.setText(getString(R.string.move_up_to_cancel));
                recordingHint.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }

            @Override
            public boolean finish(View v, boolean succeed) {
                v.setPressed(false);
                recordingContainer.setVisibility(View.INVISIBLE);

                if (wakeLock.isHeld()) wakeLock.release();
                timedown.stop();
                if (!succeed) {
                    cancel();
                } else {
                    try {
                        stop();
                        endVoiceT = System.currentTimeMillis();
                        int length = (int) ((endVoiceT - startVoiceT) / 1000);
                        if (length > 3) {
                            // Sends the path the recorder reports, not the name built in start().
                            sendVoice(mSensor.getFileName(), Integer.toString(length), false);
                        } else {
                            showToast("录音时间太短");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("发送失败，请检测服务器是否连接");
                    }
                }

                return true;
            }
        });
        // Loaded here rather than when declared because getResources needs the activity to be set
        // up.
        micImages = getMicImages();
        bar_bottom = (LinearLayout) findView(R.id.bar_bottom);
    }

    private void initRecordingContainer() {
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        timedown = (Chronometer) findViewById(R.id.chronometer);
    }

    /**
     * Pull-to-load-more is switched off, so only pull-to-refresh reaches this activity, through
     * onRefresh.
     */
    private void initListView() {
        xListView = (XListView) findViewById(R.id.list);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setDividerHeight(0);
        xListView.setSelector(android.R.color.transparent);
        xListView.setCacheColorHint(0);
    }

    /**
     * The type codes 0 to 3 here must match the cases in the grid click handler in initkeyView.
     */
    private List<MoreMode> getMoreRes() {
        List<MoreMode> listModes = new ArrayList<>();
        listModes.add(new MoreMode(0, "照片",
                R.drawable.task_picuter));
        listModes.add(new MoreMode(1, "拍照",
                R.drawable.task_pais));
        listModes.add(new MoreMode(2, "小视频", R.drawable.task_ship));
        listModes.add(new MoreMode(3, "视频选择", R.drawable.task_xuanz));
        return listModes;
    }

    @Override
    public void initListener() {
        tv_jubaoOrEdit.setOnClickListener(this);
        ll_sendRedPackage.setOnClickListener(this);
        ll_getAnswer.setOnClickListener(this);
    }

    @Override
    public void initData() {
        LogUtil.e("initData");
        taskID = UUID.fromString(getIntent().getStringExtra("TaskID").toString());
        PayHelper.getInstance().resetRedPacketOrderID();

        if (TextUtils.isEmpty(taskID.toString())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("操作提示：");
            dialog.setMessage("任务编号错误，请重新选择任务！");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
        }

        // JPush setup and the alias let pushes for this user reach MessageReceiver while the
        // screen is open.
        JPushInterface.init(getApplicationContext());
        EventBus.getDefault().register(this);
        registerMessageReceiver();
        setAlias();
        getTaskInfo(taskID);
        ConversationList = new ArrayList<>();
        // The adapter is given the same ConversationList instance that every send and receive path
        // changes.
        adapter = new TaskConversationAdapter(mContext, ConversationList, UserHelper.getInstance().getUserInfo());
        xListView.setAdapter(adapter);
        // Touching the message list hides the input panels; returning false lets the list still
        // scroll and handle the touch.
        xListView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                mykey.hideAll();
                return false;
            }
        });
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SCREEN_DIM wake lock, held during voice recording.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        mSensor = new SoundMeter();
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_sendRedPackage) {//发红包
            if (taskModel.getReplyCount() == 0) {
                showToast("还没有开始辅导，不能发红包");
            } else if (!UserHelper.getInstance().isBindingMoilePhone()) {
                showToast("您还没有绑定手机,不能发红包");
            } else {
                selMoneyPopWin.show();
            }
        } else if (id == R.id.ll_getAnswer) { //导师抢答
            showToast("导师抢答");
            try {
                // Any exception here, for example from CurrentUser or taskModel not being ready,
                // is dropped with no feedback.
                setTeacherAnswer(taskID.toString(), CurrentUser.ID, taskModel.StudyStage, taskModel.FontStyle);
            } catch (Exception e) {
            }
        } else if (id == R.id.tv_jubaoOrEdit) { //举报或编辑任务
            if (tv_jubaoOrEdit.getText().equals("举报")) {
                taskReportWindow.show();
            } else if (tv_jubaoOrEdit.getText().equals("编辑")) {
                showToast("编辑任务");
            }
        }
    }

    /**
     * Fourteen frames in order; updateDisplay relies on index 0 being the idle image.
     */
    private Drawable[] getMicImages() {

        return new Drawable[]{getResources().getDrawable(R.drawable.record_animate_01), getResources().getDrawable(R.drawable.record_animate_02), getResources().getDrawable(R.drawable.record_animate_03), getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05), getResources().getDrawable(R.drawable.record_animate_06), getResources().getDrawable(R.drawable.record_animate_07), getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09), getResources().getDrawable(R.drawable.record_animate_10), getResources().getDrawable(R.drawable.record_animate_11), getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13), getResources().getDrawable(R.drawable.record_animate_14)};
    }

    /**
     * 显示图片录音对话框，录音完成后发送语音
     */
    public void showDialog(final ArrayList<PhotoInfoModel> fileNames, int position) {
        // The callback closes the dialog and sends the recorded file as a voice message, using the
        // duration the dialog reports.
        picRecordingDialog = new PicRecordingDialog(TaskConversationActivity.this);
        picRecordingDialog.show(fileNames, position, isTutorTacher, mNetType);
        picRecordingDialog.setOnPicRecordCliclk(new PicRecordingDialog.onPicRecordCliclk() {

            @Override
            public void onPicRecord(String fileName, int duration) {
                picRecordingDialog.dismiss();
                sendVoice(fileName, Integer.toString(duration), false);
            }
        });
    }

    /**
     * Truncates the amplitude to an int and shows frame i only for 1 to 13. Any other value,
     * including 0, negatives and 14 or more, shows frame 0. For example, 5.7 shows frame 5 and
     * 20.0 shows frame 0.
     */
    private void updateDisplay(double signalEMA) {
        int i = (int) signalEMA;
        if (i > 0 && i < 14) {
            micImage.setImageDrawable(micImages[i]);
        } else {
            micImage.setImageDrawable(micImages[0]);
        }

    }

    //发送文字消息
    private void sendText(String content) {
        // loginCheck only opens the login screen; the method continues either way. Empty text is
        // ignored and text over 100 characters is refused. Otherwise the sender and receiver are
        // set by whether the current user is the task poster or the toUserID, and any other user
        // is refused. The message is added only to the local list, and this method makes no
        // network call itself.
        loginCheck();
        Date date = new Date();
        ConversationMessageModel MessageModel;
        if (TextUtils.isEmpty(content)) {
        } else if (content.length() > 100) {
            showToast("发送文字个数超出限制");
        } else if (content.length() > 0) {
            MessageModel = new ConversationMessageModel();
            MessageModel.taskID = taskID;
            MessageModel.messageID = UUID.randomUUID();
            // Poster speaking: the message goes from the "from" side to the "to" side.
            if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(taskModel.fromUserID)) {
                MessageModel.fromUserID = taskModel.fromUserID;
                MessageModel.fromUserName = fromUserName;
                MessageModel.fromUserPhoto = fromUserPhoto;
                MessageModel.fromUserType = fromUserType;
                MessageModel.toUserID = toUserID;
                MessageModel.toUserName = toUserName;
                MessageModel.toUserType = toUserType;
                MessageModel.toUserPhoto = toUserPhoto;
            } else if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(toUserID)) {
                MessageModel.fromUserID = toUserID;
                MessageModel.fromUserName = toUserName;
                MessageModel.fromUserPhoto = toUserPhoto;
                MessageModel.fromUserType = toUserType;
                MessageModel.toUserID = taskModel.fromUserID;
                MessageModel.toUserName = fromUserName;
                MessageModel.toUserType = fromUserType;
                MessageModel.toUserPhoto = fromUserPhoto;
            } else {
                showToast("无发言权限！");
                return;
            }
            MessageModel.direct = 1;//自己
            // Text uses contentType 1, and its played, uploaded and downloaded flags start at 1
            // because no file is involved; pictures, voice and video use 2, 3 and 4 with flags at
            // 0.
            MessageModel.contentType = 1;
            MessageModel.contentOrFileUrl = content;
            MessageModel.thumbImageLocalPth = "";
            MessageModel.thumbImageRemoteUrl = "";
            MessageModel.isPlayed = 1;
            MessageModel.isUploaded = 1;
            MessageModel.isDownLoaded = 1;
            MessageModel.status = 3;
            MessageModel.fileSize = "";
            MessageModel.fileTimeLength = "";
            MessageModel.createTime = date;
            ConversationList.add(MessageModel);
            adapter.setData(ConversationList);
            adapter.notifyDataSetChanged();
            // Scrolls to the last row so the new message is visible.
            xListView.setSelection(xListView.getCount() - 1);
        }
    }

    //发送红包
    private void sendRedPackage(String content) {
        // When content is non-empty, it re-binds the current list to the adapter and scrolls to
        // the last row.
        loginCheck();
        Date date = new Date();
        if (content.length() > 0) {
            adapter.setData(ConversationList);
            adapter.notifyDataSetChanged();
            xListView.setSelection(xListView.getCount() - 1);
        }
    }

    //发送图片
    private void sendPicture(String filePath) {
        // Same sender and receiver rules as sendText. An empty path adds nothing, and the local
        // file path is stored for the adapter to use.
        loginCheck();
        ConversationMessageModel MessageModel;
        Date date = new Date();
        if (filePath.length() > 0) {
            MessageModel = new ConversationMessageModel();
            MessageModel.taskID = taskID;
            MessageModel.messageID = UUID.randomUUID();

            if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(taskModel.fromUserID)) {
                MessageModel.fromUserID = taskModel.fromUserID;
                MessageModel.fromUserName = fromUserName;
                MessageModel.fromUserPhoto = fromUserPhoto;
                MessageModel.fromUserType = fromUserType;
                MessageModel.toUserID = toUserID;
                MessageModel.toUserName = toUserName;
                MessageModel.toUserType = toUserType;
                MessageModel.toUserPhoto = toUserPhoto;
            } else if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(toUserID)) {
                MessageModel.fromUserID = toUserID;
                MessageModel.fromUserName = toUserName;
                MessageModel.fromUserPhoto = toUserPhoto;
                MessageModel.fromUserType = toUserType;
                MessageModel.toUserID = taskModel.fromUserID;
                MessageModel.toUserName = fromUserName;
                MessageModel.toUserType = fromUserType;
                MessageModel.toUserPhoto = fromUserPhoto;
            } else {
                showToast("无发言权限！");
                return;
            }

            MessageModel.direct = 1;//自己
            MessageModel.contentType = 2;// 类型，1：文本，2：图片，3：音频，4：视频
            MessageModel.localFileFullPath = filePath;//完整路径
            MessageModel.contentOrFileUrl = "";//内容或者文件的远程地址
            MessageModel.thumbImageLocalPth = "";//视频缩略图地址
            MessageModel.thumbImageRemoteUrl = "";
            MessageModel.isPlayed = 0;//是否播放，0：未播放或者未下载，1：已播放或者已下载
            MessageModel.isUploaded = 0;//是否上传，0：未上传，1：已上传
            MessageModel.isDownLoaded = 0;//是否下载，0：未下载，1：下载
            MessageModel.status = 3;//3:sending
            MessageModel.fileSize = "";//文件大小，电影，语音
            MessageModel.fileTimeLength = "";//电影或者语音，时间长度
            MessageModel.createTime = date;

            ConversationList.add(MessageModel);
            adapter.setData(ConversationList);
            adapter.notifyDataSetChanged();
            xListView.setSelection(xListView.getCount() - 1);
        }
        // Runs even when no message was added, marking this activity's result as OK for its
        // caller.
        setResult(RESULT_OK);
    }

    /**
     * Resolves a gallery URI to a file path. With a cursor it reads the "_data" column of the
     * first row, and a null or literal "null" path is reported as not found. Without a cursor the
     * URI path is treated as a plain file, which must exist.
     */
    private void sendPicByUri(Uri selectedImage) {
        Cursor cursor = this.getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex("_data");
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            cursor = null;

            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(file.getAbsolutePath());
        }
    }

    //发送语音
    private void sendVoice(String fullFileName, String length, boolean isResend) {
        // Does nothing if the file is missing. Otherwise it builds a contentType 3 message whose
        // fileTimeLength is the length string given by the caller (seconds from the record button,
        // the dialog's duration from showDialog). The isResend flag is not read.
        loginCheck();
        File file = new File(fullFileName);
        if (file.exists()) {
            Date date = new Date();
            try {
                ConversationMessageModel MessageModel = new ConversationMessageModel();
                MessageModel.taskID = taskID;
                MessageModel.messageID = UUID.randomUUID();

                if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(taskModel.fromUserID)) {
                    MessageModel.fromUserID = taskModel.fromUserID;
                    MessageModel.fromUserName = fromUserName;
                    MessageModel.fromUserPhoto = fromUserPhoto;
                    MessageModel.fromUserType = fromUserType;
                    MessageModel.toUserID = toUserID;
                    MessageModel.toUserName = toUserName;
                    MessageModel.toUserType = toUserType;
                    MessageModel.toUserPhoto = toUserPhoto;
                } else if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(toUserID)) {
                    MessageModel.fromUserID = toUserID;
                    MessageModel.fromUserName = toUserName;
                    MessageModel.fromUserPhoto = toUserPhoto;
                    MessageModel.fromUserType = toUserType;
                    MessageModel.toUserID = taskModel.fromUserID;
                    MessageModel.toUserName = fromUserName;
                    MessageModel.toUserType = fromUserType;
                    MessageModel.toUserPhoto = fromUserPhoto;
                } else {
                    // Neither the poster nor the toUserID: the message is refused, and this return
                    // leaves the method from inside the try.
                    showToast("无发言权限！");
                    return;
                }
                MessageModel.direct = 1;//自己
                MessageModel.contentType = 3;
                MessageModel.localFileFullPath = fullFileName;
                MessageModel.contentOrFileUrl = "";
                MessageModel.thumbImageLocalPth = "";
                MessageModel.thumbImageRemoteUrl = "";
                MessageModel.isPlayed = 0;
                MessageModel.isUploaded = 0;
                MessageModel.isDownLoaded = 0;
                MessageModel.status = 3;
                MessageModel.fileSize = "";//文件大小，电影，语音
                MessageModel.fileTimeLength = length;
                MessageModel.createTime = date;
                ConversationList.add(MessageModel);
                adapter.setData(ConversationList);
                adapter.notifyDataSetChanged();
                xListView.setSelection(xListView.getCount() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //发送视频
    private void sendVideo(String fullVideoFileName, String thumbnailFillName, String length, boolean isResend) {
        // Same flow as sendVoice for contentType 4, and it also records the local thumbnail path;
        // a missing video file adds nothing.
        loginCheck();
        File file = new File(fullVideoFileName);
        if (file.exists()) {
            Date date = new Date();
            try {
                ConversationMessageModel MessageModel = new ConversationMessageModel();
                MessageModel.taskID = taskID;
                MessageModel.messageID = UUID.randomUUID();

                if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(taskModel.fromUserID)) {
                    MessageModel.fromUserID = taskModel.fromUserID;
                    MessageModel.fromUserName = fromUserName;
                    MessageModel.fromUserPhoto = fromUserPhoto;
                    MessageModel.fromUserType = fromUserType;
                    MessageModel.toUserID = toUserID;
                    MessageModel.toUserName = toUserName;
                    MessageModel.toUserType = toUserType;
                    MessageModel.toUserPhoto = toUserPhoto;
                } else if (UUID.fromString(UserHelper.getInstance().getUserInfo().ID).equals(toUserID)) {
                    MessageModel.fromUserID = toUserID;
                    MessageModel.fromUserName = toUserName;
                    MessageModel.fromUserPhoto = toUserPhoto;
                    MessageModel.fromUserType = toUserType;
                    MessageModel.toUserID = taskModel.fromUserID;
                    MessageModel.toUserName = fromUserName;
                    MessageModel.toUserType = fromUserType;
                    MessageModel.toUserPhoto = fromUserPhoto;
                } else {
                    showToast("无发言权限！");
                    return;
                }
                MessageModel.direct = 1;//自己
                MessageModel.contentType = 4;// 类型，1：文本，2：图片，3：音频，4：视频
                MessageModel.localFileFullPath = fullVideoFileName;//完整路径
                MessageModel.contentOrFileUrl = "";//内容或者文件的远程地址
                MessageModel.thumbImageLocalPth = thumbnailFillName;//视频缩略图地址
                MessageModel.thumbImageRemoteUrl = "";
                MessageModel.isPlayed = 0;//是否播放，0：未播放或者未下载，1：已播放或者已下载
                MessageModel.isUploaded = 0;//是否上传，0：未上传，1：已上传
                MessageModel.isDownLoaded = 0;//是否下载，0：未下载，1：下载
                MessageModel.status = 3;//3:sending
                MessageModel.fileSize = "";//文件大小，电影，语音
                MessageModel.fileTimeLength = length;//电影或者语音，时间长度
                MessageModel.createTime = date;

                ConversationList.add(MessageModel);
                adapter.setData(ConversationList);
                adapter.notifyDataSetChanged();
                xListView.setSelection(xListView.getCount() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // Names the photo after the current millisecond time under Constants.PHOTO_DIR and creates
        // the folder first, since the camera app writes to that exact file.
        if (!AppUtil.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
            return;
        }

        cameraFile = new File(Constants.PHOTO_DIR, String.valueOf(System.currentTimeMillis()) + ".jpg");
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        // Older systems use GET_CONTENT filtered to images, and KitKat and later pick from
        // external media images. Both results go through sendPicByUri.
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    /**
     * Registers the user's UserNumb as the JPush alias so pushes can target this user; the
     * callback only logs.
     */
    private void setAlias() {
        final UserInfoModel user = UserHelper.getInstance().getUserInfo();
        JPushInterface.setAlias(getApplicationContext(), user.UserNumb, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                LogUtil.e("jpush set alias:" + s + "-----------");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            // 停止语音播放
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
        try {
            if (mSensor != null) {
                mHandler.removeCallbacks(mPollTask);
                mSensor.cancel();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler1.removeCallbacks(runnable);
        try {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
        }
    }


    public void PostMessage() {

    }


    /**
     * Posts a report with fixed TaskType 1 and the chosen reason key; the loading overlay is
     * dismissed as soon as the request is posted, and the outcome arrives as a "Task/TaskReport"
     * event.
     */
    public void requestdata(int reporttype) {
        ActionModel action = new ActionModel();
        action.actionType = "Task/TaskReport";
        action.Url = "http://api.tutorsite.example/Api/Task/TaskReport";
        action.addParam("TaskID", taskID.toString());
        action.addParam("TaskType", 1);
        action.addParam("Description", reporttype);
        action.addParam("actionType", "Task/TaskReport");
        XUtilsHttpUtils.getInstance().Post(action);
        HTLoadBlock.dismiss();
    }


    /**
     * Requests one page of replies for the task; the "Task/GetTaskReplyAndReAsk" branch of
     * onEventMainThread handles the result and replaces the shown list.
     */
    public void getConversations(String userID, int pageIndex) {
        //请求
        ActionModel action = new ActionModel();
        String maintype = "Task";
        String childtype = "GetTaskReplyAndReAsk";
        String url = "http://api.tutorsite.example/Api/" + maintype + "/" + childtype;
        action.actionType = maintype + "/" + childtype;
        action.Url = url;
        action.addParam("TaskID", taskID);
        action.addParam("UserID", userID);
        action.addParam("pageIndex", pageIndex);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    //导师抢答
    public void setTeacherAnswer(String taskID, String userID, int StudyStage, int FontStyle) {
        // Asks the server to make userID the task's teacher; only the task and user IDs are sent,
        // and success is handled in the "Task/UpdateTaskTeacher" branch.
        ActionModel action = new ActionModel();
        String maintype = "Task";
        String childtype = "UpdateTaskTeacher";
        String url = "http://api.tutorsite.example/Api/" + maintype + "/" + childtype;
        action.actionType = maintype + "/" + childtype;
        action.Url = url;
        action.addParam("actionType", action.actionType);
        action.addParam("TaskID", taskID);
        action.addParam("TeacherUserID", userID);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * EventBus delivers server results here on the main thread, and the branch is picked by exact
     * actionType. resultCode must parse as an integer, where 1 means success; a non-numeric code
     * throws out of the handler.
     */
    public void onEventMainThread(ResultInfoModel resultModel) {

        if (resultModel.actionType.equals("Push/PushTask"))
        {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                showToast("极光推送成功" + resultModel.message);
                adapter.notifyDataSetChanged();
            } else {
                showToast("极光推送提示：" + resultModel.message);
                adapter.notifyDataSetChanged();
            }
        } else if (resultModel.actionType.equals("Task/UpdateTaskTeacher"))
        {
            // Grab succeeded: the current user becomes the "to" side and moves to mode 2.
            // initTalkUI then opens the input panel or the red-packet row and starts the countdown
            // through setLeftTime.
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                showToast("抢答成功");
                userInputMode = 2;
                taskModel.setTeacherUserID(UUID.fromString(CurrentUser.ID));
                taskModel.setTeacherName(CurrentUser.TrueName);
                toUserID = UUID.fromString(CurrentUser.ID);
                toUserName = CurrentUser.TrueName;
                toUserPhoto = CurrentUser.Photo;
                toUserType = CurrentUser.UserType;
                initTalkUI();
            } else {
                showToast("提示：" + resultModel.message);
            }
        } else if (resultModel.actionType.equals("Task/GetTaskReplyAndReAsk"))
        {
            // onLoad ends the pull-to-refresh spinner first, whatever the outcome. An empty page
            // keeps the existing messages, because the list is cleared only when size is above 0.
            // Entries that fail to parse are skipped, and the scroll target still uses the full
            // response size.
            onLoad();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                String s = resultModel.data.toString();
                int size = resultModel.data.size();
                if (size > 0) {
                    ConversationList.clear();
                    for (int i = 0; i < size; i++) {
                        try {
                            ConversationMessageModel model = JSONObject.parseObject(resultModel.data.get(i).toString(), ConversationMessageModel.class);
                            ConversationList.add(model);
                        } catch (Exception e) {

                        }

                    }

                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                if (size != 0) xListView.setSelection(size - 1);
                adapter.setData(ConversationList);
                adapter.notifyDataSetChanged();
            } else {
                showToast("数据加载失败");
            }
        } else if (resultModel.actionType.equals("Task/GetTaskInfo"))//获取任务详细信息
        {
            // Copies the task's participants into fields before anything reads them. If
            // TeacherUserID is null, toString throws, and the outer catch shows the reload message
            // without updating the UI.
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                try {
                    String json1 = resultModel.data.get(0).toString();
                    TaskModel model = JSON.parseObject(json1, TaskModel.class);
                    taskID = model.ID;
                    fromUserName = model.fromUserName;
                    fromUserPhoto = model.fromUserPhoto;
                    TeacherUserID = model.TeacherUserID.toString();
                    fromUserType = model.fromUserType;
                    toUserID = model.toUserID;
                    toUserName = model.toUserName;
                    toUserType = model.toUserType;
                    toUserPhoto = model.toUserPhoto;

                    LogUtil.e(model.toString());
                    taskModel = model;
                    isFinished = taskModel.IsFinished;
                    setTaskInfoView(model);

                    try {
                        // Requested only after the participant fields are set, since the send
                        // methods and the adapter depend on them.
                        getConversations(UserHelper.getInstance().getUserInfo().ID, pageIndex);
                    } catch (Exception e) {
                    }

                    try {
                        // The order decides the role: poster first, then the toUserID, then an
                        // all-zero toUserID, then user type 4. A type-4 user on a task whose
                        // toUserID is all zeros gets mode 3, which initTalkUI turns into the
                        // grab-answer button.
                        if (CurrentUser.ID.equals(model.fromUserID.toString())) {
                            userInputMode = 1;
                        } else if (CurrentUser.ID.equals(model.toUserID.toString())) {
                            userInputMode = 2;
                        } else if (model.toUserID.toString().equals("00000000-0000-0000-0000-000000000000")) {
                            userInputMode = 3;
                        } else if (CurrentUser.UserType == 4) {
                            userInputMode = 4;
                        } else {
                            userInputMode = 0;
                        }
                    } catch (Exception e) {
                        userInputMode = 0;
                    }
                    LogUtil.e("userInputMode\nuserInputMode\nuserInputMode\nuserInputMode\n" + userInputMode);
                    // Runs last so it sees the final role and the IsFinished value copied above.
                    initTalkUI();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("任务详细信息没有加载成功，请重新加载!");
                }
            } else {
                showToast("任务详细信息没有加载成功，请重新加载!");
            }
        } else if (resultModel.actionType.equals("Task/TaskReport"))//任务举报
        {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                showToast("举报成功");
            } else {
                showToast(resultModel.message);
            }
        }
    }

    //获取到任务信息，并初始化
    private void setTaskInfoView(final TaskModel model) {
        // Labels the action "编辑" for the task's poster and "举报" for everyone else; onClick relies
        // on this exact text.
        tv_TrueName.setText(model.fromUserName);
        if (CurrentUser != null && CurrentUser.ID.equals(String.valueOf(model.fromUserID))) {
            tv_jubaoOrEdit.setText("编辑");
        } else {
            tv_jubaoOrEdit.setText("举报");
        }
        int studyStage = model.StudyStage;
        int fontStyle = model.FontStyle;
        String pubTime = model.CreateTime;
        String sex = model.FromGender;
        String area = model.FromAreaID;
        String stageAndFontStyle = EnumCollect.StudyStage.valueOf(studyStage) + " " + EnumCollect.FontStyle.valueOf(fontStyle);
        tv_stageAndFontStyle.setText(stageAndFontStyle);
        tv_publishTime.setText(pubTime);
        // A gender other than "1" or "2" leaves the icon as it was.
        if (sex.equals("1")) {
            tv_sex.setImageResource(R.drawable.list_task_usersex_man);
        } else if (sex.equals("2")) {
            tv_sex.setImageResource(R.drawable.list_task_usersex_woman);
        }
        tv_area.setText(area);

        ImgHelper.set(this, iv_userPhoto, QiNiuUtil.getRectangle300(model.fromUserPhoto));
        // With no teacher name the label is emptied and turned red.
        if (!TextUtils.isEmpty(model.toUserName)) {
            tv_myTurtorTeacher.setText("导师 " + model.toUserName);
        } else {
            tv_myTurtorTeacher.setText("");
            tv_myTurtorTeacher.setTextColor(Color.RED);
        }
        // The countdown or scoring label appears only when ReplyState is 1; otherwise it is
        // hidden.
        if (model.ReplyState == 1) {//已指派导师
            setLeftTime(model);
        } else {
            tv_leftTime.setVisibility(View.GONE);
        }
    }


    private void initTaskInfoView() {
        tv_TrueName = (TextView) findView(R.id.tv_TrueName);
        tv_area = (TextView) findView(R.id.tv_area);
        tv_sex = (ImageView) findView(R.id.iv_sex);
        tv_publishTime = (TextView) findView(R.id.tv_publishTime);
        tv_jubaoOrEdit = (TextView) findView(R.id.tv_jubaoOrEdit);
        tv_stageAndFontStyle = (TextView) findView(R.id.tv_stageAndFontStyle);

        iv_userPhoto = (ImageView) findView(R.id.iv_userPhoto);
        tv_myTurtorTeacher = (TextView) findView(R.id.tv_myTurtorTeacher);
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds by subtracting the larger units.
     * For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
     */
    private String leftTime(long diff) {
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff / (60 * 60 * 1000) - day * 24);
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        return day + "天" + hour + "小时" + min + "分" + s + "秒";
    }


    /**
     * Only opens the login screen; callers keep running after it returns.
     */
    private void loginCheck() {
        if (!UserHelper.getInstance().isLogin()) {
            Intent userLoginIntent = new Intent(mContext, LoginActivity.class);
            startActivity(userLoginIntent);
        }
    }

    /**
     * Parses TaskEndTime as "yyyy-MM-dd HH:mm:ss". A finished or expired task shows the scoring
     * label, hidden for user type 4 or once a score exists. Otherwise the per-second countdown
     * starts. A parse failure hides the label.
     */
    private void setLeftTime(final TaskModel model) {
        tv_leftTime.setVisibility(View.VISIBLE);
        tv_leftTime.setText(model.CreateTime);
        // 设置定时器，1秒更新下UI

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            taskBeginTime = df.parse(model.TaskEndTime);
            curTime = new Date(System.currentTimeMillis());
            long diff = taskBeginTime.getTime() - curTime.getTime();
            if (isFinished == 1 || diff <= 0) {
                tv_leftTime.setText("给导师打分");
                if (CurrentUser.UserType == 4 || taskModel.MarkCount > 0) {// 导师身份或辅导已评分
                    tv_leftTime.setVisibility(View.GONE);
                }
                tv_leftTime.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 只有任务发布者可以给导师打分
                        if (tv_leftTime.getText().equals("给导师打分") && taskModel.fromUserID.toString().equals(UserHelper.getInstance().getUserInfo().getID())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("TaskID", taskID.toString());
                            bundle.putString("TeacherUserID", taskModel.TeacherUserID.toString());
                            bundle.putString("UserID", CurrentUser.ID);
                            Intent intent = new Intent(TaskConversationActivity.this, MarkActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });


                isFinished = 1;
            } else {
                handler1.postDelayed(runnable, 1000);
            }

        } catch (ParseException e) {
            tv_leftTime.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Type 3 marks the task as scored and hides the scoring label. Type 5 closes an open share
     * dialog. Other types are ignored.
     */
    public void onEventMainThread(EventRefresh eventRefresh) {
        switch (eventRefresh.getType()) {
            case 3:
                taskModel.MarkCount = 1;
                tv_leftTime.setVisibility(View.GONE);
                break;
            case 5:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }

    }

    /**
     * Hides every optional row first, so each call starts from the same state, then shows only
     * what the current role and task state allow. Modes 1 and 2 open the input panel while the
     * task is unfinished, and mode 2 also adds the record and media views and starts the
     * countdown.
     */
    private void initTalkUI() {
        bar_bottom.setVisibility(View.VISIBLE);
        ll_sendRedPackage.setVisibility(View.GONE);
        ll_IsAnnouced.setVisibility(View.GONE);
        ll_noAnswer.setVisibility(View.GONE);
        ll_getAnswer.setVisibility(View.GONE);
        switch (userInputMode) {
            case 1:
                if (taskModel.ReplyState == 1) {
                    if (isFinished == 0) {
                        bar_bottom.setVisibility(View.GONE);
                        mykey.setVisibility(View.VISIBLE);
                    } else {
                        ll_sendRedPackage.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_IsAnnouced.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (isFinished == 1) {
                    ll_sendRedPackage.setVisibility(View.VISIBLE);
                } else {
                    isTutorTacher = true;
                    bar_bottom.setVisibility(View.GONE);
                    mykey.setVisibility(View.VISIBLE);
                    mykey.addRecordView().addMoreView();
                }
                setLeftTime(taskModel);

                break;
            case 3:
                // A type-4 user sees the grab-answer button; anyone else sees the red-packet and
                // no-answer rows.
                if (CurrentUser.UserType == 4) {
                    ll_getAnswer.setVisibility(View.VISIBLE);
                } else {
                    ll_sendRedPackage.setVisibility(View.VISIBLE);
                    ll_noAnswer.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                bar_bottom.setVisibility(View.GONE);
                break;
            default:
                if (taskModel.ReplyState == 1) {
                    ll_sendRedPackage.setVisibility(View.VISIBLE);
                } else {// 游客等
                    ll_noAnswer.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Starts the recorder and the first amplitude poll 300 ms later, after which mPollTask keeps
     * itself going.
     */
    private void startRecord(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Ends polling and finalizes the recording with mSensor.stop(), so getFileName() can be sent;
     * cancel() below differs only in calling mSensor.cancel() instead.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        micImage.setImageDrawable(micImages[0]);
    }


    private void cancel() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.cancel();
        micImage.setImageDrawable(micImages[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            finish();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                if (cameraFile != null && cameraFile.exists()) {
                    sendPicture(cameraFile.getAbsolutePath());
                }
            } else if (requestCode == REQUEST_CODE_REDPACKAGE) {//发送红包
                // The text and amount come from this activity's own launch intent and are joined
                // as "text|amount".
                String _TxtContent = getIntent().getStringExtra("TxtContent");
                String _Amount = getIntent().getStringExtra("Amount");
                showToast("发红包");
                String content = _TxtContent + "|" + _Amount;
                sendRedPackage(content);
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        sendPicByUri(selectedImage);
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
                // The video picker returns its duration under "dur" and its file path under
                // "path".
                int duration = data.getIntExtra("dur", 0);
                String videoPath = data.getStringExtra("path");
                prepareSendVideo(videoPath, duration);
            } else if (requestCode == REQUEST_CODE_MACK_VIDEO) {
                // Reads the file path and duration of the recorded video from the media store. If
                // the query finds no row, videoPath stays null and duration stays 0.
                Uri uri = data.getParcelableExtra("uri");
                String[] projects = new String[2];
                projects[0] = MediaStore.Video.Media.DATA;
                projects[1] = MediaStore.Video.VideoColumns.DURATION;

                final Cursor cursor = getContentResolver().query(uri, projects, null, null, null);
                String videoPath = null;
                int duration = 0;
                if (cursor.moveToFirst()) {
                    videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    try {
                        int size = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                    } catch (Exception e) {
                    }

                }
                if (cursor != null) {
                    cursor.close();
                }
                prepareSendVideo(videoPath, duration);
            }
        }

        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case RESULT_CODE_COPY: // 复制消息
                    // The menu returns the row position; for text messages contentOrFileUrl holds
                    // the text itself, which is copied.
                    ConversationMessageModel copyMsg = adapter.getItem(data.getIntExtra("position", -1));
                    clipboard.setText(copyMsg.contentOrFileUrl);
                    break;
            }
        }
    }

    /**
     * Writes a JPEG thumbnail, named with the current millisecond time, into the configured video
     * folder. If no frame can be extracted it falls back to a built-in icon. The video is sent
     * even when writing the thumbnail failed, but not when the folder's config status is not "ok".
     */
    private void prepareSendVideo(String videoPath, int duration) {
        String videoThumbnailPath = "video_thumbnail_" + System.currentTimeMillis() + ".jpg";
        ConfigManager.ConfigReturnModel cfgModel = ConfigManager.getInstance().getVideoPath();
        if (cfgModel.status.equals("ok")) {
            videoThumbnailPath = (cfgModel.data) + videoThumbnailPath;
            File file = new File(videoThumbnailPath);
            Bitmap bitmap = null;
            FileOutputStream fos = null;
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                if (bitmap == null) {
                    LogUtil.d("problem load video thumbnail bitmap,use default icon");

                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
                }
                fos = new FileOutputStream(file);

                // Quality 100; the stream is closed and the bitmap recycled in finally so neither
                // outlives this call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null)
                    bitmap.recycle();
            }
            sendVideo(videoPath, file.getAbsolutePath(), String.valueOf(duration), false);
        } else {
            showToast("视频缩略图生成失败!");
        }
    }

    @Override
    public void netError() {
    }

    /**
     * Ends both list spinners and stamps the refresh label with the current time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(setLastRereshTime());
    }

    /**
     * Formats the current time as an abbreviated date and time in the device locale.
     */
    private String setLastRereshTime() {
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }

    /**
     * 改变播放状态
     *
     * @param message
     */
    public void changeVoiceState(ConversationMessageModel message) {
        // Sets isPlayed to 1 on each entry whose getMessageID() result is == to the given
        // message's, refreshing the adapter on every match.
        for (int i = 0; i < ConversationList.size(); i++) {
            if (ConversationList.get(i).getMessageID() == message.getMessageID()) {
                ConversationList.get(i).setIsPlayed(1);
                adapter.setData(ConversationList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish() before the default back handling.
        finish();
        super.onBackPressed();
    }

    /**
     * 极光推送消息监听
     */
    public void registerMessageReceiver() {
        // Priority 1000 places this receiver ahead of lower-priority receivers for ordered
        // broadcasts; onDestroy unregisters it.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }


    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {

    }

    /**
     * Parses the push payload's JSON "message" extra into a result code, action and data. A
     * read-state update ("Push/UpdateTaskReply") marks the matching message as played. Any other
     * successful push is treated as a new message: it is added only when its taskID matches this
     * screen's task, and it also flips ReplyState to 1 so the bottom bar is rebuilt. Any exception
     * is logged and the push dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isExhibitionListMsg = MESSAGE_RECEIVED_ACTION.equals(intent.getAction());
            try {
                if (isExhibitionListMsg) {
                    // For an ordered broadcast this keeps lower-priority receivers from getting
                    // the push.
                    abortBroadcast();
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    JSONObject obj = JSONObject.parseObject(messge);
                    ResultInfoModel resultModel = new ResultInfoModel();
                    resultModel.resultCode = obj.getString("resultCode");
                    resultModel.actionType = obj.getString("actionType");
                    resultModel.message = obj.getString("message");
                    if (Integer.parseInt(resultModel.resultCode) == 1) {
                        if (resultModel.actionType.equals("Push/UpdateTaskReply")) {
                            if (obj.getString("data").length() > 0) {
                                JSONArray jsonArray = JSON.parseArray(obj.getString("data"));
                                if (jsonArray != null) {
                                    JSONObject obj2 = jsonArray.getJSONObject(0);
                                    String msgId = obj2.getString("ID");
                                    int isPlayed = Integer.parseInt(obj2.getString("IsPlayed"));
                                    // Only a played value of 1 is applied; message IDs are
                                    // compared case-insensitively, and the loop stops at the first
                                    // match.
                                    if (isPlayed == 1) {
                                        for (int i = 0; i < ConversationList.size(); i++) {
                                            if (String.valueOf(ConversationList.get(i).messageID).equalsIgnoreCase(msgId)) {
                                                ConversationList.get(i).isPlayed = isPlayed;
                                                adapter.setData(ConversationList);
                                                adapter.notifyDataSetChanged();
                                                xListView.setSelection(xListView.getCount() - 1);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {// 新的辅导消息
                            if (obj.getString("data").length() > 0) {
                                JSONArray jsonArray = obj.getJSONArray("data");
                                // The first message on an unanswered task switches ReplyState to 1
                                // and rebuilds the bottom bar before the message is added.
                                if (taskModel.ReplyState == 0) {
                                    taskModel.ReplyState = 1;
                                    initTalkUI();
                                }
                                if (jsonArray != null) {
                                    ConversationMessageModel model = JSON.parseObject(jsonArray.get(0).toString(), ConversationMessageModel.class);
                                    if (model.taskID.equals(taskID)) {
                                        ConversationList.add(model);
                                        adapter.setData(ConversationList);
                                        adapter.notifyDataSetChanged();
                                        xListView.setSelection(xListView.getCount() - 1);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRefresh() {
        getConversations(UserHelper.getInstance().getUserInfo().ID, pageIndex);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_task_conversation;
    }
}
