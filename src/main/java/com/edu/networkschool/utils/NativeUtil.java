package com.edu.networkschool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.edu.networkschool.global.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 图片压缩：缩小并重新编码为 JPEG，供上传使用
 */
public class NativeUtil {

	/** 不保留原尺寸时，长边缩到不超过此值 */
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 70;

	public interface CompressCallback {
		/**
		 * @param files original path to compressed path, for the images that could be compressed
		 */
		void success(Map<String, String> files);

		void onfaile(String path, String error);
	}

	/**
	 * Compresses on a worker thread into the app's cache folder. Each image that fails is reported
	 * through onfaile; success always comes once at the end, on the main thread.
	 *
	 * @param keepSize true keeps the pixel size and only re-encodes
	 */
	public static void compressImage(final ArrayList<String> paths, final boolean keepSize,
			final CompressCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Map<String, String> files = new HashMap<String, String>();
				File dir = new File(BaseApplication.getContext().getCacheDir(), "compress");
				dir.mkdirs();
				for (final String path : paths) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, options);
						options.inSampleSize = 1;
						while (!keepSize && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
							options.inSampleSize *= 2;
						}
						options.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory.decodeFile(path, options);
						if (bitmap == null) {
							throw new Exception("not an image");
						}
						File out = new File(dir, UUID.randomUUID() + ".jpg");
						FileOutputStream stream = new FileOutputStream(out);
						bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
						stream.close();
						bitmap.recycle();
						files.put(path, out.getAbsolutePath());
					} catch (final Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onfaile(path, e.toString());
							}
						});
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.success(files);
					}
				});
			}
		}.start();
	}
}
