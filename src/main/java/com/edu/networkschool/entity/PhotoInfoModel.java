/*
 * A photo entry that passes between activities as a Parcelable, carrying an album id, a path, a
 * thumbnail path and a selected flag. writeToParcel and CREATOR must keep the same field order:
 * int, string, string, int.
 */
package com.edu.networkschool.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @explain 图片：相册 id（-1 表示不是相册中的图片）、本地路径或远程地址、是否选中
 */
public class PhotoInfoModel implements Parcelable {

	/**
	 * Stays -1 unless a constructor or setPhotoID supplies an album id, so the no-argument
	 * constructor leaves it at -1.
	 */
	private int photoID = -1;
	private String photoPath;
	/**
	 * No accessor reads this; it is set only by the constructor and carried through the parcel.
	 */
	private String thumbPath;
	private boolean select;

	public PhotoInfoModel() {
	}

	public PhotoInfoModel(int photoID, String photoPath, String thumbPath) {
		this.photoID = photoID;
		this.photoPath = photoPath;
		this.thumbPath = thumbPath;
	}

	public int getPhotoID() {
		return photoID;
	}

	public void setPhotoID(int photoID) {
		this.photoID = photoID;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(photoID);
		dest.writeString(photoPath);
		dest.writeString(thumbPath);
		// The flag is written as 1 or 0 and is read back with == 1.
		dest.writeInt(select ? 1 : 0);
	}

	public static final Creator<PhotoInfoModel> CREATOR = new Creator<PhotoInfoModel>() {
		@Override
		public PhotoInfoModel createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so the reads follow the written order: id,
			// then photo path, then thumb path.
			PhotoInfoModel model = new PhotoInfoModel(source.readInt(), source.readString(), source.readString());
			model.select = source.readInt() == 1;
			return model;
		}

		@Override
		public PhotoInfoModel[] newArray(int size) {
			return new PhotoInfoModel[size];
		}
	};

}
