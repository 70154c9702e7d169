/*
 * Shows the bank and amount details a teacher confirms before requesting a payout for one year and
 * month, then submits that request. initData reads the period, amount, note and draw status from
 * the launching Intent and posts a first request. Its reply reaches onEventMainThread through
 * EventBus, fills the bank fields and decides whether the send button is enabled. Clicking send
 * checks the date rule in canTiXian before posting the second request, and a success result for
 * that request returns to TeacherEarningActivity. Both requests send the same year, month and
 * teacher ID, and their replies are told apart by actionType.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.LogUtil;

public class TiXianActivity extends BaseActivity implements OnClickListener{
	private TitleBar titleBar;
	private TextView tx_yinhang,tx_user,tx_zhanghu,tx_jine,tx_beizhu;
	private String DrawYear,DrawMonth,allMoney,hint;
	/**
	 * Defaults to 1 when the extra is missing, which the reply handler treats as already
	 * withdrawn, so the button stays disabled.
	 */
	private int IsDraw;
	private Button btn_send;
	private EmptyLayout el_switch_state;
	@Override
	public int getLayoutResID() {
		return R.layout.activity_tixian;
	}

	@Override
	public void initView() {
		titleBar=(TitleBar)findView(R.id.title_bar);
		tx_yinhang=(TextView)findView(R.id.tx_yinhang);
		tx_user=(TextView)findView(R.id.tx_user);
		tx_zhanghu=(TextView)findView(R.id.tx_zhanghu);
		tx_jine=(TextView)findView(R.id.tx_jine);
		tx_beizhu=(TextView)findView(R.id.tx_beizhu);
		btn_send=(Button)findView(R.id.btn_send);
		// Kept disabled until the first reply shows an undrawn, non-zero amount, so a failed or
		// empty reply leaves it off.
		btn_send.setEnabled(false);
		titleBar.setTitle("信息确认");
		el_switch_state = (EmptyLayout) findViewById(R.id.el_switch_state);
		// The error view's button repeats the first request with the same extras, so initData must
		// already have set those fields.
		el_switch_state.setErroButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();

			}
		}).setView();
	}

	@Override
	public void initData() {
		DrawYear=getIntent().getStringExtra("DrawYear");
		DrawMonth=getIntent().getStringExtra("DrawMonth");
		IsDraw=getIntent().getIntExtra("IsDraw", 1);
		allMoney=getIntent().getStringExtra("allMoney");
		hint=getIntent().getStringExtra("hint");
		requestData();
		
	}
	//传送参数1老师Id  2老师Year  3老师Month 
	private void requestData(){
		// Posting is asynchronous and returns nothing here; the result comes back as a
		// ResultInfoModel whose actionType equals this string.
		ActionModel actionModel = new ActionModel();
		actionModel.actionType = "Teacher/ApplyTeacherEarning";
		actionModel.Url = "http://api.school.example/Api/Teacher/ApplyTeacherEarning";
		actionModel.addParam("Year", DrawYear);
		actionModel.addParam("Month", DrawMonth);
		actionModel.addParam("TeacherUserID", CurrentUser.ID);
		actionModel.addParam("actionType", actionModel.actionType);
		XUtilsHttpUtils.getInstance().Post(actionModel);
	}
	private void tiXian(){
		// The loading block is shown only for this request and is dismissed in the matching branch
		// of onEventMainThread.
		HTLoadBlock.showLoadingMessage(mContext, "加载中", false);
		ActionModel actionModel=new ActionModel();
		actionModel.actionType = "Teacher/GetTeacherEarning";
		actionModel.Url = "https://api.school.example/Api/Teacher/GetTeacherEarning";
		actionModel.addParam("Year", DrawYear);
		actionModel.addParam("Month", DrawMonth);
		actionModel.addParam("TeacherUserID", CurrentUser.ID);
		actionModel.addParam("actionType", actionModel.actionType);
		XUtilsHttpUtils.getInstance().Post(actionModel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// EventBus register throws if this subscriber is already registered, which happens on
			// every resume after the first; the empty catch ignores that, so the activity stays
			// subscribed from its first resume until onDestroy.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
	};

	@Override
	public void onDestroy() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}	
	/**
	 * 处理收益信息和提现请求的结果
	 * @param resultModel
	 */
		public void onEventMainThread(ResultInfoModel<?> resultModel) {
			// Result code 1 carries a JSON array whose first element holds the bank details, code
			// 2 shows the server message, and any other code is ignored.
			if(resultModel.actionType.equals("Teacher/ApplyTeacherEarning")){
				switch (Integer.parseInt(resultModel.resultCode)) {
				case 1:
					JSONArray array=JSON.parseArray(resultModel.data.toString());
					if(array.size()>0){
						JSONObject object=array.getJSONObject(0);
						tx_yinhang.setText(object.getString("BankName"));
						tx_user.setText(object.getString("TeacherTrueName"));
						tx_zhanghu.setText(object.getString("BankAccount"));
						tx_jine.setText(allMoney);
						tx_beizhu.setText(hint);
						// IsDraw 1 shows the withdrawn label. Otherwise an amount of exactly "0"
						// or "0.0" shows the cannot-withdraw label, and any other amount enables
						// sending.
						if(IsDraw==1){
							btn_send.setText("已经提现");
						}else{
							if("0".equals(allMoney) || "0.0".equals(allMoney)){
								btn_send.setText("无法体现");
							}else{
								btn_send.setEnabled(true);
							}
						}
					}
					break;
				case 2:
					showToast(resultModel.message);
					break;
				default:
					break;
				}
			}else if(resultModel.actionType.equals("Teacher/GetTeacherEarning")){
				// Dismissed before the code check, so the loading block closes whatever the
				// outcome.
				HTLoadBlock.dismiss();
				showToast(resultModel.message);
				switch (Integer.parseInt(resultModel.resultCode)) {
				case 1:
					Intent intent=new Intent(TiXianActivity.this, TeacherEarningActivity.class);
					// With CLEAR_TOP and SINGLE_TOP, an existing TeacherEarningActivity in the
					// back stack is reused, and this screen and any others above it are closed
					// instead of a new copy being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
			}
		};
		/**
		 * @Title: canTiXian
		 * @Description: 判断是否可以提现
		 * @return 是否可以提现
		 */
		private boolean  canTiXian() {
			boolean flag = true;
			// Today's date is read in the GMT+8 zone, whatever the device's own zone is.
			Time t = new Time("GMT+8");
			t.setToNow(); // 取得系统时间。
			int year = t.year;
			// Time.month is 0-based, so adding 1 gives the calendar month.
			int month = t.month+1;
			int date = t.monthDay;
			LogUtil.e("year" + year);
			LogUtil.e("month" + month);
			LogUtil.e("day" + date);
			// Only the current period is blocked before the 5th. The comparison is textual, so it
			// matches only when the extras use the plain String.valueOf form, such as month 3
			// written as "3". Drawing the current month on day 4 returns false and on day 5
			// returns true, and any other period always returns true.
			if (DrawYear.equals(String.valueOf(year)) && DrawMonth.equals(String.valueOf(month))) {
				if (date < 5) {
					LogUtil.e("是同一年");
					flag = false;
				} else {
					flag = true;
				}
			}
			return flag;
		}
		@Override
		public void initListener() {
			btn_send.setOnClickListener(this);
		}
		@Override
		public void retry(EnumCollect.netType type) {
			
		}
		@Override
		public void netError() {
			
		}

		@Override
		public void windowedMode() {
			
		}
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.btn_send:
				if(canTiXian()){
					tiXian();
				}else{
					HTLoadBlock.showInfoMessage(TiXianActivity.this, "每月5号以后可转上月应得收益");
				}
				break;
			}
		}
}
