/*
 * Hosts a VideoView with a popup controller. onCreateView wires the prepare, completion and error
 * listeners before setting the path, so setting the path starts preparing and playback begins only
 * in onPrepared. The controller calls back into start, stop and rotate through the interface this
 * fragment implements. onPause pauses the video, and onDestroyView closes the popup and stops the
 * player.
 */
package com.edu.networkschool.activity.common.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.course.CoursePlayerActivity;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.view.MediaControllerPopupWindow;

/**
 * Plays one video from a URL or a local path. A tap shows the play/pause/rotate controller.
 * Inside CoursePlayerActivity, rotate turns that screen and a lesson played to the end is
 * recorded as studied.
 */
public class PlayFragment extends Fragment implements MediaControllerPopupWindow.setMediaCliclk {

    /**
     * The path travels in the arguments bundle, which the system restores when it recreates the
     * fragment.
     */
    private static final String ARG_PATH = "path";

    private VideoView videoView;
    private ProgressBar progressBar;
    private MediaControllerPopupWindow controller;

    /**
     * @param contentType the stream kind (2 HLS, 3 a plain file); VideoView tells them apart by
     *                    itself, so it is not needed here
     */
    public static PlayFragment getInstance(String path, int contentType) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_player, container, false);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The controller gets this fragment as its listener and videoView as the player it
        // controls, so its buttons reach start, stop and rotate below.
        controller = new MediaControllerPopupWindow(getActivity(), view, this);
        controller.setMediaPlayerControl(videoView);
        // A tap anywhere on the root view brings the controller back.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.show();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The spinner is hidden by onPrepared or onError, whichever comes first.
                progressBar.setVisibility(View.GONE);
                videoView.start();
                // The controller is told after playback starts, since this start did not come from
                // its own buttons.
                controller.showStart();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controller.showStop();
                // Only CoursePlayerActivity records study on completion; in other hosts the end of
                // the video only changes the controller.
                if (getActivity() instanceof CoursePlayerActivity) {
                    ((CoursePlayerActivity) getActivity()).InsertStudyRecord();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "视频播放失败", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the completion listener is not called.
                return true;
            }
        });
        // The arguments are filled only by getInstance, and the path must be non-null, since
        // startsWith is called on it.
        String path = getArguments().getString(ARG_PATH);
        // A stream from the network plays off Wi-Fi only when the settings allow it.
        if (path.startsWith("http") && !SharedpreferncesUtil.getInstance().getNoWifiPlay() && !onWifi()) {
            // Nothing is prepared in this branch, so the video never starts and the spinner has to
            // be hidden here.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "当前为非Wi-Fi网络，设置中未允许播放视频", Toast.LENGTH_SHORT).show();
        } else {
            videoView.setVideoPath(path);
        }
        return view;
    }

    /**
     * True only when there is an active network and it is Wi-Fi; with no connection a remote path
     * is blocked too, unless the setting allows playing off Wi-Fi.
     */
    private boolean onWifi() {
        NetworkInfo network = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sound while the screen is not in the foreground; the player itself is kept until
        // onDestroyView.
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed before the view goes away so it does not outlive its anchor;
        // stopPlayback then frees the player.
        controller.dismiss();
        videoView.stopPlayback();
    }

    @Override
    public boolean start() {
        videoView.start();
        // true tells the controller that the action was taken.
        return true;
    }

    @Override
    public boolean stop() {
        videoView.pause();
        return true;
    }

    @Override
    public boolean rotate() {
        // Rotation is delegated to the course screen, which owns the orientation.
        if (getActivity() instanceof CoursePlayerActivity) {
            ((CoursePlayerActivity) getActivity()).rotate();
            return true;
        }
        // false tells the controller that rotation is not available in this host.
        return false;
    }
}
