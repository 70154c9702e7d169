/*
 * Shows a paged, pull-to-refresh list of tutoring tasks that can be narrowed by tags from a filter
 * popup, reordered through a sort popup and toggled by a switch that sets the isfinished request
 * flag. The list's refresh and load-more callbacks set isRefresh and isLoading and call
 * requestData. HttpManager's answer comes back as an EventBus event, and onEventMainThread passes
 * it to processData, which merges the rows into models and redraws the adapter. A refreshed first
 * page is cached as text, and initData reads it back so the list has content before the network
 * answers.
 */
package com.edu.networkschool.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.adapter.AlltutoringAdapter;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.entity.EventRefresh;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.entity.TaskListModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.AcaheHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.HttpManager;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.FiltratePopupWindow;
import com.edu.networkschool.view.MySwitchButton;
import com.edu.networkschool.view.SortPopupWindow;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 全部辅导
 * 
 */
public class Main_Tutor_All_Frament extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private LinearLayout ll_filter;
    private ImageButton ib_filtrate;
    private TextView tv_filter;
    private LinearLayout ll_sort;
    private ImageButton ib_sort;
    private TextView tv_sort;
    private TextView tv_type;
    private MySwitchButton mySwitchButton;
    private LinearLayout ll_alltutor_bar;

    private XListView xListView;
    private EmptyLayout el_switch_state;
    private AlltutoringAdapter adapter;
    private SortPopupWindow sortPopupWindow;
    private FiltratePopupWindow filtratePopupWindow;
    /**
     * Rows currently shown. The adapter is built on this same list, and setAdapter hands it over
     * again after each change.
     */
    private List<TaskListModel> models = new ArrayList<TaskListModel>();

    /**
     * Page number sent with the next request. processData increments it after each answer to a
     * request started with isLoading set, so once page 1 has arrived it holds 2 and the next
     * load-more asks for page 2.
     */
    private int pageIndex = 1;// 默认第一页
    private int isfinished = 1;// 默认不显示未解答
    /**
     * Sent with every request. The sort popup sets it to 1 or 2, and nothing resets it to 0
     * afterwards.
     */
    private int sortType = 0;// (0默认排序，1时间排序，2好评排序)
    private String score = "MarkCount desc";
    private String CreateTime = "CreateTime desc";

    /**
     * Page parsed from the latest response. processData sets it back to null once its rows are
     * merged.
     */
    private List<TaskListModel> list = null;// 列表
    /**
     * When set, processData clears models and maps before merging and rewrites the cache with the
     * new first page.
     */
    private boolean isRefresh = false;// 是否刷新
    /**
     * Guards onRefresh and onLoadMore so only one request is in flight. It is cleared when a
     * result event arrives.
     */
    private boolean isLoading = false;// 是否加载
    /**
     * Tags chosen in the filter popup and sent with every request. Each popup result replaces the
     * whole list.
     */
    private List<TagModel> fontStyles = new ArrayList<TagModel>();
    /**
     * Page length expected from the server. A page shorter than this turns pull-to-load off.
     */
    private int pageSize = 10;
    /**
     * Sent with every request. Value 4 also switches the label of the switch.
     */
    private int showType;// 用户类型，未登录为0

    /**
     * Posts the first refresh 500 ms after the list is set up. If the call fails, the exception is
     * swallowed.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                xListView.startRefresh();
            } catch (Exception e) {
            }
        }
    };
    /**
     * IDs of the rows already in models, used to skip duplicates when a later page repeats a task.
     * It is cleared together with models on refresh.
     */
    private Map<String, TaskListModel> maps = new HashMap<String, TaskListModel>();

    @Override
    protected View initView() {
        // The matching unregister happens in onDestroy, not in onDestroyView, so events keep
        // arriving while the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        View view = View.inflate(mActivity, R.layout.activity_alltutorship_fragment, null);

        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        ib_filtrate = (ImageButton) view.findViewById(R.id.ib_filtrate);
        tv_filter = (TextView) view.findViewById(R.id.tv_filter);
        ll_sort = (LinearLayout) view.findViewById(R.id.ll_sort);
        ib_sort = (ImageButton) view.findViewById(R.id.ib_sort);
        tv_sort = (TextView) view.findViewById(R.id.tv_sort);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        mySwitchButton = (MySwitchButton) view.findViewById(R.id.is_answer);
        mySwitchButton.setChecked(true);// 默认不显示未解答
        ll_alltutor_bar = (LinearLayout) view.findViewById(R.id.ll_alltutor_bar);
        el_switch_state = (EmptyLayout) view.findViewById(R.id.el_switch_state);
        // The error view's button retries with the current page, filter, sort and switch values.
        el_switch_state.setErroButton(new View.OnClickListener() {
            public void onClick(View v) {
                requestData();
            }
        }).setView();

        // xListView and the popups must exist before initListener attaches listeners to them.
        initRefreshListView(view);
        initPopupWindow();
        initListener();

        // For a logged-in user, the stored user type picks the switch label and goes into every
        // request. A guest is sent as type 0.
        if (UserHelper.getInstance().isLogin()) {
            showType = UserHelper.getInstance().getUserInfo().getUserType();
            if (showType == 4) {
                tv_type.setText("只看待辅导");
            } else {
                tv_type.setText("只看已解答");
            }
        } else {// 没有登录
            showType = 0;
            tv_type.setText("只看已解答");
        }

        // Runs after the list already has an adapter, so cached rows can be pushed into it
        // straight away.
        initData();
        return view;
    }

    // 初始化pull to refresh listview
    private void initRefreshListView(View view) {
        xListView = (XListView) view.findViewById(R.id.pull_refresh_list);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setDividerHeight(0);
        xListView.setSelector(android.R.color.transparent);
        xListView.setCacheColorHint(0);
        // Binds an adapter on the still-empty models, so later setAdapter calls only refresh it.
        setAdapter();
        // The first network load is not made directly; the list is told to start refreshing after
        // the delay.
        handler.postDelayed(runnable, 500);
    }

    // 初始化筛选POP
    private void initPopupWindow() {
        filtratePopupWindow = new FiltratePopupWindow(mContext, 1, ll_alltutor_bar);
        filtratePopupWindow.setListener(new FiltratePopupWindow.FiltratePopupWindowListener() {
            @Override
            public void result(List<TagModel> fontStyles) {
                // Copies the chosen tags into the field with clear and addAll, logs each one, then
                // restarts the list from the top.
                filtratePopupWindow.dismiss();
                Main_Tutor_All_Frament.this.fontStyles.clear();
                Main_Tutor_All_Frament.this.fontStyles.addAll(fontStyles);
                for (int i = 0; i < fontStyles.size(); i++) {
                    LogUtil.i(fontStyles.get(i).toString());
                }
                xListView.startRefresh();
            }
        });
        // When the popup closes, the header text and arrows go back to their normal look.
        popupWindowListener(filtratePopupWindow);
    }

    @Override
    public void initData() {
        // If the cache cannot be parsed, the exception is ignored and the list stays empty until
        // the network answers.
        List<TaskListModel> tempListData = null;
        try {
            tempListData = JSON.parseArray(AcaheHelper.getInstance(mContext).getAllTutor(), TaskListModel.class);
        } catch (Exception e) {
        }
        if (tempListData != null && tempListData.size() > 0) {
            models.addAll(tempListData);
        }
        // The adapter is only rebound when the cache supplied rows.
        if (models.size() > 0) {
            setAdapter();
        }
    }

    private void initListener() {
        ib_filtrate.setOnClickListener(Main_Tutor_All_Frament.this);
        ib_sort.setOnClickListener(Main_Tutor_All_Frament.this);
        mySwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends isfinished 1 and unchecked sends 0. Either way the list is
                // refetched from the first page with the new value.
                if (isChecked) {
                    isfinished = 1;
                    isRefresh = true;
                } else {
                    isfinished = 0;
                    isRefresh = true;
                }
                xListView.startRefresh();
            }
        });
        xListView.setOnItemClickListener(new MyListListener());
        ll_filter.setOnClickListener(this);
        ll_sort.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The first call creates the adapter on models. Later calls pass the same list again and
     * notify the view.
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
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新时间
     * 
     * @return
     */
    private String setLastRereshTime() {
        // Formats the current time with date and abbreviated time in the device's locale. The
        // result labels the pull header.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The full-screen loading view appears only when nothing is shown yet. Otherwise the
        // request runs behind the visible list.
        if (models == null || models.size() == 0) {
            el_switch_state.showLoading();
        }
        // The call returns no data here. The result arrives later as a ResultInfoModel event.
        HttpManager.getInstance(getActivity()).getAllTutorList(pageIndex, fontStyles, sortType, isfinished, showType);
    }

    /**
     * 刷新通知
     * 
     * @param eventRefresh
     */
    public void onEventMainThread(EventRefresh eventRefresh) {
        switch (eventRefresh.getType()) {
        case 1:
            // 切换帐号
            if (UserHelper.getInstance().isLogin()) {
                // A new login with the same user type keeps the current list and sends no request.
                if (showType != UserHelper.getInstance().getUserInfo().getUserType()) {
                    showType = UserHelper.getInstance().getUserInfo().getUserType();
                    if (showType == 4) {
                        tv_type.setText("只看待辅导");
                    } else {
                        tv_type.setText("只看已解答");
                    }
                    models.clear();
                    // Like onRefresh, this path sets isLoading, so processData advances
                    // pageIndex afterwards.
                    pageIndex = 1;
                    isRefresh = true;
                    isLoading = true;
                    requestData();
                }
            } else {// 游客状态
                // Only a change away from type 4 resets the list. Logging out from any other type
                // leaves showType and the list as they were.
                if (showType == 4) {
                    showType = 0;
                    tv_type.setText("只看已解答");
                    models.clear();
                    pageIndex = 1;
                    isRefresh = true;
                    requestData();
                }
            }
            break;
        case 2:
            // 请求最新数据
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
    public void onEventMainThread(ResultInfoModel<TaskListModel> resultModel) {
        // Every ResultInfoModel event reaches this method. Only results of the all-tutor list are
        // handled.
        if (resultModel.actionType.equals(HttpManager.AllTutorList)) {
            el_switch_state.dismiss();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                processData(resultModel);
                // The message text is read as the server time for the adapter. If it does not
                // parse, 0 is passed.
                long serverTime = 0;
                try {
                    serverTime = Long.parseLong(resultModel.message);
                } catch (Exception e) {
                }
                adapter.setServiceTime(serverTime);
                isRefresh = false;
                isLoading = false;
                setFont();
            } else {
                // A failure with nothing on screen shows the error view with its retry button.
                // With rows already shown, only a toast appears.
                if (models == null || models.size() == 0) {
                    el_switch_state.showError();
                } else {
                    Toast.makeText(mContext, "网络加载错误", Toast.LENGTH_SHORT).show();
                }
                isLoading = false;
                setFont();
            }
            // Runs after success and failure alike, so the refresh and load-more indicators always
            // stop.
            onLoad();
        }
    }

    /**
     * 恢复字体和箭头的颜色和样式
     */
    private void setFont() {
        // Restores the header to black text and down arrows after a popup closes or a result
        // arrives.
        tv_filter.setTextColor(Color.parseColor("#000000"));
        tv_sort.setTextColor(Color.parseColor("#000000"));

        ib_filtrate.setBackgroundResource(R.drawable.toptool_downarrow_red);
        ib_sort.setBackgroundResource(R.drawable.toptool_downarrow_red);
    }

    /**
     * 处理返回数据
     * 
     * @param resultModel
     */
    private void processData(ResultInfoModel<TaskListModel> resultModel) {
        List<TaskListModel> data = resultModel.data;
        try {
            if (data != null) {
                // The text form of data is parsed into TaskListModel objects. The same text is
                // what gets cached on a refresh.
                list = JSON.parseArray(resultModel.data.toString(), TaskListModel.class);
                // For example, a page of 7 rows against pageSize 10 turns pull-to-load off, while
                // a full page of 10 keeps it on.
                if (list.size() < pageSize) {
                    xListView.setPullLoadEnable(false);
                } else {
                    xListView.setPullLoadEnable(true);
                }
                if (isRefresh) {
                    models.clear();
                    maps.clear();
                    try {
                        AcaheHelper.getInstance(mContext).putAllTutor(resultModel.data.toString());
                    } catch (Exception e) {
                    }
                }
                if (isLoading) {
                    pageIndex++;
                }
                for (int i = 0; i < list.size(); i++) {

                    TaskListModel model = list.get(i);
                    // A task whose ID is already in maps is skipped. For example, if page 2
                    // repeats a task from page 1, it appears only once.
                    if (!maps.containsKey(model.getID())) {
                        models.add(model);
                        maps.put(model.getID(), model);
                    }

                }

                // With no rows at all, the empty view is shown. When a load-more returns zero rows
                // but others are shown, a toast says there is no more.
                if (models == null || models.size() == 0) {
                    el_switch_state.showEmpty("暂时没有辅导", 0);
                } else if (list.size() == 0) {
                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                list = null;
                setAdapter();
                isRefresh = false;
                isLoading = false;
            }
        } catch (Exception e) {
            // A parse failure is only printed. The caller still resets the flags and stops the
            // list indicators.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_filter:
            // The tapped header turns red with an up arrow while its popup is open, and the
            // dismiss listener turns it back.
            ib_filtrate.setBackgroundResource(R.drawable.toptool_uparrow_red);
            tv_filter.setTextColor(Color.parseColor("#ff0000"));
            filtratePopupWindow.show();
            break;
        case R.id.ll_sort:
            ib_sort.setBackgroundResource(R.drawable.toptool_uparrow_red);
            tv_sort.setTextColor(Color.parseColor("#ff0000"));
            // A new sort popup is built on every tap, so its dismiss listener has to be attached
            // again each time.
            showSortPopupWindow();
            sortPopupWindow.showAsDropDown(ll_alltutor_bar, 0, 0);
            popupWindowListener(sortPopupWindow);
            break;
        }
    }

    /**
     * 初始化排序POP
     */
    private void showSortPopupWindow() {
        sortPopupWindow = new SortPopupWindow(mContext, new SortPopupWindow.SortPopupWindowListener() {
            @Override
            public void result(List<TagModel> fontStyles) {
                sortPopupWindow.dismiss();
                for (int i = 0; i < fontStyles.size(); i++) {
                    TagModel tagModel = fontStyles.get(i);
                    // Tags are matched by their displayed text. Each match sets sortType and
                    // refetches. If no tag matches, nothing happens.
                    if (tagModel.getName().equals("时间排序")) {
                        isRefresh = true;
                        sortType = 1;
                        xListView.startRefresh();
                    }
                    if (tagModel.getName().equals("好评排序")) {
                        isRefresh = true;
                        sortType = 2;
                        xListView.startRefresh();
                    }
                }

            }
        }, 1);
    }

    /**
     * PopupWindow 监听
     * 
     * @param popupWindow
     */
    private void popupWindowListener(PopupWindow popupWindow) {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setFont();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touch events are not consumed here.
        return false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 下拉刷新的监听
     */
    @Override
    public void onRefresh() {
        // Ignored while a request is pending. Otherwise the list restarts from page 1 and its rows
        // are replaced when the answer arrives.
        if (!isLoading) {
            pageIndex = 1;
            isRefresh = true;
            isLoading = true;
            requestData();
        }

    }

    /**
     * 上拉加载的监听
     */
    @Override
    public void onLoadMore() {
        // Requests the page already held in pageIndex, which the previous answer advanced. The new
        // rows are appended.
        if (!isLoading) {
            isRefresh = false;
            isLoading = true;
            requestData();
        }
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
     * listView的监听
     */
    class MyListListener implements AdapterView.OnItemClickListener {

        @SuppressLint("ShowToast")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // 这里判断是否登录，登录了可以跳转
                if (!UserHelper.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TaskConversationActivity.class);
                    // The click position is one higher than the index in models, so position 1
                    // opens models[0]. An index out of range throws and is caught below.
                    TaskListModel model = models.get(position - 1);
                    if (model != null) {
                        intent.putExtra("TaskID", model.getID());
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "任务不存在", Toast.LENGTH_LONG).show();
                    }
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
