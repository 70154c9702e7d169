/*
 * Stores and reads a playback position per video name and user in the inherited database. The user
 * id comes from UserHelper when logged in and is an empty string otherwise, so logged-out playback
 * shares one record per video.
 */
package com.edu.networkschool.manager;

import android.content.Context;

import com.edu.networkschool.entity.VideoPlayRecord;
import com.edu.networkschool.help.UserHelper;

import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

public class VideoPlayRecordDBManager extends DBManager {

    public VideoPlayRecordDBManager(Context context) {
        super(context);
    }

    /*
     * 保存播放记录
	 */
    public void save(String videoName, long CurrentPosition) {
        // The lookup key pairs videoName with this user id; both methods build it the same way.
        String user_id = "";
        if (UserHelper.getInstance().isLogin()) {
            user_id = UserHelper.getInstance().getUserInfo().getID().toString();
        }
        VideoPlayRecord playRecord = null;
        try {
            // A query failure is ignored and leaves playRecord null, which leads to building a new
            // record.
            playRecord = db.selector(VideoPlayRecord.class)
                    .where("videoName", "=", videoName)
                    .and("userid", "=", user_id).findFirst();
        } catch (DbException e) {
        }
        if (playRecord == null) {
            // When no record matches, a new one is built with the given position, video name and
            // user id.
            playRecord = new VideoPlayRecord(CurrentPosition, videoName, user_id);
        }
        LogUtil.d(playRecord.toString());
        try {
            // Save errors only print a stack trace, and the caller gets no result.
            db.save(playRecord);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*
     * 查询某视频播放位置
	 */
    public long getCurrentPosition(String videoName) {
        // Returns 0 when no record matches or the query fails.
        long currentPosition = 0;
        String user_id = "";
        if (UserHelper.getInstance().isLogin()) {
            user_id = UserHelper.getInstance().getUserInfo().getID().toString();
        }
        VideoPlayRecord playRecord = null;
        try {
            playRecord = db.selector(VideoPlayRecord.class)
                    .where("videoName", "=", videoName)
                    .and("userid", "=", user_id).findFirst();
        } catch (DbException e) {
        }
        if (playRecord != null) {
            currentPosition = playRecord.getCurrentPosition();
        }
        return currentPosition;
    }
}
