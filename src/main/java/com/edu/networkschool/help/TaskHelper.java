/*
 * Builds and tracks one task being composed for submission: a TaskDB plus its list of TaskDetailDB
 * entries for text, images, one voice clip, one video and that video's thumbnail.
 * creationNewTaskMode must run first, and most methods throw until it has. Each image, voice,
 * video and thumbnail detail gets a random upkey, and upload callbacks use that key to record
 * progress, results and server URLs. After most changes, the task-wide upload result is recomputed
 * from the details, and canNext checks that every media detail has a server URL.
 */
package com.edu.networkschool.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.TaskDB;
import com.edu.networkschool.entity.TaskDetailDB;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

/**
 * Process-wide singleton: init stores the context once, and getInstance throws until init has run.
 * Every caller shares the single task held in model.
 */
public class TaskHelper {
	private static TaskHelper taskHelper;
 
	private Context mContext;
	/**
	 * The task under construction. It is null until creationNewTaskMode runs, and each later call
	 * replaces it rather than resetting it.
	 */
	private TaskDB model;
	private String default_money = "6";
	/**
	 * Both constants are compared against the art type in getMaxPics, and TASK_TYPE_TASK is also
	 * the task type given to every new task.
	 */
	public static final String TASK_TYPE_TASK = "1";
	public static final String TASK_TYPE_HOMEWORK= "3";
	private boolean isChange = true;

	private TaskHelper(Context context) {
		mContext = context;
	}

	public static synchronized void init(Context context) {
		if(taskHelper == null) {
			taskHelper = new TaskHelper(context);
		}
	}
	public boolean isChange(){
		return isChange;
	}
	public static synchronized TaskHelper getInstance(){
		if(taskHelper == null)
		{
			throw new RuntimeException("please init first!");
		}
		return taskHelper;
	}

	/**
	 * Starts a new task with a fresh random ID, fixed default levels, the logged-in user's ID, the
	 * initial upload result, default_money and an empty detail list. UserHelper must be
	 * initialised and must return a user, because that user's ID is read without a null check. Any
	 * previous task and its details are dropped.
	 */
	public TaskDB creationNewTaskMode() {
		UserInfoModel model_user = UserHelper.getInstance().getUserInfo();
		model = new TaskDB();
		model.setTaskID(UUID.randomUUID().toString());
		model.setArtType("1");
		model.setStudyStage("1");//研习阶段
		model.setTaskLevel("1");//难度
		model.setTaskType(TASK_TYPE_TASK);
		model.setUserID(model_user.getID());
		model.setUpLoadResultValue(EnumCollect.HTUpLoadResultEnum.InItIAL.value());
		model.setTaskMoney(default_money);
		model.setDetails(new ArrayList<TaskDetailDB>());
		return model;
	}

	public TaskDB getTaskDB(){
		if(model == null) {
			throw new RuntimeException("please creation first!");
		}
		return model;
	}
	
	/**
	 * The Text detail appended here is removed again in the removeTextDetail step, along with any
	 * older Text details. Afterwards the detail list holds no Text entry, and the text is kept
	 * only in the task's text content.
	 */
	public TaskHelper addTextDetail(String content) {
		if(model == null) {
			throw new RuntimeException("please creation first!");
		}
		TaskDetailDB text = new TaskDetailDB();
		text.setContent(content);
		text.setUpLoadTypeEnumValue(EnumCollect.HTUpLoadTypeEnum.Text.value());
		getTaskDB().getDetails().add(text);
		getTaskDB().setTextContent(content);
		removeTextDetail();
		upDataLoadResultValue();
		return taskHelper;
	}

	/**
	 * Drops every Text detail. It reaches the task through getTaskDB, so it throws before
	 * creationNewTaskMode has run.
	 */
	public TaskHelper removeTextDetail() {
		Iterator<TaskDetailDB> stuIter = getTaskDB().getDetails().iterator();
		while(stuIter.hasNext()){
			TaskDetailDB m = stuIter.next();
			if(m.getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Text){
				stuIter.remove();
			}
		}
		upDataLoadResultValue();
		return taskHelper;
	}

