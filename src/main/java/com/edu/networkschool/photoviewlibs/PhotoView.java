package com.edu.networkschool.photoviewlibs;

import android.content.Context;

/**
 * A zoomable ImageView: the served PhotoView library under this package's name.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
