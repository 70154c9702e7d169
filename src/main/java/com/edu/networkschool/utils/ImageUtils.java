/*
 * Starts the camera, gallery and crop screens for a result: openCameraImage has the camera write
 * to a new file whose Uri stays in imageUriFromCamera, openLocalImage opens the image picker, and
 * photoClip crops a given Uri to a square.
 */
package com.edu.networkschool.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.edu.networkschool.global.Constants;

import java.io.File;

/**
 * 拍照、从相册选图及裁剪。Results come back to the activity's onActivityResult with the request
 * codes below; the crop result is a Bitmap in the extra "data".
 */
public class ImageUtils {

	private static final int GET_IMAGE_BY_CAMERA = 5001;
	private static final int GET_IMAGE_FROM_PHONE = 5002;
	private static final int CROP_IMAGE = 3;

	/**
	 * 拍照时照片保存的位置
	 */
	public static Uri imageUriFromCamera;

	public static void openCameraImage(Activity activity) {
		File dir = new File(Constants.PORTAIL_PHOTO);
		dir.mkdirs();
		// Named by the current milliseconds so each shot gets its own file; the static Uri is kept
		// because the camera writes the picture there, and a later call replaces it.
		imageUriFromCamera = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
	}

	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}

	/**
	 * 裁剪为 300x300 的正方形，结果直接随 Intent 返回
	 */
	public static void photoClip(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data asks for the cropped Bitmap inside the result Intent itself rather than in a
		// file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP_IMAGE);
	}
}
