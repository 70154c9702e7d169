/*
 * Turns a stored task and its upload details into an InsertTask request and posts it.
 * createActionModel walks the details and skips any that did not upload successfully or are text.
 * It appends server URLs for image, voice and video into comma lists. For voice and video it keeps
 * only the last entry's local path, size and length. These values, together with the task's own
 * fields, become the request parameters. reqTask builds the request, logs the model and posts it
 * through XUtilsHttpUtils.
 */
package com.edu.networkschool.manager;

import android.text.TextUtils;

import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.TaskDB;
import com.edu.networkschool.entity.TaskDetailDB;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class HTTaskManager {
    private ActionModel createActionModel(TaskDB model) {
        List<TaskDetailDB> details = model.getDetails();
        String imageURL = "", voiceURL = "", videoURL = "", ThumbImageUrl = "";
        String voiceLocalFileFullPath = "", videoLocalFileFullPath = "";
        String voiceFileSize = "", videoFileSize = "";
        String voiceFileTimeLength = "", videoFileTimeLength = "";
        for (int i = 0; i < details.size(); i++) {
            TaskDetailDB taskDetailDB = details.get(i);
            // Only successfully uploaded, non-text details reach the type branches; the text
            // itself goes in TxtContent from the model.
            if (!taskDetailDB.getUpLoadResultEnumName().equals(
                    EnumCollect.HTUpLoadResultEnum.SUCCESSFUL)||taskDetailDB.getUpLoadTypeEnumName().equals(EnumCollect.HTUpLoadTypeEnum.Text))
                continue;
            if (taskDetailDB.getUpLoadTypeEnumName().equals(EnumCollect.HTUpLoadTypeEnum.Image)) {
                // Each URL is followed by a comma, so images a and b give "a,b," and the trim
                // below turns that into "a,b".
                imageURL += taskDetailDB.getServerURL() + ",";
            } else if (taskDetailDB.getUpLoadTypeEnumName().equals(EnumCollect.HTUpLoadTypeEnum.Voice)) {
                // Path, size and length are overwritten by each voice detail, so only the last one
                // survives, while its URL is still appended to the list.
                voiceLocalFileFullPath = taskDetailDB.getLocalFileFullPath();
                voiceFileSize = taskDetailDB.getFileSize();
                voiceFileTimeLength = taskDetailDB.getFileTimeLength();
                voiceURL += taskDetailDB.getServerURL() + ",";
            } else if (taskDetailDB.getUpLoadTypeEnumName().equals(EnumCollect.HTUpLoadTypeEnum.Video)) {
                videoLocalFileFullPath = taskDetailDB.getLocalFileFullPath();
                videoFileSize = taskDetailDB.getFileSize();
                videoFileTimeLength = taskDetailDB.getFileTimeLength();
                videoURL += taskDetailDB.getServerURL() + ",";
            } else if (taskDetailDB.getUpLoadTypeEnumName().equals(
                    EnumCollect.HTUpLoadTypeEnum.ThumbImage)) {
                // Assigned rather than appended, so only the last thumbnail URL is kept; the trim
                // below then removes its single trailing comma.
                ThumbImageUrl = taskDetailDB.getServerURL() + ",";
            }
        }
        if (imageURL.length() > 0)
            imageURL = imageURL.substring(0, imageURL.length() - 1);
        if (voiceURL.length() > 0)
            voiceURL = voiceURL.substring(0, voiceURL.length() - 1);
        if (videoURL.length() > 0)
            videoURL = videoURL.substring(0, videoURL.length() - 1);
        if (ThumbImageUrl.length() > 0)
            ThumbImageUrl = ThumbImageUrl.substring(0, ThumbImageUrl.length() - 1);

        // Always a voice,video pair: a video-only task with path /v.mp4 gives ",/v.mp4", and a
        // task with neither gives ",".
        String LocalFileFullPath = voiceLocalFileFullPath + "," + videoLocalFileFullPath;
        String FileSize = voiceFileSize + "," + videoFileSize;
        String FileTimeLength = voiceFileTimeLength + "," + videoFileTimeLength;


        ActionModel action = new ActionModel();
        action.actionType = "Task/InsertTask";
        action.Url = "http://api.sample-school.example/Api/Task/InsertTask";
        action.addParam("TaskID", model.getTaskID());
        action.addParam("ArtType", model.getArtType());
        action.addParam("StudyStage", model.getStudyStage());
        action.addParam("FontStyle", model.getFontStyle());
        action.addParam("TaskLevel", model.getTaskLevel());
        action.addParam("TaskType", model.getTaskType());
        action.addParam("UserID", model.getUserID());
        // TeacherUserID is omitted when empty, and CourseID and LessonID are omitted with an error
        // log instead of being sent blank.
        if (!TextUtils.isEmpty(model.getTeacherUserID())) {
            action.addParam("TeacherUserID", model.getTeacherUserID());
        }
        if (!TextUtils.isEmpty(model.getCourseID())) {
            action.addParam("CourseID", model.getCourseID());
        } else {
            LogUtil.e("CourseID为空");
        }
        if (!TextUtils.isEmpty(model.getLessonID())) {
            action.addParam("LessonID", model.getLessonID());
        } else {
            LogUtil.e("LessonID为空");
        }
        action.addParam("TaskMoney", model.getTaskMoney());
        // 这里是真的内容
        action.addParam("TxtContent", model.getTextContent());

        action.addParam("ImageContent", imageURL);
        action.addParam("VoiceContent", voiceURL);
        action.addParam("VideoContent", videoURL);

        action.addParam("LocalFileFullPath", LocalFileFullPath);
        action.addParam("FileSize", FileSize);
        action.addParam("FileTimeLength", FileTimeLength);
        action.addParam("ThumbImageUrl", ThumbImageUrl);

        action.addParam("actionType", "Task/InsertTask");
        return action;
    }

    /**
     * Builds the request, logs the task and hands it to the shared HTTP helper for posting.
     */
    public void reqTask(TaskDB model) {
        ActionModel action = createActionModel(model);
        LogUtil.i(model.toString());
        XUtilsHttpUtils.getInstance().Post(action);
    }
}
