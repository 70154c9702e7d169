package com.edu.networkschool.help;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.edu.networkschool.entity.ImageFloder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描手机中的图片，按所在文件夹分组
 */
public class ImageFloderHelper {

	public interface ImageloadListener {
		void onStart();

		/**
		 * @param totalCount the number of images in all the folders
		 */
		void onFinish(List<ImageFloder> floders, int totalCount);
	}

	/**
	 * The same names the album screen lists when a folder is opened.
	 */
	private static final FilenameFilter IMAGES = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
		}
	};

	private Activity activity;

	public ImageFloderHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * onStart is called at once; the scan runs on a worker thread and onFinish always comes later
	 * on the main thread. Folders are in order of their newest image; folders whose images the
	 * album cannot list are left out.
	 */
	public void getImages(final ImageloadListener listener) {
		listener.onStart();
		new Thread() {
			@Override
			public void run() {
				final List<ImageFloder> floders = new ArrayList<ImageFloder>();
				int total = 0;
				Set<String> dirs = new HashSet<String>();
				Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(0);
						File dir = path == null ? null : new File(path).getParentFile();
						if (dir == null || !dirs.add(dir.getAbsolutePath())) {
							continue;
						}
						String[] names = dir.list(IMAGES);
						if (names != null && names.length > 0) {
							total += names.length;
							floders.add(new ImageFloder(dir.getAbsolutePath(), path, names.length));
						}
					}
					cursor.close();
				}
				final int totalCount = total;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onFinish(floders, totalCount);
					}
				});
			}
		}.start();
	}
}
