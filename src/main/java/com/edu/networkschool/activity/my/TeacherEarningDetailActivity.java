/*
 * Shows the entries behind one earning row chosen on the list screen: DrawYear, DrawMonth and
 * IsDraw come from the launching intent, and the entries load page by page with pull-to-refresh
 * and load-more. The title's right button, labelled 提现, opens TiXianActivity with those values.
 * requestData posts a request tagged with an actionType, and onEventMainThread picks out the
 * matching EventBus reply. pageIndex_1, isRefresh_1 and isLoading_1 carry the paging state between
 * the listeners and that handler, and the adapter reads listData1 directly.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TeacherEarningModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.TextUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

//我的-导师收益-详情
public class TeacherEarningDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * DrawYear and DrawMonth come from the launching intent and are sent with every page request.
     */
    private String DrawYear,DrawMonth,allMoney,hint;
    /**
     * Defaults to 1 when the intent has no IsDraw extra; it is only passed on to TiXianActivity.
     */
    private int IsDraw;
    private MyAdapter adapter1;
    /**
     * Rows the adapter shows; a refresh reply clears it, and other successful replies append to
     * it.
     */
    private List<TeacherEarningModel> listData1 = new ArrayList<TeacherEarningModel>();

    /**
     * Page sent with the next request. It is reset to 1 on refresh and incremented by each
     * successful reply that arrives while isLoading_1 is set.
     */
    private int pageIndex_1 = 1;
    private int PageSize = 20;
    /**
     * Tells the next successful reply to replace the list instead of appending to it.
     */
    private boolean isRefresh_1 = false;
    /**
     * This blocks new refresh or load-more requests until a successful reply, or a failed one
     * while rows are shown, clears it.
     */
    private boolean isLoading_1 = false;

    private XListView xListView;

    private EmptyLayout el_switch_state;
    private LinearLayout iv_topicBack;
    private TextView tv_topicRight,tv_topicLeft,tv_topic;//标题右,标题左,标题中

    @Override
    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_teacherearningdetail;
    }

    @Override
    public void initView() {
        DrawYear = getIntent().getStringExtra("DrawYear");
        DrawMonth = getIntent().getStringExtra("DrawMonth");
        IsDraw = getIntent().getIntExtra("IsDraw", 1);

        xListView = (XListView) this.findViewById(R.id.myListView);
        tv_topicRight = (TextView) findView(R.id.tv_topicRight);
        tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
        iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
        tv_topic = (TextView) findView(R.id.tv_topic);
        tv_topic.setText("收益详情");
        tv_topicRight.setText("提现");
        tv_topicLeft.setVisibility(View.GONE);
        tv_topicRight.setVisibility(View.VISIBLE);
        iv_topicBack.setVisibility(View.VISIBLE);
        initListView();
        // Set before the first request so its reply clears the list and moves pageIndex_1 from 1
        // to 2.
        isRefresh_1 = true;
        isLoading_1 = true;
        // This must stay before requestData, which calls showLoading on it while the list is
        // empty.
        el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
        el_switch_state.setErroButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the error view is up, isLoading_1 stays set and pull gestures are ignored,
                // so this button is the only way to resend. Its reply still advances the page
                // because the flag is set.
                requestData();
            }
        }).setView();
        requestData();
    }

    private void initListView() {
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading_1) {
                    // Refresh restarts at page 1 and marks the reply to replace the list.
                    pageIndex_1 = 1;
                    isRefresh_1 = true;
                    isLoading_1 = true;
                    requestData();
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoading_1) {
                    // Load-more asks for pageIndex_1 as the last successful reply left it.
                    isRefresh_1 = false;
                    isLoading_1 = true;
                    requestData();
                }

            }
        });
        xListView.setDividerHeight(0);
        xListView.setSelector(android.R.color.transparent);
        xListView.setCacheColorHint(0);
        xListView.setVerticalScrollBarEnabled(true);
        adapter1 = new MyAdapter(mContext);
        xListView.setAdapter(adapter1);
        // The right title button is wired here, while the back button is wired in initListener;
        // onClick handles both.
        tv_topicRight.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        iv_topicBack.setOnClickListener(this);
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
        // Registration runs on each resume but unregistration only in onDestroy; the catch absorbs
        // the exception EventBus throws on a repeated register.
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
     * Posts one page for the chosen year and month and returns at once; the reply comes back
     * through onEventMainThread. The loading view covers only an empty list.
     */
    private void requestData() {
        if (listData1 == null || listData1.size() == 0) {
            el_switch_state.showLoading();
        }
        ActionModel action = new ActionModel();
        action.actionType = "Center/SelectTeacherEarningInfo";
        action.Url = "https://api.school.example/Api/Center/SelectTeacherEarningInfo";
        action.addParam("actionType", action.actionType);
        action.addParam("TeacherUserID", CurrentUser.ID);
        action.addParam("DrawYear", DrawYear);
        action.addParam("DrawMonth", DrawMonth);
        action.addParam("PageIndex", pageIndex_1);
        action.addParam("PageSize", PageSize);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        // Replies posted for other screens reach this method too and are skipped by actionType.
        if (resultModel.actionType.equals("Center/SelectTeacherEarningInfo")) {
            el_switch_state.dismiss();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                List<TeacherEarningModel> tempListData = new ArrayList<TeacherEarningModel>();
                try {
                    // A parse failure leaves tempListData empty, so the reply is treated like an
                    // empty page.
                    tempListData = JSON.parseArray(resultModel.data.toString(), TeacherEarningModel.class);
                } catch (Exception e) {
                }
                // With PageSize 20, a 20-row page keeps load-more enabled, while a page of 5 rows
                // disables it.
                if (tempListData.size() < PageSize) {
                    xListView.setPullLoadEnable(false);  //不足PageSize个数据则禁止上拉加载更多
                } else {
                    xListView.setPullLoadEnable(true);
                }
                if (isRefresh_1) {
                    listData1.clear();
                }
                // Each request here starts with isLoading_1 set, so a successful reply moves the
                // page on. For example, the reply to page 1 sets pageIndex_1 to 2.
                if (isLoading_1) {
                    pageIndex_1++;
                }
                if (tempListData.size() > 0) {
                    for (int m = 0; m < tempListData.size(); m++) {
                        TeacherEarningModel model = tempListData.get(m);
                        // Rows equal under TeacherEarningModel.equals to one already listed are
                        // not added.
                        if (!listData1.contains(model)) {
                            listData1.add(model);
                        }
                    }
                }
                // This check runs after the merge on every successful reply, so an empty first
                // page shows the empty view and an empty later page only a toast.
                if (listData1 != null && listData1.size() != 0) {
                    if (tempListData.size() == 0) {
                        showToast("没有更多了");
                    }
                } else {
                    el_switch_state.showEmpty("暂时没有收益详情", 0);
                }
                isRefresh_1 = false;
                isLoading_1 = false;
                adapter1.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
            } else {
                // With rows shown, isLoading_1 is cleared so a pull can retry. With none, it stays
                // set and the error view's button is the way to resend.
                if (listData1 != null && listData1.size() != 0) {
                    isLoading_1 = false;
                    showToast("网络错误");
                } else {
                    el_switch_state.showError();
                }
            }
            // Runs for both outcomes of a matching reply, so the list's spinners stop either way.
            onLoad();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topicBack:// 返回
                finish();
                break;
            case R.id.tv_topicRight:// 提现

                Intent intent = new Intent(this, TiXianActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TeacherUserID", CurrentUser.ID);
                bundle.putString("DrawYear", DrawYear);
                bundle.putString("DrawMonth", DrawMonth);
                bundle.putInt("IsDraw", IsDraw);
                // allMoney and hint are read from the intent the list screen filled, not from this
                // class's fields.
                bundle.putString("allMoney", getIntent().getStringExtra("allMoney"));
                bundle.putString("hint", getIntent().getStringExtra("hint"));
                intent.putExtras(bundle);
                startActivity(intent);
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
        // Current time with date and abbreviated names, used as the header's last refresh label.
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
            return listData1.size();
        }

        @Override
        public Object getItem(int position) {
            return listData1.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used by this screen.
            return 0;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are looked up once per inflated row and kept in its tag for reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_teacherearningdetail_item, null);
                viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);//描述
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//时间
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);//金额
                viewHolder.tv_student = (TextView) convertView.findViewById(R.id.tv_student_1);//收益产生的具体学生
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_description.setText(listData1.get(position).getDescription());//设置描述
            // The paying student's name follows a fixed label in a single text.
            viewHolder.tv_student.setText("付款学员  " + listData1.get(position).getTrueName() );//收益产生的具体学生
            viewHolder.tv_time.setText(listData1.get(position).getCreateDate());//设置时间
            viewHolder.tv_money.setText(TextUtil.getMoney(String.valueOf(listData1.get(position).getAmount())));//设置金额
            return convertView;
        }

        class ViewHolder {
            TextView tv_description, tv_money,  tv_time,tv_student;
        }
    }

}
