/*
 * Shows two course lists as pages of a ViewPager: all courses and the logged-in user's courses,
 * each an XListView with pull-to-refresh and paged load-more. Requests are posted through
 * XUtilsHttpUtils, and their results come back later as EventBus events to onEventMainThread. That
 * method tells the two lists apart by actionType and hands each page to loadData_All or
 * loadData_My. For each list, the pageIndex, isRefresh and isLoading fields carry state from the
 * gesture that started a request to its response. They decide whether the page replaces the list
 * or merges into it, whether it is cached through AcaheHelper, and whether the page index moves
 * on. The second page needs a login, so page changes, tab clicks and onResume send the user back
 * to the first page or to LoginActivity when UserHelper reports no login.
 */
package com.edu.networkschool.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.course.CourseDetailActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.CourseModel;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.AcaheHelper;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.HttpManager;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * EventBus finds both onEventMainThread methods by name and runs them on the main thread;
 * registration happens in initView and is undone in onDestroy.
 */
public class Main_CourseFragment extends BaseFragment implements View.OnClickListener {

    // viewpager的view
    private ArrayList<View> viewList;

    // 列表
    private XListView xListView1, xListView2;

    // 全部课程和我的课程列表数据
    private List<CourseModel> listData1 = new ArrayList<CourseModel>();
    /**
     * Both lists are created once and handed by reference to their adapters, so clearing or adding
     * rows here changes what the list shows after notifyDataSetChanged.
     */
    private List<CourseModel> listData2 = new ArrayList<CourseModel>();

    // 全部课程和我的课程的adapter
    private CourseAdapter adapter1, adapter2;

    private ViewPager viewPager;// 课程列表和我的课程
    private LinearLayout ll_all, ll_my;// 切换按钮
    private TextView tv_all, tv_my;// 全部课程，我的课程

    // 空数据View
    private EmptyLayout el_tytor1, el_tytor2;

    /**
     * Tab that the fragment treats as selected; it becomes 1 only for a logged-in user, and it
     * picks which list MyItemClickListener reads and which tab refreshTitle highlights.
     */
    private int vpIndex = 0;// viewpager的位置

    // 当前页面索引
    private int pageIndex_1 = 1, pageIndex_2 = 1;

    // 是否刷新
    private boolean isRefresh_1 = false;
    /**
     * isRefresh is set only by pull-to-refresh and makes the response replace the list and cache a
     * non-empty page; isLoading blocks new gestures while a request is in flight and lets a merged
     * page advance pageIndex, which holds the last page merged so load-more asks for pageIndex +
     * 1.
     */
    private boolean isRefresh_2 = false;

    // 是否正在加载,避免重复请求
    private boolean isLoading_1 = false, isLoading_2 = false;

    @Override
    protected View initView() {
        // 注册EventBus
        EventBus.getDefault().register(this);
        View view = View.inflate(mActivity, R.layout.fm_main_coursefragment, null);
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        ll_my = (LinearLayout) view.findViewById(R.id.ll_my);

        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_my = (TextView) view.findViewById(R.id.tv_my);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // ---------------------------------------------

        View view1 = LayoutInflater.from(mContext).inflate(R.layout.fm_main_course_allcourse, null);
        // The two page views are only inflated here; the pager adapter attaches and detaches them
        // as the pager needs them.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.fm_main_course_mycourse, null);

        xListView1 = (XListView) view1.findViewById(R.id.allCourseListView);
        el_tytor1 = (EmptyLayout) view1.findViewById(R.id.allel_tytor);

        // 我的课程
        xListView2 = (XListView) view2.findViewById(R.id.mycourseListView);
        el_tytor2 = (EmptyLayout) view2.findViewById(R.id.myel_tytor);

        viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);

        CourseListPagerAdapter adapter_1 = new CourseListPagerAdapter(viewList);
        viewPager.setAdapter(adapter_1);
        // vpIndex starts at 0, so the all-courses page is shown first and matches the header
        // highlight.
        viewPager.setCurrentItem(vpIndex);// 设置默认位置

