package com.edu.networkschool.activity.common.player;

import android.os.Bundle;

import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseFragmentActivity;
import com.edu.networkschool.global.EnumCollect;

/**
 * Full-screen player for the video at extra "content_play_path" (a local file or a URL); extra
 * "content_type" is the stream kind, as for CoursePlayerActivity.
 */
public class ExoPlayerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        if (savedInstanceState == null) {
            fmm.beginTransaction().add(R.id.video_frame, PlayFragment.getInstance(
                    getIntent().getStringExtra("content_play_path"),
                    getIntent().getIntExtra("content_type", 3))).commit();
        }
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }
}
