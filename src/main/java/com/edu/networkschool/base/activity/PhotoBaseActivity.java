/*
 * Adds photo and video capture to BaseActivity. doTakePhoto, doPickPhotoFromGallery, dopreviewPic
 * and doTaskVideo each start an activity with its own request code. onActivityResult routes
 * successful results by that code to the subclass hooks takePhoto, previewDelPic and takeVideo.
 * The camera path writes to a file named before launch, kept in a field and saved in instance
 * state, so the result can still be read if the activity is recreated while the camera is open.
 */
package com.edu.networkschool.base.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.edu.networkschool.activity.common.AlbumActivity;
import com.edu.networkschool.activity.common.TaskVideoActivity;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.VideoInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * @ClassName: PhotoBaseActivity
 * @Description: 和拍照相关的通用函数
 */
public abstract class PhotoBaseActivity extends BaseActivity {

    /**
     * 调用相机
     */
    private static final int TAKEPHOTO_BY_CAMERA = 2;

    /**
     * 调用相册
     */
    private static final int PICKPHOTO_IN_LOCAL = 1;

	/**
	 * Request codes 1, 2, 3 and 23 are all handled in onActivityResult below. A subclass that
	 * launches its own activities for a result needs different codes and must call
	 * super.onActivityResult.
	 */
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;

    /**
     * 查看大图
     */
    private static final int PIC_VIEW_CODE = 3;

    /**
     * Target file for the current camera shot; doTakePhoto sets it and the camera result branch
     * reads it.
     */
    private File mCurrentPhotoFile;

    /**
     * 拍摄的照片保存的目录
     */
    private final File PHOTO_DIR = new File(Environment
            .getExternalStorageDirectory() + File.separator + "com.edu.networkschool");

    /**
     * 拿到照片后的操作（比如添加到全局的list中去），需要子类实现
     */
    public abstract void takePhoto(ArrayList<PhotoInfoModel> selectPhotoList);

    /**
     * 调用相机拍照
     */
    protected void doTakePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                // Creates the folder under the external storage root if needed, before the camera
                // is asked to write into it.
                PHOTO_DIR.mkdirs();
                mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,
                        null);
                // With EXTRA_OUTPUT the camera writes the image to this file, so the result branch
                // takes the path from mCurrentPhotoFile rather than from the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mCurrentPhotoFile));
                startActivityForResult(intent, TAKEPHOTO_BY_CAMERA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
            }
        } else {
            showToast("没有SD卡");
        }
    }

    public String getPhotoFileName() {
        UUID uuid = UUID.randomUUID();
        // A random UUID plus .jpg gives each shot a new file name.
        return uuid + ".jpg";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            // Read back in onRestoreInstanceState under the same key after the activity is
            // recreated.
            outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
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

    /**
     * 调出本地相册
     */
    protected void doPickPhotoFromGallery() {
        try {
            // Uses the app's own album screen, which returns its choice in the selectedPhotos
            // extra.
            Intent intent = new Intent(this, AlbumActivity.class);
            startActivityForResult(intent, PICKPHOTO_IN_LOCAL);
        } catch (Exception e) {
            Toast.makeText(this, "相册加载出错", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 预览时删除图片后的操作，需要子类实现
     *
     * @param ArrayIndexList 被删除图片的位置列表
     */
    public abstract void previewDelPic(ArrayList<Integer> ArrayIndexList);

    /**
     * 预览、删除选择列表中的图片
     *
     * @param activity
     * @param AryPhotoList 选择的图片列表
     * @param position     当前需要查看图片的位置
     */
    protected void dopreviewPic(Activity activity,
                                ArrayList<PhotoInfoModel> AryPhotoList, int position) {
        Intent intent = new Intent(activity, ViewPagerDeleteActivity.class);
        intent.putParcelableArrayListExtra("files", AryPhotoList);
        intent.putExtra("currentIndex", position);
        // The preview screen returns removed positions in the deleteIndexs extra, which is handled
        // under PIC_VIEW_CODE.
        intent.putExtra("isOnlyShow", false);
        startActivityForResult(intent, PIC_VIEW_CODE);
    }

	protected void doTaskVideo() {
		Intent intent = new Intent(this, TaskVideoActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            ArrayList<PhotoInfoModel> selectPhotoList = new ArrayList<>();
            switch (requestCode) {
                case TAKEPHOTO_BY_CAMERA:
                    PhotoInfoModel mPhotoInfoModel = new PhotoInfoModel();
                    mPhotoInfoModel.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
                    // A camera photo gets photo ID -1, and the list handed to takePhoto holds only
                    // this one entry.
                    mPhotoInfoModel.setPhotoID(-1);
                    selectPhotoList.add(mPhotoInfoModel);
                    takePhoto(selectPhotoList);
                    break;
                case PICKPHOTO_IN_LOCAL:
                    if (data != null) {
                        selectPhotoList = new ArrayList<>();
                        // The list from the extra replaces the empty one and is null if the extra
                        // is absent.
                        selectPhotoList = data.getParcelableArrayListExtra("selectedPhotos");
                        takePhoto(selectPhotoList);
                    }
                    break;
                case PIC_VIEW_CODE:
                    ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
                    previewDelPic(deleteIndex);
                    break;
				case REQUEST_CODE_SELECT_VIDEO:
					ArrayList<VideoInfoModel> videoInfoModels = data.getParcelableArrayListExtra("taskVideo");
					if (videoInfoModels != null) {
						// Only the first video is passed on. An empty list does nothing; only a
						// missing list shows the failure toast.
						if (videoInfoModels.size() > 0) {
							VideoInfoModel videoInfoModel = videoInfoModels.get(0);
							takeVideo(videoInfoModel);
						}
					} else {
						showToast("录像失败");
					}
					break;
            }
        }

    }

	public abstract void takeVideo(VideoInfoModel videoInfoModel);
}
