/*
 * Builds a fixed discovery page whose rows each start an action when tapped, with the title bar's
 * left text, back button and right text hidden. The scan row asks a MainActivity host to start
 * capture, the customer row opens WebViewActivity with TYPE_FIND_CUSTOMER under its INTENT_TYPE
 * key, and the match row only shows a short toast. No data is loaded, and initData and the network
 * callbacks do nothing.
 */
package com.edu.networkschool.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.my.WebViewActivity;
import com.edu.networkschool.base.fragment.BaseFragment;
import com.edu.networkschool.global.EnumCollect;

import de.greenrobot.event.EventBus;

public class Main_FindFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_topicLeft;
	private TextView tv_topic;
	private TextView tv_topicRight;
	private LinearLayout iv_topicBack;
	private RelativeLayout rl_saoyisao;
	private View view;
	private LayoutInflater inflater;
	private RelativeLayout rl_customer;
	private RelativeLayout rl_match;
	@Override
	protected View initView() {
		View view = View.inflate(mActivity, R.layout.fm_main_findfragment, null);
		tv_topicLeft=(TextView)view.findViewById(R.id.tv_topicLeft);
		tv_topic=(TextView)view.findViewById(R.id.tv_topic);
		tv_topicRight=(TextView)view.findViewById(R.id.tv_topicRight);
		iv_topicBack=(LinearLayout)view.findViewById(R.id.iv_topicBack);
		tv_topicLeft.setVisibility(View.INVISIBLE);//开始时，将他也设置隐藏
		//扫一扫
		view.findViewById(R.id.rl_saoyisao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Capture is started only when the host is MainActivity; in any other host the tap
				// does nothing.
				if(getActivity() instanceof MainActivity){
					((MainActivity)getActivity()).toCapture();
				}
			}
		});
		iv_topicBack.setVisibility(View.INVISIBLE);
		// 返回
		iv_topicBack.setOnClickListener(this);
		tv_topic.setText("\u53d1\u73b0");
		tv_topicRight.setVisibility(View.INVISIBLE);
		rl_customer = (RelativeLayout) view.findViewById(R.id.rl_customer);//客户分级
		rl_match = (RelativeLayout) view.findViewById(R.id.rl_match);//大赛策划
		initListener();
		return view;
	}
	@Override
	public void initData() {
		
	}
	/**
	 * 控件事件监听
	 */
	private void initListener() {
		rl_customer.setOnClickListener(this);
		rl_match.setOnClickListener(this);
	}
	@Override
	public void retry(EnumCollect.netType type) {
		
	}

	@Override
	public void netError() {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onDestroy() {
		// Any exception from unregister is swallowed, so super.onDestroy still runs.
		try {
			EventBus.getDefault().unregister(this);
		}catch(Exception ex){

		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_customer:
			Intent ina = new Intent();
			ina.setClass(mActivity,WebViewActivity.class);
			ina.putExtra(WebViewActivity.INTENT_TYPE, WebViewActivity.TYPE_FIND_CUSTOMER);
			startActivity(ina);
			break;
		case R.id.rl_match:
			Toast.makeText(mContext,"\u5927\u8d5b\u7b56\u5212\u4e2d",Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
