/*
 * Lets the user submit identity verification, and shows the state of any earlier submission. On
 * start it fetches the stored record. For IsVerify 1 or 2 it swaps in a read-only summary; for 3
 * it refills the form for resubmission. Submitting checks the name, the number and both cropped
 * card photos. It then uploads each photo through HTUpLoadManager, tagged photo1 and photo2, and
 * posts the insert request once the needed URLs have come back. Photos arrive through
 * onActivityResult after the camera or gallery image is cropped, and card_num decides which side
 * they fill. Server replies arrive as main-thread EventBus events told apart by actionType.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserIdentity;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.global.HTUpLoadManager;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.ImageUtils;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.SelectDialog;
import com.edu.networkschool.view.TitleBar;
import com.qiniu.android.http.ResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 身份认证
 * 
 * 
 */
public class MineIDAuthenticationActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout	rl_celect;
	private SelectDialog	selectWindow, selectPhotoWindow;
	private TextView		id_type, tv_nopasee;
	private ImageView		iv_card1, iv_card2;
	private ScrollView		sv_submit, sv_end;
	private UserInfoModel	userInfo;
	private EditText		et_truename, et_cardnumber;
	TextView				tv_truename, tv_cardnumber, tv_verify;
	private String			user_truename, user_cardnumber;
	/**
	 * 1 for the front image, 2 for the back; set when a card image is tapped and read when the
	 * crop result returns, -1 until then.
	 */
	private int				card_num	= -1;
	private Bitmap			photo1, photo2;
	/**
	 * Card type code sent with the insert: 1, 2 or 3, from the type dialog or from the fetched
	 * record.
	 */
	private String			user_cardtype	= "1";
	private HTUpLoadManager	upload		= new HTUpLoadManager();
	/**
	 * Filled from the upload replies and reset at each submit, so only URLs from the current
	 * submit can trigger the insert.
	 */
	private String			CardFront	= "";// 证件照正面
	private String			CardBack	= "";	// 证件照反面
	/**
	 * Status text chosen in onEventMainThread before cutLayout copies it into tv_verify.
	 */
	private String			verify		= "";

	@Override
	public void windowedMode() {}

	@Override
	public int getLayoutResID() {
		return R.layout.activity_mine_id_authentication;
	}

	@Override
	public void initView() {
		EventBus.getDefault().register(this);
		userInfo = UserHelper.getInstance().getUserInfo();
		rl_celect = (RelativeLayout) findView(R.id.rl_celect);
		id_type = (TextView) findView(R.id.id_type);
		iv_card1 = (ImageView) findView(R.id.iv_card1);
		iv_card2 = (ImageView) findView(R.id.iv_card2);
		sv_submit = (ScrollView) findView(R.id.sv_submit);
		sv_end = (ScrollView) findView(R.id.sv_end);
		et_truename = (EditText) findView(R.id.et_truename);
		et_cardnumber = (EditText) findView(R.id.et_cardnumber);
		tv_nopasee = (TextView) findView(R.id.tv_nopasee);
		// Item ids 1 to 3 are stored as user_cardtype and match the codes the fetch handler maps
		// back to these labels.
		selectWindow = new SelectDialog(this, rl_celect).addItem(1, "身份证").addItem(2, "军官证").addItem(3, "港澳台通行证")
				.setSelectItemCliclk(new SelectDialog.setOnSelectItemCliclk() {

					@Override
					public void onSelectItemClick(int type, String value) {
						selectWindow.dismiss();
						LogUtil.i("type" + type);
						LogUtil.i("value" + value);
						user_cardtype = String.valueOf(type);
						if (id_type != null) {
							id_type.setText(value);
						}
					}
				});
		// Item 1 opens the camera and item 2 the gallery; both results come back through
		// onActivityResult.
		selectPhotoWindow = new SelectDialog(this, iv_card1).addItem(1, "拍照").addItem(2, "从相册选取")
				.setSelectItemCliclk(new SelectDialog.setOnSelectItemCliclk() {

					@Override
					public void onSelectItemClick(int type, String value) {
						switch (type) {
						case 1:
							ImageUtils.openCameraImage(MineIDAuthenticationActivity.this);
							break;
						case 2:
							ImageUtils.openLocalImage(MineIDAuthenticationActivity.this);
							break;

						default:
							break;
						}
						selectPhotoWindow.dismiss();
					}

				});
		// Upload tokens are requested here, ahead of any submit; the init callback only logs
		// whether this worked.
		initUpload();
	}

	/**
	 * 获取实名资料
	 */
	private void UserIdentityVerifySelect() {
		HTLoadBlock.showLoadingMessage(mContext, "数据加载中", false);
		LogUtil.i("UserIdentityVerifySelect");
		ActionModel action = new ActionModel();
		action.actionType = "Center/UserIdentityVerifySelect";
		action.Url = "http://api.school.example/Api/Center/UserIdentityVerifySelect";
		action.addParam("UserID", userInfo.getID());
		action.addParam("ActionType", "Center/UserIdentityVerifySelect");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/**
	 * 提交验证
	 */
	private void sendVerify() {
		// Checks run in the order name, number, photos, and only the first failing message is
		// shown; nothing is uploaded unless all three pass.
		user_truename = et_truename.getText().toString();
		user_cardnumber = et_cardnumber.getText().toString();
		if (TextUtils.isEmpty(user_truename)) {
			HTLoadBlock.showInfoMessage(mContext, "用户名不能为空");
		} else if (TextUtils.isEmpty(user_cardnumber)) {
			HTLoadBlock.showInfoMessage(mContext, "证件号名不能为空");
		} else if (photo1 == null || photo2 == null) {
			HTLoadBlock.showInfoMessage(mContext, "请选择身份证照片");
		} else {
			LogUtil.i("上传图片");
			HTLoadBlock.showLoadingMessage(mContext, "正在上传", false);
			// Cleared so the completion check in the upload listener waits for URLs from this
			// submit.
			CardFront = "";
			CardBack = "";
			if (photo1 != null)
				upload.upLoadFile("", "photo1", null, Bitmap2Bytes(photo1), EnumCollect.HTUpLoadTypeEnum.Image);
			if (photo2 != null)
				upload.upLoadFile("", "photo2", null, Bitmap2Bytes(photo2), EnumCollect.HTUpLoadTypeEnum.Image);
		}

	}

	/**
	 * 上传数据
	 */
	private void upUserIdentityVerify() {
		ActionModel action = new ActionModel();
		action.actionType = "Center/UserIdentityVerifyInsert";
		action.Url = "https://api.school.example/Api/Center/UserIdentityVerifyInsert";
		action.addParam("UserID", userInfo.getID());
		action.addParam("CardType", user_cardtype);
		action.addParam("TrueName", user_truename);
		action.addParam("CardNumber", user_cardnumber);
		action.addParam("CardFront", CardFront);
		action.addParam("CardBack", CardBack);
		action.addParam("ActionType", "Center/UserIdentityVerifyInsert");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/**
	 * Handles two replies: the fetch, which decides the layout, and the insert, whose success
	 * closes the screen.
	 */
	public void onEventMainThread(ResultInfoModel resultModel) {
		LogUtil.i(resultModel.toString());
		if (resultModel.actionType.equals("Center/UserIdentityVerifySelect")) {
			LogUtil.i("resultModel.resultCode");
			HTLoadBlock.dismiss();
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				UserIdentity identity = null;
				try {
					// Empty data or a parse failure throws inside the try and leaves identity
					// null, so only the loader is dismissed.
					identity = JSON.parseObject(resultModel.data.get(0).toString(), UserIdentity.class);
				} catch (Exception e) {}
				if (identity != null) {
					LogUtil.i(identity.toString());
					// 0 hides the rejection label, 1 and 2 switch to the summary with a status
					// text, and 3 refills the form. Stored images are only displayed and photo1
					// and photo2 stay null, so new photos are still required to submit.
					switch (identity.getIsVerify()) {
					case 0:
						hideNoPass();
						break;
					case 1:
						verify = "身份信息已完善";
						cutLayout(identity);
						break;
					case 2:
						verify = "身份信息审核中...";
						cutLayout(identity);
						break;
					case 3:
						et_truename.setText(identity.getTrueName());
						et_cardnumber.setText(identity.getCardNumber());
						if (!TextUtils.isEmpty(identity.getCardBack())) {
							ImgHelper.set(this, iv_card2, identity.getCardBack());
							setImgView(2);
						}
						if (!TextUtils.isEmpty(identity.getCardFront())) {
							setImgView(1);
							ImgHelper.set(this, iv_card1, identity.getCardFront());
						}
						user_cardtype = String.valueOf(identity.getCardType());
						switch (identity.getCardType()) {
						case 1:
							id_type.setText("身份证");
							break;
						case 2:
							id_type.setText("军官证");
							break;
						case 3:
							id_type.setText("港澳通行证");
							break;

						default:
							break;
						}
						break;
					default:
						break;
					}
				}
			}
		} else if (resultModel.actionType.equals("Center/UserIdentityVerifyInsert")) {
			HTLoadBlock.dismiss();
			// On success the server message is shown and the screen closes; on failure the form
			// stays for another try.
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				HTLoadBlock.showInfoMessage(mContext, resultModel.message);
				finish();
			} else {
				HTLoadBlock.showErrorMessage(mContext, resultModel.message);
			}
		}
	}

	/**
	 * 当加载进来一张图片以后，去掉原先的内边距
	 * 
	 * @param type
	 */
	private void setImgView(int type) {
		// Clears the padding that frames the empty placeholder, so a loaded image fills the view;
		// 1 is the front view and 2 the back.
		if (type == 1) {
			iv_card1.setPadding(0, 0, 0, 0);
		} else if (type == 2) {
			iv_card2.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void initData() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("身份信息");
		titleBar.setRightText("提交审核", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendVerify();
			}
		});
		// The fetch needs the user ID, so it is skipped when no user is cached.
		if (userInfo != null) {
			UserIdentityVerifySelect();// 获取实名资料
		}
	}

	@Override
	public void initListener() {
		rl_celect.setOnClickListener(this);
		iv_card1.setOnClickListener(this);
		iv_card2.setOnClickListener(this);
		et_truename.setOnClickListener(this);
		et_cardnumber.setOnClickListener(this);
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

	@Override
	public void onClick(View v) {
		// Tapping the type row, either text field or a card image hides the rejection label, as a
		// sign that editing has begun.
		switch (v.getId()) {
		case R.id.rl_celect:
			selectWindow.show();
			hideNoPass();
			break;
		case R.id.et_truename:
		case R.id.et_cardnumber:
			hideNoPass();
			break;
		case R.id.iv_card1:// 正面
			// Remembers the front side, so the crop result in onActivityResult is stored as
			// photo1.
			card_num = 1;
			selectPhotoWindow.show();
			hideNoPass();
			break;
		case R.id.iv_card2:// 反面
			card_num = 2;
			selectPhotoWindow.show();
			hideNoPass();
			break;
		default:
			break;
		}
	}

	/**
	 * 当不通过标签显示时，当进行编辑时，隐藏不通过的标签
	 */
	private void hideNoPass() {
		if (tv_nopasee != null && tv_nopasee.getVisibility() == View.VISIBLE) {
			tv_nopasee.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results both go to the crop step. The crop result carries the bitmap
		// in the data extra and is stored according to card_num.
		switch (requestCode) { // 调用相机后返回
		case 5001:
			switch (resultCode) {
			case RESULT_OK:
				// The camera image is read from ImageUtils.imageUriFromCamera, not from the
				// returned intent.
				ImageUtils.photoClip(this, ImageUtils.imageUriFromCamera);
				break;
			case RESULT_CANCELED:
				break;
			}
			break;
		case 5002: // 调用相册后返回
			if (data == null) {
				return;
			}
			Uri originalUri = data.getData();
			ImageUtils.photoClip(this, originalUri);
			break;
		case 3: // 裁剪后返回
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				// If card_num is still -1, the cropped bitmap is dropped.
				switch (card_num) {
				case 1:
					photo1 = photo;
					setImgView(1);
					iv_card1.setImageBitmap(photo1);
					break;
				case 2:
					photo2 = photo;
					setImgView(2);
					iv_card2.setImageBitmap(photo2);
					break;

				default:
					break;
				}

			}
			break;

		}
	}

	/**
	 * 把Bitmap转byte
	 * 
	 * @param bm
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the bytes encode the whole
		// bitmap.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 初始化提交数据
	 */
	private void initUpload() {
		// init requests tokens for the user's number, and setListener receives the result of every
		// upload started in sendVerify.
		upload.init(userInfo.getUserNumb(), new HTUpLoadManager.HTUploadInitListener() {

			@Override
			public void initResult(EnumCollect.HTUpLoadResultEnum result, String error, String tokenImg,
					String tokenVoice, String tokenVideo) {
				if (result.equals(EnumCollect.HTUpLoadResultEnum.SUCCESSFUL)) {
					Log.e("获取token######", "成功");
				} else {
					Log.e("获取token######", "失败");
				}
			}
		});
		upload.setListener(new HTUpLoadManager.HTUploadListener() {

			@Override
			public void httpResult(EnumCollect.HTUpLoadResultEnum result, String error,
					EnumCollect.HTUpLoadTypeEnum type, String tag, String key, ResponseInfo info, JSONObject res) {
				if (EnumCollect.HTUpLoadResultEnum.SUCCESSFUL == result) {
					// The tag given in sendVerify decides which URL field this response fills.
					if ("photo1".equals(tag)) {
						try {
							CardFront = res.getString("url");
							LogUtil.i("CardFront" + CardFront);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if ("photo2".equals(tag)) {
						try {
							CardBack = res.getString("url");
							LogUtil.i("CardBack" + CardBack);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The insert is posted when the front URL is set and either the back URL is
					// set or there is no back photo. With both photos, the second reply sends it:
					// if the front returns first, the check fails on the empty CardBack, and the
					// back reply then passes it.
					if (!TextUtils.isEmpty(CardFront)) {
						if (photo2 == null || !TextUtils.isEmpty(CardBack)) {
							LogUtil.i("发送数据");
							upUserIdentityVerify();
						}
					}
				} else {
					// A failed upload dismisses the loader and shows the error, and no insert is
					// sent for it.
					HTLoadBlock.dismiss();
					HTLoadBlock.showErrorMessage(mContext, error);
				}
			}

			@Override
			public void httpProcess(String key, double percent) {

			}
		});
	}

	/**
	 * 对信息进行剪切，在已认证或者预认证的时候，进行界面的切换
	 * 
	 * @param identity
	 */
	private void cutLayout(UserIdentity identity) {
		if (identity != null) {
			// Replaces the editable form with the summary view and hides the submit action.
			sv_submit.setVisibility(View.GONE);
			sv_end.setVisibility(View.VISIBLE);
			titleBar.setTitle("身份信息");
			titleBar.getRightText().setVisibility(View.INVISIBLE);
			// The summary views are looked up only when the summary is shown.
			tv_truename = (TextView) findView(R.id.tv_truename);
			tv_cardnumber = (TextView) findView(R.id.tv_cardnumber);
			tv_verify = (TextView) findView(R.id.tv_verify);
			tv_truename.setText(identity.getTrueName());
			String omitCardNumber = getDisposeCardNumber(identity.getCardNumber());
			// When masking returns null, the number view is left unchanged.
			if (!TextUtils.isEmpty(omitCardNumber)) {
				tv_cardnumber.setText(omitCardNumber);
				LogUtil.i(getDisposeCardNumber(omitCardNumber));
			}
			tv_verify.setText(verify);
		}
	}

	/**
	 * 对身份证号进行处理
	 * 
	 * @param cardNumber
	 * @return
	 */
	private String getDisposeCardNumber(String cardNumber) {
		// Keeps the first 3 and last 4 characters and puts one star in place of each character
		// between them. An 18-character number becomes 3 characters, 11 stars and 4 characters. A
		// 7-character number comes back unchanged; shorter or null input throws and yields null.
		try {
			int length = cardNumber.length();
			int startLocation = 3;
			int endLocation = length - 4;
			String stars = "";
			for (int i = 0; i < length - 7; i++) {
				stars += "*";
			}
			StringBuilder sBuilder = new StringBuilder(cardNumber);
			sBuilder.replace(startLocation, endLocation, stars);
			return sBuilder.toString();
		} catch (Exception e) {
			return null;
		}

	}

}
