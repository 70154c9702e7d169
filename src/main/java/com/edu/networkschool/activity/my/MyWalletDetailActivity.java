/*
 * Shows the signed-in user's wallet transactions as a paged list with pull-to-refresh and
 * load-more. requestData posts the current page, and the reply returns asynchronously through
 * EventBus to onEventMainThread. That handler merges rows into listData1, advances pageIndex_1,
 * toggles load-more and switches EmptyLayout between loading, empty and error states. MyAdapter
 * reads listData1 directly. isRefresh_1 and isLoading_1 must be set before each request, because
 * the reply handler uses them to decide whether to clear rows and advance the page.
 */
package com.edu.networkschool.activity.my;

import android.content.Context;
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
import com.edu.networkschool.entity.WalletAndAccountModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyWalletDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private XListView xListView;///一个专门为ListView做下拉刷新和上拉加载更多的封装类
	/**
	 * Rows gathered across pages in server order; emptied only when a successful refresh reply
	 * arrives, so old rows stay visible while a refresh is pending or if it fails.
	 */
	private List<WalletAndAccountModel> listData1 = new ArrayList<WalletAndAccountModel>();

	private TextView tv_topicRight;
	private TextView tv_topicLeft;
	private LinearLayout iv_topicBack;
	private TextView tv_topic;

	private EmptyLayout el_switch_state;

	/**
	 * Next page to ask for; each successful reply advances it by one, so after page 1 arrives a
	 * load-more asks for page 2.
	 */
	private int pageIndex_1 = 1; // 数据默认请求的第一页。
	private int PageSize = 20;
	private boolean isRefresh_1 = false; // 是否是刷新
	/**
	 * Set before every request and cleared once a successful reply is merged, or a failed reply
	 * arrives while rows are shown. While it is true,
	 * pull gestures are ignored so the same page is never requested twice.
	 */
	private boolean isLoading_1 = false; // 是否正在刷新或者加载更多

	private MyAdapter adapter1;

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_mywalletdetail;
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.myListView);

		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("消费明细");
		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);

		// 初始化 XListView
		initListView();
		// The first load counts as a refresh, so its reply clears the list and moves pageIndex_1
		// from 1 to 2, and pull gestures stay blocked until it arrives.
		isRefresh_1 = true;
		isLoading_1 = true;

		el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
		// The error button repeats the request with the same page and flags; after a failure with
		// no rows, isLoading_1 is still true here.
		el_switch_state.setErroButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		}).setView();

		requestData();
	}

	// 初始化XListView:为listView添加提拉和加载更多的方法
	private void initListView() {
		// 允许上拉加载更多
		xListView.setPullLoadEnable(true);
		// 是的可以提拉和加载更多
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!isLoading_1) {
					pageIndex_1 = 1;
					isRefresh_1 = true;
					isLoading_1 = true;
					requestData();
				}
			}

			@Override
			public void onLoadMore() {
				// Keeps pageIndex_1 as last advanced, so it asks for the page after the last one
				// merged.
				if (!isLoading_1) {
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

		adapter1 = new MyAdapter(this.mContext);
		xListView.setAdapter(adapter1);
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
		// onResume runs each time the screen comes back, and EventBus rejects a second
		// registration of the same subscriber, hence the guard.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregistered only here, so replies still reach this screen while it is paused.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void requestData() {
		/* 没有数据时显示加载中 */
		if ((listData1 == null || listData1.size() == 0)) {
			el_switch_state.showLoading();
		}

		ActionModel actionModel = new ActionModel(); // 创建要发送的参数类
		actionModel.actionType = "Center/SelectMyWalletDetail"; // 设置本次请求的接口地址
		actionModel.Url = "https://api.example/Api/Center/SelectMyWalletDetail";
		actionModel.addParam("actionType", actionModel.actionType); // 设置参数类的参数。
		actionModel.addParam("UserID", CurrentUser.ID);
		actionModel.addParam("UserType", 1);
		actionModel.addParam("PageIndex", pageIndex_1);
		actionModel.addParam("PageSize", PageSize);

		XUtilsHttpUtils.getInstance().Post(actionModel); // 将参数类发送出去,回复内容通过EventBus返回
	}

	/* resultModel 为上面请求返回的回复内容 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		// Every reply on the bus arrives here, so only replies tagged with this request's action
		// type are handled.
		if (resultModel.actionType
				.equals("Center/SelectMyWalletDetail")) {
			el_switch_state.dismiss();
			if (Integer.parseInt(resultModel.resultCode) == 1){      /* 如果返回数据成功 */
				List<WalletAndAccountModel> tempListData = new ArrayList<WalletAndAccountModel>();

				// A payload that fails to parse is swallowed and leaves tempListData empty, so it
				// is handled like an empty last page.
				try {
					tempListData = JSON.parseArray(resultModel.data.toString(), WalletAndAccountModel.class);
				} catch (Exception e){
				}

				// E.g. 13 rows with PageSize 20 disables load-more; exactly 20 keeps it on, and if
				// the next page then comes back empty the no-more toast appears.
				if (tempListData.size() < PageSize) { /* 获取列表长度,小于PageSize普通意味着已经获取完了目前所有的信息 */
					xListView.setPullLoadEnable(false);
				} else {
					xListView.setPullLoadEnable(true);
				}
				if (isRefresh_1) { /* 如果首次显示或者刷新,则清空所有的原先listData内容 */
					listData1.clear();
				}
				// Every request sets isLoading_1 first, so each successful reply advances the page
				// once, a refresh included.
				if (isLoading_1) { /* 如果isLoading_1,则 pageIndex_1++ */
					pageIndex_1++;
				}
				if (tempListData.size() > 0) { /* 如果此次获取的列表长度大于0,则接下来开始对照listData1列表中不存在的内容加入到listData1中 */
					for (int m = 0; m < tempListData.size(); m++) {
						WalletAndAccountModel model = tempListData.get(m);
						// Relies on WalletAndAccountModel's equals to skip rows already listed
						// from an earlier page.
						if (!listData1.contains(model)) {
							listData1.add(model);
						}
					}
				}
				if (listData1 == null || listData1.size() == 0) {
					el_switch_state.showEmpty("暂时没有消费记录" ,
							0);
				} else {
					if (tempListData.size() == 0) { /* 如果列表长度为0,则提示 "没有更多数据了" */
						showToast("没有更多数据了");
					}
				}
				isRefresh_1 = false;
				isLoading_1 = false;
				adapter1.notifyDataSetChanged();

				adapter1.notifyDataSetChanged();
			} else {
				// With no rows, the error view and its retry button replace the list; otherwise
				// the rows stay and only a toast appears.
				if (listData1 == null || listData1.size() == 0) { /* 如果联网返回非成功,并之前listData1为空,则直接showError */
					el_switch_state.showError();
				} else {
					showToast("网络错误");
					isLoading_1 = false;
				}
			}
			// Runs after every matching reply, success or failure, so the header and footer
			// spinners stop, and the refresh label records this reply's time.
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topicBack:
			finish();
			break;
		}
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(setLastRereshTime());
	}

	private String setLastRereshTime() {
		String mLastRefreshTime = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		return mLastRefreshTime;
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count and rows come straight from the activity's listData1, so notifyDataSetChanged
			// must follow every change to that list.
			return listData1.size();
		}

		@Override
		public Object getItem(int position) {
			return listData1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_mywallet_item, null);
				viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_description.setText(listData1.get(position).getDescription());
			viewHolder.tv_time.setText(listData1.get(position).getBeginDate());
			float money = listData1.get(position).getAmount();
			viewHolder.tv_money.setText(String.valueOf(money));
			// 收入与支出用不同颜色显示
			if (money >= 0) {
				viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.my_wallet_in));
			} else {
				viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.my_wallet_out));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_description;
			TextView tv_time;
			TextView tv_money;
		}
	}
}
