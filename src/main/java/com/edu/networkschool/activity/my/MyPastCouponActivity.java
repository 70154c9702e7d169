/*
 * Shows the user's expired coupons (requested with CouponType 2) in a pull-to-refresh list that
 * loads ten rows at a time. Every request goes through requestData, which posts an action tagged
 * "Center/SelectCouponDetail_Past". The reply arrives later through EventBus in onEventMainThread,
 * which handles only replies carrying that same tag. The flags isRefresh_1 and isLoading_1 are set
 * by whatever starts a request and are read and cleared by the reply handler, so they carry the
 * request's intent across that gap. MyAdapter renders listData1 directly, so each merge ends with
 * notifyDataSetChanged.
 */
package com.edu.networkschool.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

/**
 * 过期优惠券
 */
public class MyPastCouponActivity extends BaseActivity implements View.OnClickListener {
	private XListView xListView;

	private TextView tv_topicLeft, tv_topicRight, tv_topic, serviceregulations;
	private LinearLayout iv_topicBack;

	private EmptyLayout el_switch_state;

	/**
	 * Rows from all loaded pages. MyAdapter reads this list directly, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<WalletAndAccountModel> listData1 = new ArrayList<WalletAndAccountModel>();

	/**
	 * Next page to request, starting at 1. The reply handler advances it after a successful
	 * response, and pull-to-refresh resets it to 1.
	 */
	private int pageIndex_1 = 1;
	private int	PageSize	= 10;
	/**
	 * True when the pending reply should replace listData1 rather than append to it.
	 */
	private boolean isRefresh_1 = false;
	/**
	 * True while a request is outstanding. The pull listeners ignore gestures while it is set, so
	 * a refresh and a load-more never overlap.
	 */
	private boolean isLoading_1 = false;

	/**
	 * Only before the first successful reply does requestData show the full-screen loading state.
	 * Later requests rely on the list's own header and footer.
	 */
	private boolean isFrist = true;

	private MyAdapter adapter1;

	@Override
	public void windowedMode() {
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_past_mycoupon;
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.myListView);

		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("过期券");

