/*
 * Lets the user choose one of three certificate types and attach one certificate photo, then hands
 * both back to the caller. The caller passes a photo list under "member", a type code under "card"
 * and a view-only flag under "isOnlyShow". The photo can come from the camera, from AlbumActivity,
 * or be removed in ViewPagerDeleteActivity, and every route ends in onActivityResult updating
 * certificate_photo. setCertificatePhoto then switches between the hint text and the image.
 * Leaving by the back key or the title bar runs finishThis, which returns the current photo and
 * type code as an OK result.
 */
package com.edu.networkschool.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.AlbumActivity;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.view.SelectDialog;
import com.edu.networkschool.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

/**
 * 老师签名-会员认证
 */
public class MineTeacherSignMemberActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds "member", the same key that initData reads and finishThis writes as a literal.
	 */
	public static final String INTENT_MEMBER = "member";
	private TextView tv_certificate_type;
	private TextView tv_certificate_photo;
	private ImageView iv_certificate_photo;
	private RelativeLayout rl_certificate_type;
	private RelativeLayout rl_certificate_photo;
	private SelectDialog selectCertificateWindow, selectPhotoWindow;
	/**
	 * Type code kept as a string ("1", "2" or "3"). It stays null until chosen or received, and is
	 * returned under "card".
	 */
	private String CardType = null;
	/**
	 * 照相Activity操作代码
	 */
	private static final int TAKEPHOTO_BY_CAMERA = 2;
	/**
	 * 本地选取图片Activity操作代码
	 */
	private static final int PICKPHOTO_IN_LOCAL = 1;
	/**
	 * 查看/删除图片Activity操作代码
	 */
	private static final int PIC_VIEW_CODE = 3;
	/**
	 * 拍摄回来的图片的路径
	 */
	private File mCurrentPhotoFile;
	/**
	 * PHOTO_DIR 存储 拍摄后产生的图片Uri的路径
	 */
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + File.separator
					+ "com.edu.networkschool");
	/**
	 * 证书Model
	 */
	private PhotoInfoModel certificate_photo;
	/**
	 * 是否为查看模式
	 */
	private boolean isOnlyShow = false;

	/**
	 * Handler 刷新证书照片
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Only message code 1 is handled: it redraws the photo area from certificate_photo. Any
		// other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LogUtil.i("handler1接收到消息了");
				setCertificatePhoto();
				break;
			}
		};
	};
	/**
	 * 证书数组
	 */
	private ArrayList<PhotoInfoModel> AryPhotoList = new ArrayList<PhotoInfoModel>();

	/**
	 * 是否支持分屏模式
	 */
	@Override
	public void windowedMode() {
	}

	/**
	 * 获取布局文件ID
	 * 
	 * @return int
	 */
	@Override
	public int getLayoutResID() {
		return R.layout.activity_mine_teacher_sign_member;
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		rl_certificate_type = (RelativeLayout) findView(R.id.rl_certificate_type);
		rl_certificate_photo = (RelativeLayout) findView(R.id.rl_certificate_photo);
		tv_certificate_type = (TextView) findView(R.id.tv_certificate_type);
		tv_certificate_photo = (TextView) findView(R.id.tv_certificate_photo);
		iv_certificate_photo = (ImageView) findView(R.id.iv_certificate_photo);
		selectCertificateWindow = new SelectDialog(this, rl_certificate_type)
				.addItem(1, "省级书协会员证书")
				.addItem(2, "中国书协会员证书")
				.addItem(3, "省级书协理事证书")
				.setTitle("选择证书类型")
				.setSelectItemCliclk(new SelectDialog.setOnSelectItemCliclk() {

					@Override
					public void onSelectItemClick(int id, String item) {
						// Each dialog item id sets the label and the matching code string. An id
						// outside 1 to 3 changes neither, but the dialog is still dismissed.
						switch (id) {
						case 1:
							tv_certificate_type.setText("省级书协会员证书");
							CardType = "1";
							break;
						case 2:
							tv_certificate_type.setText("中国书协会员证书");
							CardType = "2";
							break;
						case 3:
							tv_certificate_type.setText("省级书协理事证书");
							CardType = "3";
							break;
						}
						selectCertificateWindow.dismiss();
					}
				});
		// This dialog is also given rl_certificate_type as its view argument, the same as the type
		// dialog.
		selectPhotoWindow = new SelectDialog(this, rl_certificate_type)
				.addItem(1, "拍照").addItem(2, "从相册选取").setTitle("上传证书照片")
				.setSelectItemCliclk(new SelectDialog.setOnSelectItemCliclk() {

					@Override
					public void onSelectItemClick(int id, String item) {
						switch (id) {
						case 1:
							// The camera is offered only when external storage is mounted, because
							// the capture file is written under PHOTO_DIR on that storage.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED))
								doTakePhoto();
							else
								showToast("没有SD卡");
							break;
						case 2:
							doPickPhotoFromGallery();
							break;
						}
						selectPhotoWindow.dismiss();
					}
				});
	}

	/**
	 * 初始化Data
	 */
	@Override
	public void initData() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		titleBar.setTitle("会员认证");
		titleBar.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});
		// 是否为查看模式
		isOnlyShow = getIntent().getBooleanExtra("isOnlyShow", false);
		ArrayList<PhotoInfoModel> arrayList = new ArrayList<PhotoInfoModel>();
		// The intent's list replaces the empty one. Only the element at index 0 becomes the photo,
		// so any extra entries are not kept or returned.
		arrayList = getIntent().getParcelableArrayListExtra("member");
		LogUtil.i("arrayList " + arrayList.size());
		if (arrayList.size() > 0) {
			certificate_photo = arrayList.get(0);
			LogUtil.i("getPhotoPath " + certificate_photo.getPhotoPath());
		}
		// Runs before the type code is read, so the hint text shows whenever no photo was passed
		// in.
		setCertificatePhoto();
		CardType = getIntent().getStringExtra("card");
		if (!TextUtils.isEmpty(CardType)) {
			LogUtil.i("CardType" + CardType);
			// Codes outside 1 to 3 leave the type text as laid out. A non-numeric code makes
			// parseInt throw NumberFormatException.
			switch (Integer.parseInt(CardType)) {
			case 1:
				tv_certificate_type.setText("省级书协会员证书");
				break;
			case 2:
				tv_certificate_type.setText("中国书协会员证书");
				break;
			case 3:
				tv_certificate_type.setText("省级书协理事证书");
				break;
			}
		}
	}

	/**
	 * 拍照
	 */
	protected void doTakePhoto() {
		try {
			// Creates the app folder on external storage if it does not exist, so the camera has a
			// place to write its output.
			PHOTO_DIR.mkdirs();
			// The target file is fixed before launch, because the camera result carries no path
			// back. onActivityResult reads mCurrentPhotoFile to build the model.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, TAKEPHOTO_BY_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 以UUID 命名 照片文件
	 * 
	 * @return 照片文件名称
	 */
	public String getPhotoFileName() {
		UUID uuid = UUID.randomUUID();
		// A random UUID plus ".jpg" gives each capture a new file name, so earlier photos are
		// never overwritten.
		return uuid + ".jpg";
	}

	/**
	 * 从相册中选取图片
	 */
	private void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent(this, AlbumActivity.class);
			startActivityForResult(intent, PICKPHOTO_IN_LOCAL);
		} catch (Exception e) {
			Toast.makeText(this, "图库加载出错", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 设置证书照片
	 */
	private void setCertificatePhoto() {
		if (certificate_photo != null) {
			LogUtil.i(certificate_photo.getPhotoPath());
			ImgHelper.set(mContext, iv_certificate_photo,
					certificate_photo.getPhotoPath());
			tv_certificate_photo.setVisibility(View.GONE);
			iv_certificate_photo.setVisibility(View.VISIBLE);
		} else {
			tv_certificate_photo.setVisibility(View.VISIBLE);
			iv_certificate_photo.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
		rl_certificate_type.setOnClickListener(this);
		rl_certificate_photo.setOnClickListener(this);
		iv_certificate_photo.setOnClickListener(this);
	}

	/**
	 * 按键监听器
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finishThis, so the caller still receives the current photo and
		// type code.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishThis();
		}
		return false;
	}

	/**
	 * 该Activity退出事件
	 */
	private void finishThis() {
		Intent intent = new Intent();
		// The list is cleared first because onClick also fills it for the viewer. The result
		// therefore holds zero or one photo.
		AryPhotoList.clear();
		if (certificate_photo != null) {
			AryPhotoList.add(certificate_photo);
		}
		intent.putParcelableArrayListExtra("member", AryPhotoList);
		intent.putExtra("card", CardType);
		// The result is always RESULT_OK, even when nothing changed, so the caller always gets the
		// current state.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 点击重试后的操作，此处刷新
	 */
	@Override
	public void retry(EnumCollect.netType type) {

	}

	/**
	 * 当网络出现错误后调用的方法
	 */
	@Override
	public void netError() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the existing photo stays.
		if (resultCode == Activity.RESULT_OK) {
			ArrayList<PhotoInfoModel> tempPhotoList = new ArrayList<>();
			switch (requestCode) {
			case PICKPHOTO_IN_LOCAL:
				if (data != null) {
					// The album returns its picks under "selectedPhotos". Only the first is taken,
					// and an empty list leaves the current photo in place.
					tempPhotoList = data
							.getParcelableArrayListExtra("selectedPhotos");
					if (tempPhotoList.size() > 0) {
						certificate_photo = tempPhotoList.get(0);
						setCertificatePhoto();
					}
				}
				break;
			// The viewer returns OK also when nothing was deleted: the single photo is dropped, and
			// the hint text shows again, only when it reports a deletion.
			case PIC_VIEW_CODE:
				if (data.getIntegerArrayListExtra("deleteIndexs").size() > 0) {
					certificate_photo = null;
					setCertificatePhoto();
				}
				break;
			case TAKEPHOTO_BY_CAMERA:
				// Builds the model from the path chosen in doTakePhoto. If the activity was
				// recreated while the camera was open, that path comes from
				// onRestoreInstanceState.
				certificate_photo = new PhotoInfoModel();
				certificate_photo.setPhotoPath(mCurrentPhotoFile
						.getAbsolutePath());
				setCertificatePhoto();
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending capture path so that a camera result arriving after recreation still
		// finds its file.
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhotoFile",
					mCurrentPhotoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString("currentPhotoFile");
		if (path != null) {
			mCurrentPhotoFile = new File(path);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_certificate_type:
			// View-only mode blocks both pickers, but tapping the image still opens the viewer.
			if (!isOnlyShow)
				selectCertificateWindow.show();
			break;
		case R.id.rl_certificate_photo:
			if (!isOnlyShow)
				selectPhotoWindow.show();
			break;
		case R.id.iv_certificate_photo:
			// The viewer gets a one-element list starting at index 0, plus the view-only flag. If
			// it reports a deletion, the photo is cleared on return.
			Intent intent = new Intent(this, ViewPagerDeleteActivity.class);
			AryPhotoList.clear();
			AryPhotoList.add(certificate_photo);
			intent.putParcelableArrayListExtra("files", AryPhotoList);
			intent.putExtra("currentIndex", 0);
			intent.putExtra("isOnlyShow", isOnlyShow);
			startActivityForResult(intent, PIC_VIEW_CODE);
			break;
		}
	}
}
