/*
 * Builds a centered, non-cancelable update prompt with a title, a message, a positive button and a
 * close image, and forwards their clicks to listeners set by the caller. The static createDialog
 * factory records the newest instance in a shared field. The chained setters return that field,
 * and onDetachedFromWindow clears it when that same instance leaves the window. Both constructors
 * run initView, so the views exist before any setter is called, and onCreate adds the fullscreen
 * flag on KitKat and newer.
 */
package com.edu.networkschool.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.networkschool.R;

public class UpdateDialog extends Dialog {

	private String title;
	private String message;
	private View.OnClickListener positiveButtonClickListener;
	private View.OnClickListener negativeButtonClickListener;
	/**
	 * Shared by all instances: holds the dialog from the latest createDialog call and is reset to
	 * null only when that dialog detaches.
	 */
	private static UpdateDialog updateDialog = null;
	/**
	 * Kept only for dp2px, which reads the display density from it.
	 */
	private Context mcontext;
	private TextView tv_title;
	private TextView tv_message;
	private Button positive;
	private ImageView negative;

	public UpdateDialog(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * createDialog uses this constructor, with the MyProgressDialog style.
	 */
	public UpdateDialog(Context context,int theme) {
		super(context, theme);
		initView(context);
	}

	/**
	 * Keeps the new dialog in a static field until it is dismissed, and the chained setters return
	 * that field, so chain only on a dialog made here, before it is dismissed.
	 */
	public static UpdateDialog createDialog(Context context){

		updateDialog = new UpdateDialog(context, R.style.MyProgressDialog);
	
	        return updateDialog;
	
	    }

	/**
	 * Runs inside both constructors right after super, so the content view and every view
	 * reference are set before any setter can run.
	 */
	private void initView(Context context) {
		mcontext=context;
		setContentView(R.layout.view_update_dialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// Back presses and outside touches cannot close the dialog, so it closes only through the
		// buttons' handlers or an explicit dismiss.
		setCancelable(false);
	
		tv_title = (TextView) findViewById(R.id.update_title);
		tv_message = (TextView) findViewById(R.id.update_message);
		positive = (Button) findViewById(R.id.positive);
		positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The positive button never dismisses on its own, so a positive listener that
				// should close the dialog must call dismiss itself.
				if (positiveButtonClickListener != null) {
					positiveButtonClickListener.onClick(v);
				}
			}
		});
		negative = (ImageView) findViewById(R.id.negative);
		negative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A negative listener replaces the default close entirely; when one is set, it
				// must dismiss the dialog itself.
				if (negativeButtonClickListener != null) {
					negativeButtonClickListener.onClick(v);
				}else{
					dismiss();
				}
			}
		});
	}
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
		if (updateDialog == null ) {  
			return;  
        }  
      
    }  
	
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the shared field only if it still points here, so detaching an older dialog does
		// not drop a newer one.
		if (updateDialog == this) {
			updateDialog = null;
		}
	}

	/**
	 * Returns the instance from the last createDialog call, which is not necessarily this one, or
	 * null once that dialog has been dismissed.
	 */
	public UpdateDialog setPositiveButton(View.OnClickListener listener) {
		
		positiveButtonClickListener = listener;
		
		
		return updateDialog;
	}

	public UpdateDialog setNegativeButton(View.OnClickListener listener) {
		negativeButtonClickListener = listener;
		return updateDialog;
	}
	/**
	 * A null or empty title is ignored and leaves the current text and visibility; a non-empty one
	 * is set and made visible.
	 */
	public UpdateDialog setTitile(String strTitle) {
		if (tv_title != null) {
			if (!TextUtils.isEmpty(strTitle)) {
				tv_title.setText(strTitle);
				tv_title.setVisibility(View.VISIBLE);
			}
		}
		return updateDialog;
	}
	/**
	 * A null or empty message leaves the previous text in place.
	 */
	public UpdateDialog setMessage(String strMessage) {
		if (tv_message != null) {
			if (!TextUtils.isEmpty(strMessage)) {
				tv_message.setText(strMessage);
			}
		}
		return updateDialog;
	}
	@Override
	public void show(){
		super.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyCompat();
	}
	/**
	 * Called from onCreate, so the flag takes effect when the dialog is first shown; below API 19
	 * the window keeps its theme's flags.
	 */
	@SuppressLint("NewApi")
	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel: 7 dp at density 1.5 is 10.5, plus 0.5 is 11.0, giving 11.
	 */
	public int dp2px(float dpValue) {
		final float scale = mcontext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
