/*
 * Shows a paged, pull-to-refresh list of the courses of the teacher whose ID arrives in the
 * fragment arguments. requestData posts a request, and the answer comes back through EventBus to
 * onEventMainThread, which picks it out by its actionType string. A pull-to-refresh resets
 * pageIndex to 1 and sets isRefresh_2 so that the handler replaces the list; a load-more keeps
 * pageIndex and appends to the list. isLoading_2 is the shared guard: both listeners skip a new
 * request while it is set, and the handler clears it. Tapping a row opens the course detail
 * screen.
 */
package com.edu.networkschool.activity.tutorteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.course.CourseDetailActivity;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.CourseModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.HttpManager;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class TutorTeacherMycourseFragment extends BaseFragment {


    private XListView xListView;
    private RelativeLayout emptyView;
    /**
     * True only for a request started by pull-to-refresh; it tells the result handler to clear
     * courseModels before adding the new page, and is reset to false after a successful answer.
     */
    private boolean isRefresh_2 = false;
    /**
     * Set when a pull starts a request and cleared by the result handler on both success and
     * failure; while it is true, further pulls send nothing.
     */
    private boolean isLoading_2 = false;
    private String teacherUserID;
    /**
     * The adapter is given this same courseModels instance here and again in setData, so changing
     * the list and calling notifyDataSetChanged is enough to redraw it.
     */
    private CourseAdapter adapter2;
    protected UserInfoModel CurrentUser;
    /**当前显示页数**/
    private int pageIndex = 1;

    /**
     * Rows gathered across pages; a model already present, by CourseModel.equals, is not added
     * again.
     */
    private List<CourseModel> courseModels = new ArrayList<CourseModel>();

    private View view;

    /**
     * The ID travels in the arguments bundle so that onCreate reads it back, and Android keeps
     * arguments when it recreates the fragment.
     */
    public static TutorTeacherMycourseFragment getInstance(String teacherUserID) {
        TutorTeacherMycourseFragment fragment = new TutorTeacherMycourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teacherUserID", teacherUserID);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment was built without arguments, and is then sent as
            // TeacherID as it is.
            teacherUserID = getArguments().getString("teacherUserID");
        }
    }

    @Override
    protected View initView() {
        try {
            // Links this fragment to onEventMainThread; any exception from register, such as for a
            // subscriber already registered, is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
        }
        view = View.inflate(mActivity, R.layout.fragment_teacher_mycourse, null);
        xListView = (XListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);

        // The empty view is added to the root layout so that setEmptyView can show it in place of
        // the list while the adapter has no rows.
        emptyView= (RelativeLayout) View.inflate(mContext, R.layout.myview_emptylayout_view_empty, null);
        ((ViewGroup) view).addView(emptyView);

        xListView.setEmptyView(emptyView);
        initListener();
        initListView();

        return view;
    }

    private void initListView() {

        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (!isLoading_2){
                    // A refresh restarts at page 1 and marks isRefresh_2, so the handler replaces
                    // the rows instead of appending them.
                    pageIndex = 1;
                    isRefresh_2 = true;
                    isLoading_2 = true;
                    requestData();
                }

            }

            @Override
            public void onLoadMore() {
                if (!isLoading_2){
                    // Load-more reuses pageIndex, which the last successful non-empty answer has
                    // already moved to the next page.
                    isRefresh_2 = false;
                    isLoading_2 = true;
                    requestData();
                }

            }
        });

        xListView.setDividerHeight(0);
        xListView.setSelector(android.R.color.transparent);
        xListView.setCacheColorHint(0);
        xListView.setVerticalScrollBarEnabled(true);
        adapter2 = new CourseAdapter(mContext, courseModels);
        xListView.setAdapter(adapter2);

        // Matters only when the view is rebuilt over a list that already holds rows: between 1 and
        // PageSize-1 rows means the last page was short, so load-more starts off.
        if (courseModels.size() >= 1 && courseModels.size() < HttpManager.PageSize) {
            xListView.setPullLoadEnable(false);
        }

    }



    @Override
    public void initData() {
        LogUtil.e("initData");
        // pageIndex rises to 2 after the first non-empty page, so a later initData call does not
        // fetch page 1 again.
        if (pageIndex ==1){
            requestData();
        }


    }

    private void initListener() {
        xListView.setOnItemClickListener(new MyItemClickListener());
    }

    /**
     *  获取课程列表
     */
    private void requestData() {
        ActionModel action = new ActionModel();

        // This string must equal the one checked in onEventMainThread, because EventBus hands
        // every ResultInfoModel to every subscriber.
        action.actionType = "CourseInfo_Teacher_GetCourseList";
        action.Url = "http://api.example/Api/CourseInfo/GetCourseList";

        action.addParam("actionType",action.actionType);
        action.addParam("TeacherID", teacherUserID);
        action.addParam("PageIndex", pageIndex);
        action.addParam("PageSize", HttpManager.PageSize);
        // Returns nothing; the answer arrives later on the main thread through onEventMainThread.
        XUtilsHttpUtils.getInstance().Post(action);
    }

    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        // Results posted for other action types pass through here unchanged.
        if(resultModel.actionType.equals("CourseInfo_Teacher_GetCourseList")){
            // A resultCode of 1 takes the success branch; a code that is not a number makes
            // parseInt throw.
            if (Integer.parseInt(resultModel.resultCode) == 1){
                List<CourseModel> tempListData = JSON.parseArray(
                        resultModel.data.toString(), CourseModel.class);

                // A page shorter than PageSize is taken as the last one: if PageSize were 10, an
                // answer of 7 courses turns load-more off, and 10 turns it on.
                if (tempListData.size() < HttpManager.PageSize) {
                    xListView.setPullLoadEnable(false);
                }else{
                    xListView.setPullLoadEnable(true);
                }

                // Clearing happens after parsing, so a response that fails to parse leaves the old
                // rows in place.
                if(isRefresh_2){
                    courseModels.clear();
                }

                if(tempListData.size()>0){
                    for(int m=0;m<tempListData.size();m++){
                        CourseModel model = tempListData.get(m);
                        if(!courseModels.contains(model)){
                            courseModels.add(model);
                        }
                    }
                    // The page number moves on only when rows came back, so an empty page is asked
                    // for again on the next load.
                    pageIndex = pageIndex + 1;
                }



                // With no rows at all, both pulls are turned off and the empty view stays shown.
                if (courseModels == null || courseModels.size() == 0) {
                    xListView.setPullRefreshEnable(false);
                    xListView.setPullLoadEnable(false);
                } else if (tempListData.size() == 0) {
                    showToast("没有更多了2");
                }

                isRefresh_2 = false;
                isLoading_2 = false;

                adapter2.setData(courseModels);
                adapter2.notifyDataSetChanged();

            }else{
                // The error toast appears only over an existing list; with no rows, the empty view
                // is left as it is.
                if (courseModels != null && courseModels.size() != 0) {
                    showToast("网络错误");
                }
                isLoading_2 = false;

            }
            // Runs for both outcomes so that the refresh header and the load-more footer both stop
            // spinning.
            onLoad();
        }
    }

    /**
     * Binds courses with the view-holder pattern, so each recycled row skips findViewById.
     */
    private class CourseAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<CourseModel> list;

        public CourseAdapter(Context context, List<CourseModel> _list) {
            mInflater = LayoutInflater.from(context);
            this.list = _list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void setData(List<CourseModel> list) {
            this.list = list;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // 如果缓存convertView为空，则需要创建View
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.course_all_list_item, null);
                viewHolder.course_title = (TextView) convertView.findViewById(R.id.course_title);
                viewHolder.course_info = (TextView) convertView.findViewById(R.id.course_info);
                viewHolder.CoverImg = (ImageView) convertView.findViewById(R.id.iv_photo);
                viewHolder.teacher_info = (TextView) convertView.findViewById(R.id.teacher_info);
                viewHolder.course_studentCount= (TextView) convertView.findViewById(R.id.course_studentcount);
                // ViewHolder作为标签，存入到View中
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Stage, level and font style are numeric codes, turned into names by EnumCollect and
            // joined with spaces into one info line.
            int x=list.get(position).getStudyStage();
            int y=list.get(position).getCourseLevel();
            int z=list.get(position).getFontStyle();

            String cur_condition= EnumCollect.StudyStage.valueOf(x)+" "+EnumCollect.CourseLevel.valueOf(y)+" "+EnumCollect.FontStyle.valueOf(z);

            viewHolder.course_title.setText((list.get(position).getCourseName()));
            viewHolder.course_info.setText(cur_condition);
            viewHolder.teacher_info.setText(list.get(position).RealName);
            viewHolder.course_studentCount.setText(list.get(position).getStudentCount()+"");

            // The cover URL is passed through QiNiuUtil.getRectangle300 and loaded by ImgHelper
            // for this fragment.
            ImgHelper.set(TutorTeacherMycourseFragment.this,
                    viewHolder.CoverImg,
                    QiNiuUtil.getRectangle300(list.get(position).getCoverImg()));

            return convertView;
        }

    }

    static class ViewHolder {
        TextView course_info;
        ImageView CoverImg;
        TextView course_title;
        TextView teacher_info;
        TextView course_studentCount;
    }
    class MyItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();

            // Position 0 is treated as a header row, so course i of courseModels sits at list
            // position i+1.
            String courseId = courseModels.get(position-1).getID().toString();
            String teacherId =  courseModels.get(position-1).getUserID().toString();
            bundle.putString("CourseID", courseId);
            bundle.putString("TeacherID", teacherId);


            Intent intent = new Intent(mContext,CourseDetailActivity.class) ;
            intent.putExtras(bundle);
            startActivity(intent);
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
        // Returning false leaves the touch unconsumed, so the views handle it as usual.
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            // Undoes the registration made in initView; as there, any exception is ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {}

        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        CurrentUser = UserHelper.getInstance().getUserInfo();
    }


    /**ListView加载完成**/
    private void onLoad() {
        // Both indicators are stopped whichever one started the request.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(setLastRereshTime());
    }


    /**
     * 更新时间
     * @return String
     */
    private String setLastRereshTime() {
        // Formats the current time with date and time in abbreviated form for the refresh header.
        String label = DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }
}
