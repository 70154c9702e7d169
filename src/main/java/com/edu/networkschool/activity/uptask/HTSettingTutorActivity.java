/*
 * Shows a paged list of tutors fetched from a teacher-list request and returns the one the user
 * picks to the calling activity. initView builds the views, registers with EventBus and starts the
 * first load. requestData posts the request with the current page, tab (screenType) and sort
 * (orderBy). The reply comes back through onEventMainThread, which hands successful results to
 * processData to merge into models and redraw the adapter. Tab and sort clicks in onClick change
 * screenType or orderBy, set isRefresh and request again, so each change reloads from page 1. A
 * chosen tutor goes back as RESULT_OK with the model under the extra "obj".
 */
package com.edu.networkschool.activity.uptask;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.adapter.TutorListAdapter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TutorListModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.DateUtils;
import com.edu.networkschool.utils.DensityUtil;
import com.edu.networkschool.utils.HTToast;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.swipemenulistview.SwipeMenu;
import com.edu.networkschool.view.swipemenulistview.SwipeMenuCreator;
import com.edu.networkschool.view.swipemenulistview.SwipeMenuItem;
import com.edu.networkschool.view.swipemenulistview.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * @Description 布置中指定辅导老师
 */

public class HTSettingTutorActivity extends BaseActivity implements View.OnClickListener {
	/** 筛选 */
	private LinearLayout ll_tutor_chirography;/* 好评 */
	private TextView tv_tutor_filter;
	private ImageButton ib_tutor_filtrate;
	/** 排序 */
	private LinearLayout ll_tutor_sort;/* 辅导数 */
	private ImageButton ib_tutor_sort;
	private TextView tv_tutor_sort;
	private TextView tv_all;/* 全部 */
	private TextView tv_deal;/* 处理 */
	private TextView tv_collect;/* 收藏 */
	private SwipeMenuListView swip_tutor_list;
	private TutorListAdapter adapter;
	/**
	 * Rows shown by the adapter, in arrival order; maps holds the same entries keyed by ID, since
	 * both are cleared together and filled together, which keeps duplicate IDs out of this list.
	 */
	private List<TutorListModel> models = new ArrayList<TutorListModel>();
	/**
	 * Last page counted as loaded; a non-refresh request asks for currentPage + 1.
	 */
	private int currentPage = 0;
	private CautionDialog cautionDialog;
	/**
	 * Set by processData when a reply held at least one unseen ID; decides whether currentPage
	 * advances.
	 */
	private boolean isAdd;
	/**
	 * When true the next request asks for page 1 and its reply replaces the list instead of
	 * appending; processData sets it back to false after a reply with data.
	 */
	private boolean isRefresh = false;
	private String btnText2 = "努力加载中...";
	private String btnText4 = "数据加载失败";
	/**
	 * Sent as ListType: 1 for the all tab, 2 for the deal tab, 3 for the collect tab.
	 */
	private int screenType = 1; // 筛选,默认为全部1
	/**
	 * 0 sends no OrderBy at all, 1 sends PraiseRate and 2 sends TaskCount.
	 */
	private int orderBy = 0; // 排序,默认为0
	private String PraiseRate = "App_TeacherRole_PraiseRate desc"; // 好评
	private String TaskCount = "App_TeacherRole_HandlerTaskCount desc"; // 辅导数
	private Map<String, TutorListModel> maps = new HashMap<String, TutorListModel>();
	private long time;
	long timeLimit = 1000;
	private Handler hander = new Handler();
	private List<TutorListModel> list = null;

	@Override
	public int getLayoutResID() {
		return R.layout.activity_setting_tutor_list;
	}
	
	@Override
	public void windowedMode() {
	
	}

	@Override
	public void initView() {
		// Needed for onEventMainThread to receive the teacher list; onDestroy removes the
		// registration.
		EventBus.getDefault().register(this);
		ll_tutor_chirography = (LinearLayout) findView(R.id.ll_tutor_chirography);// 擅长书写
		tv_tutor_filter = (TextView) findView(R.id.tv_tutor_filter);
		tv_tutor_filter.setText("好评"); // 默认
		ib_tutor_filtrate = (ImageButton) findView(R.id.ib_tutor_filtrate);
		ll_tutor_sort = (LinearLayout) findView(R.id.ll_tutor_sort);// 其他选项
		ib_tutor_sort = (ImageButton) findView(R.id.ib_tutor_sort);
		tv_tutor_sort = (TextView) findView(R.id.tv_tutor_sort);
		tv_tutor_sort.setText("辅导数"); // 默认
		/** 大标题 */
		tv_all = (TextView) findView(R.id.tv_all);
		tv_deal = (TextView) findView(R.id.tv_deal);
		tv_collect = (TextView) findView(R.id.tv_collect);
		swip_tutor_list = (SwipeMenuListView) findView(R.id.swip_tutor_list);
		// Both this and initSwipView set an item click listener on the same list, and a ListView
		// keeps only the last one set, so this order decides what a row tap does.
		initListView();
		initSwipView();
	}
	
