package com.edu.networkschool.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round ImageView: the served CircleImageView library under this package's name.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
