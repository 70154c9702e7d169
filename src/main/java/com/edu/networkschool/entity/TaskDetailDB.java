/*
 * Maps one detail of a question-answering task to a row of the xUtils table TaskDetailDB, linked
 * to its task through TaskID. Each row holds text content, the file's local and server paths, its
 * size and its audio length. The upload type and upload result are saved as plain int columns and
 * turned back into EnumCollect enums each time their getters run. Fields without @Column, among
 * them progress and upkey, are not written to the table and live only on the in-memory object.
 */
package com.edu.networkschool.entity;

import com.edu.networkschool.global.EnumCollect;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TaskDetailDB")
public class TaskDetailDB implements Serializable {

	/**
	 * A fixed value keeps the serialized form readable after compatible edits. Without it, Java
	 * derives the id from the shape of the class, so adding a field would make older serialized
	 * data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * isId makes this the row key that xUtils uses to identify the record.
	 */
	@Column(name = "id", isId = true)
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Column(name = "Content")
	private String Content; // 答疑任务详细内容

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	@Column(name = "TaskID")
	private int TaskID; // 答疑任务的数据库存储ID

	public int getTaskID() {
		return TaskID;
	}

	public void setTaskID(int taskID) {
		TaskID = taskID;
	}

	/**
	 * Only the int is stored, and the matching enum is derived from it when read.
	 */
	@Column(name = "upLoadTypeEnumValue")
	private int upLoadTypeEnumValue; // 枚举json,保存上传的是答题答案还是追问

	/**
	 * Neither enum value has an int getter, so code reads them back through the enum getters or
	 * toString.
	 */
	public void setUpLoadTypeEnumValue(int upLoadTypeEnumValue) {
		this.upLoadTypeEnumValue = upLoadTypeEnumValue;
	}

	public void setUpLoadResultEnumValue(int upLoadResultEnumValue) {
		this.upLoadResultEnumValue = upLoadResultEnumValue;
	}

	private EnumCollect.HTUpLoadTypeEnum upLoadTypeEnumName; // 枚举保存上传的是答题答案还是追问

	@Column(name = "upLoadResultEnumValue")
	private int upLoadResultEnumValue; // 枚举json 保存上传的是图片还是音频乱吗

	private EnumCollect.HTUpLoadResultEnum upLoadResultEnumName;

	/**
	 * The enum is rebuilt from the stored int on every call. The private ...EnumName fields are
	 * not read here, and toString prints the values of these getters.
	 */
	public EnumCollect.HTUpLoadResultEnum getUpLoadResultEnumName() {
		return EnumCollect.HTUpLoadResultEnum.valueOf(upLoadResultEnumValue);
	}

	public EnumCollect.HTUpLoadTypeEnum getUpLoadTypeEnumName() {
		return EnumCollect.HTUpLoadTypeEnum.valueOf(upLoadTypeEnumValue);
	}

	@Column(name = "ServerURL")
	private String ServerURL; // 服务器端存储的文件局部路径

	public String getServerURL() {
		return ServerURL;
	}

	public void setServerURL(String serverURL) {
		ServerURL = serverURL;
	}

	@Column(name = "localFileFullPath")
	private String localFileFullPath; // 文件的本地全路径

	public String getLocalFileFullPath() {
		return localFileFullPath;
	}

	public void setLocalFileFullPath(String localFileFullPath) {
		this.localFileFullPath = localFileFullPath;
	}

	@Column(name = "fileSize")
	private String fileSize; // 文件大小

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	@Column(name = "fileTimeLength")
	private String fileTimeLength;// 文件中存储的音频长度

	public String getFileTimeLength() {
		return fileTimeLength;
	}

	public void setFileTimeLength(String fileTimeLength) {
		this.fileTimeLength = fileTimeLength;
	}

	private int progress;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Also unmapped: it is null until set and is lost once the object is discarded.
	 */
	private String upkey;

	public String getUpkey() {
		return upkey;
	}

	public void setUpkey(String upkey) {
		this.upkey = upkey;
	}

	/**
	 * Prints the enum names through the getters, so the printed names always agree with the stored
	 * ints.
	 */
	@Override
	public String toString() {
		return "TaskDetailDB [id=" + id + ", Content=" + Content + ", ServerURL=" + ServerURL + ", TaskID=" + TaskID
				+ ", upLoadResultEnumValue=" + upLoadResultEnumValue + ", upLoadResultEnumName=" + getUpLoadResultEnumName()
				+ ", upLoadTypeEnumValue=" + upLoadTypeEnumValue + ", localFileFullPath=" + localFileFullPath
				+ ", fileSize=" + fileSize + ", fileTimeLength=" + fileTimeLength + ", upLoadTypeEnumName="
				+ getUpLoadTypeEnumName() + ", upkey=" + upkey + ", progress=" + progress + "]";
	}

}