        // 刷新页面 -全部
        el_tytor1.setErroButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                el_tytor1.showLoading();
                // The loading flags are not set here and the refresh flag stays false, so the
                // response goes through the merge path: rows already shown are skipped.
                requestData("all", pageIndex_1);

            }
        }).setView();

        // 刷新页面 -我的课程
        el_tytor2.setErroButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                el_tytor2.showLoading();
                // When nobody is logged in, requestData posts nothing for the user's list, so no
                // response arrives to dismiss this loading view.
                requestData("my", pageIndex_2);
            }
        }).setView();

        // Both calls use the list and tab views looked up above, so they must run after those
        // lookups.
        initListView();
        setListener();

        return view;
    }


    /**
     * Pull-to-refresh resets the page index to 1 and marks a refresh; load-more asks for the next
     * page but leaves the index unchanged until the response merges rows, so a failed load-more
     * asks for the same page again. Load-more starts disabled and is turned on by the response
     * handler once a full page arrives.
     */
    private void initListView() {
        // 列表1
        xListView1.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading_1) {
                    pageIndex_1 = 1;
                    isRefresh_1 = true;
                    isLoading_1 = true;
                    requestData("all", pageIndex_1);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoading_1) {
                    isRefresh_1 = false;
                    isLoading_1 = true;
                    requestData("all", pageIndex_1 + 1);
                }
            }
        });

        // 关闭加载更多
        xListView1.setPullLoadEnable(false);
        // 取消默认的分割线
        xListView1.setDividerHeight(0);
        xListView1.setSelector(android.R.color.transparent);// 取消ListView按下时的背景色
        // A zero cache color hint keeps the list from drawing a solid color behind rows while it
        // scrolls.
        xListView1.setCacheColorHint(0);
        xListView1.setVerticalScrollBarEnabled(true);// 显示拉动条

        // 列表2
        xListView2.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading_2) {
                    pageIndex_2 = 1;
                    isRefresh_2 = true;
                    isLoading_2 = true;
                    requestData("my", pageIndex_2);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoading_2) {
                    isRefresh_2 = false;
                    isLoading_2 = true;
                    requestData("my", pageIndex_2 + 1);
                }
            }
        });

        // 关闭加载更多，允许下拉刷新
        xListView2.setPullLoadEnable(false);
        xListView2.setPullRefreshEnable(true);
        // 取消默认的分割线
        xListView2.setDividerHeight(0);
        xListView2.setSelector(android.R.color.transparent);// 取消ListView按下时的背景色
        xListView2.setCacheColorHint(0);
        xListView2.setVerticalScrollBarEnabled(true);// 显示拉动条
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cached JSON is parsed first; a parse failure, a missing cache or an empty array leaves the
     * list empty, and only then does the empty view show loading and page 1 get requested. With
     * cached rows present, no request is made here.
     */
    @Override
    public void initData() {// 加载缓存数据
        // 设置适配器 - 全部课程
        List<CourseModel> tempListData1 = null;
        try {
            tempListData1 = JSON.parseArray(AcaheHelper.getInstance(mContext).getAllCourse(), CourseModel.class);
        } catch (Exception e) {
        }
        if (tempListData1 != null && tempListData1.size() > 0) {
            // Clearing first keeps a repeated initData call from doubling the cached rows.
            listData1.clear();
            listData1.addAll(tempListData1);
        }
        if (listData1.size() > 0) {
            setAdapter1();
        } else {
            el_tytor1.showLoading();
            requestData("all", pageIndex_1);
        }

        // 设置适配器 - 我的课程
        List<CourseModel> tempListData2 = null;
        try {
            tempListData2 = JSON.parseArray(AcaheHelper.getInstance(mContext).getMyCourse(), CourseModel.class);
        } catch (Exception e) {
        }
        if (tempListData2 != null && tempListData2.size() > 0) {
            listData2.clear();
            listData2.addAll(tempListData2);
        }
        if (listData2.size() > 0) {
            setAdapter2();
        } else {
            el_tytor2.showLoading();
            requestData("my", pageIndex_2);
        }
    }


    private void setListener() {
        ll_all.setOnClickListener(this);
        ll_my.setOnClickListener(this);
        /* 页卡切换监听 */
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        xListView1.setOnItemClickListener(new MyItemClickListener());
        // One listener class serves both lists; it picks the data list by vpIndex rather than by
        // the clicked view.
        xListView2.setOnItemClickListener(new MyItemClickListener());

    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who logged out while the second page was shown is sent back to the first page
        // without animation, and the header highlight is reset to match.
        if(!UserHelper.getInstance().isLogin() && vpIndex != 0){
            viewPager.setCurrentItem(0,false);
            vpIndex = 0;
            refreshTitle();
        }

    }

    @Override
    public void onClick(View v) {
        // Selecting page 0 goes through MyOnPageChangeListener, which updates vpIndex and the
        // header; page 1 is selected only for a logged-in user, otherwise LoginActivity opens and
        // the pager does not move.
        switch (v.getId()) {
            case R.id.ll_all: {
                // 全部课程
                viewPager.setCurrentItem(0);

            }
            break;
            case R.id.ll_my: {
                // 我的课程
                if (UserHelper.getInstance().isLogin()) {
                    viewPager.setCurrentItem(1);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // viewpager换页时的改变
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The early return also absorbs the callback caused by setCurrentItem(0, false) below:
            // with vpIndex 0, a logged-out user swipes to 1, the pager is sent back to 0,
            // onPageSelected(0) sees 0 equal to vpIndex and returns, so the header never changes.
            if (position == vpIndex) {
                return;
            }
            if (position == 0) {
                vpIndex = 0;
                refreshTitle();
            } else if (position == 1) {
                if (UserHelper.getInstance().isLogin()) {
                    vpIndex = 1;
                    refreshTitle();
                } else {
                    // 未登录时回到全部课程并跳转登录
                    viewPager.setCurrentItem(0,false);
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * viewPager的适配器
     */
    class CourseListPagerAdapter extends PagerAdapter {
        /**
         * The pages are fixed views built up front; instantiateItem adds the view at child index 0
         * and returns the view itself as its key, which is why isViewFromObject compares by
         * identity and destroyItem only detaches the view.
         */
        ArrayList<View> list;

        public CourseListPagerAdapter(ArrayList<View> _list) {
            list = _list;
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
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position), 0);
            return list.get(position);
        }
    }

    // ---- 加载列表数据  begin ----------------------------------------------------

    /**
     * 请求数据
     * @param tp
     * @param pageIndex
     */
    private void requestData(String tp, int pageIndex) {
        // The result comes back later as a ResultInfoModel event carrying the actionType set here,
        // which is how onEventMainThread routes it. Any tp other than "my" requests the
        // all-courses list. The user's list sends the UserHelper user ID and is posted only while
        // logged in.
        if (tp.equals("my")) {
            if (UserHelper.getInstance().isLogin()) {
                ActionModel action = new ActionModel();
                action.actionType = "CourseInfo/GetUserCourseList";
                action.Url = "http://api.course-platform.example/Api/CourseInfo/GetUserCourseList";
                action.addParam("actionType", action.actionType);
                action.addParam("UserID", UserHelper.getInstance().getUserInfo().ID);
                action.addParam("PageIndex", pageIndex);
                action.addParam("PageSize", HttpManager.PageSize);

                XUtilsHttpUtils.getInstance().Post(action);
            }
        } else {
            ActionModel action = new ActionModel();
            action.actionType = "CourseInfo/GetCourseList";
            action.Url = "http://api.course-platform.example/Api/" + action.actionType;
            action.addParam("actionType", action.actionType);
            action.addParam("PageIndex", pageIndex);
            action.addParam("PageSize", HttpManager.PageSize);
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    private void setAdapter1() {
        LogUtil.i("listData1" + listData1.size());
        // The first call creates the adapter over listData1; later calls hand it the same list and
        // notify, so rows that were cleared or merged show up.
        if (adapter1 == null) {
            adapter1 = new CourseAdapter(mContext, listData1);
            xListView1.setAdapter(adapter1);
        } else {
            adapter1.setData(listData1);
            adapter1.notifyDataSetChanged();
        }
    }

    private void setAdapter2() {
        if (adapter2 == null) {
            adapter2 = new CourseAdapter(mContext, listData2);
            xListView2.setAdapter(adapter2);
        } else {
            adapter2.setData(listData2);
            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * 停止数据请求
     */
    private void onLoad1() {
        //全部课程
        xListView1.stopRefresh();
        xListView1.stopLoadMore();
        // Both indicators are stopped because either gesture may have started the request, and the
        // current time is shown as the last refresh time.
        xListView1.setRefreshTime(setLastRereshTime());
    }

    private void onLoad2() {
        xListView2.stopRefresh();
        xListView2.stopLoadMore();
        xListView2.setRefreshTime(setLastRereshTime());
    }

    // ---- 加载列表数据  end ----------------------------------------------------

    /**
     * 订阅事件：刷新我的课程
     *
     * @param eventRefresh
     */
    public void onEventMainThread(EventRefresh eventRefresh) {
        // Event types other than 1 are ignored.
        switch (eventRefresh.getType()) {
            case 1://刷新我的课程
                // The list is reset and shown empty before the request. With isRefresh_2 and
                // isLoading_2 both false, the response takes the merge path into the now-empty
                // list, and pageIndex_2 stays 1.
                pageIndex_2 = 1;
                listData2.clear();//先清空上一次的列表，避免脏数据
                setAdapter2();//更新列表数据

                el_tytor2.showLoading();
                requestData("my", pageIndex_2);//请求新数据
                break;
        }
    }


    /**
     * 订阅事件：服务器返回数据
     *
     * @param resultModel
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        // Both list responses arrive here and are told apart by actionType; results for other
        // actions match neither branch and are ignored. A resultCode of 1 means success; if
        // parsing data fails, the page is treated as empty.
        if (resultModel.actionType.equals("CourseInfo/GetCourseList")) {
            el_tytor1.dismiss();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                List<CourseModel> tempListData = new ArrayList<CourseModel>();
                try {
                    tempListData = JSON.parseArray(resultModel.data.toString(), CourseModel.class);
                } catch (Exception e) {
                }

                if (tempListData.size() > 0 && isRefresh_1) {// 仅缓存用户下拉刷新获取的数据
                    AcaheHelper.getInstance(mContext).putAllCourse(resultModel.data.toString());
                }

                //如果服务器返回的数据少于 PageSize 则说明数据全部加载完成了
                if (tempListData.size() < HttpManager.PageSize) {
                    // For example, with a PageSize of 10, a page of 7 items is the last one.
                    xListView1.setPullLoadEnable(false);
                } else {
                    xListView1.setPullLoadEnable(true);
                }

                loadData_All(tempListData);

            } else {
                // On failure, rows already shown stay; the error view appears only over an empty
                // list, and both flags are cleared so the next gesture is accepted.
                if (listData1 == null || listData1.size() == 0) {
                    el_tytor1.showError();
                }
                isRefresh_1 = false;
                isLoading_1 = false;
                onLoad1();
            }
        } else if (resultModel.actionType.equals("CourseInfo/GetUserCourseList")) {//我的课程
            // Unlike the all-courses branch, el_tytor2 is not dismissed before the result code is
            // checked; loadData_My dismisses it on success.
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                List<CourseModel> tempListData = new ArrayList<CourseModel>();
                try {
                    tempListData = JSON.parseArray(resultModel.data.toString(), CourseModel.class);
                } catch (Exception e) {
                }
                if (tempListData.size() > 0 && isRefresh_2) {// 仅缓存用户下拉刷新获取的数据
                    AcaheHelper.getInstance(mContext).putMyCourse(resultModel.data.toString());
                }

                if (tempListData.size() < HttpManager.PageSize) {
                    xListView2.setPullLoadEnable(false);
                } else {
                    xListView2.setPullLoadEnable(true);
                }

                loadData_My(tempListData);

            } else {
                if (listData2 == null || listData2.size() == 0) {
                    el_tytor2.showError();
                }
                isRefresh_2 = false;
                isLoading_2 = false;
                onLoad2();
            }
        }
    }

    /**
     * 组装全部列表数据
     * @param tempListData
     */
    private void loadData_All(List<CourseModel> tempListData) {
        //全部课程
        el_tytor1.dismiss();
        // A refresh replaces the whole list with page 1; an empty page leaves the list empty and
        // shows the empty view.
        if (isRefresh_1) {//刷新操作
            listData1.clear();// 下拉刷新的时候，先清空原有列表
            if (tempListData.size() > 0) {
                listData1.addAll(tempListData);
            }else{
                el_tytor1.showEmpty("\u6682\u65f6\u6ca1\u6709\u8bfe\u7a0b",0);
            }

        } else {//加载更多操作
            // Load-more merges the page, skipping items already present by CourseModel equality.
            // The page index advances only when a load-more page had items; the first-page loads
            // (start, retry) asked for pageIndex_1 itself.
            if (tempListData.size() > 0) {
                for (int m = 0; m < tempListData.size(); m++) {
                    CourseModel model = tempListData.get(m);
                    if (!listData1.contains(model)) {
                        listData1.add(model);
                    }
                }
                if (isLoading_1) {
                    pageIndex_1++;
                }
            }
        }
        // The flags are cleared only after the branch above has read them, then the adapter is
        // updated and the indicators are stopped.
        isRefresh_1 = false;
        isLoading_1 = false;
        setAdapter1();
        onLoad1();
    }

    /**
     * 组装-我的课程-列表数据
     * @param tempListData
     */
    private void loadData_My(List<CourseModel> tempListData) {
        //我的课程
        el_tytor2.dismiss();
        // An empty page shows the empty-state view only when no rows will remain in the list.
        if(tempListData.size()==0 && (isRefresh_2 || listData2.size()==0)){
            // For example, a load-more that returns no rows while 12 are shown has isRefresh_2
            // false and size 12, so the rows stay visible and no empty view appears.
            el_tytor2.showEmpty("\u6682\u65f6\u6ca1\u6709\u8bfe\u7a0b",0);
        }

        if (isRefresh_2) {// 下拉刷新的时候，先清空原有列表
            listData2.clear();
            if (tempListData.size() > 0) {
                listData2.addAll(tempListData);
            }
        } else {
            if (tempListData.size() > 0) {
                for (int m = 0; m < tempListData.size(); m++) {
                    CourseModel model = tempListData.get(m);
                    if (!listData2.contains(model)) {
                        listData2.add(model);
                    }
                }
                // Only a load-more (isLoading_2) asked for the next page; the first-page loads
                // (start, EventRefresh, retry) asked for pageIndex_2 itself.
                if (isLoading_2) {
                    pageIndex_2++;
                }
            }
        }
        // Clearing both flags here, as on the error path, lets the next pull gesture go through.
        isRefresh_2 = false;
        isLoading_2 = false;
        setAdapter2();
        onLoad2();
    }

    /**
     * 适配器
     */
    private class CourseAdapter extends BaseAdapter {

        private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
        private List<CourseModel> list;

        /**
         * The adapter holds the fragment's list itself, not a copy, so changes to that list appear
         * on the next notifyDataSetChanged.
         */
        public CourseAdapter(Context context, List<CourseModel> _list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = _list;
        }

        public void setData(List<CourseModel> list) {
            this.list = list;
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
            // Ids are just positions, so MyItemClickListener looks the course up by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row view is inflated once and its child views are cached in a ViewHolder tag;
            // recycled rows reuse the holder and only get new values.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.course_all_list_item, null);
                viewHolder.course_title = (TextView) convertView.findViewById(R.id.course_title);
                viewHolder.course_info = (TextView) convertView.findViewById(R.id.course_info);
                viewHolder.CoverImg = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.teacher_info = (TextView) convertView.findViewById(R.id.teacher_info);
                viewHolder.course_studentCount = (TextView) convertView.findViewById(R.id.course_studentcount);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            int studyStage = list.get(position).getStudyStage();
            int courseLevel = list.get(position).getCourseLevel();
            int fontStyle = list.get(position).getFontStyle();
            int studentCount = list.get(position).getStudentCount();
            // The info line is the study stage, course level and font style values looked up in
            // EnumCollect and joined with single spaces.
            String info = EnumCollect.StudyStage.valueOf(studyStage) + " " + EnumCollect.CourseLevel.valueOf(courseLevel) + " "
                    + EnumCollect.FontStyle.valueOf(fontStyle);


            viewHolder.course_title.setText(list.get(position).getCourseName());
            viewHolder.course_info.setText(info);
            viewHolder.tv_num.setText(list.get(position).getDiscountDetail() + "\u8bfe\u65f6");
            viewHolder.teacher_info.setText(list.get(position).RealName);
            // The count is made into a String because setText with an int would treat it as a
            // string resource id.
            viewHolder.course_studentCount.setText(studentCount + "");

            // The cover URL is passed through QiNiuUtil.getRectangle300 before ImgHelper loads it
            // into the row, with the fragment passed along to ImgHelper.
            ImgHelper.set(Main_CourseFragment.this, viewHolder.CoverImg, QiNiuUtil.getRectangle300(list.get(position).getCoverImg()));


            return convertView;
        }
    }

    class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            String courseId;
            String teacherId;
            // 列表有头部，位置需减1
            if (vpIndex == 1) {
                courseId = listData2.get(position - 1).getID().toString();
                teacherId = listData2.get(position - 1).getUserID().toString();
            }else{
                courseId = listData1.get(position - 1).getID().toString();
                teacherId = listData1.get(position - 1).getUserID().toString();
            }
            bundle.putString("CourseID",courseId);
            bundle.putString("TeacherID",teacherId);

            Intent intent = new Intent(mContext, CourseDetailActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }

    private String setLastRereshTime() {
        // Formats the current time with both date and time, abbreviated for the device locale;
        // onLoad1 and onLoad2 pass it to their lists as the last refresh time.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }

    private void refreshTitle(){
        // The selected tab gets the head_switch_slider background and #FF0000 text, and the other
        // gets a transparent background and #F9F9F9 text; any other vpIndex changes nothing.
        if(vpIndex==0){
            ll_all.setBackgroundResource(R.drawable.head_switch_slider);
            ll_my.setBackgroundResource(R.color.transparent);
            tv_all.setTextColor(Color.parseColor("#FF0000"));
            tv_my.setTextColor(Color.parseColor("#F9F9F9"));
        }else if(vpIndex==1){
            ll_all.setBackgroundResource(R.color.transparent);
            ll_my.setBackgroundResource(R.drawable.head_switch_slider);
            tv_all.setTextColor(Color.parseColor("#F9F9F9"));
            tv_my.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    /**
     * Being static, the holder keeps no reference to the fragment or adapter.
     */
    static class ViewHolder {
        TextView course_title;
        TextView course_info;
        ImageView CoverImg;
        TextView teacher_info;
        TextView course_studentCount;
        TextView tv_num;
    }

    @Override
    public void onDestroy() {
        // This undoes the register call in initView; without it, EventBus would keep delivering
        // response events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
