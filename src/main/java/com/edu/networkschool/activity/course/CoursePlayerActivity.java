/*
 * Plays one course lesson and lists the homework submitted for it below the player. onCreate reads
 * the lesson from the launching intent, attaches PlayFragment to the frame, and fires the homework
 * page request and the free-count request. Their replies come back through EventBus to
 * onEventMainThread, which dispatches on the actionType string and updates courseHomeWorks, the
 * paging state or FreeCount. The homework list is one ArrayList shared with CoursePlayerAdapter,
 * so appending to it and calling setImgAdapter is how new pages reach the grid. The back key and
 * the back icon both go through goBack, which leaves landscape before finishing, and
 * onConfigurationChanged switches fullscreen and the upload button with the orientation.
 */
package com.edu.networkschool.activity.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.player.PlayFragment;
import com.edu.networkschool.activity.my.edituserinfo.CompleteUserinfoDetailActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.activity.uptask.UpTaskActivity;
import com.edu.networkschool.base.activity.BaseFragmentActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.CourseHomeWork;
import com.edu.networkschool.entity.CourseLessonModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.EventManager;
import com.edu.networkschool.utils.DensityUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.GridViewWithoutScroll;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 课程播放页面
 */
public class CoursePlayerActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; CONTENT_LESSON must carry a serializable
     * CourseLessonModel, because onCreate reads its fields directly.
     */
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    public static final String CONTENT_LESSON = "CourseLesson";
    public static final String CONTENT_IS_FREE = "content_is_free";
    public static final String PROVIDER_EXTRA = "provider";

    private int contentType;
    private String path;
    private Fragment playerFragment;// 播放fragment
    private FragmentManager fragmentManager;

    private ScrollView sc_course;
    private LinearLayout ll_course;

    /**
     * True hides the homework upload button in portrait; landscape hides it regardless of this
     * flag.
     */
    private boolean isFree;

    private String LessonID;

    private CourseLessonModel courseLessonModel;
    private int LessonNO;
    /**
     * 1-based page number sent with each homework request; getMoreData increments it before
     * asking, and onEventMainThread steps it back if that request fails.
     */
    private int PageIndex = 1;
    /**
     * A returned page shorter than this is taken as the last one and hides the load-more text.
     */
    private int PageSize = 12;
    private Button up_work;
    /**
     * Stays 0 until Task/GetFreeCount succeeds, and is forwarded to UpTaskActivity as CourseCount.
     */
    private int FreeCount;

    private ImageView media_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_course_player);
        // Missing extras fall back to content type 3 and to not free.
        contentType = getIntent().getIntExtra(CONTENT_TYPE_EXTRA, 3);
        isFree = getIntent().getBooleanExtra(CONTENT_IS_FREE, false);
        courseLessonModel = (CourseLessonModel) getIntent().getSerializableExtra(CONTENT_LESSON);
        path = courseLessonModel.getHls_url();
        LessonID = courseLessonModel.ID.toString();
        LessonNO = courseLessonModel.LessonNo;
        // The player fragment gets the lesson's HLS url and the content type, and is attached to
        // goods_frame below.
        playerFragment = PlayFragment.getInstance(path, contentType);

        sc_course = (ScrollView) findView(R.id.sc_course);
        ll_course = (LinearLayout) findView(R.id.ll_course);
        up_work = (Button) findView(R.id.up_work);
        media_back = (ImageView) findViewById(R.id.media_back);
        media_back.setOnClickListener(this);
        if (isFree)
            up_work.setVisibility(View.GONE);
        up_work.setOnClickListener(this);
        // These views must be looked up before requestData and initGridView run, because
        // getMoreData, the reply handler and the grid setup all use them.
        tv_course_getmore = (TextView) findView(R.id.tv_course_getmore);
        tv_course_getmore.setOnClickListener(this);
        gridview_course = (GridViewWithoutScroll) findView(R.id.gridview_course);
        LogUtil.d("path" + path);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.goods_frame, playerFragment);
        transaction.show(playerFragment);
        transaction.commit();
        // Page 1 of homework and the free count are requested together; both answers arrive later
        // in onEventMainThread.
        requestData();
        getFreeCount();
        // 滑动到底部时加载更多
        sc_course.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastY = sc_course.getScrollY();
                    LogUtil.d("lastY" + lastY);
                    LogUtil.d("ll_course.getHeight()-sc_course.getHeight()" + (ll_course.getHeight() - sc_course.getHeight()));
                    // The ScrollView is at the bottom once its offset reaches content height minus
                    // viewport height; for example, 2000px of content in a 1200px view triggers at
                    // scrollY 800 or more. The check runs once per finger lift, and getMoreData
                    // ignores calls while a page is still loading.
                    if (lastY >= (ll_course.getHeight() - sc_course.getHeight())) {
                        getMoreData();
                    }
                }
                // Returning false leaves the touch to the ScrollView, so scrolling still works.
                return false;
            }
        });
        initGridView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回监听
            goBack();
            // The base onKeyDown is not reached for the back key, so goBack decides between
            // leaving landscape and closing.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Column width in pixels; 160 is only a default until initGridView computes it from the
     * screen, which happens in onCreate before onResume builds the adapter with it.
     */
    private int albumWidth = 160;
    private GridViewWithoutScroll gridview_course;
    /**
     * The one list the adapter reads; pages are appended to it and the field is never reassigned,
     * so grid positions match its indices.
     */
    private ArrayList<CourseHomeWork> courseHomeWorks = new ArrayList<>();
    private void initGridView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取分辨率宽度
        int _screenWidth = dm.widthPixels;
        // Three columns share the screen width less 45dp; for example, 1080px with 45dp as 135px
        // gives (1080 - 135) / 3 - 1 = 314.
        albumWidth = (_screenWidth - DensityUtil.dp2px(mContext, 45)) / 3 - 1;
        LogUtil.i("albumWidth" + albumWidth);

        gridview_course.setHorizontalSpacing(DensityUtil.dp2px(mContext, 12));
        gridview_course.setVerticalSpacing(0);
        gridview_course.setColumnWidth(albumWidth); // 设置列表项宽
        // With stretching, columns may grow beyond albumWidth to fill leftover width.
        gridview_course.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // 设置为可拉伸
        gridview_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(CoursePlayerActivity.this, TaskConversationActivity.class);
                // arg2 is the clicked position, which indexes courseHomeWorks directly because the
                // adapter shows that same list in order.
                intent.putExtra("TaskID", courseHomeWorks.get(arg2).getID());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the grid each time the screen comes back to the front; the first call creates
        // the adapter.
        setImgAdapter();
    }

    private void setImgAdapter() {
        LogUtil.i("courseHomeWorks" + courseHomeWorks.size());
        if (coursePlayerAdapter == null) {
            // 创建适配器对象，绑定数据
            coursePlayerAdapter = new CoursePlayerAdapter(mContext,courseHomeWorks, albumWidth);
            // 绑定适配器
            gridview_course.setAdapter(coursePlayerAdapter);
        } else {
            // Handing back the same list and notifying is what makes newly appended items appear.
            coursePlayerAdapter.setData( courseHomeWorks);
            coursePlayerAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Landscape is undone first by rotating back to portrait, and only a portrait screen is
     * finished; an undefined orientation does nothing.
     */
    public void goBack() {
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            rotate();
        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    /**
     * Requests the opposite of the current orientation; the request stays fixed afterwards, so the
     * screen no longer follows the sensor.
     */
    public void rotate() {
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private CoursePlayerAdapter coursePlayerAdapter;
    private TextView tv_course_getmore;

    /**
     * Android calls this only when the activity handles orientation changes itself instead of
     * being recreated, so the loaded list and paging state survive rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String msg = "";
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            msg = "屏幕设置为：横屏";
        } else {
            msg = "屏幕设置为：竖屏";
        }
        LogUtil.i(msg);
        // Landscape makes the player fullscreen by hiding the upload button, setting the
        // fullscreen flag and clearing the tint; portrait undoes these and shows the button again
        // only for lessons that are not free.
        switch (newConfig.orientation) {
            // 当屏幕为横屏时
            case Configuration.ORIENTATION_LANDSCAPE:
                findViewById(R.id.up_work).setVisibility(View.GONE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mTintManager.setTintResource(0);
                break;
            // 当屏幕为竖屏时
            case Configuration.ORIENTATION_PORTRAIT:
                findViewById(R.id.up_work).setVisibility(isFree ? View.GONE : View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mTintManager.setTintResource(R.color.lm2_bgcolor);
                break;
        }
    }

    private void getMoreData() {
        // A disabled text means a page is still loading, and a hidden one means the last page has
        // arrived, so either case skips the request; this keeps the scroll listener and the click
        // from fetching twice.
        if (!tv_course_getmore.isEnabled() || tv_course_getmore.getVisibility() == View.GONE) {
            return;
        }
        tv_course_getmore.setText("数据加载中");
        // Disabling the text marks the request as in flight; onEventMainThread enables it again on
        // a success or failure reply.
        tv_course_getmore.setEnabled(false);
        PageIndex++;
        requestData();
    }

    private void requestData() {
        ActionModel action = new ActionModel();
        // The actionType is sent as a parameter and is also the string onEventMainThread uses to
        // tell this reply from the others.
        action.actionType = "CourseInfo/GetCourseHomeWork";
        action.Url = "http://api.school.example/Api/CourseInfo/GetCourseHomeWork";
        action.addParam("LessonID", LessonID);
        action.addParam("PageIndex", PageIndex);
        action.addParam("PageSize", PageSize);
        action.addParam("actionType", action.actionType);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    private void getFreeCount() {
        ActionModel action = new ActionModel();
        action.actionType = "Task/GetFreeCount";
        action.Url = "http://api.school.example/Api/Task/GetFreeCount";
        action.addParam("actionType", action.actionType);
        // CourseID comes from the launching intent as a string extra, as it does for the study
        // record and the upload screen.
        action.addParam("CourseID", getIntent().getStringExtra("CourseID"));
        action.addParam("UserID",UserHelper.getInstance().getUserInfo().getID());
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * Posts a study record only while IsStudy is not 1; a successful reply sets IsStudy to 1, so
     * later calls send nothing.
     */
    public void InsertStudyRecord() {
        if (courseLessonModel.IsStudy != 1) {
            ActionModel action = new ActionModel();
            action.actionType = "CourseInfo/InsertStudyRecord";
            action.Url = "http://api.school.example/Api/CourseInfo/InsertStudyRecord";
            action.addParam("actionType", action.actionType);
            action.addParam("CourseID", getIntent().getStringExtra("CourseID"));
            action.addParam("UserID",UserHelper.getInstance().getUserInfo().getID());
            action.addParam("LessonNO", LessonNO);
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    /**
     * resultCode is parsed as an integer, so a non-numeric code throws. Only 1 is handled, except
     * that any other code for a homework page restores the load-more button and page number.
     */
    public void onEventMainThread(ResultInfoModel<CourseHomeWork> resultModel) {
        if (resultModel.actionType.equals("CourseInfo/GetCourseHomeWork")) {
            if (Integer.parseInt(resultModel.resultCode)==1) {

                // This local list shadows the field and holds only the new page, so its size
                // decides whether more pages remain.
                List<CourseHomeWork> courseHomeWorks = JSON.parseArray(resultModel.data.toString(), CourseHomeWork.class);
                this.courseHomeWorks.addAll(courseHomeWorks);
                setImgAdapter();
                tv_course_getmore.setText("加载更多");
                tv_course_getmore.setEnabled(true);
                // With PageSize 12, a page of 7 hides the load-more text for good; a full last
                // page of 12 keeps it shown, and the next, empty page hides it.
                if (courseHomeWorks.size() < PageSize) {
                    tv_course_getmore.setVisibility(View.GONE);
                }

            } else if (!tv_course_getmore.isEnabled()) {
                PageIndex--;
                tv_course_getmore.setText("加载更多");
                tv_course_getmore.setEnabled(true);
            }
        } else if (resultModel.actionType.equals("Task/GetFreeCount")) {
            if (Integer.parseInt(resultModel.resultCode)==1) {

                // The count is read from the first object of the returned array.
                FreeCount = JSON.parseArray(resultModel.data.toString()).getJSONObject(0).getIntValue("FreeCount");
                LogUtil.i("FreeCount" + FreeCount);
            }
        } else if (resultModel.actionType.equals("CourseInfo/InsertStudyRecord")) {
            if (Integer.parseInt(resultModel.resultCode)==1) {
                // Marking the shared model as studied stops InsertStudyRecord from posting again,
                // and EventManager is handed the updated model.
                courseLessonModel.IsStudy = 1;
                EventManager.getInstance().refreshCourseLesson(courseLessonModel);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no more results are delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.media_back:
                goBack();
                break;
            case R.id.up_work:
                // User type 4 gets a toast instead of the upload screen; other users must also
                // pass informationIntact, or showNoIntact asks them to complete their profile.
                if (UserHelper.getInstance().getUserInfo().getUserType() != 4) {
                    if( UserHelper.getInstance().informationIntact()) {
                        // The upload screen gets task type 3, the task details passed to this
                        // activity, this lesson's ID and FreeCount as CourseCount.
                        Intent intent = new Intent(this, UpTaskActivity.class);
                        intent.putExtra("taskType", "3");
                        intent.putExtra("taskFontStyle", getIntent().getIntExtra("taskFontStyle", 1));
                        intent.putExtra("taskContent", getIntent().getStringExtra("taskContent"));
                        intent.putExtra("TeacherUserID", getIntent().getStringExtra("TeacherUserID"));
                        intent.putExtra("CourseID", getIntent().getStringExtra("CourseID"));
                        intent.putExtra("LessonID", LessonID);
                        intent.putExtra("CourseCount", FreeCount);
                        startActivity(intent);
                    }else{
                        showNoIntact();
                    }
                } else {
                    showToast("导师无法发布作业");
                }
                break;
            case R.id.tv_course_getmore:
                getMoreData();
                break;
        }
    }

    /**
     * Kept in a field so the button listeners created with it can dismiss it.
     */
    CautionDialog cautionDialog;
    private void showNoIntact() {
        cautionDialog = CautionDialog.createDialog(mContext);
        cautionDialog.setMessage("发布任务前，请完善个人信息！")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cautionDialog.dismiss();
                        // 跳转到完善个人信息页面
                        Intent intent = new Intent(mContext,CompleteUserinfoDetailActivity.class);
                        intent.putExtra("isupdateuserinfo",true);
                        intent.putExtra("type",2);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cautionDialog.dismiss();
            }
        }).show();
    }
}
