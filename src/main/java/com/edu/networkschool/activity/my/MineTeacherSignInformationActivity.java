/*
 * Lets a user fill in, view and submit a calligraphy tutor signing application made of a card
 * photo, production photos, a teaching stage and a set of script styles. On start it posts
 * Teacher/SelectTeacherFont. EventBus delivers the reply to onEventMainThread, which applies the
 * audit state, downloads the stored pictures to local storage and pre-fills the fields. Each row
 * opens a picker with startActivityForResult, and onActivityResult writes the returned values back
 * into the shared fields and their labels. Submitting validates the fields and uploads the card
 * photo and every production image through HTUpLoadManager. The upload listener posts
 * Teacher/UpdateTeacherEx once it holds the card URL and at least as many production URLs as there
 * are images, and that reply also arrives in onEventMainThread.
 */
package com.edu.networkschool.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TeacherSignModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.global.HTUpLoadManager;
import com.edu.networkschool.global.StorageCatalogue;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;
import com.qiniu.android.http.ResponseInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.sample.download.DownloadManager;
import org.xutils.sample.download.DownloadViewHolder;

public class MineTeacherSignInformationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell which
	 * picker returned.
	 */
	private static final int GET_TEACH_STUDY_STAGE = 1;
	private static final int GET_TEACH_CHIROGRAPHY = 2;
	private static final int GET_PRODUCTION = 3;
	private static final int GET_MEMBER = 4;

	private RelativeLayout rl_member;
	private RelativeLayout rl_production;
	private RelativeLayout rl_teachchirography;
	private RelativeLayout rl_teachstudystage;
	private Button bt_confirm;
	private TextView tv_member;
	private TextView tv_production;
	private TextView tv_teachstudystage;
	private TextView tv_teachchirography;

	/**
	 * Recomputed from scratch by verifyData on every submit attempt.
	 */
	private boolean isReady = true;
	/**
	 * -1 means no stage is chosen, and verifyData treats it as missing; 1, 2 and 4 are the values
	 * setTeachStudyStageText names.
	 */
	private int teachStudyStage = -1;
	/**
	 * Style codes kept as strings ("1", "2", "4", "8", "16"); a picker result replaces the whole
	 * list.
	 */
	private ArrayList<String> chirographysList = new ArrayList<String>();
	/**
	 * Local photo paths; its size is the count the upload listener waits for before it submits.
	 */
	private ArrayList<PhotoInfoModel> AryProduction = new ArrayList<PhotoInfoModel>();
	private HTUpLoadManager upload = new HTUpLoadManager();
	/**
	 * Null means no card photo is chosen; setMemberText and verifyData both check for that.
	 */
	private PhotoInfoModel memberPhotoInfoModel;
	public static final String INTENT_CARD_TYPE = "card";
	/**
	 * Stays "-1" until the server reply or the member picker supplies a type; it is sent as the
	 * CardType parameter.
	 */
	private String CardType = "-1";
	/**
	 * Filled by upload callbacks in the order they arrive; upData clears it before each
	 * submission.
	 */
	List<String> ProductionUrl = new ArrayList<String>();
	/**
	 * Null until the "memberPhoto" upload succeeds; upData resets it.
	 */
	String memberPhotoUrl = null;
	private TeacherSignModel signModel;
	private UserInfoModel userInfo;
	private TextView tv_audit;
	/**
	 * Passed to every picker; setSignAudit sets it to true for approved (1) and pending (2)
	 * applications.
	 */
	private boolean isOnlyShow = false;//false不只读，true只读

	public static final String INTENT_TEACH_STUDY_STAGE = "teachStudyStage";
	public static final String INTENT_TEACH_CHIROGRAPHY = "teachchirography";
	public static final String INTENT_IS_ONLY_SHOW = "isOnlyShow";
	public static final String INTENT_PRODUCTION = "production";
	public static final String INTENT_MEMBER = "member";

	@Override
	public int getLayoutResID() {
		return R.layout.activity_mine_teacher_sign_information;
	}

	@Override
	public void windowedMode() {

	}

	@Override
	public void initView() {
		// Must be registered before SelectTeacherFont posts, or onEventMainThread would miss the
		// reply; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);// 加载对象到EventBus

		// Cached user; initUpload and both requests read its UserNumb and ID.
		userInfo = UserHelper.getInstance().getUserInfo();
		LogUtil.i("UserID" + UserHelper.getInstance().getUserInfo().getID());
		rl_member = (RelativeLayout) findView(R.id.rl_member);
		rl_production = (RelativeLayout) findView(R.id.rl_production);
		rl_teachchirography = (RelativeLayout) findView(R.id.rl_teachchirography);
		rl_teachstudystage = (RelativeLayout) findView(R.id.rl_teachstudystage);
		bt_confirm = (Button) findView(R.id.bt_confirm);

		tv_member = (TextView) findView(R.id.tv_member);
		tv_production = (TextView) findView(R.id.tv_production);
		tv_teachstudystage = (TextView) findView(R.id.tv_teachstudystage);
		tv_teachchirography = (TextView) findView(R.id.tv_teachchirography);
		tv_audit = (TextView) findView(R.id.tv_audit);
		// Fetches upload tokens early so that a later submit can upload right away.
		initUpload();
	}

	@Override
	public void initData() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("书法导师签约");
		// The reply is handled asynchronously in onEventMainThread.
		SelectTeacherFont();
	}

	@Override
	public void initListener() {
		rl_member.setOnClickListener(this);
		rl_production.setOnClickListener(this);
		rl_teachchirography.setOnClickListener(this);
		rl_teachstudystage.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
	}

	private void initUpload() {
		// The init result is only logged; a failure does not block the form.
		upload.init(userInfo.getUserNumb(), new HTUpLoadManager.HTUploadInitListener() {
			@Override
			public void initResult(EnumCollect.HTUpLoadResultEnum result, String errorMsg, String imgToken, String audioToken, String videoToken) {
				if (result.equals(EnumCollect.HTUpLoadResultEnum.SUCCESSFUL)) {
					Log.e("获取token######", "成功");
				} else {
					Log.e("获取token######", "失败");
				}

			}
		});
		upload.setListener(new HTUpLoadManager.HTUploadListener() {
			@Override
			public void httpResult(EnumCollect.HTUpLoadResultEnum result, String msg, EnumCollect.HTUpLoadTypeEnum fileType, String key, String HashValue, ResponseInfo info, JSONObject response) {
				// Called once per uploaded file, with key naming which file finished.
				if (EnumCollect.HTUpLoadResultEnum.SUCCESSFUL == result) {
					if ("memberPhoto".equals(key)) {
						try {
							memberPhotoUrl = response.getString("url");
							LogUtil.i("memberPhotoUrl" + memberPhotoUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Production keys come from upData as "Production0", "Production1" and so on.
					if (key.startsWith("Production")) {
						try {
							ProductionUrl.add(response.getString("url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Each uploaded picture is also downloaded to its local path unless a file is
					// already there.
					try {
						if (!new File(getUrlPicPath(response.getString("url"))).exists())
							downFile(response.getString("url"), getUrlPicPath(response.getString("url")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Submit gate. With 3 production images it fires on whichever callback
					// completes the set: the third production URL if the card URL is already
					// known, or the card callback if it arrives last.
					if (!TextUtils.isEmpty(memberPhotoUrl)) {
						LogUtil.i("ProductionUrl.size()" + ProductionUrl.size());
						LogUtil.i("AryProduction.size()" + AryProduction.size());
						if (ProductionUrl.size() >= AryProduction.size()) {
							LogUtil.i("发送数据");
							UpdateTeacherEx(memberPhotoUrl, listToString(ProductionUrl), String.valueOf(teachStudyStage), listToString(chirographysList));
						}
					}

				} else {
					// A failed file dismisses the loading block and prompts a retry; the uploads
					// still running are not cancelled here.
					LogUtil.e("上传失败 " + key + " " + msg);
					HTLoadBlock.dismiss();
					HTLoadBlock.showInfoMessage(mContext, "图片上传失败，请重试");
				}
			}

			@Override
			public void httpProcess(String key, double percent) {
				
			}
		});
	}

	/**
	 * Red hint; onClick resets the label and turns it grey (0xff999999) before it opens the
	 * picker.
	 */
	private void refreshHintView(TextView tv) {
		tv.setText("不能为空");
		tv.setTextColor(0xffeb413d);
	}

	/**
	 * Each code is a power of two matched as a string, and each name found gets a "\r" in front;
	 * ["2","8"] gives "\r隶书\r行书", and no match gives "请选择".
	 */
	private void setTeachChirographyText() {
		String chirography = "";
		if (chirographysList.contains("1"))
			chirography += "\r篆书";
		if (chirographysList.contains("2"))
			chirography += "\r隶书";
		if (chirographysList.contains("4"))
			chirography += "\r楷书";
		if (chirographysList.contains("8"))
			chirography += "\r行书";
		if (chirographysList.contains("16"))
			chirography += "\r草书";
		if (TextUtils.isEmpty(chirography))
			chirography = "请选择";
		tv_teachchirography.setText(chirography);
	}

	/**
	 * Shows the "请上传" prompt while no production photo is chosen, else clears the label.
	 */
	private void setProductionText() {
		if (AryProduction.size() == 0)
			tv_production.setText("请上传");
		else
			tv_production.setText("");

	}

	/**
	 * Same rule for the card photo: a prompt when it is null, otherwise blank.
	 */
	private void setMemberText() {
		if (memberPhotoInfoModel == null)
			tv_member.setText("请上传");
		else
			tv_member.setText("");
	}

	/**
	 * Only 1, 2 and 4 have names; -1 and any other value show "请选择".
	 */
	private void setTeachStudyStageText() {
		switch (teachStudyStage) {
		case 1:
			tv_teachstudystage.setText("基础段");

			break;
		case 2:
			tv_teachstudystage.setText("专业段");

			break;
		case 4:
			tv_teachstudystage.setText("研修段");

			break;

		default:
			tv_teachstudystage.setText("请选择");
			break;
		}
	}

	/**
	 * Audit state 0 leaves the form editable unless the user already has another account. 1 is
	 * approved: read-only and the button is hidden. 2 is pending: read-only and the button is
	 * disabled. 3 is rejected: editable again with the reason shown. Other values change nothing.
	 */
	private void setSignAudit() {
		switch (signModel.getIsAudit()) {
		case 0:
			if (UserHelper.getInstance().getUserInfo().getHasOtherAccount() == 1) {
				bt_confirm.setEnabled(false);
				tv_audit.setVisibility(View.VISIBLE);
				tv_audit.setText("您已经是辅导导师了");
			} else {
				bt_confirm.setEnabled(true);
			}

			break;
		case 1:
			isOnlyShow = true;
			tv_audit.setVisibility(View.VISIBLE);
			tv_audit.setText("审核反馈：恭喜您！管理员" + signModel.getAuditResult() + "通过了您的签约申请。");
			bt_confirm.setVisibility(View.GONE);
			break;
		case 2:
			isOnlyShow = true;
			tv_audit.setVisibility(View.VISIBLE);
			tv_audit.setText("审核提示：提交了 ，请耐心等待");
			bt_confirm.setText("提交成功，等待审核");
			bt_confirm.setEnabled(false);
			break;
		case 3:
			isOnlyShow = false;
			tv_audit.setVisibility(View.VISIBLE);
			tv_audit.setText("审核反馈：您提供的" + signModel.getAuditResult() + "，请更换后重新提交。");
			bt_confirm.setEnabled(true);
			break;

		default:
			break;
		}
	}

	/**
	 * 验证完整性
	 */
	private void verifyData() {
		// Reset first so an earlier failure does not stick; every check runs, so each empty field
		// gets its own hint.
		isReady = true;
		if (memberPhotoInfoModel == null) {
			isReady = false;
			refreshHintView(tv_member);
		}
		if (AryProduction == null || AryProduction.size() == 0) {
			isReady = false;
			refreshHintView(tv_production);
		}
		if (teachStudyStage == -1) {
			isReady = false;
			refreshHintView(tv_teachstudystage);
		}
		if (chirographysList == null || chirographysList.size() == 0) {
			isReady = false;
			refreshHintView(tv_teachchirography);
		}
		// The upload starts only when all four fields are present.
		if (isReady) {
			// Dismissed when the Teacher/UpdateTeacherEx result arrives in onEventMainThread, or when an upload fails.
			HTLoadBlock.showLoadingMessage(mContext, "提交中", false);
			upData();
		}
	}

	private void upData() {
		// 清除上次提交的上传结果
		memberPhotoUrl = null;
		ProductionUrl.clear();
		// The key "memberPhoto" is what the upload listener matches to store memberPhotoUrl.
		upload.upLoadFile(userInfo.getUserNumb(), "memberPhoto", null, new File(memberPhotoInfoModel.getPhotoPath()), EnumCollect.HTUpLoadTypeEnum.Image);

		// The index in each key only makes it unique; URLs are stored in callback order.
		for (int i = 0; i < AryProduction.size(); i++) {
			upload.upLoadFile(userInfo.getUserNumb(), "Production" + i, null, new File(AryProduction.get(i).getPhotoPath()), EnumCollect.HTUpLoadTypeEnum.Image);
		}

	}

	/**
	 * Downloads the card photo and each favorite image only when no local copy exists;
	 * setDefaultValue then points the models at those local paths.
	 */
	private void checkoutSignAPic() {
		if (!new File(getUrlPicPath(signModel.getCardPhoto())).exists())
			downFile(signModel.getCardPhoto(), getUrlPicPath(signModel.getCardPhoto()));
		for (int i = 0; i < signModel.getFavoriteList().size(); i++) {
			if (!new File(getUrlPicPath(signModel.getFavoriteList().get(i))).exists())
				downFile(signModel.getFavoriteList().get(i), getUrlPicPath(signModel.getFavoriteList().get(i)));
		}
	}

	@Override
	public void retry(EnumCollect.netType type) {

	}

	@Override
	public void netError() {

	}

	/** 请求获取书法导师签约数据 */
	private void SelectTeacherFont() {
		ActionModel action = new ActionModel();
		action.actionType = "Teacher/SelectTeacherFont";
		action.Url = "https://api.service.example/Api/Teacher/SelectTeacherFont";
		action.addParam("UserNumb", userInfo.getUserNumb());
		action.addParam("UserID", userInfo.getID());
		// actionType is sent in the body too; onEventMainThread dispatches on
		// resultModel.actionType.
		action.addParam("actionType", "Teacher/SelectTeacherFont");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/** 请求上传书法导师签约数据 */
	protected void UpdateTeacherEx(String CardPhoto, String Favorite, String App_ApplyStudyStage, String App_ApplyFontStyle) {
		// Favorite and App_ApplyFontStyle arrive comma-joined by listToString, and the stage
		// arrives as a decimal string.
		ActionModel action = new ActionModel();
		action.actionType = "Teacher/UpdateTeacherEx";
		action.Url = "https://api.service.example/Api/Teacher/UpdateTeacherEx";
		action.addParam("UserNumb", userInfo.getUserNumb());
		action.addParam("UserID", userInfo.getID());
		action.addParam("CardType", CardType);
		action.addParam("CardPhoto", CardPhoto);
		action.addParam("Favorite", Favorite);
		action.addParam("App_ApplyStudyStage", App_ApplyStudyStage);
		action.addParam("App_ApplyFontStyle", App_ApplyFontStyle);
		action.addParam("actionType", "Teacher/UpdateTeacherEx");
		XUtilsHttpUtils.getInstance().Post(action);
	}

	/**
	 * EventBus sends every ResultInfoModel here on the main thread, so this method filters by
	 * actionType; resultCode is parsed as an int, and 1 means success.
	 */
	public void onEventMainThread(ResultInfoModel<?> resultModel) {
		LogUtil.i(resultModel.actionType);
		if (resultModel.actionType.equals("Teacher/UpdateTeacherEx")) {
			HTLoadBlock.dismiss();
			HTLoadBlock.showInfoMessage(mContext, resultModel.message);
			LogUtil.i(resultModel.message);
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				// Stops further submissions after a successful one.
				bt_confirm.setClickable(false);
			}

		} else if (resultModel.actionType.equals("Teacher/SelectTeacherFont")) {
			if (Integer.parseInt(resultModel.resultCode) == 1) {
				LogUtil.i("返回值：" + resultModel.data.get(0).toString());
				// Any exception from parsing or pre-filling is caught and ignored, so the form may
				// be left partly filled.
				try {
					signModel = JSON.parseObject(resultModel.data.get(0).toString(), TeacherSignModel.class);
					LogUtil.i(signModel.toString());
					// setSignAudit runs first so isOnlyShow is set before any picker opens;
					// downloads start before setDefaultValue refers to the local paths.
					setSignAudit();
					checkoutSignAPic();
					setDefaultValue();
				} catch (Exception e) {

				}

			}
		}

	}

	private void setDefaultValue() {
		// StudyStage goes through parseInt, so a non-numeric value throws into the caller's catch.
		CardType = signModel.getCardType();
		teachStudyStage = Integer.parseInt(signModel.getStudyStage());
		// Appends rather than replaces, so it relies on running once per reply.
		chirographysList.addAll(signModel.getFontStyleList());
		List<String> favorite = signModel.getFavoriteList();
		for (int i = 0; i < favorite.size(); i++) {
			PhotoInfoModel model = new PhotoInfoModel();
			// -1 marks a photo that came from the server rather than from a local pick.
			model.setPhotoID(-1);
			model.setPhotoPath(getUrlPicPath(favorite.get(i)));
			AryProduction.add(model);
		}

		memberPhotoInfoModel = new PhotoInfoModel(-1, getUrlPicPath(signModel.getCardPhoto()), null);

		setTeachChirographyText();
		setProductionText();
		setMemberText();
		setTeachStudyStageText();
	}

	/**
	 * Starts a background download to realPath; the holder only logs progress and errors, so
	 * callers get no signal when it finishes.
	 */
	private void downFile(String apkPath, String realPath) {
		try {
			DownloadManager.getInstance().startDownload(apkPath, realPath, realPath, true, false, new DownloadViewHolder(null, null) {

				@Override
				public void onWaiting() {

				}

				@Override
				public void onSuccess(File result) {

				}

				@Override
				public void onStarted() {

				}

				@Override
				public void onLoading(long total, long current) {
					Log.d("ease", "video progress:" + current);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtil.e(ex.toString());
					LogUtil.e(isOnCallback + "");

				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}
			});
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave every field unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case GET_TEACH_STUDY_STAGE:
				teachStudyStage = data.getIntExtra(INTENT_TEACH_STUDY_STAGE, -1);
				setTeachStudyStageText();
				break;
			case GET_TEACH_CHIROGRAPHY:
				// Replaces the list reference with the one the picker returned.
				chirographysList = data.getStringArrayListExtra(INTENT_TEACH_CHIROGRAPHY);
				setTeachChirographyText();
				break;
			case GET_PRODUCTION:
				// Uses the same "productionphoto" key that onClick passes out.
				AryProduction = data.getParcelableArrayListExtra("productionphoto");
				LogUtil.i("AryPhotoList长度" + AryProduction.size());
				for (int i = 0; i < AryProduction.size(); i++) {
					LogUtil.i(AryProduction.get(i).getPhotoPath());
				}
				setProductionText();
				break;
			case GET_MEMBER:
				// The member picker returns the card type along with the photo.
				CardType = data.getStringExtra(INTENT_CARD_TYPE);
				ArrayList<PhotoInfoModel> picInfoModels = new ArrayList<PhotoInfoModel>();
				ArrayList<PhotoInfoModel> selectedPhotoList = data.getParcelableArrayListExtra(INTENT_MEMBER);
				// Only the first returned photo is kept; a null or empty list clears the card
				// photo.
				if (selectedPhotoList != null && selectedPhotoList.size() > 0) {
					memberPhotoInfoModel = selectedPhotoList.get(0);

				} else {
					memberPhotoInfoModel = null;
				}
				setMemberText();
				break;

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_member:
			// Passes the current card photo as a one-element list, or an empty list if none is
			// chosen.
			ArrayList<PhotoInfoModel> arrayList = new ArrayList<PhotoInfoModel>();
			if (memberPhotoInfoModel != null) {
				arrayList.add(memberPhotoInfoModel);
			}
			LogUtil.i("memberPhotoInfoModel == null" + (memberPhotoInfoModel == null));

			LogUtil.i("CardType" + CardType);
			setMemberText();
			tv_member.setTextColor(0xff999999);
			startActivityForResult(new Intent(mContext, MineTeacherSignMemberActivity.class)
					.putParcelableArrayListExtra(INTENT_MEMBER, arrayList)
					.putExtra(INTENT_CARD_TYPE, CardType)
					.putExtra(INTENT_IS_ONLY_SHOW, isOnlyShow), GET_MEMBER);
			break;
		case R.id.rl_production:
			setProductionText();
			tv_production.setTextColor(0xff999999);
			startActivityForResult(new Intent(mContext, MineTeacherSignChirographyProductionActivty.class)
					.putParcelableArrayListExtra(
							"productionphoto", AryProduction)
					.putExtra(INTENT_IS_ONLY_SHOW, isOnlyShow), GET_PRODUCTION);
			break;
		case R.id.rl_teachstudystage:
			setTeachStudyStageText();
			tv_teachstudystage.setTextColor(0xff999999);
			startActivityForResult(new Intent(mContext, MineTeacherSignTeachstudystageActivty.class)
					.putExtra(INTENT_TEACH_STUDY_STAGE, teachStudyStage)
					.putExtra(INTENT_IS_ONLY_SHOW, isOnlyShow), GET_TEACH_STUDY_STAGE);
			break;
		case R.id.rl_teachchirography:
			setTeachChirographyText();
			tv_teachchirography.setTextColor(0xff999999);
			startActivityForResult(new Intent(mContext, MineTeacherSignTeachChirographyActivty.class)
					.putStringArrayListExtra(INTENT_TEACH_CHIROGRAPHY,
							chirographysList)
					.putExtra(INTENT_IS_ONLY_SHOW, isOnlyShow), GET_TEACH_CHIROGRAPHY);
			break;
		case R.id.bt_confirm:
			// Users with another account are refused here before any validation or upload.
			if (UserHelper.getInstance().getUserInfo().getHasOtherAccount() == 1) {
				showToast("您已经是导师了,无法再次申请");
			} else {
				verifyData();
			}

			break;

		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);// 注销EventBus

		super.onDestroy();
	}

	/**
	 * Joins with commas and no trailing separator; ["1","4"] gives "1,4", and null or empty gives
	 * "".
	 */
	public static String listToString(List<String> list) {

		StringBuilder sb = new StringBuilder();

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {

				if (i < list.size() - 1) {

					sb.append(list.get(i) + ",");

				} else {

					sb.append(list.get(i));

				}

			}

		}

		return sb.toString();

	}

	/**
	 * Keeps only the last path segment; "a/b/c.jpg" maps to tech_sign + "/c.jpg", so two URLs with
	 * the same file name share one local file.
	 */
	public String getUrlPicPath(String url) {
		String[] picName = url.split(File.separator);
		return StorageCatalogue.tech_sign + File.separator + picName[picName.length - 1];
	}
}
