/*
 * Shows the logged-in teacher's earnings as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped row. initView and the list listeners call requestData, which
 * posts a page request and returns at once. The reply comes back later through EventBus to
 * onEventMainThread, which either replaces or extends listData. pageIndex, isRefresh and isLoading
 * carry the paging state between the listeners and that handler. The adapter reads listData
 * directly, so the list is changed before notifyDataSetChanged is called.
 */
package com.edu.networkschool.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TeacherEarningModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.TextUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//我的-导师收益
public class TeacherEarningActivity extends BaseActivity implements View.OnClickListener {


    private MyAdapter adapter;
    /**
     * Rows the adapter shows; a reply marked as a refresh clears it before new rows are added.
     * Whether it is empty decides if loading, empty and error states use the EmptyLayout or only a
     * toast.
     */
    private List<TeacherEarningModel> listData = new ArrayList<TeacherEarningModel>();

    /**
     * Page number sent with the next request. It is reset to 1 on pull-to-refresh and incremented
     * after each successful reply that arrives while isLoading is set.
     */
    private int pageIndex = 1;
    /**
     * When true, the next successful reply replaces the list instead of appending to it. It is
     * cleared after each successful reply.
     */
    private boolean isRefresh = false;
    /**
     * This is set while a request is in flight. Pull-to-refresh and load-more are ignored until a
     * reply clears it.
     */
    private boolean isLoading = false;

    /**
     * Rows asked for per page; a reply with fewer rows than this turns load-more off.
     */
    private int PageSize = 20;

    private XListView xListView;

    private EmptyLayout el_switch_state;
    private LinearLayout iv_topicBack;
    private TextView tv_topicRight,tv_topicLeft,tv_topic;//标题右,标题左,标题中

