/*
 * An immutable video description that travels between activities as a Parcelable; only the
 * constructor sets its fields.
 */
package com.edu.networkschool.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @explain 视频：本地路径、时长（毫秒）、大小（字节，0 表示未知）
 */
public class VideoInfoModel implements Parcelable {

	private String filePath;
	/**
	 * As an int, a duration in milliseconds can go up to about 24.8 days, and the size in bytes up
	 * to 2^31 - 1, just under 2 GiB.
	 */
	private int duration;
	private int size;

	public VideoInfoModel(String filePath, int duration, int size) {
		this.filePath = filePath;
		this.duration = duration;
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getDuration() {
		return duration;
	}

	public int getSize() {
		return size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filePath);
		dest.writeInt(duration);
		dest.writeInt(size);
	}

	public static final Creator<VideoInfoModel> CREATOR = new Creator<VideoInfoModel>() {
		@Override
		public VideoInfoModel createFromParcel(Parcel source) {
			// Arguments are read left to right, matching writeToParcel's order: path, then
			// duration, then size.
			return new VideoInfoModel(source.readString(), source.readInt(), source.readInt());
		}

		@Override
		public VideoInfoModel[] newArray(int size) {
			return new VideoInfoModel[size];
		}
	};

}
