// Part of the stub API server (see ApiServer): publishing a task. Task/InsertTask stores a
// student's task in TaskApi's tasks table, under the seed's field names, with the files the
// publish screens uploaded to UploadApi's service; besides them a task keeps ImageContent (all its
// picture URLs), VoiceContent, VideoContent, ThumbImageUrl and ArtType. Push/PushTeachaerTask
// records the tutors a task without a chosen tutor is recommended to (table taskPushes: ID, TaskID,
// TeacherUserID, CreateTime). A task is paid only by PayApi (its order of ContentType 2 sets IsPay).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PublishApi {

    static final List<String> FONT_STYLES = Arrays.asList("1", "2", "4", "8", "16");

    static void register() {
        ApiServer.route("Task/InsertTask", PublishApi::insertTask);
        ApiServer.route("Push/PushTeachaerTask", PublishApi::pushTeacherTask);
    }

    /**
     * Stores (or, sent again before it is paid, updates) the task TaskID of the student UserID:
     * TxtContent of 10 to 500 characters, one script (FontStyle), at least one uploaded picture
     * (ImageContent, comma-joined URLs), TaskMoney of 3 yuan up, the tutor TeacherUserID when one
     * is chosen. data[0].TaskID.
     */
    static Reply insertTask(Map<String, String> form) {
        Store store = ApiServer.store();
        JSONObject student = store.find("users", "ID", form.get("UserID"));
        if (student == null) {
            return Reply.refuse("用户不存在");
        }
        if (TeacherApi.isTutor(student)) {
            return Reply.refuse("导师无法发布任务");
        }
        String id = form.get("TaskID");
        try {
            id = UUID.fromString(id).toString();
        } catch (RuntimeException e) {
            return Reply.refuse("任务编号有误");
        }
        String text = Store.text(form.get("TxtContent")).trim();
        if (text.length() < 10 || text.length() > 500) {
            return Reply.refuse("问题描述应为10到500个字");
        }
        if (!FONT_STYLES.contains(form.get("FontStyle"))) {
            return Reply.refuse("请选择标签");
        }
        List<String> images = Store.list(form.get("ImageContent"));
        if (images.isEmpty()) {
            return Reply.refuse("请选择辅导作品");
        }
        List<String> files = new ArrayList<String>(images);
        files.addAll(Store.list(form.get("VoiceContent")));
        files.addAll(Store.list(form.get("VideoContent")));
        files.addAll(Store.list(form.get("ThumbImageUrl")));
        for (String url : files) {
            if (!uploaded(url)) {
                return Reply.refuse("文件没有上传：" + url);
            }
        }
        int money = Store.number(form.get("TaskMoney"), 0);
        if (money < 3) {
            return Reply.refuse("悬赏金额不能少于3元");
        }
        String tutorId = form.get("TeacherUserID");
        if (tutorId != null && !TeacherApi.isTutor(store.find("users", "ID", tutorId))) {
            return Reply.refuse("导师不存在");
        }
        JSONObject task = store.find("tasks", "ID", id);
        if (task != null && !CourseApi.same(task, "StudentUserID", student.getString("ID"))) {
            return Reply.refuse("任务编号有误");
        }
        if (task != null && task.getIntValue("IsPay") == 1) {
            return Reply.refuse("任务已支付");
        }
        if (task == null) {
            task = new JSONObject(true);
            task.put("ID", id);
            task.put("IsPay", 0);
            task.put("CreateTime", Store.now());
            store.table("tasks").add(task);
        }
        task.put("ArtType", Store.number(form.get("ArtType"), 1));
        task.put("StudyStage", Store.number(form.get("StudyStage"), 1));
        task.put("FontStyle", Integer.parseInt(form.get("FontStyle")));
        task.put("TaskLevel", Store.number(form.get("TaskLevel"), 1));
        task.put("TaskType", Store.number(form.get("TaskType"), 1));
        task.put("StudentUserID", student.getString("ID"));
        task.put("TeacherUserID", tutorId == null ? ConversationApi.NO_TUTOR : tutorId);
        task.put("Description", text);
        task.put("AreaID", student.getString("AreaID"));
        task.put("FromAreaID", Store.text(student.getString("App_Area")));
        task.put("IsFinished", 0);
        task.put("TaskStatus", 1);
        task.put("TaskMoney", money);
        task.put("FileUrl", images.get(0));
        task.put("ImageContent", String.join(",", images));
        task.put("ImageCount", images.size());
        task.put("VoiceContent", Store.text(form.get("VoiceContent")));
        task.put("VideoContent", Store.text(form.get("VideoContent")));
        task.put("ThumbImageUrl", Store.text(form.get("ThumbImageUrl")));
        for (String field : new String[] {"CourseID", "LessonID"}) {
            if (form.containsKey(field)) {
                task.put(field, form.get(field));
            }
        }
        task.put("MarkCount", 0);
        task.put("TaskCount", 0);
        JSONObject row = new JSONObject(true);
        row.put("TaskID", id);
        return Reply.ok("发布成功", Arrays.asList(row));
    }

    /**
     * Recommends the task TaskID, which has no chosen tutor, to every tutor who teaches its script
     * at its stage or above (as Teacher/GetTeacherList filters them); data = the recommendations.
     */
    static Reply pushTeacherTask(Map<String, String> form) {
        Store store = ApiServer.store();
        JSONObject task = store.find("tasks", "ID", form.get("TaskID"));
        if (task == null) {
            return Reply.refuse("任务不存在");
        }
        if (!ConversationApi.NO_TUTOR.equals(task.getString("TeacherUserID"))) {
            return Reply.refuse("任务已指定导师");
        }
        List<JSONObject> pushes = new ArrayList<JSONObject>();
        for (JSONObject user : TeacherApi.tutors()) {
            JSONObject tutor = TeacherApi.tutorRow(user);
            if (Store.list(tutor.getString("App_TeachFontStyle")).contains(task.getString("FontStyle"))
                    && Store.number(tutor.getString("App_TeachStudyStage"), 0) >= task.getIntValue("StudyStage")) {
                JSONObject push = null;
                for (JSONObject row : store.table("taskPushes")) {
                    if (row.getString("TaskID").equals(task.getString("ID")) && row.getString("TeacherUserID").equals(tutor.getString("ID"))) {
                        push = row;
                    }
                }
                if (push == null) {
                    push = new JSONObject(true);
                    push.put("ID", Store.newId());
                    push.put("TaskID", task.getString("ID"));
                    push.put("TeacherUserID", tutor.getString("ID"));
                    push.put("CreateTime", Store.now());
                    store.table("taskPushes").add(push);
                }
                pushes.add(push);
            }
        }
        return Reply.ok("已推荐给" + pushes.size() + "位导师", pushes);
    }

    /** Whether the URL is one of UploadApi's, of a file it holds. */
    static boolean uploaded(String url) {
        String prefix = "http://" + UploadApi.FILE_HOST + "/files/";
        return url.startsWith(prefix) && ApiServer.store().find("files", "Key", url.substring(prefix.length())) != null;
    }
}
