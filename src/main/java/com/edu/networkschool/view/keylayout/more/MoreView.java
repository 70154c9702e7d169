/*
 * Draws a vertical cell with an icon above a label: an ImageView kept at child index 0 and a
 * TextView at index 1. Sizes kept in dp (interval, margins, textHeight) are multiplied by the
 * screen density, which is read once at construction, while imgWidth is applied as raw pixels.
 * Each setter stores its value and rebuilds the affected child's layout. The rebuild removes the
 * child and adds it back at its fixed index, so the icon stays above the label.
 */
package com.edu.networkschool.view.keylayout.more;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreView extends LinearLayout {
    /**
     * Gap above the icon in dp; it is used in the image margins and in the height that GetHeight
     * computes.
     */
    private int interval = 36;
    private int textHeight = 24;
    private ImageView imageView;
    private TextView textView;
    private Context mcontext;
    private int Width;
    private int Height;
    private int textSize = 16;
    private int imgWidth = 72;
    /**
     * Pixels per dp from the display metrics; it stays 1 until initView reads it.
     */
    private float density = 1;
    private int MarginsTopDistance = 24;
    private int MarginsLeftDistance = 24;
    private int MarginsRightDistance = 24;
    private static final String TAG = null;

    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The context must be an Activity, since it is cast to one to read the default display's
     * metrics; any other context throws ClassCastException.
     */
    private void initView(Context context) {
        mcontext = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mcontext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        density = dm.density;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(0xff707378);
        addView(imageView);
        addView(textView);
        // Both children are already added here, so each refresh removes its child and re-inserts
        // it, leaving the order image then text.
        refreshImgView();
        refreshTextView();
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
        refreshTextView();
    }

    public void setMarginsTopDistance(int marginsTopDistance) {
        this.MarginsTopDistance = marginsTopDistance;
        refreshImgView();
    }

    public void setMarginsLeftDistance(int marginsLeftDistance) {
        this.MarginsLeftDistance = marginsLeftDistance;
        refreshImgView();
    }

    public void setMarginsRightDistance(int marginsRightDistance) {
        this.MarginsRightDistance = marginsRightDistance;
        refreshImgView();
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setInterval(int interval) {
        this.interval = interval;
        refreshImgView();
    }

    /**
     * Also sets the icon size: GetHeight copies the width into imgWidth, and the image layout is
     * then rebuilt with it.
     */
    public void setWidth(int width) {

        Width = width;
        GetHeight();
        refreshImgView();
    }

    public void setImageResource(int resID) {
        if (imageView != null && resID != 0)
            imageView.setImageResource(resID);
    }

    private void refreshImgView() {
        removeView(imageView);
        // ImageView 的参数位置
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imgWidth, imgWidth);

        // With density 2 and the defaults, the margin from interval (36) becomes 72 px and the
        // three others (24 each) become 48 px.
        params1.setMargins((int) (MarginsTopDistance * density),
                (int) (interval * density), (int) (MarginsLeftDistance * density),
                (int) (MarginsRightDistance * density));
        // Padding is given in dp; at density 2 this is 12 px on the sides and bottom and 24 px on
        // top.
        imageView.setPadding((int) (6 * density), (int) (12 * density), (int) (6 * density), (int) (6 * density));
        imageView.setLayoutParams(params1);
        addView(imageView, 0);
    }

    public void setText(String text) {
        if (textView != null && text != null)
            textView.setText(text);
    }

    private void refreshTextView() {
        removeView(textView);
        textView.setTextColor(0xff333333);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // setTextSize with one argument takes scaled pixels, so the label is 16 sp.
        textView.setTextSize(textSize);
        // The minimum height scales with density: 24 dp gives 48 px at density 2.
        textView.setMinHeight((int) (textHeight * density));
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(textView, 1);
    }

    /**
     * Adds the raw values without density, so width 150 gives 150 + 24 + 36 + 24 = 234. setWidth
     * only logs the result.
     */
    private int GetHeight() {
        imgWidth = Width;
        Height = imgWidth + MarginsTopDistance + interval + textHeight;
        Log.i(TAG, "GetHeight==>Width==>" + Width + "\nGetHeight==>Height==>" + Height);
        return Height;
    }
}
