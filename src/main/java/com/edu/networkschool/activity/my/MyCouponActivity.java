/*
 * Shows the signed-in user's coupons as a paged list with pull-to-refresh and load-more. Header
 * buttons open the expired coupons, a coupon help page, or go back. Each load goes through
 * requestData, which posts a coupon query for the current page, and the reply comes back as an
 * EventBus event to onEventMainThread, which merges it into listData1 and redraws MyAdapter. The
 * flags isRefresh_1 and isLoading_1 and the counter pageIndex_1 are shared by the list listeners,
 * the error button and the reply handler: callers set them before requestData, and the reply
 * handler reads and resets them. The EmptyLayout shows loading, empty or error only while the list
 * holds nothing; otherwise feedback is a toast.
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
import com.edu.networkschool.entity.WalletAndAccountModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-优惠卷
 * 
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
	private XListView xListView;
	private MyAdapter adapter1;
	private TextView tv_topicRight, tv_topicLeft, tv_topic;//查看过期按钮
	private LinearLayout iv_topicBack,ll_couponhelp;
	/**
	 * Every coupon loaded so far, across all pages; a refresh clears it before page 1 is merged
	 * back in.
	 */
	private List<WalletAndAccountModel> listData1 = new ArrayList<WalletAndAccountModel>();
	/**
	 * Next page to request, starting at 1; each successful reply advances it, and onRefresh sets
	 * it back to 1.
	 */
	private int pageIndex_1 = 1;// 页码
	/**
	 * Also the end-of-data threshold: a reply shorter than this turns load-more off.
	 */
	private int PageSize = 10;// 每页显示数量
	private boolean isRefresh_1 = false;// 是否下拉刷新
	/**
	 * True while a request is outstanding; the list listeners ignore refresh and load-more while
	 * it is set, so two requests never overlap from those gestures.
	 */
	private boolean isLoading_1 = false;
	private EmptyLayout el_switch_state;

	@Override
	public void windowedMode() {

	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_mycoupon;
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.myListView);
		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		ll_couponhelp = (LinearLayout) findView(R.id.ll_couponhelp);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("优惠券");
		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.VISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);
		tv_topicRight.setText("查看过期");
		initListView();
		// Marked as a refresh before the first request so its reply clears the list and moves
		// pageIndex_1 from 1 to 2.
		isRefresh_1 = true;
		isLoading_1 = true;
		el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
		// The error button retries the current page; it sets only isLoading_1, so a successful
		// reply still advances pageIndex_1.
		el_switch_state.setErroButton(new  View.OnClickListener() {
			@Override
			public void  onClick(View v) {
				isLoading_1 = true;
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
				// 先判断是否在加载中
				if (!isLoading_1) {
					pageIndex_1 = 1;
					isRefresh_1 = true;
					isLoading_1 = true;
					requestData();
				}
			}

			@Override
			public void onLoadMore() {
				// 先判断是否在加载中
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
		adapter1 = new MyAdapter(mContext);
		xListView.setAdapter(adapter1);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		iv_topicBack.setOnClickListener(this);
		tv_topicRight.setOnClickListener(this);
		ll_couponhelp.setOnClickListener(this);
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
			// Registering makes onEventMainThread receive HTTP replies; the empty catch drops
			// whatever register throws, such as on a later resume while the activity is still
			// registered.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		try {
			// Unregistered only on destroy, so replies keep arriving while the activity is paused.
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void requestData() {
		// The full-screen loading state appears only while no coupons are shown; otherwise the
		// current rows stay visible during the request.
		if (listData1==null||listData1.size() == 0) {
			el_switch_state.showLoading();
		}
		ActionModel action = new ActionModel();
		// onEventMainThread filters replies by this exact string, so a change here must be
		// mirrored there.
		action.actionType = "Center/SelectCouponDetail";
		action.Url = "http://api.edu-platform.example/Api/Center/SelectCouponDetail";
		action.addParam("UserID", CurrentUser.ID);
		action.addParam("CouponType",1);
		action.addParam("PageIndex", pageIndex_1);
		action.addParam("PageSize", PageSize);
		action.addParam("ActionType", action.actionType);
		XUtilsHttpUtils.getInstance().Post(action);
	}

	public void onEventMainThread(ResultInfoModel<?> resultModel) {

		// Replies for other action types posted on the same bus are ignored here.
		if (resultModel.actionType.equals("Center/SelectCouponDetail")) {
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				el_switch_state.dismiss();
				List<WalletAndAccountModel> tempListData = new ArrayList<WalletAndAccountModel>();
				try {
					// If parsing throws, tempListData stays the empty list, so the reply is
					// handled like an empty page.
					tempListData = JSON.parseArray(resultModel.data.toString(), WalletAndAccountModel.class);
				} catch (Exception e) {
				}
				// Clearing comes before merging so a refresh replaces the rows rather than
				// appending page 1 again.
				if (isRefresh_1) {
					listData1.clear();
				}
				// For example, the first reply answers page 1 and leaves pageIndex_1 at 2, so the
				// next load-more asks for page 2.
				if (isLoading_1) {
					pageIndex_1++;
				}
				// With PageSize 10, a reply of 7 coupons hides load-more, while a full 10 keeps it
				// on.
				if (tempListData.size() < PageSize) {
					xListView.setPullLoadEnable(false);
				} else {
					xListView.setPullLoadEnable(true);
				}
				if (tempListData.size() > 0) {
					for (int m = 0; m < tempListData.size(); m++) {
						WalletAndAccountModel model = tempListData.get(m);
						// contains relies on WalletAndAccountModel.equals, and coupons it reports
						// as already present are skipped.
						if (!listData1.contains(model)) {
							listData1.add(model);
						}
					}
				} else {// 暂无数据或者没有更多数据
					// An empty reply with no coupons at all shows the empty state; an empty later
					// page only toasts.
					if (listData1==null||listData1.size() == 0) {
						el_switch_state.showEmpty("暂时没有优惠券", 0);
					} else {
						showToast("没有更多数据了");
					}
				}
				// Resetting both flags lets the refresh and load-more listeners start the next
				// request.
				isRefresh_1 = false;
				isLoading_1 = false;
				adapter1.notifyDataSetChanged();
			} else {
				// On failure pageIndex_1 stays as it was, so the next attempt asks for the same
				// page.
				isLoading_1 = false;
				if (listData1==null||listData1.size() == 0) {
					el_switch_state.showError();
				} else {
					showToast("网络加载错误");
				}
			}
			// Runs for success and failure alike so neither the pull header nor the footer keeps
			// spinning.
			onLoad();
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_couponhelp:
			Intent ina = new Intent();
			ina.setClass(this, WebViewActivity.class);
			ina.putExtra(WebViewActivity.INTENT_TYPE,WebViewActivity.TYPE_COUPONHELP);
			startActivity(ina);
			break;
		case R.id.iv_topicBack:
			finish();
			break;
		case R.id.tv_topicRight:
			Bundle bundle = new Bundle();
			// The expired-coupon screen receives the user ID under the extra key UserID.
			bundle.putString("UserID", CurrentUser.ID);
			Intent intent = new Intent(this, MyPastCouponActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The refresh label shows the time this reply was handled.
		xListView.setRefreshTime(setLastRereshTime());
	}

	// xlistview方法
	private String setLastRereshTime() {
		// Formats the current moment as an abbreviated date plus time in the device's locale.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		return label;
	}

	// 适配器
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The adapter keeps no list of its own; it reads the activity's listData1, so rows
			// follow every change once notifyDataSetChanged runs.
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
			// Recycled rows reuse the ViewHolder stored in the view tag, skipping inflation and
			// view lookups.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_mycoupon_item, null);
				viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_description.setText(listData1.get(position).getDescription());
			// The end date is formatted by the app's own DateUtils class, not the Android one
			// imported above.
			viewHolder.tv_time.setText("有效期至："+com.edu.networkschool.utils.DateUtils.getDateToDate(listData1.get(position).getEndDate()));
			viewHolder.tv_money.setText(String.valueOf(listData1.get(position).getAmount()));
			return convertView;
		}

		class ViewHolder {
			TextView tv_description, tv_time, tv_money;//平台优惠券
		}
	}
}
