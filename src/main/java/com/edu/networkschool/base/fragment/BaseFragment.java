/*
 * Base fragment that gives each screen shared setup. onCreateView stores the host activity, then
 * builds the view through the subclass's initView, then runs initData, in that order. A progress
 * dialog is built once the activity exists. It can be shown or dismissed from any thread through
 * runOnUI, which posts the work to the activity's UI thread. From onResume to onPause a
 * connectivity receiver is registered, and each connectivity change recomputes mNetType and passes
 * it to retry. The same resume/pause pair reports page statistics through StatService.
 */
package com.edu.networkschool.base.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.interfaces.DetectionNetwork;

import org.xutils.common.util.LogUtil;

/**
 * 
 * @explain fragment基类 : 进度框,跳转等等
 */
public abstract class BaseFragment extends Fragment implements DetectionNetwork,View.OnTouchListener {
    /**
     * Root view returned by initView; null until onCreateView runs.
     */
    public View view;
    protected Context mContext;
    protected Activity mActivity;
	protected ProgressDialog progress;
	/**
	 * Null until getNetworkType first runs; it keeps the previous value when the active network is
	 * of a type not matched below.
	 */
	protected EnumCollect.netType mNetType;		//网络状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both context fields are set before initView, so subclasses can use them while building
        // views.
        mContext = getActivity();
        mActivity = getActivity();
        view = initView();
        initData();
        return view;
    }
    
    @Override 
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Runs after onCreateView, so mContext is already set here; if this dialog is still null,
    	// showProgressDialog builds its own.
    	progress = getProgressDialog("正在加载,请稍后...");
		progress.setCancelable(true);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	// Sends touches on the root view to this fragment's onTouch.
    	view.setOnTouchListener(this);
    	super.onViewCreated(view, savedInstanceState);
    }
    
    abstract protected View initView();

    @Override
    public void onDestroy() {
    	if(progress!=null)
    		progress.dismiss();
    	super.onDestroy();
    }
    
    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * msg is final so the Runnable can capture it; the toast is dropped when mActivity is null.
     */
    protected void showToast(final String  msg){
        runOnUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new cancelable dialog on each call and does not show it; the caller decides when to
     * show it.
     */
    public ProgressDialog getProgressDialog(String msg){
    	ProgressDialog progressDialog = new ProgressDialog(mContext);  
    	 progressDialog.setMessage(msg);
    	 progressDialog.setCancelable(true);
    	 return progressDialog;
    }

    /**
     * Package-private; does nothing when no dialog was ever created.
     */
    void dismissProgressDialog(){
        runOnUI(new Runnable() {
            @Override
            public void run() {
                if(progress!=null)
                progress.dismiss();
            }
        });
    }

    protected void showProgressDialog(){
        runOnUI(new Runnable() {
            @Override
            public void run() {
                // Builds a spinner dialog lazily if onActivityCreated has not set one yet.
                if(progress==null) {
                    progress = new ProgressDialog(mContext);
                    progress.setMessage("正在加载,请稍后...");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                progress.setCancelable(true);
                // show can throw when the host window is no longer valid; the error is only
                // logged, so the caller keeps running.
                try{
                    progress.show();
                }
                catch (Exception ex)
                {
                    LogUtil.e("progress show exception");
                }
            }
        });
    }

    /**
     * @explain 软键盘隐藏
     * @param mContext
     * @param achor   某控件隐藏
     */
    public static void hideSoftInput(Context mContext, View achor){
         // HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED; achor only
         // supplies the window token, so it must be attached to a window.
         InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
         imm.hideSoftInputFromWindow(achor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    protected void runOnUI(Runnable run){
    	// Before onCreateView sets mActivity, the Runnable is dropped without running.
    	if (mActivity != null) {
    		mActivity.runOnUiThread(run);
		}
    }
    
    /**
     * 统一判断是否登录
     */
    public void LoginCheck(){
    	// Only opens the login screen and returns nothing, so code after the call still runs for a
    	// logged-out user.
    	if(!UserHelper.getInstance().isLogin()){
    		Intent intent = new Intent(mContext, LoginActivity.class);
    		mActivity.startActivity(intent);
    	}
    }
    
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
                getNetworkType();
            } 
        }
    };

    @Override
    public void onPause() {
        // Must pair with the registerReceiver call in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if(myNetReceiver!=null)
            getActivity().unregisterReceiver(myNetReceiver);
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(myNetReceiver, mFilter);
        super.onResume();
        StatService.onResume(this);
    }

    public void getNetworkType() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // Example: with Wi-Fi active, mNetType becomes WIFI; with no active network it becomes
        // NONE. Any other network type leaves the previous value, which may still be null.
        if (netInfo != null && netInfo.isAvailable()) {
            if(netInfo.getType()== ConnectivityManager.TYPE_WIFI){
                mNetType=EnumCollect.netType.WIFI;
            }else if(netInfo.getType()==ConnectivityManager.TYPE_ETHERNET){
                mNetType=EnumCollect.netType.ETHERNET;
            }else if(netInfo.getType()== ConnectivityManager.TYPE_MOBILE){
                mNetType=EnumCollect.netType.MOBILE;
            }
        } else {
            mNetType=EnumCollect.netType.NONE;
        }
        // retry is called on every connectivity broadcast, including NONE, so it must handle the
        // offline case.
        retry(mNetType);
    }
}
