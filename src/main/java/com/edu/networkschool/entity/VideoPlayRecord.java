/*
 * An xUtils table row holding the position in milliseconds that a user reached in a video. @Table
 * names the table and each @Column maps a field to a column.
 */
package com.edu.networkschool.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 
 * @explain 视频播放记录：某用户看某视频看到的位置（毫秒）
 */
@Table(name = "VideoPlayRecord")
public class VideoPlayRecord {

	/**
	 * isId makes this the table's key; neither constructor sets it.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "videoName")
	private String videoName;
	@Column(name = "userid")
	private String userid;
	@Column(name = "currentPosition")
	private long currentPosition;

	/**
	 * Used by xUtils when it reads rows.
	 */
	public VideoPlayRecord() {
	}

	/**
	 * The parameter order (position, name, user) differs from the field order, so callers must
	 * pass the position first.
	 */
	public VideoPlayRecord(long currentPosition, String videoName, String userid) {
		this.currentPosition = currentPosition;
		this.videoName = videoName;
		this.userid = userid;
	}

	public long getCurrentPosition() {
		return currentPosition;
	}

	@Override
	public String toString() {
		return "VideoPlayRecord [id=" + id + ", videoName=" + videoName + ", userid=" + userid + ", currentPosition="
				+ currentPosition + "]";
	}

}
