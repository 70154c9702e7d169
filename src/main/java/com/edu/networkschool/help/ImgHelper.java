/*
 * Loads an image from a URL into an ImageView through Glide. There is one overload per host type:
 * Activity, Context, support or platform Fragment, and FragmentActivity, so Glide can tie each
 * request to that host's lifecycle. Every overload logs the URL, shows the same placeholder
 * drawable while loading, cross-fades the image in and center-crops it. Any exception thrown while
 * the request is built is swallowed, so callers never see one.
 */
package com.edu.networkschool.help;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.edu.networkschool.R;

import org.xutils.common.util.LogUtil;

public class ImgHelper {
    public static void set(Activity activity, ImageView img, String url) {
        LogUtil.d("加载图片地址" + url);

        try {
            Glide.with(activity).load(url).placeholder(R.drawable.icon_pic_loading_failed).crossFade().centerCrop().into(img);
        } catch (Exception e) {

        }


    }

    public static void set(Context context, ImageView img, String url) {
        LogUtil.d("加载图片地址" + url);

        try {
            Glide.with(context).load(url).placeholder(R.drawable.icon_pic_loading_failed).crossFade().centerCrop().into(img);
        } catch (Exception e) {

        }

    }

    public static void set(Fragment fragment, ImageView img, String url) {

        LogUtil.d("加载图片地址" + url);
        try {
            Glide.with(fragment).load(url).placeholder(R.drawable.icon_pic_loading_failed).crossFade().centerCrop().into(img);

        } catch (Exception e) {

        }
    }

    /**
     * FragmentActivity is more specific than Activity, so Java picks this overload for such hosts.
     */
    public static void set(FragmentActivity activity, ImageView img, String url) {
        LogUtil.d("加载图片地址" + url);

        try {
            Glide.with(activity).load(url).placeholder(R.drawable.icon_pic_loading_failed).crossFade().centerCrop().into(img);
        } catch (Exception e) {

        }
    }

    public static void set(android.app.Fragment fragment, ImageView img, String url) {
        LogUtil.d("加载图片地址" + url);
        try {
            Glide.with(fragment).load(url).placeholder(R.drawable.icon_pic_loading_failed).crossFade().centerCrop().into(img);

        } catch (Exception e) {

        }

    }
}
