/*
 * Carries one conversation message from a sending user to a receiving user. It holds the text or
 * file URL, local and remote file and thumbnail locations, and integer state flags. It is
 * Serializable, so an instance can travel whole in a Bundle or Intent extra. Every field is public
 * and also has a getter and setter over that same field, so both ways of access always agree.
 */
package com.edu.networkschool.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * 回话消息实体
 */
public class ConversationMessageModel implements Serializable {
	/**
	 * Part of the serialized form; changing it makes earlier serialized messages fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 12L;

	public UUID messageID;
    public UUID taskID;
    public UUID fromUserID;
    public String fromUserName;
    public String fromUserPhoto;
    public int fromUserType;
    public UUID toUserID;
    public String toUserName;
    public int toUserType;
    public String toUserPhoto;
    /**
     * direct, contentType, status and the is-flags are plain ints whose codes this class does not
     * check; each is 0 until set.
     */
    public int direct;
    public int contentType;
    /**
     * Files and thumbnails each keep a local path and a remote location in separate fields;
     * setting one does not fill the other.
     */
    public String localFileFullPath;
    public String contentOrFileUrl;
    public String thumbImageLocalPth;
    public String thumbImageRemoteUrl;
    public int isPlayed;
    public int isUploaded;
    public int isDownLoaded;
    public int status;
    /**
     * Size and time length are strings, so they must be parsed before any arithmetic or ordering
     * by value.
     */
    public String fileSize;
    public String fileTimeLength;
    /**
     * Null until set; getCreateTime returns this same Date object, so changing that object changes
     * the message.
     */
    public Date createTime;
    public int partType;
    public int progress=0;

    public int getPartType() {
		return partType;
	}

	public void setPartType(int partType) {
		this.partType = partType;
	}

	public String getLocalFileFullPath() {
		return localFileFullPath;
	}


	public void setLocalFileFullPath(String localFileFullPath) {
		this.localFileFullPath = localFileFullPath;
	}

	public String getFromUserPhoto() {
		return fromUserPhoto;
	}

	public void setFromUserPhoto(String fromUserPhoto) {
		this.fromUserPhoto = fromUserPhoto;
	}

	public String getToUserPhoto() {
		return toUserPhoto;
	}

	public void setToUserPhoto(String toUserPhoto) {
		this.toUserPhoto = toUserPhoto;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public UUID getMessageID() {
		return messageID;
	}

	public void setMessageID(UUID messageID) {
		this.messageID = messageID;
	}

	public UUID getTaskID() {
		return taskID;
	}

	public void setTaskID(UUID taskID) {
		this.taskID = taskID;
	}

	public UUID getFromUserID() {
		return fromUserID;
	}

	public void setFromUserID(UUID fromUserID) {
		this.fromUserID = fromUserID;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public int getFromUserType() {
		return fromUserType;
	}

	public void setFromUserType(int fromUserType) {
		this.fromUserType = fromUserType;
	}

	public UUID getToUserID() {
		return toUserID;
	}

	public void setToUserID(UUID toUserID) {
		this.toUserID = toUserID;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public int getToUserType() {
		return toUserType;
	}

	public void setToUserType(int toUserType) {
		this.toUserType = toUserType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContentOrFileUrl() {
		return contentOrFileUrl;
	}

	public void setContentOrFileUrl(String contentOrFileUrl) {
		this.contentOrFileUrl = contentOrFileUrl;
	}

	/**
	 * Alias for contentOrFileUrl: setMessage and setContentOrFileUrl overwrite the same field, so
	 * a message cannot hold text and a file URL at once.
	 */
	public String getMessage() {
		return contentOrFileUrl;
	}

	public void setMessage(String contentOrFileUrl) {
		this.contentOrFileUrl = contentOrFileUrl;
	}

	public int getIsPlayed() {
		return isPlayed;
	}

	public void setIsPlayed(int isPlayed) {
		this.isPlayed = isPlayed;
	}

	public int getIsUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}

	public int getIsDownLoaded() {
		return isDownLoaded;
	}

	public void setIsDownLoaded(int isDownLoaded) {
		this.isDownLoaded = isDownLoaded;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileTimeLength() {
		return fileTimeLength;
	}

	public void setFileTimeLength(String fileTimeLength) {
		this.fileTimeLength = fileTimeLength;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getDirect() {
		return direct;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}

	/**
	 * @return the thumbImageLocalPth
	 */
	public String getThumbImageLocalPth() {
		return thumbImageLocalPth;
	}

	/**
	 * @param thumbImageLocalPth the thumbImageLocalPth to set
	 */
	public void setThumbImageLocalPth(String thumbImageLocalPth) {
		this.thumbImageLocalPth = thumbImageLocalPth;
	}

	/**
	 * @return the thumbImageRemoteUrl
	 */
	public String getThumbImageRemoteUrl() {
		return thumbImageRemoteUrl;
	}

	/**
	 * @param thumbImageRemoteUrl the thumbImageRemoteUrl to set
	 */
	public void setThumbImageRemoteUrl(String thumbImageRemoteUrl) {
		this.thumbImageRemoteUrl = thumbImageRemoteUrl;
	}

	@Override
	public String toString() {
		// Concatenates every instance field, including paths and URLs; a null field appears as the
		// text null.
		return "ConversationMessageModel [messageID=" + messageID + ", taskID=" + taskID + ", fromUserID=" + fromUserID + ", fromUserName=" + fromUserName + ", fromUserPhoto=" + fromUserPhoto + ", fromUserType=" + fromUserType + ", toUserID=" + toUserID + ", toUserName=" + toUserName + ", toUserType=" + toUserType + ", toUserPhoto=" + toUserPhoto + ", direct=" + direct + ", contentType=" + contentType + ", localFileFullPath=" + localFileFullPath + ", contentOrFileUrl=" + contentOrFileUrl + ", thumbImageLocalPth=" + thumbImageLocalPth + ", thumbImageRemoteUrl=" + thumbImageRemoteUrl + ", isPlayed=" + isPlayed + ", isUploaded=" + isUploaded + ", isDownLoaded=" + isDownLoaded + ", status=" + status + ", fileSize=" + fileSize + ", fileTimeLength=" + fileTimeLength + ", createTime=" + createTime + ", partType=" + partType + ", progress=" + progress + "]";
	}




}
