/*
 * Shows the signed-in user's own tutoring tasks as a paged pull-to-refresh list and reports item
 * taps to the hosting activity. Refresh and load-more set PageIndex and the isRefresh and
 * isLoading flags before requestData asks HttpManager for a page. The MyTutorList result arrives
 * as an EventBus event and goes through processData, which merges it without duplicate IDs.
 * Account changes clear the list and refetch it when someone is logged in. They are caught either
 * by an EventRefresh or when the page becomes visible with a different user type.
 */
package com.edu.networkschool.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.adapter.AlltutoringAdapter;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TaskListModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.AcaheHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.HttpManager;
import com.edu.networkschool.utils.HTToast;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 我的辅导
 * 
 */
public class Main_Tutor_My_Frament extends BaseFragment implements XListView.IXListViewListener {

    private XListView xListView;
    private EmptyLayout el_switch_state;
    private AlltutoringAdapter adapter;
    private List<TaskListModel> models = new ArrayList<TaskListModel>();
    /**
     * Page number of the request in flight. onLoadMore advances it before sending, and a failed
     * load-more rolls it back.
     */
    private int PageIndex = 1;
    private boolean isRefresh = false;// 是否刷新
    private boolean isLoading = false;// 是否加载

    /** 保存以前的用户类型，判断是否切换了帐号 */
    private int userType = 1;

    /**
     * IDs already in models. They stop the cached rows, or a repeated page, from adding the same
     * task twice.
     */
    private Map<String, TaskListModel> maps = new HashMap<String, TaskListModel>();

