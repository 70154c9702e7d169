/*
 * Full-screen image viewer built on BaseActivity's hooks. initView finds the image and the
 * spinner, initData picks the source and starts a Glide load, and initListener closes the screen
 * on a tap. The spinner stays visible until Glide reports either success or failure.
 */
package com.edu.networkschool.activity.common;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.global.EnumCollect;

/**
 * 查看大图: shows the local file of extra "uri" if given, else the image at extra "remotepath",
 * whole and fitted to the screen. A tap closes it.
 */
public class ShowBigImage extends BaseActivity {

    private ImageView image;
    private ProgressBar pb_load_local;

    /**
     * No window flags are set here, unlike GuideUIActivity, which goes full screen in this hook.
     */
    @Override
    public void windowedMode() {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_show_big_image;
    }

    @Override
    public void initView() {
        image = findView(R.id.image);
        pb_load_local = findView(R.id.pb_load_local);
    }

    @Override
    public void initData() {
        Uri uri = getIntent().getParcelableExtra("uri");
        // A given uri wins, and only its path part is passed on, so the local extra should be a
        // file uri; "remotepath" is read only when "uri" is absent.
        String path = uri != null ? uri.getPath() : getIntent().getStringExtra("remotepath");
        Glide.with(this).load(path).fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        pb_load_local.setVisibility(View.GONE);
                        // Returning false leaves Glide's own handling in place, so on success it
                        // still sets the image; the listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        pb_load_local.setVisibility(View.GONE);
                        return false;
                    }
                }).into(image);
    }

    @Override
    public void initListener() {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image is the only way out besides back.
                finish();
            }
        });
    }

    /**
     * The screen makes no network requests, so the retry and error hooks do nothing.
     */
    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }
}