		serviceregulations=(TextView) findView(R.id.serviceregulations);

		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);

		initListView();
		// 简单控制控件的显示,隐藏
		el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
		el_switch_state.setErroButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLoading_1 = true;
				requestData();
			}
		}).setView();

		// The first load counts as a refresh, so the handler clears the list before filling it.
		isRefresh_1 = true;
		isLoading_1 = true;
		requestData();
	}



	private void initListView() {
		xListView.setPullLoadEnable(true);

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
				// Load-more keeps pageIndex_1, which the previous successful reply already
				// advanced, and appends the new rows.
				if (!isLoading_1) {
					isRefresh_1 = false;
					isLoading_1 = true;
					requestData();
				}
			}
		});

		xListView.setDividerHeight(0); // 设置item间距
		xListView.setSelector(android.R.color.transparent);
		//去掉ListView原来的阴影
		xListView.setCacheColorHint(0);
		xListView.setVerticalScrollBarEnabled(true);//设置滚动条显示
		adapter1 = new MyAdapter(mContext);
		xListView.setAdapter(adapter1);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		iv_topicBack.setOnClickListener(this);
		serviceregulations.setOnClickListener(this);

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
		try {
			// Registration happens here and removal only in onDestroy, so replies are still
			// delivered while the screen is paused. A repeated register on a later resume throws
			// in EventBus, and the catch swallows it.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void requestData() {
		if (isFrist) {
			el_switch_state.showLoading();
		}

		// The page and size go out with the request. The reply is matched back by actionType, so
		// this tag and the check in onEventMainThread must stay identical.
		ActionModel action = new ActionModel();
		action.actionType = "Center/SelectCouponDetail_Past";
		action.Url = "http://api.edu-school.example/Api/Center/SelectCouponDetail";
		action.addParam("actionType", action.actionType);
		action.addParam("CouponType", 2);
		action.addParam("PageIndex", pageIndex_1);
		action.addParam("PageSize", PageSize);
		action.addParam("UserID", CurrentUser.ID);
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/**
	 * EventBus calls this on the main thread for every posted ResultInfoModel, including replies
	 * meant for other screens, hence the actionType filter.
	 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		if (resultModel.actionType.equals("Center/SelectCouponDetail_Past")) {
			el_switch_state.dismiss();
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				List<WalletAndAccountModel> tempListData = new ArrayList<WalletAndAccountModel>();
				// 返回的正确数值
				try {
					// If parsing throws, tempListData stays the empty list created above, and the
					// reply is treated as an empty page.
					tempListData = JSON.parseArray(resultModel.data.toString(), WalletAndAccountModel.class);
				} catch (Exception e) {
				}
				if (isRefresh_1) {
					listData1.clear();
				}
				if (isLoading_1) {
					// Every request path sets isLoading_1, so any successful reply advances the
					// page. For example, the first load asks for page 1 and leaves pageIndex_1 at
					// 2 for the next load-more.
					pageIndex_1++;
				}
				// A short page marks the end. With PageSize 10, a reply of 7 rows turns load-more
				// off, while exactly 10 rows keeps it on.
				if (tempListData.size() < PageSize) {
					xListView.setPullLoadEnable(false);
				} else {
					xListView.setPullLoadEnable(true);
				}
				if (tempListData.size() > 0) {
					WalletAndAccountModel model;
					for (int m = 0; m < tempListData.size(); m++) {
						model = tempListData.get(m);
						// Rows already present, as judged by WalletAndAccountModel's equals, are
						// skipped so that overlapping pages do not add duplicates.
						if (!listData1.contains(model)) {
							listData1.add(model);
						}
					}
				}
				// With nothing to show at all, both pull gestures are turned off and the empty
				// message replaces the list. Otherwise an empty page only triggers the
				// no-more-data toast.
				if (listData1 == null || listData1.size() == 0) {
					xListView.setPullLoadEnable(false);
					xListView.setPullRefreshEnable(false);
					el_switch_state.showEmpty("暂时没有过期的优惠券", 0);
				}else if (tempListData.size() == 0) {
					showToast("没有更多数据了");
				}
				isRefresh_1 = false;
				isLoading_1 = false;
				isFrist = false;
				adapter1.notifyDataSetChanged();
			} else {// 返回结果异常,防止出异常，加个判断
				// A failed reply releases the listener guard. The full error view appears only
				// when no rows are loaded; otherwise the existing rows stay and a toast is shown.
				isLoading_1 = false;
				if (listData1 == null || listData1.size() == 0) {
					el_switch_state.showError();
				} else {
					showToast("网络加载错误");
				}

			}
			// This runs for both outcomes, so the pull header and footer stop animating and show
			// the current time as the last refresh.
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.serviceregulations://优惠券规则
				Intent ina = new Intent();
				ina.setClass(this, WebViewActivity.class);
				ina.putExtra(WebViewActivity.INTENT_TYPE, WebViewActivity.TYPE_COUPONHELP);
				startActivity(ina);
				break;
			case R.id.iv_topicBack:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Each coupon becomes one row that shows its description, end date and amount.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row view is inflated only when no recycled view is offered. The holder in its tag
			// keeps the three text views so they are not looked up again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_past_mycoupon_item, null);
				viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_description.setText(listData1.get(position).getDescription());
			viewHolder.tv_time.setText(listData1.get(position).getEndDate());
			viewHolder.tv_money.setText(String.valueOf(listData1.get(position).getAmount()));

			return convertView;
		}

		class ViewHolder {
			TextView tv_description;
			TextView tv_time;
			TextView tv_money;

		}
	}

	/**
	 * 停止刷新，重置刷新时间
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(setLastRereshTime());
	}

	/**
	 * 获取系统最后刷新时间
	 *
	 */
	private String setLastRereshTime() {
		// Formats the current moment as an abbreviated date plus time for the list's refresh
		// label.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
		return label;
	}
}
