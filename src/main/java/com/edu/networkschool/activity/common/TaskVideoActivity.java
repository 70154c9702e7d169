/*
 * Lets the user pick one video from the media store or record a new one, and returns it to the
 * caller. initData loads the list newest first and installs the adapter. A tap on a video returns
 * it at once, while a tap on the record cell launches the camera, and that result comes back
 * through onActivityResult. recordFile is the only state shared between launching the recorder and
 * reading its result, and it is kept in the saved instance state so it survives the activity being
 * recreated while the camera is in front.
 */
package com.edu.networkschool.activity.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.VideoInfoModel;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频: the device's videos in a grid, led by a cell that records a new one with the camera
 * app unless extra "intent_can_mack_video" is false. The chosen video comes back with RESULT_OK
 * as "taskVideo" (a one-element ArrayList of VideoInfoModel), "path" and "dur" (milliseconds).
 */
public class TaskVideoActivity extends BaseActivity {

    /**
     * Matched in onActivityResult so results from other requests are ignored.
     */
    private static final int REQUEST_CODE_RECORD = 1;

    private GridView gridView;
    /**
     * Media store rows in cursor order; the adapter shifts grid positions past the record cell to
     * index this list.
     */
    private final List<VideoInfoModel> videos = new ArrayList<>();
    private boolean canMakeVideo;
    /**
     * Set in record() and read back in onActivityResult; null until a recording is first started.
     */
    private File recordFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a recording has been started; on restore the key is then absent and
        // recordFile stays null.
        if (recordFile != null) {
            outState.putString("recordFile", recordFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("recordFile");
        if (path != null) {
            recordFile = new File(path);
        }
    }

    @Override
    public void windowedMode() {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_task_video_list;
    }

    @Override
    public void initView() {
        titleBar = findView(R.id.title_bar);
        titleBar.setTitle("选择视频");
        gridView = findView(R.id.gridView);
    }

    @Override
    public void initData() {
        // Must be read before the adapter is set, since offset() depends on it; it defaults to
        // true, so the record cell shows unless the caller passes false.
        canMakeVideo = getIntent().getBooleanExtra("intent_can_mack_video", true);
        // The columns are read by index below: 0 is the file path, 1 the duration, 2 the size;
        // DATE_MODIFIED DESC puts the newest video first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(new VideoInfoModel(cursor.getString(0), cursor.getInt(1), (int) cursor.getLong(2)));
            }
            cursor.close();
        }
        gridView.setAdapter(new VideoAdapter());
    }

    @Override
    public void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes to the adapter's getItem, which returns null only for the
                // record cell, so null here means record.
                VideoInfoModel video = (VideoInfoModel) parent.getItemAtPosition(position);
                if (video == null) {
                    record();
                } else {
                    finishResult(video);
                }
            }
        });
    }

    private void record() {
        // The file name carries the current time in milliseconds, so a value of 1000 would give
        // video_1000.mp4, and successive recordings don't share a name.
        recordFile = new File(ConfigManager.getInstance().getVideoPath().data,
                "video_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write to this file, so the result intent's data is
        // not read; the file's existence is checked instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(recordFile));
        try {
            startActivityForResult(intent, REQUEST_CODE_RECORD);
        } catch (ActivityNotFoundException e) {
            showToast("找不到相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled recordings and other request codes are ignored, leaving the picker open.
        if (requestCode != REQUEST_CODE_RECORD || resultCode != RESULT_OK) {
            return;
        }
        // The camera can report OK without writing the file, and recordFile is null if it never
        // got set; either case is reported and nothing is returned.
        if (recordFile == null || !recordFile.exists()) {
            showToast("录像失败");
            return;
        }
        // Stays 0 when the metadata can't be read or isn't a number, so the video is still
        // returned, with zero length.
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(recordFile.getAbsolutePath());
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        } finally {
            try {
                // release runs in finally so the retriever is freed on both paths; a failure there
                // is ignored so it can't stop the result.
                retriever.release();
            } catch (Exception e) {
            }
        }
        finishResult(new VideoInfoModel(recordFile.getAbsolutePath(), duration, (int) recordFile.length()));
    }

    private void finishResult(VideoInfoModel video) {
        // Both the list and the plain extras are filled from the same model, so a caller reading
        // either one gets the same video.
        ArrayList<VideoInfoModel> taskVideo = new ArrayList<>();
        taskVideo.add(video);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("taskVideo", taskVideo);
        intent.putExtra("path", video.getFilePath());
        intent.putExtra("dur", video.getDuration());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }

    /** The record cell, when shown, is position 0 and its item is null. */
    private class VideoAdapter extends BaseAdapter {

        /**
         * 1 when the record cell is shown, else 0; all position maths in the adapter goes through
         * it. With 3 videos and recording allowed, the count is 4 and position 2 maps to
         * videos.get(1).
         */
        private int offset() {
            return canMakeVideo ? 1 : 0;
        }

        @Override
        public int getCount() {
            return videos.size() + offset();
        }

        @Override
        public VideoInfoModel getItem(int position) {
            return position < offset() ? null : videos.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled, so each branch below resets every view it touches, or a cell
            // would keep the previous item's state.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_task_video_list_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.video_data_area = convertView.findViewById(R.id.video_data_area);
                holder.chatting_size_iv = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                holder.chatting_length_iv = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoInfoModel video = getItem(position);
            if (video == null) {
                // Clearing Glide first cancels any pending thumbnail load for this recycled cell,
                // which could otherwise finish later and replace the camera icon.
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.actionbar_camera_icon);
                holder.video_data_area.setVisibility(View.GONE);
            } else {
                ImgHelper.set(TaskVideoActivity.this, holder.imageView, video.getFilePath());
                holder.video_data_area.setVisibility(View.VISIBLE);
                // formatFileSize turns the byte count into a short string with a unit, formatted
                // for the device locale.
                holder.chatting_size_iv.setText(Formatter.formatFileSize(TaskVideoActivity.this, video.getSize()));
                holder.chatting_length_iv.setText(FileUtils.getFileTimeLength(video.getDuration()));
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView imageView;
        View video_data_area;
        TextView chatting_size_iv;
        TextView chatting_length_iv;
    }
}
