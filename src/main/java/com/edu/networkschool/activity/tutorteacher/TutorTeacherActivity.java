/*
 * Shows a pull-to-refresh list of tutor teachers fetched from the server, with a filter popup and
 * a sort popup that shape each request. initView wires the views, registers on EventBus and,
 * through initRefreshListView, sends the first request. requestData posts an ActionModel; the
 * reply returns as a ResultInfoModel event on onEventMainThread, which passes it to processData to
 * merge into models. The fields isRefresh, isLoading, fontStyles, sortType, models and maps are
 * shared by the listeners and the reply handler. Registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.edu.networkschool.activity.tutorteacher;

import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.adapter.TutorListAdapter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.entity.TutorListModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.HTToast;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.FiltratePopupWindow;
import com.edu.networkschool.view.SortPopupWindow;
import com.edu.networkschool.view.TitleBar;
import com.edu.networkschool.view.xlistview.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * @类描述: 辅导老师
 */

public class TutorTeacherActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_tutor_chirography;
	private TextView tv_tutor_filter;
	private ImageButton ib_tutor_filtrate;
	/** 筛选弹窗*/
	private FiltratePopupWindow filtratePopupWindow;

	private XListView xListView;
	private LinearLayout ll_tutor_sort;
	/** 排序选择弹窗*/
	private SortPopupWindow sortPopupWindow;
	private ImageButton ib_tutor_sort;
	private TextView tv_tutor_sort;
	/**
	 * Tags picked in the filter popup; the whole list is replaced on each filter result and joined
	 * into the ApplyFontStyle parameter.
	 */
	private List<TagModel> fontStyles = new ArrayList<TagModel>();
	/**
	 * 0 sends no OrderBy; the sort popup sets 1 or 2 to choose which ordering string is sent.
	 */
	private int sortType = 0;
	private TutorListAdapter adapter;
	private EmptyLayout el_switch_state;
	
	private List<TutorListModel> models = new ArrayList<TutorListModel>();
	private String score = "App_TeacherRole_HandlerTaskCount desc";//总任务数
	private String CreateTime = "App_TeacherRole_PraiseRate desc";//好评率
	
	/**
	 * isRefresh true makes the next successful reply replace the list instead of appending to it;
	 * isLoading makes both pull listeners return early while a request is outstanding.
	 */
	private boolean isRefresh = false;
	private boolean isLoading = false;

	/**
	 * Keyed by teacher ID and kept in step with models so a teacher already listed is not added
	 * twice; both are cleared together on refresh.
	 */
	private Map<String,TutorListModel> maps = new HashMap<String,TutorListModel>();	

	@Override
	public int getLayoutResID() {
		return R.layout.activity_tutor_list;
	}

	@Override
	public void windowedMode() {
	}

	@Override
	public void initView() {
		// Registering before initRefreshListView runs means the handler is subscribed before the
		// first request is posted.
		EventBus.getDefault().register(this);
		ll_tutor_chirography = (LinearLayout) findView(R.id.ll_tutor_chirography);
		tv_tutor_filter = (TextView) findView(R.id.tv_tutor_filter);
		ib_tutor_filtrate = (ImageButton) findView(R.id.ib_tutor_filtrate);
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("辅导老师");
		titleBar.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		xListView = (XListView) findView(R.id.pull_tutor_list);
		ll_tutor_sort = (LinearLayout) findView(R.id.ll_tutor_sort);
		ib_tutor_sort = (ImageButton) findView(R.id.ib_tutor_sort);
		tv_tutor_sort = (TextView) findView(R.id.tv_tutor_sort);
		// 界面空数据状态加载
		el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
		// The error view's button re-sends the request with the current filter and sort.
		el_switch_state.setErroButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		}).setView();
		initRefreshListView();
		initPopupWindow();
	}
	
	/**
	 * @方法描述: 初始化刷新列表
	 */
	private void initRefreshListView() {
		
		// With load-more disabled, new data comes only from refreshes.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if(isLoading){
					return;
				}
				isRefresh = true;
				isLoading = true;
				requestData();
			}

			@Override
			public void onLoadMore() {
				if(isLoading){
					return;
				}
				isRefresh = false;
				isLoading = true;
				requestData();
			}
		});
		xListView.setDividerHeight(0);
		xListView.setSelector(android.R.color.transparent);
		xListView.setCacheColorHint(0);
		// The adapter is given the same models list that processData later changes before
		// notifying it.
		adapter = new TutorListAdapter(this, models);
		xListView.setAdapter(adapter);
		// The first load sets isRefresh but leaves isLoading false.
		isRefresh = true;
		requestData();
	}
	
	/**
	 * @方法描述: 初始化标签筛选弹窗
	 */
	private void initPopupWindow(){
		
		filtratePopupWindow = new FiltratePopupWindow(mContext,1,findViewById(R.id.ll_selectbar));
		filtratePopupWindow.setListener(new FiltratePopupWindow.FiltratePopupWindowListener() {
			@Override
			public void result(List<TagModel> models) {
				filtratePopupWindow.dismiss();
				fontStyles.clear();
				fontStyles.addAll(models);
				for(int i=0;i<models.size();i++){
					LogUtil.i(models.get(i).toString());
				}
				xListView.startRefresh();
			}
		});
		// Dismissing the filter popup restores the header's closed look through setFont.
		popupWindowListener(filtratePopupWindow);
	}
	
	private void requestData(){
		// The full-screen loading state appears only when no rows are shown; otherwise existing
		// rows stay visible during the request.
		if(models==null||models.size()==0){
			el_switch_state.showLoading();
		}
		ActionModel action=new ActionModel();
		// Its own label: the publishing screens ask for "Teacher/GetTeacherList" too.
		action.actionType="TutorTeacher_GetTeacherList";
		action.Url="http://api.school.example/Api/Teacher/GetTeacherList";
		// 获取辅导老师字体风格列表
		if(fontStyles!=null&&fontStyles.size()>0){
			String fontstyle="";
			for(int i=0;i<fontStyles.size();i++){
				fontstyle+=fontStyles.get(i).getValue()+",";
			}
			// Strips the trailing comma, e.g. values a and b build "a,b," and send "a,b"; the size
			// check above guarantees at least one comma.
			fontstyle=fontstyle.substring(0, fontstyle.length()-1);
			action.addParam("ApplyFontStyle", fontstyle);
		}
		
		// 应诉学生年级如果用户已登录则取用户年级数据
		if(UserHelper.getInstance().isLogin()){
			// Study stage is sent only for a logged-in user.
			action.addParam("ApplyStudyStage", UserHelper.getInstance().getUserInfo().getStudyStage());
		}
		
		// 排序方式 
		switch (sortType) {
		case 1:
			// 时间排序
			action.addParam("OrderBy", score);
			break;
		case 2:
			// 好评排序
			action.addParam("OrderBy", CreateTime);
			break;
		}
		
		// This request parameter is separate from action.actionType, which only labels the reply
		// for onEventMainThread.
		action.addParam("actionType", "Teacher/GetTeacherList");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	public void onEventMainThread(ResultInfoModel<?> resultModel){
		// Every ResultInfoModel on the bus reaches this method, so only replies carrying this
		// screen's label are handled.
		if(resultModel.actionType.equals("TutorTeacher_GetTeacherList")){
			// A resultCode of 1 is success; any other number goes to the error branch.
			if(Integer.parseInt(resultModel.resultCode)==1){
				processData(resultModel);
				isRefresh=false;
				isLoading=false;
				setFont();
			}else{				
				// A full error view is shown only when the list is empty; otherwise a toast is
				// shown and existing rows are kept.
				if(models==null||models.size()==0){
					el_switch_state.showError();
				}else{
					showToast("网络加载错误");
				}
				isLoading=false;
				setFont();
			}
			// Runs on both branches so the refresh and load-more indicators always stop.
			onLoad();
		}
	}
	
	/**
	 * Returns both header tabs to the closed colours and arrows; called after each reply and
	 * whenever a popup is dismissed.
	 */
	private void setFont() {
		tv_tutor_filter.setTextColor(Color.BLACK);
		tv_tutor_sort.setTextColor(Color.BLACK);
		ib_tutor_filtrate.setBackgroundResource(R.drawable.toptool_downarrow_red);
		ib_tutor_sort.setBackgroundResource(R.drawable.toptool_downarrow_red);
	}
	
	/**
	 * Held as a field so the finally block can see the parsed page; reset to null there so a later
	 * call does not see an old page.
	 */
	private List<TutorListModel> list =null;
	private void processData(ResultInfoModel<?> resultModel){
		if(resultModel.data!=null){
			try{				
				// Clearing here, not when the request is sent, keeps old rows on screen until new
				// data arrives.
				if(isRefresh){
					models.clear();
					maps.clear();
				}
				list = JSON.parseArray(resultModel.data.toString(),TutorListModel.class);
				for(int i=0;i<list.size();i++){			
					TutorListModel model = list.get(i);
					// If ID A is already listed and the page holds A and B, only B is appended.
					if(!maps.containsKey(model.getID())){
						models.add(model);
						maps.put(model.getID(), model);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				HTToast.show(mContext, "数据解析异常");		
			}finally{
				// After a parse failure list is still null, so this branch runs: empty view if
				// nothing is listed, otherwise a no-more toast.
				if(list==null||list.size()==0){
					if(models==null||models.size()==0){
						el_switch_state.showEmpty("暂时没有辅导导师",0);
					}else{
						showToast("没有更多了");
					}
				}else{
					el_switch_state.dismiss();
				}
				list=null;
				isRefresh=false;
				adapter.setData(models);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Current date and time in abbreviated form, shown as the list's last-refresh label.
	 */
	private String setLastRereshTime() {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		return label;
	}
	
	@Override
	public void initData() {
	}

	@Override
	public void initListener() {
		ll_tutor_chirography.setOnClickListener(this);
		ll_tutor_sort.setOnClickListener(this);
		xListView.setOnItemClickListener(new MyItemClickListener());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_tutor_chirography:
			//筛选弹出框
			ib_tutor_filtrate.setBackgroundResource(R.drawable.toptool_uparrow_red);
			tv_tutor_filter.setTextColor(Color.RED);
			filtratePopupWindow.show();
			break;
		case R.id.ll_tutor_sort:
			ib_tutor_sort.setBackgroundResource(R.drawable.toptool_uparrow_red);
			tv_tutor_sort.setTextColor(Color.RED);
			showSortPopupWindow();
			// A new sort popup is built on every click, so it is anchored under the select bar and
			// given a dismiss listener each time.
			sortPopupWindow.showAsDropDown(findViewById(R.id.ll_selectbar), 0, 0);
			popupWindowListener(sortPopupWindow);
			break;
		default:
			break;
		}
	}
	/**
	 * @方法描述: 课程排序弹出框
	 */
	private void showSortPopupWindow(){
		sortPopupWindow = new SortPopupWindow(mContext, new SortPopupWindow.SortPopupWindowListener() {
			
			@Override
			public void result(List<TagModel> models) {
				sortPopupWindow.dismiss();
				// Each tag whose name matches sets sortType, marks a refresh and starts one.
				for(int i=0;i<models.size();i++){
					TagModel tagModel = models.get(i);
					if(tagModel.getName().equals("时间排序")){
						isRefresh = true;
						sortType = 1;
						xListView.startRefresh();
					}
					if(tagModel.getName().equals("好评排序")){
						//从大到小，按评分排序
						isRefresh=true;
						sortType=2;
						xListView.startRefresh();
					}
				}
			}},1);
	}
	
	private void popupWindowListener(PopupWindow popwiondow){
		popwiondow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 消失
				setFont();
			}
		});
	}

	@Override
	public void retry(EnumCollect.netType type) {
		
	}

	@Override
	public void netError() {
		
	}
	
	
	class MyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(TutorTeacherActivity.this,TutorTeacherDetailActivity.class);
			// The position is shifted down by one before indexing models, so row position 1 opens
			// models index 0.
			String TeacherUserID = models.get(position-1).getID();
			intent.putExtra("teacherUserID", TeacherUserID);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Stops both list indicators and stamps the refresh label with the current time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(setLastRereshTime());
	}
}