    @Override
    protected View initView() {
        EventBus.getDefault().register(this);
        // The error view's button re-sends the request for the current PageIndex.
        view = View.inflate(mActivity, R.layout.activity_mytutorship_fragment, null);
        el_switch_state = (EmptyLayout) view.findViewById(R.id.el_switch_state);
        el_switch_state.setErroButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        }).setView();
        initRefreshListView(view);
        initListener();
        initData();
        return view;
    }

    /**
     * Set from the hosting activity in onAttach. It is told the raw click position after a task is
     * opened.
     */
    OnItemListener listener;

    public interface OnItemListener {
        public void onClick(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement OnItemListener fails here with a ClassCastException
        // naming it.
        try {
            listener = (OnItemListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemListener");
        }
    }

    private void initListener() {
        xListView.setOnItemClickListener(new MyListListener());
    }

    @Override
    public void initData() {
        LogUtil.d("initData");
        // 读取缓存
        if (UserHelper.getInstance().isLogin()) {
            // Records the user type so setUserVisibleHint can later detect an account change.
            userType = UserHelper.getInstance().getUserInfo().getUserType();
            try {
                List<TaskListModel> tempData = JSON.parseArray(AcaheHelper.getInstance(mContext).getMyTutor(), TaskListModel.class);
                // Cached rows are merged like a normal page, with isRefresh still false. A missing
                // or unreadable cache leaves the list empty.
                processData(tempData);
            } catch (Exception e) {
                // maybe not data in cache
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.i("页面显示" + getUserVisibleHint());
        if (adapter != null) {
            LogUtil.i("数据个数" + adapter.getCount());
        }
        // 如果页面显示并且切换了帐号则刷新数据
        if (getUserVisibleHint()) {
            // A differing type means the account changed while this page was hidden, so the list
            // is rebuilt.
            if (userType != UserHelper.getInstance().getUserInfo().getUserType()) {
                changeRole();
            }
        }
    }

    private void initRefreshListView(View view) {
        xListView = (XListView) view.findViewById(R.id.pull_refresh_mylist);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        // The adapter is created here on models, so setAdapter later only refreshes it.
        adapter = new AlltutoringAdapter(getActivity(), models);
        xListView.setAdapter(adapter);
    }

    private void requestData() {
        // Nothing is sent for a guest.
        if (UserHelper.getInstance().isLogin()) {

            // 如果为没有数据则加载
            if (models.size() == 0) {
                el_switch_state.showLoading();
            }

            HttpManager.getInstance(getActivity()).getMyTutorList(PageIndex);
        }
    }

    /**
     * 切换身份后调用
     */
    private void changeRole() {
        // userType is updated first, so later visibility checks no longer see a change. A guest
        // gets the default 1.
        userType = UserHelper.getInstance().isLogin() ? UserHelper.getInstance().getUserInfo().getUserType() : 1;
        models.clear();
        setAdapter();
        // 游客状态只清除数据
        if (UserHelper.getInstance().isLogin()) {
            PageIndex = 1;
            isRefresh = true;
            requestData();
        }
    }

    /**
     * 刷新通知
     * 
     * @param eventRefresh
     */
    public void onEventMainThread(EventRefresh eventRefresh) {
        // Type 1 rebuilds the list for the current account. Type 2 asks the list to refresh.
        switch (eventRefresh.getType()) {
        case 1:
            // 切换帐号
            LogUtil.e("切换了帐号");
            changeRole();
            break;
        case 2:
            // 请求最新数据
            LogUtil.e("刷新辅导列表");
            xListView.startRefresh();
            break;
        default:
            break;
        }
    }

    /**
     * 根据网络请求结果显示数据或者错误
     * 
     * @param resultModel
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        LogUtil.e(resultModel.actionType);
        // Only results of the my-tutor list are handled. Other ResultInfoModel events pass
        // through.
        if (resultModel.actionType.equals(HttpManager.MyTutorList)) {
            el_switch_state.dismiss();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                List<TaskListModel> list = new ArrayList<TaskListModel>();
                // A success with null data merges nothing. Only the flags and indicators are
                // reset.
                if (resultModel.data != null) {
                    try {
                        // The cache is written only for the first page, so it holds the rows
                        // shown at the top of the list.
                        list = JSON.parseArray(resultModel.data.toString(), TaskListModel.class);
                        processData(list);
                        if (PageIndex == 1) {
                            AcaheHelper.getInstance(mContext).putMyTutor(resultModel.data.toString());
                        }
                    } catch (Exception e) {
                        // Only a failed load-more steps back. For example, page 3 failing returns
                        // PageIndex to 2, so the next load-more asks for 3 again.
                        if (!isRefresh && PageIndex > 1) {
                            PageIndex--;
                        }
                        onLoad();
                        HTToast.show(mContext, "数据解析异常");
                    }
                }
            } else {
                if (!isRefresh && PageIndex > 1) {
                    PageIndex--;
                }
                // With nothing on screen the error view is shown. Otherwise a toast reports the
                // failure.
                if (models.size() == 0) {
                    el_switch_state.showError();
                } else {
                    HTToast.show(mContext, "数据加载失败");
                }
            }
            isLoading = false;
            onLoad();

        }
    }

    /**
     * 处理返回数据
     * 
     * @param list
     */
    private void processData(List<TaskListModel> list) {
        LogUtil.e("list.size" + list.size());
        // On a refresh, the shown rows and known IDs are dropped before the new page is merged.
        if (isRefresh) {
            models.clear();
            maps.clear();
        }
        // A page shorter than HttpManager.PageSize turns pull-to-load off. A full page keeps it
        // on.
        if (list.size() < HttpManager.PageSize) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }

        for (int i = 0; i < list.size(); i++) {
            TaskListModel model = list.get(i);
            if (!maps.containsKey(model.getID())) {
                models.add(model);
                maps.put(model.getID(), model);
            }
        }

        // An empty result also turns loading off and shows the empty view. The no-more toast
        // appears only when a load-more returns zero rows.
        if (models == null || models.size() == 0) {
            xListView.setPullLoadEnable(false);
            el_switch_state.showEmpty("暂时没有辅导");
        } else if (list.size() == 0 && !isRefresh) {
            Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
        }
        setAdapter();
        isRefresh = false;
        isLoading = false;
    }

    /**
     * 设置数据
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new AlltutoringAdapter(getActivity(), models);
            xListView.setAdapter(adapter);
        } else {
            adapter.setData(models);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while a request is pending. Otherwise it restarts at page 1 and replaces the
        // rows when the answer arrives.
        if (!isLoading) {
            PageIndex = 1;
            isRefresh = true;
            // A refresh sets isLoading, so onLoadMore is blocked while a refresh is
            // pending.
            isLoading = true;
            requestData();
        }

    }

    /**
     * 加载
     */
    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // Advances before sending. For example, after page 1 it asks for page 2, and a failure
            // sets it back.
            PageIndex++;
            isRefresh = false;
            isLoading = true;
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 统一停留刷新，及设置刷新时间
     */
    private void onLoad() {
        // Stops both indicators and stamps the header with the current time.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(setLastRereshTime());
    }

    /**
     * 刷新时间
     * 
     * @return
     */
    private String setLastRereshTime() {
        // Current time formatted with date and abbreviated time in the device's locale.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }

    /**
     * listView的监听
     */
    class MyListListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Intent intent = new Intent(mContext, TaskConversationActivity.class);
                // The click position is one higher than the index in models, so position 1 opens
                // models[0]. The listener still receives the unadjusted position.
                TaskListModel model = models.get(position - 1);
                if (model != null) {
                    intent.putExtra("TaskID", model.getID());
                    mContext.startActivity(intent);
                    listener.onClick(position);
                } else {
                    Toast.makeText(mContext, "任务不存在", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }

}
