/*
 * Lists the tutors the signed-in user has collected, in pages of 20 with pull-to-refresh and
 * load-more, and opens a tutor's detail screen when a row is tapped. requestData posts a query for
 * pageIndex_1, and the reply arrives through EventBus at onEventMainThread, which merges it into
 * listData and notifies TutorListAdapter. isRefresh_1, isLoading_1 and pageIndex_1 are set before
 * each request and read and reset by the reply handler. That handshake keeps refresh and load-more
 * from starting while a request is out. The EmptyLayout covers the list only while it holds
 * nothing; otherwise results are reported with toasts.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.tutorteacher.TutorTeacherDetailActivity;
import com.edu.networkschool.adapter.TutorListAdapter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TutorListModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-我的收藏
 *
 */
public class MyFavoriteActivity extends BaseActivity implements View.OnClickListener {
	private XListView xListView;
	private TutorListAdapter adapter;
	private TextView tv_topicRight, tv_topicLeft, tv_topic;
	private LinearLayout iv_topicBack;
	/**
	 * Every tutor loaded so far, merged without duplicates; passed to the adapter at construction
	 * and indexed directly by the item click listener.
	 */
	private List<TutorListModel> listData = new ArrayList<TutorListModel>();
	private int pageIndex_1 = 1;// 页码
	/**
	 * A reply shorter than this counts as the last page and turns load-more off.
	 */
	private int PageSize = 20;// 每页显示数量
	private boolean isRefresh_1 = false;// 是否下拉刷新
	private boolean isLoading_1 = false;
	private EmptyLayout el_switch_state;

	@Override
	public void windowedMode() {
	}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_myfavorite;
	}

	@Override
	public void initView() {
		xListView = (XListView) findViewById(R.id.myListView);
		tv_topicRight = (TextView) findView(R.id.tv_topicRight);
		tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
		iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
		tv_topic = (TextView) findView(R.id.tv_topic);
		tv_topic.setText("我的收藏");
		tv_topicLeft.setVisibility(View.GONE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);

		initListView();
		el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
		el_switch_state.setErroButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLoading_1 = true;
				requestData();
			}
		}).setView();
		// Set before the first request so its reply clears the list and advances pageIndex_1 from
		// 1 to 2.
		isRefresh_1 = true;
		isLoading_1 = true;
		requestData();
	}

	private void initListView() {
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 先判断是否在加载中
				if (!isLoading_1) {
					// A refresh restarts at page 1 and marks the reply to replace the list.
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
					// Load-more keeps the list and asks for pageIndex_1, which the previous reply
					// already advanced.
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
		adapter = new TutorListAdapter(this,listData);
		xListView.setAdapter(adapter);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		iv_topicBack.setOnClickListener(this);
		tv_topicRight.setOnClickListener(this);
		// Row taps open the tutor detail screen; tv_topicRight gets the click listener too, but it
		// is invisible and onClick has no case for it.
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
		try {
			// Subscribes the activity so onEventMainThread receives HTTP replies; anything
			// register throws, such as on a repeat resume, is dropped.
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
		if (listData==null||listData.size() == 0) {
			el_switch_state.showLoading();
		}

		ActionModel action = new ActionModel();
		// The reply handler matches on this exact string, so both must stay identical.
		action.actionType = "Teacher/SelectTeacherCollect";
		action.Url = "http://api.edu-platform.example/Api/Teacher/SelectTeacherCollect";
		action.addParam("actionType", action.actionType);
		action.addParam("UserID", CurrentUser.ID);
		action.addParam("PageSize", PageSize);
		action.addParam("PageIndex", pageIndex_1);
		XUtilsHttpUtils.getInstance().Post(action);
	}

	public void onEventMainThread(ResultInfoModel<?> resultModel) {

		if (resultModel.actionType.equals("Teacher/SelectTeacherCollect")) {
			// Dismissed before the result code is checked, so a failed first load goes from
			// loading straight to the error state.
			el_switch_state.dismiss();
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				List<TutorListModel> tempListData = new ArrayList<TutorListModel>();
				try {
					// A parse failure leaves tempListData empty, which then counts as no more
					// data.
					tempListData = JSON.parseArray(resultModel.data.toString(), TutorListModel.class);
				} catch (Exception e) {
				}
				// For example, 12 tutors in a reply disable load-more; exactly 20 keep it on.
				if (tempListData.size() < PageSize) {
					xListView.setPullLoadEnable(false);
				} else {
					xListView.setPullLoadEnable(true);
				}
				if (isRefresh_1) {
					listData.clear();
				}
				if (isLoading_1) {
					pageIndex_1++;
				}

				if (tempListData.size() > 0) {
					for (int m = 0; m < tempListData.size(); m++) {
						TutorListModel model = tempListData.get(m);
						// Tutors that TutorListModel.equals reports as already present are
						// skipped.
						if (!listData.contains(model)) {
							listData.add(model);
						}
					}
				}

				// Checked after merging: an empty list shows the empty state, while an empty page
				// after earlier ones only toasts.
				if (listData==null||listData.size() == 0) {
					el_switch_state.showEmpty("暂时没有收藏", 0);
				} else if (tempListData.size() == 0) {
					showToast("没有更多了");
				}

				isRefresh_1 = false;
				isLoading_1 = false;
				adapter.notifyDataSetChanged();
			} else {
				// pageIndex_1 is not advanced, so the next try asks for the same page.
				isLoading_1 = false;
				if (listData==null||listData.size() == 0) {
					el_switch_state.showError();
				} else {
					showToast("网络错误");
				}
			}
			// Stops both pull animations and stamps the refresh time for either outcome.
			onLoad();
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topicBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(setLastRereshTime());
	}

	// xlistview方法
	private String setLastRereshTime() {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		return label;
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MyFavoriteActivity.this, TutorTeacherDetailActivity.class);
			// The position is shifted down by one before indexing listData, so the row at position
			// 1 opens the first favorite.
			String TeacherUserID = listData.get(position - 1).getID();

			// The tutor ID reaches the detail screen under the extra key teacherUserID.
			intent.putExtra("teacherUserID", TeacherUserID);
			startActivity(intent);
		}
	}
}
