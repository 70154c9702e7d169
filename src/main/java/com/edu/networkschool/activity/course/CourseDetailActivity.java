/*
 * Shows one course in a four-page ViewPager: lesson sections, course description, teacher profile
 * with work images, and a paged list of students who watched it. initView reads CourseID and
 * TeacherID from the intent, inflates the pages and sends four POST requests through
 * XUtilsHttpUtils. Each request is an ActionModel tagged with an actionType string. Results come
 * back as ResultInfoModel events on EventBus, and onEventMainThread routes each one by that
 * string. The tab bar and the pager share vpIndex to stay in step. Student paging is governed by
 * pageIndex_2, isRefresh_2 and isLoading_2. Fields filled from the course-detail response feed the
 * share dialog and the launch of the lesson player.
 */
package com.edu.networkschool.activity.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.activity.common.pay.PayHelper;
import com.edu.networkschool.adapter.CourseSectionedAdapter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.CourseLessonModel;
import com.edu.networkschool.entity.CourseModel;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.entity.VisitUserModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.PinnedHeaderListView;
import com.edu.networkschool.view.ShareDialog;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 课程详情
 *
 */
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 加载更多的文字
     */
    private static String MORE_LOADING_DATA = "正在加载数据...";
    /**
     * Indicator bars under the four tabs; initalizeControl keeps at most one of them visible,
     * matching the current page index.
     */
    private View partingView1;// 点在视图条1
    private View partingView2;// 点在视图条2
    private View partingView3;// 点在视图条3
    private View partingView4;// 点在视图条4
    /**
     * Lesson list shown on page 0. Each successful lesson response replaces the whole list,
     * refreshUnivZhuanJi patches single entries, and the list is handed to sectionedAdapter.
     */
    private List<CourseLessonModel> courseLessons = new ArrayList<CourseLessonModel>();// 课程的章节
    private LinearLayout ll_lm1;
    private LinearLayout ll_lm2;
    private LinearLayout ll_lm3;
    private LinearLayout ll_lm4;
    private LinearLayout ll_buycourse;// 购买
    private LinearLayout iv_topicBack;// 详细回退
    private RelativeLayout footerView;// 上拉显示的界面
    private PinnedHeaderListView pinnerListView;
    private CourseSectionedAdapter sectionedAdapter;
    private XListView xListView;
    private TextView studentCount;// 购买人数
    private TextView tv_courseDetail;// 课程的具体内容
    /**
     * Starts as an empty string, but getStringExtra returns null when the intent has no such
     * extra, so code that reads it must accept null as well as empty.
     */
    private String courseID = "";// 课程的id
    private String teacherID = "";// 老师的id
    private TextView tv_teachStyle;// 授课风格
    private TextView tv_introduce;// 个人介绍
    /**
     * Set only by the course-detail response and forwarded to the player as an extra; null until
     * that response arrives.
     */
    private String TeacherUserID;// 老师的用户ID
    private ListView lv_works;// 个人作品
    private TextView tv_title; //标题
    private TextView tv_topic; //标题
    private TextView tv_topicRight; //分享
    private TextView tv_topicLeft;
    private TextView tv_userinfo1;// 标题1
    private TextView tv_userinfo2;// 标题2
    /**
     * Remains null until a course-detail response with at least one row arrives;
     * toCoursePlayerActivity does nothing while it is null.
     */
    private CourseModel courseModel;// 课程详细信息
    /**
     * viewpager
     */
    private ViewPager viewPager;
    /**
     * viewpager view
     */
    private ArrayList<View> viewList;
    /**
     * 学生列表的适配器
     */
    private VisitListAdapter visitAdapter;
    /**
     * Next student-list page to ask for, starting at 1. A pull refresh resets it to 1, and it
     * advances only when a response brings at least one row.
     */
    private int pageIndex_2 = 1;
    /**
     * Page size for the student list; a response with fewer rows than this turns off load-more.
     */
    private int PageSize_2 = 20;
    /**
     * 是否为刷新（刷新时先清空列表）
     */
    private boolean isRefresh_2 = false;
    /**
     * 是否正在加载数据
     */
    private boolean isLoading_2 = false;
    /**
     * 上拉加载更多
     */
    private Button Btn_footer_More;
    private ProgressBar progressBar_footer;
    /**
     * 课程的标题
     */
    private String title;
    /**
     * 课程风格
     */
    private int fontStyle;
    /**
     * Photo models built from the teacher's comma-separated works string and passed whole to the
     * image viewer; each teacher-info response appends to it.
     */
    private ArrayList<PhotoInfoModel> fileNames = new ArrayList<PhotoInfoModel>();

    /**
     * Loading, empty and error overlay for the lesson page; el_switch_state2 plays the same role
     * on the student page.
     */
    private EmptyLayout el_switch_state;
    private EmptyLayout el_switch_state2;
    /**
     * Index of the visible page, 0 to 3, kept up to date by tab clicks and by swipes
     * (onPageSelected); the works click handler checks that it is 2.
     */
    private int vpIndex = 0;

    /**
     * 学生列表
     */
    private List<VisitUserModel> visitListData = new ArrayList<VisitUserModel>();

    /**
     * Suppressed because pages are inflated with a null parent; the pager attaches them later, in
     * MyPagerAdapter.instantiateItem.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        // Any failure while reading the extras is swallowed, and the ID fields keep whatever value
        // they had reached by then.
        try {
            courseID = getIntent().getStringExtra("CourseID");
            teacherID = getIntent().getStringExtra("TeacherID");
            LogUtil.i("teacherID"+teacherID);
        } catch (Exception ex) {
        }
        tv_title = (TextView) findView(R.id.tv_title);
        tv_userinfo1 = (TextView) findView(R.id.tv_userinfo1);
        tv_userinfo2 = (TextView) findView(R.id.tv_userinfo2);
        studentCount = (TextView) findView(R.id.studentCount);
        iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
        tv_topicRight = (TextView) findView(R.id.tv_topicRight);
        tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
        tv_topic = (TextView) findView(R.id.tv_topic);
        tv_topicRight.setText("分享");
        tv_topic.setText("课程详情");
        tv_topicLeft.setVisibility(View.GONE);

        // The tab containers and the pager live in the activity layout, while the four pages are
        // separate layouts inflated below.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.activity_coursedetail_courselist, null);
        pinnerListView = (PinnedHeaderListView) view
                .findViewById(R.id.pinnedListView);
        pinnerListView.setDividerHeight(0);
        pinnerListView.setSelector(android.R.color.transparent);
        pinnerListView.setCacheColorHint(0);
        pinnerListView.setVerticalScrollBarEnabled(true);
        // 课程列表
        el_switch_state = (EmptyLayout) view
                .findViewById(R.id.el_switch_state);
        // Retrying from the error state asks for the lesson list again, always page 1.
        el_switch_state.setErroButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData("course_lessonlist", 1);
            }

        }).setView();
        // The buy button sits inside the lesson page layout, not in the activity layout.
        ll_buycourse = (LinearLayout) view.findViewById(R.id.ll_buycourse);

        View view2 = LayoutInflater.from(mContext).inflate(
                R.layout.activity_coursedetail_courseinfo, null);
        // The footer and its button and progress bar are inflated here; onLoadMore writes the
        // loading text and shows the spinner.
        footerView = (RelativeLayout) View.inflate(mContext,
                R.layout.activity_list_footer, null);
        Btn_footer_More = (Button) footerView
                .findViewById(R.id.activity_list_footer_button);
        progressBar_footer = (ProgressBar) footerView
                .findViewById(R.id.drop_down_list_footer_progress_bar);
        View view3 = LayoutInflater.from(mContext).inflate(
                R.layout.activity_coursedetail_teacherinfo, null);
        View view4 = LayoutInflater.from(mContext).inflate(
                R.layout.activity_coursedetail_studenlist, null);
        ll_lm1 = (LinearLayout) findViewById(R.id.ll_lm1);
        ll_lm2 = (LinearLayout) findViewById(R.id.ll_lm2);
        ll_lm3 = (LinearLayout) findViewById(R.id.ll_lm3);
        ll_lm4 = (LinearLayout) findViewById(R.id.ll_lm4);
        partingView1 = findViewById(R.id.view1);
        partingView2 = findViewById(R.id.view2);
        partingView3 = findViewById(R.id.view3);
        partingView4 = findViewById(R.id.view4);
        // Teacher profile views come from page 2's layout and the course description from page 1's
        // layout.
        tv_introduce = (TextView) view3.findViewById(R.id.tv_introduce);// 个人介绍
        tv_teachStyle = (TextView) view3.findViewById(R.id.tv_teachStyle);// 授课风格
        lv_works = (ListView) view3.findViewById(R.id.lv_works);// 个人作品
        tv_courseDetail = (TextView) view2.findViewById(R.id.tv_courseDetail);
        xListView = (XListView) view4.findViewById(R.id.visitListView);
        el_switch_state2 = (EmptyLayout) view4
                .findViewById(R.id.el_switch_state);
        el_switch_state2.setErroButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        }).setView();
        // The order of insertion fixes the page indices: 0 lessons, 1 description, 2 teacher, 3
        // students. onClick, initalizeControl and the works click check all depend on this order.
        viewList = new ArrayList<View>();
        viewList.add(view);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);

        MyPagerAdapter vpAdapter = new MyPagerAdapter(viewList);
        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(vpIndex);
        // Must run before the lesson request below, which sends this user's ID, or an empty string
        // when there is no user.
        CurrentUser = UserHelper.getInstance().getUserInfo();
        // Builds visitAdapter before the student request is sent, because the response handler
        // calls notifyDataSetChanged on it.
        initListView2();
        /**
         * 设置默认状态，刚开始加载数据
         */
        isRefresh_2 = true;
        isLoading_2 = true;
        // The four requests are independent, and their responses may arrive in any order, each
        // handled by its own actionType branch.
        requestData("course_lessonlist",1);
        requestData("teacherinfo",1);
        requestData("courseinfo",1);
        requestData("studentlist",1);// 学生列表
    }

    /**
     * The first call creates the adapter with the lesson list, this activity and teacherID, and
     * attaches it. Later calls pass the current list through setData and redraw, so the adapter
     * keeps the teacherID it was built with.
     */
    private void setCourseSectionedAdapter() {
        if (sectionedAdapter == null) {
            sectionedAdapter = new CourseSectionedAdapter(courseLessons,
                    CourseDetailActivity.this,teacherID);
            pinnerListView.setAdapter(sectionedAdapter);
        } else {
            sectionedAdapter.setData(courseLessons);
            sectionedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理listView加载事件
     */
    private void initListView2() {
        // Load-more starts enabled; each student response then turns it on or off depending on
        // whether the page came back full.
        xListView.setPullLoadEnable(true);

        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh while a load is in flight is dropped rather than queued.
                if (!isLoading_2) {
                    // Starting over at page 1 with isRefresh_2 set makes the response handler
                    // clear the old rows before adding the new ones.
                    pageIndex_2 = 1;
                    isRefresh_2 = true;
                    isLoading_2 = true;
                    requestData("studentlist",pageIndex_2);
                }
            }

            @Override
            public void onLoadMore() {
                // No increment here: pageIndex_2 already points one past the last page that
                // returned rows.
                if (!isLoading_2) {
                    isRefresh_2 = false;
                    isLoading_2 = true;
                    Btn_footer_More.setText(MORE_LOADING_DATA);
                    progressBar_footer.setVisibility(View.VISIBLE);
                    requestData("studentlist",pageIndex_2);
                }
            }
        });
        xListView.setDividerHeight(0);
        xListView.setSelector(android.R.color.transparent);
        xListView.setCacheColorHint(0);
        xListView.setVerticalScrollBarEnabled(true);
        visitAdapter = new CourseDetailActivity.VisitListAdapter(mContext);
        xListView.setAdapter(visitAdapter);
    }

    @Override
    public void initData() {
        PayHelper.getInstance().resetCourseOrderID();
        // Keeps the tab indicators and vpIndex correct when the user swipes instead of tapping a
        // tab.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void initListener() {
        ll_lm1.setOnClickListener(this);
        ll_lm2.setOnClickListener(this);
        ll_lm3.setOnClickListener(this);
        ll_lm4.setOnClickListener(this);
        tv_topicRight.setOnClickListener(this);
        iv_topicBack.setOnClickListener(this);
        lv_works.setOnItemClickListener(new MyItemClickListener());
        ll_buycourse.setOnClickListener(this);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_course_detail;
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    public void windowedMode() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // EventBus throws if this subscriber is already registered, which happens when the
            // activity resumes a second time; the catch absorbs that.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Also wrapped, because unregistering a subscriber that never registered can throw.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * 跳到课程播放页面
     *
     * @param courseLessonModel
     * @param isFree
     */
    public void toCoursePlayerActivity(CourseLessonModel courseLessonModel,
                                       boolean isFree) {
        // Depends on the course-detail response: the course ID sent comes from courseModel, not
        // from the courseID extra, and title and fontStyle come from the same response.
        if (courseModel != null) {
            Intent intent = new Intent(
                    CourseDetailActivity.this, CoursePlayerActivity.class);
            intent.putExtra("CourseLesson", courseLessonModel);
            intent.putExtra("content_is_free", isFree);
            intent.putExtra("content_type", 2);
            // The pieces are joined with no separator, so a title "Basics" and a lesson "Lesson 1"
            // give "BasicsLesson 1" followed by the suffix.
            intent.putExtra("taskContent",
                    title + courseLessonModel.getLessonName() + "作业");
            intent.putExtra("taskFontStyle", fontStyle);
            intent.putExtra("TeacherUserID", TeacherUserID);
            intent.putExtra("CourseID", courseModel.getID().toString());
            LogUtil.i("INTENT_TASK_COURSE_ID"+courseModel.getID().toString());
            startActivity(intent);
        }
    }

    /**
     * 发送网络请求
     */
    private void requestData(String tp,int pageIndex) {
        // tp chooses one of four requests; any other value sends nothing. The actionType stored on
        // each ActionModel is the key that onEventMainThread matches on.
        if (tp.equals("course_lessonlist")) {
            // Only the lesson request shows a loading state; the other pages get no loading
            // overlay.
            el_switch_state.showLoading();
            // 请求章节列表
            final ActionModel action = new ActionModel();
            action.actionType = "CourseInfo/GetCourseInfo";
            action.Url = "http://api.school.example/Api/" + action.actionType;
            action.addParam("actionType", action.actionType);
            action.addParam("CourseID", courseID);// 课程id
            if (CurrentUser != null) {
                action.addParam("UserID", CurrentUser.ID);
            } else {
                action.addParam("UserID", "");
            }
            action.addParam("PageIndex", pageIndex);
            // One page of 1000 rows is meant to bring the whole lesson list at once, so pageIndex
            // here is always 1.
            action.addParam("PageSize", 1000);
            XUtilsHttpUtils.getInstance().Post(action);
        } else if (tp.equals("teacherinfo")) {
            // 请求老师信息
            final ActionModel action = new ActionModel();
            action.actionType = "Teacher/GetTeacherInfo";
            action.Url = "http://api.school.example/Api/" + action.actionType;
            action.addParam("actionType", action.actionType);
            action.addParam("TeacherID", teacherID);// 老师id
            XUtilsHttpUtils.getInstance().Post(action);
        } else if (tp.equals("courseinfo")) {
            // 请求课程简介
            final ActionModel action = new ActionModel();
            // This actionType is not the URL path. That keeps its response apart from the
            // lesson-list response, which uses "CourseInfo/GetCourseInfo".
            action.actionType = "CourseInfo_GetCourseInfo_Detail";
            action.Url = "http://api.school.example/Api/CourseInfo/GetCourseList";
            action.addParam("actionType", action.actionType);
            action.addParam("CourseID", courseID);
            XUtilsHttpUtils.getInstance().Post(action);
        } else if (tp.equals("studentlist")) {
            // 请求学生列表
            final ActionModel action = new ActionModel();
            action.actionType = "CourseInfo/SelectWatchRecord";
            action.Url = "http://api.school.example/Api/" + action.actionType;
            action.addParam("actionType", action.actionType);
            action.addParam("CourseID", courseID);// 课程id
            action.addParam("PageIndex", pageIndex);
            action.addParam("PageSize", PageSize_2);
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    /**
     * Every network result posted on EventBus arrives here on the main thread; results are told
     * apart only by actionType, and resultCode 1 means success.
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        if (resultModel.actionType.equals("CourseInfo/GetCourseInfo")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                try {
                    // If parsing throws, courseLessons keeps the previous list. A null or empty
                    // result shows the empty state but still reaches the adapter update.
                    courseLessons = JSON.parseArray(resultModel.data.toString(),
                            CourseLessonModel.class);
                } catch (Exception ex) {
                }
                if (courseLessons == null || courseLessons.size() == 0) {
                    el_switch_state.showEmpty("暂时没有课程", 0);
                } else {
                    el_switch_state.dismiss();
                }
                setCourseSectionedAdapter();
            } else {
                el_switch_state.showError();
            }
        } else if (resultModel.actionType.equals("Teacher/GetTeacherInfo")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                // Starts as an empty list, so a parse that throws falls through the size check;
                // only the first teacher row is used.
                List<UserInfoModel> list = new ArrayList<UserInfoModel>();
                try {
                    list = JSON.parseArray(resultModel.data.toString(),
                            UserInfoModel.class);
                } catch (Exception ex) {
                }
                if (list.size() > 0) {
                    tv_introduce.setText(list.get(0).Introduce);
                    tv_teachStyle.setText(list.get(0).TeachStyleInfo);
                    String teacherWorks = list.get(0).getTeacherWorks();
                    List<String> listWorks = new ArrayList<String>();
                    if (!TextUtils.isEmpty(teacherWorks)) {
                        // Example: "a.jpg,b.jpg" gives two rows in the works list and two
                        // PhotoInfoModel entries; a trailing comma adds nothing, because split
                        // drops trailing empty strings.
                        String[] ary = teacherWorks.split(",");
                        int i = 0;
                        while (i < ary.length) {
                            listWorks.add(ary[i]);
                            PhotoInfoModel mod = new PhotoInfoModel();
                            mod.setPhotoPath(ary[i]);
                            fileNames.add(mod);
                            i++;
                        }
                        WorksAdapter adapter = new WorksAdapter(mContext,
                                listWorks);
                        lv_works.setAdapter(adapter);
                        // The works ListView sits inside page 2, so its height is fixed to the sum
                        // of its rows to show every image at once.
                        setListViewHeight(lv_works);
                    }
                }
            }
        } else if (resultModel.actionType
                .equals("CourseInfo_GetCourseInfo_Detail")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                // Only the first row is used; its fields feed the header, the share text and later
                // player launches.
                List<CourseModel> list = new ArrayList<CourseModel>();
                try {
                    list = JSON.parseArray(resultModel.data.toString(),
                            CourseModel.class);
                } catch (Exception ex) {
                }
                if (list.size() > 0) {
                    courseModel = list.get(0);
                    tv_courseDetail.setText(list.get(0).getCourseDescribe());
                    title = list.get(0).getCourseName();
                    fontStyle = list.get(0).getFontStyle();
                    TeacherUserID = list.get(0).getUserID().toString();
                    tv_title.setText(list.get(0).getCourseName());
                    studentCount.setText(list.get(0).getStudentCount() + "");
                    // Study stage, course level and font style are each looked up through
                    // EnumCollect and appended with a trailing space, so the finished text ends in
                    // a space.
                    String userInfo2 = "";
                    userInfo2 += EnumCollect.StudyStage
                            .valueOf(list.get(0).getStudyStage()) + " ";
                    userInfo2 += EnumCollect.CourseLevel.valueOf(list.get(0)
                            .getCourseLevel()) + " ";
                    userInfo2 += EnumCollect.FontStyle.valueOf(list.get(0)
                            .getFontStyle()) + " ";
                    tv_userinfo1.setText(list.get(0).getRealName());
                    tv_userinfo2.setText(userInfo2);
                }
            }
        } else if (resultModel.actionType.equals("CourseInfo/SelectWatchRecord")) {

            if (Integer.parseInt(resultModel.resultCode) == 1) {
                List<VisitUserModel> tempListData = new ArrayList<VisitUserModel>();
                try {
                    tempListData = JSON.parseArray(resultModel.data.toString(),
                            VisitUserModel.class);
                } catch (Exception ex) {
                }
                // Example with a page size of 20: a page of 20 keeps load-more on, while a page of
                // 7 turns it off because no further page is expected.
                if (tempListData.size() < PageSize_2) {
                    xListView.setPullLoadEnable(false);
                } else {
                    xListView.setPullLoadEnable(true);
                }
                // On a refresh the old rows are cleared only now, after a successful response, so
                // a failed refresh leaves the current list on screen.
                if (isRefresh_2) {
                    visitListData.clear();
                }
                if (tempListData.size() > 0) {// 是否有数据进入
                    for (int m = 0; m < tempListData.size(); m++) {
                        VisitUserModel model = tempListData.get(m);
                        // Rows already in the list, by VisitUserModel equality, are skipped, so
                        // overlapping pages do not produce duplicates.
                        if (!visitListData.contains(model)) {
                            visitListData.add(model);
                        }
                    }
                    // Advanced only when rows arrived, so after an empty page the next load-more
                    // asks for the same page again.
                    pageIndex_2++;
                }
                // An empty list overall shows the empty state; an empty page added to an existing
                // list only shows a toast.
                if (visitListData == null || visitListData.size() == 0) {
                    el_switch_state2.showEmpty("暂时没有课程");
                } else if (tempListData.size() == 0) {
                    showToast("没有更多了");
                }
                isRefresh_2 = false;

                visitAdapter.notifyDataSetChanged();
            }
            // This runs for every SelectWatchRecord response, whether or not it succeeded, so the
            // loading flag is cleared and the pull header and footer spinners always stop.
            isLoading_2 = false;
            onLoad();
        }
    }

    /**
     * Refresh events posted by other screens. Type 1 rereads the current user and reloads the
     * lessons with that user's ID. Type 4 carries one updated lesson in slot 0 of its data. Type 5
     * closes an open share dialog. Other types are ignored.
     */
    public void onEventMainThread(EventRefresh eventRefresh) {
        switch (eventRefresh.getType()) {
            case 1:
                CurrentUser = UserHelper.getInstance().getUserInfo();
                requestData("course_lessonlist",1);
                break;
            case 4:// 刷新单个课时
                CourseLessonModel model = (CourseLessonModel) eventRefresh
                        .getData().get(0);
                refreshUnivZhuanJi(model);
                break;
            case 5:// 关闭分享
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 替换列表中对应的课时并刷新
     *
     * @param model
     */
    private void refreshUnivZhuanJi(CourseLessonModel model) {
        // Linear search by lesson ID; the first match is replaced in place and the search stops.
        // If no ID matches, the adapter is left untouched.
        boolean b = false;
        for (int i = 0; i < courseLessons.size(); i++) {
            if (courseLessons.get(i).getID().equals(model.getID())) {
                courseLessons.set(i, model);
                b = true;
                break;
            }
        }
        if (b) {
            setCourseSectionedAdapter();
        }
    }

    /**
     * 初始化部分控件
     */
    private void initalizeControl(int index) {
        // All four bars are hidden first, so an index outside 0 to 3 leaves none visible.
        partingView1.setVisibility(View.INVISIBLE);
        partingView2.setVisibility(View.INVISIBLE);
        partingView3.setVisibility(View.INVISIBLE);
        partingView4.setVisibility(View.INVISIBLE);
        if (index == 0) {
            partingView1.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            partingView2.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            partingView3.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            partingView4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept as a field so that a type-5 refresh event can close the dialog; each tap on share
     * replaces it with a new one.
     */
    ShareDialog popupWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lm1:
                // Setting vpIndex before switching pages means onPageSelected finds position equal
                // to vpIndex and skips its own update; the explicit call below then moves the
                // indicator.
                vpIndex = 0;
                viewPager.setCurrentItem(vpIndex);
                initalizeControl(vpIndex);
                break;
            case R.id.ll_lm2:
                vpIndex = 1;
                viewPager.setCurrentItem(vpIndex);
                initalizeControl(vpIndex);
                break;
            case R.id.ll_lm3:
                vpIndex = 2;
                viewPager.setCurrentItem(vpIndex);
                initalizeControl(vpIndex);
                break;
            case R.id.ll_lm4:
                vpIndex = 3;
                viewPager.setCurrentItem(vpIndex);
                initalizeControl(vpIndex);
                break;
            case R.id.ll_buycourse:
                // Passes the courseID and teacherID read in initView, not values from the
                // course-detail response, so buying works before that response arrives.
                Intent intent = new Intent(this, BuyCourseActivity.class);
                intent.putExtra("CourseID", courseID);// 课程id
                intent.putExtra("teacherID", teacherID);
                LogUtil.i("teacherID"+teacherID);
                startActivity(intent);
                break;
            case R.id.iv_topicBack:
                finish();
                break;
            case R.id.tv_topicRight:// 分享
                // Share is skipped when courseID is null or empty. The text comes from the title
                // view, which stays empty until the course-detail response fills it.
                if (!TextUtils.isEmpty(courseID)) {
                    String url = "http://m.school.example/course.html?courseid=" + courseID;
                    popupWindow = new ShareDialog(mContext, tv_topicRight);
                    popupWindow.setUrl(url);
                    String text = tv_title.getText().toString();
                    popupWindow.setText(text);
                    popupWindow.show();
                }
                break;
        }
    }

    /**
     * Attached only to the works list; a tap opens the full-screen image viewer at the tapped
     * image, using every entry collected in fileNames.
     */
    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            // 点击进入图集
            try {
                Bundle bundle = new Bundle();
                int viewId = adapterView.getId();
                // The works list lives on page 2, so taps only take effect while that page is
                // showing.
                if (vpIndex == 2) {
                    if (fileNames.size() > 0) {
                        Intent intent = new Intent(mContext,
                                ViewPagerDeleteActivity.class);
                        intent.putParcelableArrayListExtra("files", fileNames);
                        intent.putExtra("currentIndex", position);
                        startActivity(intent);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each row is measured with unspecified size (measure(0, 0)) and the heights are summed, plus
     * one divider between each pair of rows. Example: three rows of 200px with 2px dividers give
     * 600 + 2*2 = 604.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();

            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

            listView.setLayoutParams(params);
        }
    }

    /**
     * ViewPager
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * The same four page views are reused for the whole life of the activity, so list contents
         * and text survive paging.
         */
        ArrayList<View> list;

        public MyPagerAdapter(ArrayList<View> _list) {
            this.list = _list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        /**
         * Adds the stored view to the pager and returns that view as the page key, which is why
         * isViewFromObject is a plain identity check.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(list.get(position), 0);
            return list.get(position);
        }
    }

    /**
     * Handles swipes only: when the page actually changes it moves the indicator and records the
     * new index.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position != vpIndex) {
                initalizeControl(position);
                vpIndex = position;
            }
        }
    }

    /**
     * 自定义适配器
     */
    private class VisitListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Reads the outer visitListData directly, so the response handler only has to change that
         * list and call notifyDataSetChanged.
         */
        public VisitListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return visitListData.size();
        }

        @Override
        public Object getItem(int position) {
            return visitListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports item ID 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder stored in the row's tag lets a recycled row skip the findViewById
            // lookups.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.activity_coursedetail_studenlist_item, null);
                viewHolder.userName = (TextView) convertView
                        .findViewById(R.id.tv_userName);
                viewHolder.createTime = (TextView) convertView
                        .findViewById(R.id.tv_createTime);
                viewHolder.photo = (ImageView) convertView
                        .findViewById(R.id.iv_visit_photo);
                viewHolder.iv_sexphoto = (ImageView) convertView
                        .findViewById(R.id.iv_sexphoto);
                viewHolder.tv_area1 = (TextView) convertView
                        .findViewById(R.id.tv_area1);
                viewHolder.tv_area2 = (TextView) convertView
                        .findViewById(R.id.tv_area2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String sex = visitListData.get(position).getSex();
            // A missing sex value is treated as "1", so such rows show the male icon; any value
            // other than "1" or "2" hides the icon.
            if (TextUtils.isEmpty(sex)) {
                sex = "1";
            }
            viewHolder.userName.setText(visitListData.get(position)
                    .getUserName().toString());
            try {
                // Fully qualified because the platform's DateUtils is imported under the same
                // simple name. If parsing or formatting throws, the raw server string is shown
                // instead.
                long time = com.edu.networkschool.utils.DateUtils.getString3ToDate(visitListData
                        .get(position).getCreateTime());
                String formatDate = com.edu.networkschool.utils.DateUtils.formatDate(time);
                viewHolder.createTime.setText(formatDate);
            } catch (Exception ex) {
                viewHolder.createTime.setText(visitListData.get(position)
                        .getCreateTime());
            }
            viewHolder.tv_area1.setText(visitListData.get(position)
                    .getProvince());
            viewHolder.tv_area2.setText(visitListData.get(position).getCity());
            // A province or city that is empty or ends with 未知 is hidden rather than shown.
            if (TextUtils.isEmpty(visitListData.get(position).getProvince())
                    || visitListData.get(position).getProvince()
                    .endsWith("未知")) {
                viewHolder.tv_area1.setVisibility(View.GONE);
            } else {
                viewHolder.tv_area1.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(visitListData.get(position).getCity())
                    || visitListData.get(position).getCity().endsWith("未知")) {
                viewHolder.tv_area2.setVisibility(View.GONE);
            } else {
                viewHolder.tv_area2.setVisibility(View.VISIBLE);
            }
            ImgHelper.set(CourseDetailActivity.this, viewHolder.photo,
                    visitListData.get(position).getPhoto());

            viewHolder.iv_sexphoto.setVisibility(View.VISIBLE);
            if (sex.equals("1")) {
                viewHolder.iv_sexphoto
                        .setImageResource(R.drawable.list_task_usersex_man);
            } else if (sex.equals("2")) {
                viewHolder.iv_sexphoto
                        .setImageResource(R.drawable.list_task_usersex_woman);
            } else {
                viewHolder.iv_sexphoto.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * 存放控件
         */
        class ViewHolder {
            /**
             * Row views cached on first inflation and reused through the row's tag.
             */
            ImageView photo;// 头像
            TextView userName;// 用户名
            TextView createTime;// 创建时间
            ImageView iv_sexphoto;
            TextView tv_area1;
            TextView tv_area2;
        }
    }

    /**
     * Stops both the pull-refresh header and the load-more footer whichever one started, then
     * stamps the header with the current time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(setLastRereshTime());
    }

    /**
     * Formats the current time with date and time, in the device locale's abbreviated form.
     */
    private String setLastRereshTime() {
        String label = DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }

    /**
     * Rows of the teacher's work images: each entry is an image path from the comma-separated
     * works string, loaded through ImgHelper into the imgwork view.
     */
    private class WorksAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> list;

        public WorksAdapter(Context context, List<String> _list) {
            mInflater = LayoutInflater.from(context);
            this.list = _list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Unlike the student adapter, IDs here are the row positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.test, null);
                viewHolder.photo = (ImageView) convertView
                        .findViewById(R.id.imgwork);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ImgHelper.set(CourseDetailActivity.this, viewHolder.photo,
                    list.get(position));
            return convertView;
        }

        /**
         * Caches the single image view of a works row for reuse when the row is recycled.
         */
        class ViewHolder {
            ImageView photo;// 作品图片
        }
    }
}