	private void initSwipView() {

		// Each row's swipe menu gets exactly one item, so onMenuItemClick only acts on index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "deleteItem"
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(DensityUtil.dp2px(HTSettingTutorActivity.this, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.choose_icon_tick_white);
				deleteItem.setTitle("请TA辅导");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(12);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		swip_tutor_list.setMenuCreator(creator);
		
		swip_tutor_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:

					Toast.makeText(HTSettingTutorActivity.this, "请他辅导", Toast.LENGTH_SHORT).show();
					
					// The clicked row position is used directly as the index into models.
					TutorListModel model = models.get(position);
									
					LogUtil.i("model"+model.toString());
					
					// Reuses the starting Intent as the result carrier; the caller reads the tutor
					// from the Serializable extra "obj".
					Intent intent = getIntent();
					Bundle bundle = new Bundle();								
					bundle.putSerializable("obj", model);
					intent.putExtras(bundle);
					HTSettingTutorActivity.this.setResult(RESULT_OK, intent);
					finish();
					break;
				}
				
			}
		});
		
		
			// 设置滑动侦听
		swip_tutor_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
		
				
			}
			
			@Override
			public void onSwipeEnd(int position) {
	
				
			}
		});
		
		// 设置点击事件侦听

		swip_tutor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap opens the row's swipe menu, so choosing a tutor takes a tap and then the
				// menu item.
				swip_tutor_list.smoothOpenMenu(position);

			}
		});
		
		// 设置返回
	findViewById(R.id.bar_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					finish();
				}
			});

	}

	private void initListView() {
		swip_tutor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				final TutorListModel model = models.get(position - 1);
				// The dialog shows the tutor's position as the message and name as the title;
				// confirming returns the model the same way the swipe menu does.
				cautionDialog = CautionDialog.createDialog(mContext);
				cautionDialog.setMessage(model.getHighPosition()).setTitile(model.getTrueName())
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cautionDialog.dismiss();
								// 返回上一页
								Intent intent = getIntent();
								Bundle bundle = new Bundle();								
								bundle.putSerializable("obj", model);
								intent.putExtras(bundle);
								HTSettingTutorActivity.this.setResult(RESULT_OK, intent);
								finish();
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								cautionDialog.dismiss();
							}
						}).show();
			}
		});
		swip_tutor_list.setDividerHeight(0);
		swip_tutor_list.setSelector(android.R.color.transparent);
		swip_tutor_list.setCacheColorHint(Color.TRANSPARENT);
		adapter = new TutorListAdapter(this, models);
		swip_tutor_list.setAdapter(adapter);
		// 提交数据
		HTLoadBlock.showLoadingMessage(mContext, btnText2, false);
		// The first load counts as a refresh, so page 1 is requested and processData then sets
		// currentPage to 1.
		isRefresh = true;
		requestData();
	}
	
	
	
	private void loadMore() {
	}
	
	/**
	 * 格式化日期
	 * @param time2
	 * @return
	 */
	private String setLastRereshTime(long time2) {
		String text;
		// Milliseconds become whole seconds by integer division; for example 5999 becomes 5.
		long now = time2 / 1000;
		text = DateUtils.convertTimeToFormat(now);
		return text;
	}

	/********************
	 * 提交方法
	 ********************/
	private void requestData() {
		// 获取用户Model
		UserInfoModel userInfo = UserHelper.getInstance().getUserInfo();
		ActionModel action = new ActionModel();
		// Its own label: HTSettingCapitalAndTutorActivity below would take these rows as recommended ones.
		action.actionType = "HTSettingTutor_GetTeacherList"; // 获取指定老师列表
		action.Url = "http://api.school-service.example/Api/Teacher/GetTeacherList";
		// 页码,刷新时从第一页开始
		if (isRefresh) {
			action.addParam("PageIndex", 1);
		} else {
			action.addParam("PageIndex", currentPage + 1);
		}
		action.addParam("UserID", userInfo.getID());
		// Font style of the task being assigned, read from the task store.
		action.addParam("ApplyFontStyle", TaskHelper.getInstance().getTaskDB().getFontStyle());
		action.addParam("ListType", screenType);

		// 判断
		if (orderBy == 1) {
			action.addParam("OrderBy", PraiseRate); // 好评
		} else if (orderBy == 2) {
			action.addParam("OrderBy", TaskCount); // 辅导数
		}

		// Nothing is returned here; the reply arrives later on the EventBus as a ResultInfoModel
		// tagged with this actionType.
		XUtilsHttpUtils.getInstance().Post(action);

	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		// Replies to other requests arrive on the same bus, so only this actionType is handled
		// here.
		if (resultModel.actionType.equals("HTSettingTutor_GetTeacherList")) {
			// A result code of 1 means success; any other code dismisses the loader and shows the
			// load-failed text.
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				processData(resultModel);
				LogUtil.i(resultModel.data.toString());
			} else {
				HTLoadBlock.dismiss();
				HTToast.show(mContext, btnText4);
			}
		}

	}

	@SuppressWarnings("null")
	private void processData(ResultInfoModel<?> resultModel) {
		List<?> data = resultModel.data;
		try {
			// When data is null nothing changes: the list, page count and refresh flag stay as
			// they were.
			if (data != null) {
				// A refresh drops all rows and IDs first and records the load time.
				if (isRefresh) {
					this.models.clear();
					this.maps.clear();
					time = System.currentTimeMillis();
				}
				// The raw data is turned back into JSON text and parsed as a list of
				// TutorListModel.
				list = JSON.parseArray(resultModel.data.toString(), TutorListModel.class);
				isAdd = false;
				// 遍历数组，添加到List中
				for (int i = 0; i < list.size(); i++) {
					TutorListModel model = list.get(i);
					// Rows whose ID is already in maps are skipped, so overlapping pages add
					// nothing twice.
					if (!maps.containsKey(model.getID())) {
						models.add(model);
						maps.put(model.getID(), model);
						isAdd = true;
					}

				}

				// Only a non-refresh reply that added rows advances the page, e.g. 1 to 2; a
				// refresh, or an append that added nothing, sets currentPage to 1.
				if (!isRefresh && isAdd) {
					currentPage++;
				} else {
					currentPage = 1;
				}

				HTLoadBlock.dismiss();
				isRefresh = false;

				adapter.setData(models);
				adapter.notifyDataSetChanged();
				list=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			HTToast.show(mContext, "数据解析异常");
		}

	}


	@Override
	public void initData() {
	
		
	}

	@Override
	public void initListener() {
		findViewById(R.id.bar_cancel).setOnClickListener(this);// 取消
		ll_tutor_chirography.setOnClickListener(this);
		ll_tutor_sort.setOnClickListener(this);

		/** 三大按钮的监听 */
		tv_all.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_deal.setOnClickListener(this);
	}

	/**
	 * Resets both sort labels to grey with hidden arrows, then highlights the one matching
	 * orderBy; with orderBy 0 both stay grey.
	 */
	private void refreshScreen() {
		// 调整排序的显示
		ib_tutor_filtrate.setVisibility(View.GONE);
		tv_tutor_filter.setTextColor(0xFF333333);
		ib_tutor_sort.setVisibility(View.GONE);
		tv_tutor_sort.setTextColor(0xFF333333);
		switch (orderBy) {
		case 1:// 擅长书写
			ib_tutor_filtrate.setVisibility(View.VISIBLE);
			tv_tutor_filter.setTextColor(0xFFEB413D);
			break;

		case 2:// 其它选项
			ib_tutor_sort.setVisibility(View.VISIBLE);
			tv_tutor_sort.setTextColor(0xFFEB413D);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_list_footer_button:// 底部按钮
			loadMore();
			break;
		case R.id.bar_cancel:
			finish();
			break;
			
		// 切换选项
		case R.id.tv_all:// 全部
			// Tab clicks reload even when the same tab is clicked again.
			screenType = 1;
			isRefresh = true;
			refreshTitle();
			requestData();
			break;
		case R.id.tv_deal:// 处理
			screenType = 2;
			isRefresh = true;
			refreshTitle();
			requestData();
			break;
		case R.id.tv_collect:// 收藏
			screenType = 3;
			isRefresh = true;
			refreshTitle();
			requestData();
			break;
		case R.id.ll_tutor_chirography:
			// Clicking the sort that is already active does nothing, so no duplicate request is
			// sent.
			if (orderBy != 1) {
				orderBy = 1;
				isRefresh = true;
				refreshScreen();
				requestData();

			}
			break;
		case R.id.ll_tutor_sort:
			if (orderBy != 2) {
				orderBy = 2;
				isRefresh = true;
				refreshScreen();
				requestData();
			}
			break;

		case R.id.left_layout:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新标题
	 */
	private void refreshTitle() {
		// All three tabs are reset before the one matching screenType is painted white on red, so
		// only one tab is highlighted at a time.
		tv_all.setTextColor(0xFF333333);
		tv_deal.setTextColor(0xFF333333);
		tv_collect.setTextColor(0xFF333333);
		tv_all.setBackgroundColor(Color.TRANSPARENT);
		tv_deal.setBackgroundColor(Color.TRANSPARENT);
		tv_collect.setBackgroundColor(Color.TRANSPARENT);
		switch (screenType) {
		case 1:
			tv_all.setTextColor(Color.WHITE);
			tv_all.setBackgroundResource(R.drawable.task_title_red);
			break;
		case 2:
			tv_deal.setTextColor(Color.WHITE);
			tv_deal.setBackgroundResource(R.drawable.task_title_red);
			break;
		case 3:
			tv_collect.setTextColor(Color.WHITE);
			tv_collect.setBackgroundResource(R.drawable.task_title_red);
			break;
		default:
			break;
		}

	}

	
	@Override
	public void retry(EnumCollect.netType type) {

	}
	
	@Override
	public void netError() {

	}
	
	@Override
	protected void onDestroy() {
		// Unregistered here so the bus no longer delivers replies to this activity once it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
