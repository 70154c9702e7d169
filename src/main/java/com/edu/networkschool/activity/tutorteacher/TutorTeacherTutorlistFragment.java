/*
 * Shows a header with the tutoring teacher's teaching stage, font styles, task count and praise
 * rate, above a paged list of that teacher's tasks. Paging starts when the scroll view reports
 * reaching the bottom or when the footer button is tapped, and both go through getMoreData. The
 * footer button's enabled state marks a request in flight, and a hidden footer marks the end of
 * the data. Results come back through EventBus to onEventMainThread, matched on the
 * "Task/GetTaskList" action type. Teacher info may arrive before or after initView, and setView
 * runs on whichever comes second.
 */
package com.edu.networkschool.activity.tutorteacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.adapter.AlltutoringAdapter;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TaskListModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.NoScrollListView;
import com.edu.networkschool.view.ScrollBottomScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class TutorTeacherTutorlistFragment extends BaseFragment implements View.OnClickListener{

    private AlltutoringAdapter adapter;
    private NoScrollListView listView;
    protected UserInfoModel CurrentUser;
    private String teacherUserID;
    /**
     * Null until setTutorTeacherInfo is called; setView reads it without a null check.
     */
    private UserInfoModel tutorTeacherInfo;
    private TextView tv_app_studystage;
    private TextView tv_app_fontstyle;
    private TextView tv_tutorNum;
    private TextView tv_tutorRate;
    private RelativeLayout rl_tutors;
    private RelativeLayout footerlayout;
    private LinearLayout headlayout;
    private ScrollBottomScrollView scrollView;
    private Button activity_list_footer_button;

    /**
     * Null until initView runs; setTutorTeacherInfo uses it to tell whether the header text views
     * exist yet.
     */
    private View view1;
    private List<TaskListModel> taskListModels = new ArrayList<TaskListModel>();
    /**
     * 当前显示页数
     **/
    private int pageIndex = 1;
    /**
     * A local page size, separate from HttpManager.PageSize; an answer shorter than this hides the
     * footer and ends paging.
     */
    private int PageSize = 20;

    public static TutorTeacherTutorlistFragment getInstance(String teacherUserID) {
        TutorTeacherTutorlistFragment fragment = new TutorTeacherTutorlistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teacherUserID", teacherUserID);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            teacherUserID = getArguments().getString("teacherUserID");
        }
    }

    @Override
    protected View initView() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
        }
        view1 = View.inflate(mActivity, R.layout.fragment_teacher_tutorlist, null);

        // Added as a header view, so it takes list position 0 and shifts every task row down by
        // one.
        headlayout= (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_teacher_tutorlist_listheader, null);
        tv_app_studystage= (TextView) headlayout.findViewById(R.id.tv_app_studystage);
        tv_app_fontstyle= (TextView) headlayout.findViewById(R.id.tv_app_fontstyle);
        tv_tutorNum= (TextView) headlayout.findViewById(R.id.tv_tutorNum);
        tv_tutorRate= (TextView) headlayout.findViewById(R.id.tv_tutorRate);



        listView = (NoScrollListView)view1.findViewById(R.id.nlv_tutors);

        listView.addHeaderView(headlayout);


        // The footer's load-more button doubles as the paging state: disabled while a request is
        // in flight, and gone once the last page is reached.
        footerlayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.activity_list_footer, null);

        rl_tutors=(RelativeLayout)view1.findViewById(R.id.rl_tutors);
        scrollView=(ScrollBottomScrollView)view1.findViewById(R.id.id_stickynavlayout_innerscrollview);
        activity_list_footer_button=(Button)footerlayout.findViewById(R.id.activity_list_footer_button);
        activity_list_footer_button.setOnClickListener(this);

        listView.addFooterView(footerlayout);

        initListener();
        // Info given before the view existed is applied here.
        if (tutorTeacherInfo != null) {
            setView();
        }

        return view1;
    }

    @Override
    public void initData() {


        // The adapter holds taskListModels itself, and page 1 is fetched right away because
        // pageIndex starts at 1.
        adapter = new AlltutoringAdapter(mContext,taskListModels);
        listView.setAdapter(adapter);

        requestData();

    }

    private void initListener() {
        listView.setOnItemClickListener(new MyItemClickListener());

        // Reaching the bottom of the scroll view loads the next page the same way the footer
        // button does.
        scrollView.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                LogUtil.e("加载数据");
                getMoreData();
            }
        });
    }

    /**
     * 加载更多
     */
    private void getMoreData() {
        // Both checks must pass: a disabled button means a page is already on its way, and a gone
        // footer means there is nothing left. pageIndex is raised before the request, and the
        // failure branch lowers it again.
        if (activity_list_footer_button.isEnabled() && footerlayout.getVisibility() != View.GONE) {
            activity_list_footer_button.setText("数据加载中");
            activity_list_footer_button.setEnabled(false);
            pageIndex = pageIndex + 1;
            requestData();
        }
    }


    private void requestData() {

        ActionModel action = new ActionModel();
        action.actionType = "Task/GetTaskList";
        action.Url = "http://api.example/Api/Task/GetTaskList";

        action.addParam("PageIndex", pageIndex);
        action.addParam("TeacherUserID", teacherUserID);
        action.addParam("PageSize", PageSize);
        action.addParam("actionType", "Task/GetTaskList");
        // The answer arrives later through onEventMainThread, which matches it by the actionType
        // sent here.
        XUtilsHttpUtils.getInstance().Post(action);


    }

    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        if (resultModel.actionType.equals("Task/GetTaskList")) {
            // parseInt throws if resultCode is not numeric.
            int r = Integer.parseInt(resultModel.resultCode);
            if (r == 1) {
                List<TaskListModel> tempListData = new ArrayList<TaskListModel>();
                // If parsing fails, tempListData stays the empty list, so the answer is handled
                // like an empty page and the footer is hidden.
                try {
                    tempListData = JSON.parseArray(resultModel.data.toString(), TaskListModel.class);
                    LogUtil.i("tempListData长度"+tempListData.size());
                }catch (Exception xse){
                }
                if (tempListData.size() > 0) {
                    for(int m=0;m<tempListData.size();m++){
                        TaskListModel model = tempListData.get(m);
                        // Tasks already shown, by TaskListModel.equals, are skipped, so an
                        // overlapping page adds only new rows.
                        if(!taskListModels.contains(model)){
                            taskListModels.add(model);
                        }
                    }

                    // Re-enables paging after the button was disabled by getMoreData.
                    activity_list_footer_button.setText("加载更多");
                    activity_list_footer_button.setEnabled(true);

                    // For example, 12 tasks with a PageSize of 20 hides the footer, and
                    // getMoreData then refuses further loads.
                    if (tempListData.size() < PageSize) {
                        footerlayout.setVisibility(View.GONE);
                    }
                } else {
                    // An empty page ends paging; the toast appears only when earlier rows exist.
                    footerlayout.setVisibility(View.GONE);
                    if(taskListModels.size()>0){
                        showToast("没有更多辅导了");
                    }

                }
                adapter.setData(taskListModels);
                adapter.notifyDataSetChanged();


            } else if (pageIndex > 1) {
                // A failed page is asked again by the next load.
                pageIndex = pageIndex - 1;
                // Putting the button back to its enabled state lets the guard in getMoreData pass
                // again.
                activity_list_footer_button.setText("加载更多");
                activity_list_footer_button.setEnabled(true);
            }
        }
    }
    /**
     * The header text views that setView fills are created in initView, so info that comes before
     * waits for initView.
     */
    public void setTutorTeacherInfo(UserInfoModel tutorTeacherInfo){
        this.tutorTeacherInfo=tutorTeacherInfo;
        if (view1 != null) {
            setView();
        }
    }
    /**
     * Fills the header from tutorTeacherInfo, so it must run only after initView has created the
     * header views.
     */
    private void setView() {
        LogUtil.i("tutorTeacherInfo"+tutorTeacherInfo.toString());
        String App_TeachStudyStage="";
        String App_TeachFontStyle="";
        try{
            // The stage is stored as a numeric string and mapped to its name; if this throws, the
            // catch skips the font styles too and both texts stay empty.
            App_TeachStudyStage= EnumCollect.StudyStage.valueOf(Integer.valueOf(tutorTeacherInfo.getApp_TeachStudyStage())).toString();
            String tv_fontstyle=tutorTeacherInfo.getApp_TeachFontStyle();
            if(!TextUtils.isEmpty(tv_fontstyle)){
                // Font styles come as comma-separated codes, each mapped to a name and followed by
                // a slash: codes "1,3" become name1/name3/, and the trailing slash is cut below.
                String[] aryFonts = tv_fontstyle.split(",");
                for(int i=0;i<aryFonts.length;i++){
                    App_TeachFontStyle+= EnumCollect.FontStyle.valueOf(Integer.valueOf(aryFonts[i])).toString()+"/";
                }
            }
            if(App_TeachFontStyle.length()>0){
                App_TeachFontStyle=App_TeachFontStyle.substring(0,App_TeachFontStyle.length()-1);
            }
        }catch (Exception a){

        }
        LogUtil.e("tutorTeacherInfo.getApp_ApplyFontStyle()"+tutorTeacherInfo.getApp_ApplyFontStyle());

        LogUtil.e("App_TeachFontStyle"+App_TeachFontStyle);
        tv_app_studystage.setText(App_TeachStudyStage);
        tv_app_fontstyle.setText(App_TeachFontStyle);
        tv_tutorNum.setText(String.valueOf(tutorTeacherInfo.getApp_TeacherRole_HandlerTaskCount()));
        // The praise rate is rounded to the nearest integer and shown with a percent sign, so 87.5
        // becomes 88%.
        tv_tutorRate.setText(String.valueOf(Math.round(tutorTeacherInfo.getApp_TeacherRole_PraiseRate()))+"%");


    }

    class MyItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(UserHelper.getInstance().isLogin()==true){
                // Position 0 is the header and positions past the data belong to the footer; only
                // positions from 1 to the number of tasks open a conversation, using the task at
                // position-1.
                if(position>=1 && position-1<taskListModels.size()){
                    Bundle bundle = new Bundle();
                    String taskId = taskListModels.get(position-1).getID().toString();
                    bundle.putString("TaskID", taskId);

                    Intent intent = new Intent(mContext,TaskConversationActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }

            }else{
                // A user who is not logged in is sent to the login screen instead.
                Intent i=new Intent(mContext,LoginActivity.class);
                getActivity().startActivity(i);
            }
        }
    }
    /**
     * Measures each row with an unspecified size and adds the divider heights: three rows of 100
     * px with a 2 px divider give 304 px. With header or footer views, getAdapter returns a
     * wrapping adapter whose count includes them.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽、高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed.
        return false;
    }

    @Override
    public void onDestroy() {
        try {
            // Pairs with the registration in initView; any exception is ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {}

        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The current user is read again on every resume, so it follows logins and logouts made
        // elsewhere.
        CurrentUser = UserHelper.getInstance().getUserInfo();
    }

    @Override
    public void onClick(View arg0) {
        // Only the footer's load-more button is handled; any other clicked view does nothing.
        switch (arg0.getId()) {
            case R.id.activity_list_footer_button:
                getMoreData();
                break;
            default:
                break;
        }
    }
}