    @Override
    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_teacherearning;
    }

    @Override
    public void initView() {
        // Without a login only the login screen is opened; the views are not looked up and no
        // request is made, so the view fields stay null.
        if (!UserHelper.getInstance().isLogin()) {
            openActivity(LoginActivity.class);
        } else {
            xListView = (XListView) this.findViewById(R.id.myListView);
            tv_topicRight = (TextView) findView(R.id.tv_topicRight);
            tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
            iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
            tv_topic = (TextView) findView(R.id.tv_topic);
            tv_topic.setText("导师收益");
            tv_topicLeft.setVisibility(View.GONE);
            tv_topicRight.setVisibility(View.INVISIBLE);
            iv_topicBack.setVisibility(View.VISIBLE);
            el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
            // Retry resends the current page and leaves pageIndex and isRefresh as they were, so a
            // failed first load retried here still replaces the list.
            el_switch_state.setErroButton(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isLoading = true;
                    requestData();
                }
            }).setView();
            initListView();
            // start load
            isRefresh = true;
            isLoading = true;
            requestData();
        }
    }

    private void initListView() {
        // Load-more starts enabled; each successful reply sets it again from the size of the
        // returned page.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    // Refresh restarts at page 1 and marks the reply to replace the list.
                    pageIndex = 1;
                    isRefresh = true;
                    isLoading = true;
                    requestData();
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    // Load-more keeps pageIndex, which the previous successful reply already moved
                    // to the next page.
                    isRefresh = false;
                    isLoading = true;
                    requestData();
                }
            }
        });
        xListView.setDividerHeight(0);
        xListView.setSelector(android.R.color.transparent);
        xListView.setCacheColorHint(0);
        xListView.setVerticalScrollBarEnabled(true);
        adapter = new MyAdapter(mContext);
        xListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        iv_topicBack.setOnClickListener(this);
        xListView.setOnItemClickListener(new MyItemClickListener());
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration runs on every resume but unregistration only in onDestroy; the empty catch
        // absorbs the exception EventBus throws when an already registered subscriber registers
        // again.
        try {
            // 注册
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // 反注册
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Posts one page request and returns at once; the result arrives as a ResultInfoModel event
     * carrying the actionType set here. The loading view is shown only over an empty list, so once
     * rows exist, progress shows only in the list's own header and footer.
     */
    private void requestData() {
        if (listData == null || listData.size() == 0) {
            el_switch_state.showLoading();
        }
        ActionModel action = new ActionModel();
        action.actionType = "Center/SelectTeacherEarningList";
        action.Url = "https://api.school.example/Api/Center/SelectTeacherEarningList";
        action.addParam("actionType", action.actionType);
        action.addParam("TeacherUserID", CurrentUser.ID);
        action.addParam("PageIndex", pageIndex);
        action.addParam("PageSize", PageSize);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        // Every ResultInfoModel on the bus reaches this method, so replies meant for other screens
        // are filtered out by actionType.
        if (resultModel.actionType.equals("Center/SelectTeacherEarningList")) {
            el_switch_state.dismiss();
            // resultCode "1" is success; any other number goes to the error branch.
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                List<TeacherEarningModel> tempListData = new ArrayList<TeacherEarningModel>();
                try {
                    // If parsing throws, tempListData stays the empty list created above, so the
                    // reply is handled like an empty page.
                    tempListData = JSON.parseArray(resultModel.data.toString(), TeacherEarningModel.class);
                } catch (Exception e) {
                }
                // With PageSize 20, a page of 20 rows keeps load-more on, while a page of 7 turns
                // it off.
                if (tempListData.size() < PageSize) {
                    xListView.setPullLoadEnable(false);  //不足PageSize个数据则禁止上拉加载更多
                } else {
                    xListView.setPullLoadEnable(true);
                }
                if (isRefresh) {
                    listData.clear();
                }
                // Every request in this class is started with isLoading set, so a successful reply
                // advances the page. For example, the reply to page 1 sets pageIndex to 2 for the
                // next load-more.
                if (isLoading) {
                    pageIndex++;
                }
                if (tempListData.size() > 0) {
                    for (int m = 0; m < tempListData.size(); m++) {
                        TeacherEarningModel model = tempListData.get(m);
                        // contains compares rows with TeacherEarningModel.equals, so a row counts
                        // as already listed only as that method defines it; such rows are not
                        // added again.
                        if (!listData.contains(model)) {
                            listData.add(model);
                        }
                    }
                    if (listData == null || listData.size() == 0) {
                        el_switch_state.dismiss();
                    }
                    if (listData == null || listData.size() == 0) {
                        el_switch_state.dismiss();
                    }
                } else {
                    // An empty page after earlier rows only shows a toast; with no rows at all the
                    // empty view is shown.
                    if (listData != null && listData.size() != 0) {
                        showToast("没有更多了");
                    } else {
                        el_switch_state.showEmpty("暂时没有收入", 0);
                    }
                }
                // The flags are cleared before the list is redrawn, so the next pull or load-more
                // is accepted.
                isRefresh = false;
                isLoading = false;
                adapter.notifyDataSetChanged();
            } else {
                // A failed reply clears isLoading but keeps pageIndex and isRefresh, so the next
                // request asks for the same page with the same replace-or-append choice.
                isLoading = false;
                if (listData != null && listData.size() != 0) {
                    showToast("网络错误");
                } else {
                    el_switch_state.showError();
                }
            }
            // Runs after both success and failure, so the header and footer spinners stop for
            // every matching reply.
            onLoad();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topicBack:// 返回
                finish();
                break;
        }
    }

    // 下拉刷新停止
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(setLastRereshTime());
    }

    private String setLastRereshTime() {
        // Current time with date and abbreviated names, shown in the list header as the last
        // refresh time.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        return label;
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; the item click listener works from the position instead.
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already holds its ViewHolder in its tag, so the views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_teacherearning_item, null);
                viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);//描述
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);//金额
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_description.setText(listData.get(position).getEarning());//设置描述
            viewHolder.tv_money.setText(TextUtil.getMoney(String.valueOf(listData.get(position).getAmount())));//设置金额
            return convertView;
        }

        class ViewHolder {
            TextView tv_description, tv_money;
        }
    }

    //收益点击事件
    class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The positions here run one ahead of listData, so each lookup uses position - 1. The
            // catch absorbs the exception from a position outside the list.
            try {
                Bundle bundle = new Bundle();
                // TeacherEarningDetailActivity reads DrawYear, DrawMonth and IsDraw for its own
                // requests and passes allMoney and hint on to TiXianActivity.
                bundle.putString("TeacherUserID", CurrentUser.ID);//导师ID
                bundle.putString("DrawYear", listData.get(position - 1).getDrawYear());//年
                bundle.putString("DrawMonth", listData.get(position - 1).getDrawMonth());//月
                bundle.putString("allMoney", String.valueOf(listData.get(position - 1).getAmount()) );//金额
                bundle.putString("hint",  listData.get(position - 1).getEarning());//描述
                bundle.putInt("IsDraw", listData.get(position - 1).getIsDraw());//是否可提现
                Intent intent = new Intent(mContext, TeacherEarningDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