	public TaskHelper addImageDetail(String picPath) {
		if (model == null) {
			LogUtil.i("model == null");
			throw new RuntimeException("please creation first!");
		}
		TaskDetailDB image = new TaskDetailDB();
		image.setContent(picPath);
		image.setLocalFileFullPath(picPath);
		// Upload callbacks pass this random upkey back to upDataLoadResult and RefreshProgress to
		// find this detail. The empty-string prefix only turns the UUID into a String.
		String key  = "" + UUID.randomUUID();
		image.setUpkey(key);
		image.setUpLoadTypeEnumValue(EnumCollect.HTUpLoadTypeEnum.Image.value());
		getTaskDB().getDetails().add(image);
		upDataLoadResultValue();
		return taskHelper;
	}
	
	/**
	 * Removes every detail whose content or original path (an image's content becomes its compressed
	 * copy on the upload screen) equals picPath, whatever its type, so duplicate paths all go at once.
	 */
	public TaskHelper removeImageDetail(String picPath) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		Iterator<TaskDetailDB> stuIter = getTaskDB().getDetails().iterator();
		while(stuIter.hasNext()){
			TaskDetailDB m = stuIter.next();
			if(m.getContent().equals(picPath) || picPath.equals(m.getLocalFileFullPath())){
				stuIter.remove();
			}
		}
		upDataLoadResultValue();
		return taskHelper;
	}
	
	public TaskHelper addVoiceDetail(String voicePath,double fileTimeLength) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		TaskDetailDB voice = new TaskDetailDB();
		voice.setContent(voicePath);
		String key  = "" + UUID.randomUUID();
		voice.setUpkey(key);
		// The duration is truncated, not rounded: 12.9 is stored as "12".
		voice.setFileTimeLength(String.valueOf((int)fileTimeLength));
		voice.setFileSize(String.valueOf(FileUtils.getFileOrFilesSize(voicePath)));
		voice.setLocalFileFullPath(voicePath);
		voice.setUpLoadTypeEnumValue(EnumCollect.HTUpLoadTypeEnum.Voice.value());
		// Removing before adding keeps at most one Voice detail and leaves the new one in place.
		// The reverse order would delete it.
		removeVoiceDetail();
		getTaskDB().getDetails().add(voice);
		upDataLoadResultValue();
		LogUtil.i(voice.toString());
		return taskHelper;
	}
	
	public TaskHelper removeVoiceDetail() {
		Iterator<TaskDetailDB> stuIter = getTaskDB().getDetails().iterator();
		while(stuIter.hasNext()){
			TaskDetailDB m = stuIter.next();
			if(m.getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Voice){
				stuIter.remove();
			}
		}
		upDataLoadResultValue();
		return taskHelper;
	}
	
	public TaskHelper addVideoPathDetail(String videoPath, int FileTimeLength,
			int FileSize) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		
		TaskDetailDB video = new TaskDetailDB();
		video.setContent(videoPath);
		String key  = "" + UUID.randomUUID();
		video.setUpkey(key);
		video.setFileSize(String.valueOf(FileSize));
		// Integer division truncates, so 65432 is stored as "65".
		video.setFileTimeLength(String.valueOf(FileTimeLength/1000));
		video.setLocalFileFullPath(videoPath);
		video.setUpLoadTypeEnumValue(EnumCollect.HTUpLoadTypeEnum.Video.value());
		// Clears the previous Video and its ThumbImage first, so the task holds one video and one
		// thumbnail. The thumbnail is added after the video so that both survive.
		removeVideoDetail();
		getTaskDB().getDetails().add(video);
		addThumbImage(videoPath);
		upDataLoadResultValue();
		LogUtil.i(video.toString());
		return taskHelper;
	}
	
	public TaskHelper removeVideoDetail() {
		Iterator<TaskDetailDB> stuIter = getTaskDB().getDetails().iterator();
		while(stuIter.hasNext()){
			TaskDetailDB m = stuIter.next();
			// A thumbnail belongs to its video, so both types are removed together.
			if(m.getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Video 
					|| m.getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.ThumbImage){
				stuIter.remove();
			}
		}
		upDataLoadResultValue();
		return taskHelper;
	}

	public TaskHelper setFontStyle(String fontStyle) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setFontStyle(fontStyle);
		return taskHelper;
	}
	
	public TaskHelper setTeacherUserID(String teacherUserID) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setTeacherUserID(teacherUserID);
		return taskHelper;
	}
	
	public TaskHelper setFreeCourseTime(int freeCourseTime) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setFreeCourseTime(freeCourseTime);
		return taskHelper;
	}
	
	/**
	 * Art type "3" allows 5 images. Type "1", any other value, or no task at all (getArtType then
	 * answers "1") allows 9.
	 */
	public int getMaxPics(){
		int num_pic = 9;
		if(TaskHelper.TASK_TYPE_HOMEWORK.equals(getArtType())){
			num_pic = 5;
		}else if (TaskHelper.TASK_TYPE_TASK.equals(getArtType())){
			num_pic = 9;
		}
		return num_pic;
	}

	public TaskHelper setCourseID(String CourseID) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setCourseID(CourseID);
		return taskHelper;
	}

	public TaskHelper setLessonID(String lessonID) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setLessonID(lessonID);
		return taskHelper;
	}
	
	public TaskHelper setTaskMoney(String taskMoney) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setTaskMoney(taskMoney);
		return taskHelper;
	}
	
	public TaskHelper setTaskID(String taskID) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setTaskID(taskID);
		return taskHelper;
	}

	public TaskHelper  setArtType(String type) {
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		getTaskDB().setArtType(type);
		return taskHelper;
	}

	/**
	 * Unlike the setters, this answers "1" instead of throwing when no task exists.
	 */
	public String  getArtType() {
		if (model == null) {
			return "1";
		}
		return model.getArtType();
	}
	
	/**
	 * Takes a frame from the video, saves it through FileUtils and appends a ThumbImage detail
	 * whose content is the saved result. The thumbnail gets its own upkey, so its upload is
	 * tracked apart from the video's. Unlike the video detail, it has no local file path.
	 */
	private void addThumbImage(String videoPath){
		if (model == null) {
			throw new RuntimeException("please creation first!");
		}
		Bitmap bitmap = getVideoThumbnail(videoPath);
		String suollut = FileUtils.saveBitmap(bitmap);
		TaskDetailDB thumbImage = new TaskDetailDB();
		thumbImage.setContent(suollut);
		String key  = "" + UUID.randomUUID();
		thumbImage.setUpkey(key);
		thumbImage.setUpLoadTypeEnumValue(EnumCollect.HTUpLoadTypeEnum.ThumbImage.value());
		getTaskDB().getDetails().add(thumbImage);
	}
	/**
	 * Counts Image details. It reads model directly, so it needs a created task.
	 */
	public int getPicNum(){
		int num = 0;
		List<TaskDetailDB> getDetails = model.getDetails();
		for(int i = 0;i<getDetails.size();i++){
			if(getDetails.get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Image){
				num++;
			}
		}
		return num;
	}
	/**
	 * Matches the first detail whose non-empty upkey equals key, then records the result value.
	 * The server URL is recorded only when url is non-empty. Details without an upkey, such as
	 * text, are skipped. Returns the updated detail, or null when no key matches; the task-wide
	 * result is recomputed in either case.
	 */
	public TaskDetailDB upDataLoadResult(String key,int enumValue,String url){
		TaskDetailDB detailDB = null;
		for(int i = 0;i<model.getDetails().size();i++){
			String upkey = model.getDetails().get(i).getUpkey();
			if(TextUtils.isEmpty(upkey)){
				continue;
			}
			if(upkey.equals(key)){
				model.getDetails().get(i).setUpLoadResultEnumValue(enumValue);
				if(!TextUtils.isEmpty(url)){
					model.getDetails().get(i).setServerURL(url);
				}
				detailDB = model.getDetails().get(i);
				break;
			}
		}
		upDataLoadResultValue();
		return detailDB;
	}
	
	/**
	 * FAILD takes priority. SUCCESSFUL is set only when every non-text detail has succeeded.
	 * Otherwise uploads are pending and the value is InItIAL (a detail added after all others
	 * succeeded makes the task pending again). An empty list counts as successful.
	 */
	private void upDataLoadResultValue(){
		if(haveFaild()){
			model.setUpLoadResultValue(EnumCollect.HTUpLoadResultEnum.FAILD.value());
		}else{
			if(isSuccessful()){
				model.setUpLoadResultValue(EnumCollect.HTUpLoadResultEnum.SUCCESSFUL.value());
			}else{
				model.setUpLoadResultValue(EnumCollect.HTUpLoadResultEnum.InItIAL.value());
			}
			LogUtil.d("model.getUpLoadResultValue()" + model.getUpLoadResultValue());
		}
	}
	
	/**
	 * Returns true as soon as one non-text detail has the FAILD result, and false for an empty
	 * list.
	 */
	private boolean haveFaild(){
		boolean flag = false;
		List<TaskDetailDB> detailDBs = model.getDetails();
		for(int i = 0;i<detailDBs.size();i++){
			if(
					detailDBs.get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Text || 
					detailDBs.get(i).getUpLoadResultEnumName() != EnumCollect.HTUpLoadResultEnum.FAILD)
			{
				flag = false;
			}else{
				flag = true;
				break;
			}
		}
		return flag;
	}
	/**
	 * Stops at the first non-text detail that is not marked SUCCESSFUL.
	 */
	private boolean isSuccessful(){
		boolean flag = true;
		List<TaskDetailDB> detailDBs = model.getDetails();
		for(int i = 0;i<detailDBs.size();i++){
			if(
					detailDBs.get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Text || 
					detailDBs.get(i).getUpLoadResultEnumName() == EnumCollect.HTUpLoadResultEnum.SUCCESSFUL)
			{
				continue;
			}else{
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Returns true only when each Image, Video, Voice and ThumbImage detail has a non-empty server
	 * URL. Other types such as Text are ignored, and an empty list passes. It checks URLs rather
	 * than result values, so a success recorded without a url does not count here.
	 */
	public boolean canNext(){
		boolean flag = true;
		List<TaskDetailDB> detailDBs = model.getDetails();
		for(int i = 0;i<detailDBs.size();i++){
			if(
					detailDBs.get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Image || 
					detailDBs.get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Video || 
					detailDBs.get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Voice|| 
					detailDBs.get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.ThumbImage){
				
				if(!TextUtils.isEmpty(detailDBs.get(i).getServerURL())){
					continue;
				}else{
					flag = false;
					break;
				}
			}else{
				continue;
			}
		}
		return flag;
	}
	
	/**
	 * Removes the detail with the given upkey and returns it. The last remaining image is never
	 * removed; that case and an unknown key both return null, so callers cannot tell them apart.
	 * Removing a Video goes through removeVideoDetail, which also drops every ThumbImage.
	 */
	public TaskDetailDB removerOneItem(String upKey) {
		TaskDetailDB retuendetailDB = null;
		Iterator<TaskDetailDB> stuIter = model.getDetails().iterator();
		while(stuIter.hasNext()){
			TaskDetailDB m = stuIter.next();
			if(m.getUpkey().equals(upKey)){
				if(m.getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Image && getPicNum() == 1){
					// Returns before the task result is recomputed, since nothing changed.
					return null;
				}
				retuendetailDB = m;
				if(m.getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Video){
					removeVideoDetail();
				}else{
					stuIter.remove();
				}
				// The break is required after removeVideoDetail, which changed the list through
				// its own iterator. Advancing stuIter again would throw
				// ConcurrentModificationException.
				break;
			}
		}
		upDataLoadResultValue();
		return retuendetailDB;
	}
	/**
	 * Returns the non-text details in list order. The list is new, but its entries are the live
	 * detail objects, so changes to them reach the task.
	 */
	public List<TaskDetailDB> getProgressModes(){
		List<TaskDetailDB> myProgressModes = new ArrayList<>();
		for(int i = 0;i<model.getDetails().size();i++){
			if(model.getDetails().get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Text){
				continue;
			}
			LogUtil.i(model.getDetails().get(i).toString());
			myProgressModes.add(model.getDetails().get(i));
		}
		return myProgressModes;
	}
	public List<TaskDetailDB> getPics(){
		List<TaskDetailDB> myProgressModes = new ArrayList<>();
		for(int i = 0;i<model.getDetails().size();i++){
			if(model.getDetails().get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Image){
				LogUtil.i(model.getDetails().get(i).toString());
				myProgressModes.add(model.getDetails().get(i));
			}
		}
		return myProgressModes;
	}
	
	/**
	 * Wraps each image's content path in a PhotoInfoModel, passing -1 and null for the other two
	 * arguments.
	 */
	public ArrayList<PhotoInfoModel> getPic(){
		ArrayList<PhotoInfoModel> myProgressModes = new ArrayList<>();
		for(int i = 0;i<model.getDetails().size();i++){
			if(model.getDetails().get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Image){
				LogUtil.i(model.getDetails().get(i).toString());
				myProgressModes.add(new PhotoInfoModel(-1, model.getDetails().get(i).getContent(), null));
			}
		}
		return myProgressModes;
	}
	/**
	 * Returns the first Voice detail, or null; addVoiceDetail keeps at most one.
	 */
	public TaskDetailDB getVoice(){
		TaskDetailDB voiceModel = null;
		for(int i = 0;i<model.getDetails().size();i++){
			if(model.getDetails().get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Voice){
				LogUtil.i(model.getDetails().get(i).toString());
				voiceModel = model.getDetails().get(i);
				break;
			}
		}
		return voiceModel;
	}
	public TaskDetailDB getVideo(){
		TaskDetailDB videoModel = null;
		for(int i = 0;i<model.getDetails().size();i++){
			if(model.getDetails().get(i).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.Video){
				LogUtil.i(model.getDetails().get(i).toString());
				videoModel = model.getDetails().get(i);
				break;
			}
		}
		return videoModel;
	}
	/**
	 * Updates only the progress of the first detail with this upkey. Unknown keys are ignored, and
	 * the task-wide result is not recomputed.
	 */
	public void RefreshProgress(String key,int progress){
		for(int i = 0;i<model.getDetails().size();i++){
			String upkey = model.getDetails().get(i).getUpkey();
			if(TextUtils.isEmpty(upkey)){
				continue;
			}
			if(upkey.equals(key)){
				model.getDetails().get(i).setProgress(progress);
				break;
			}
		}
	}
	/**
	 * 获取视频文件截图  
	 *   
	 * @param filePath 视频文件的路径  
	 * @return Bitmap 返回获取的Bitmap  
	 */ 
	@SuppressLint("NewApi")
	public  Bitmap getVideoThumbnail(String filePath) {
	    // Returns null when the path cannot be read, because both catches only log. release runs
	    // in finally, so the retriever is freed on every path. Calling getFrameAtTime without a
	    // time lets the platform pick a representative frame.
	    Bitmap bitmap = null;
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	        retriever.setDataSource(filePath);
	        bitmap = retriever.getFrameAtTime();
	    } 
	    catch(IllegalArgumentException e) {
	        e.printStackTrace();
	    } 
	    catch (RuntimeException e) {
	            e.printStackTrace();
	    }
	    finally {
	        try {
	            retriever.release();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return bitmap;

	}
}
