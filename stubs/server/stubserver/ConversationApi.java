// Part of the stub API server (see ApiServer): the tutoring conversation of a task. Tables:
//   tasks        (TaskApi's) gains TeacherUserID, TaskStatus (1 waiting, 2 finished, 3 tutoring),
//                ReplyState, TaskEndTime, IsFinished, FinishedTime, MarkCount (the score given),
//                IsReport when the conversation changes them
//   taskReplies  ID (the app's messageID), TaskID, FromUserID, ToUserID, ContentType (1 text,
//                2 picture, 3 voice, 4 video), Content (the text or the uploaded file's URL),
//                LocalFileFullPath, ThumbImageLocalPth, ThumbImageRemoteUrl, FileSize,
//                FileTimeLength, PartType, IsPlayed, CreateTime
//   reports      ID, TaskID, TaskType, ReportType (1 ads, 2 fraud, 4 porn, 8 not calligraphy),
//                CreateTime
//   marks        ID, TaskID, TeacherUserID, UserID, Score (3 to 15), CreateTime
//   masstexts    ID, UserID, ListTel, TextContent, CreateTime
// A task's conversation is its ask (the description and its pictures), the stored replies and
// asks, and the red packets paid on it (PayApi's orders of ContentType 1).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConversationApi {

    /** TeacherUserID of a task no tutor has taken. */
    static final String NO_TUTOR = "00000000-0000-0000-0000-000000000000";
    /** How long a tutor has to answer a task from the moment it is given to him. */
    static final long TUTORING_MILLIS = 24 * 3600 * 1000L;

    static void register() {
        ApiServer.route("Task/GetTaskInfo", ConversationApi::getTaskInfo);
        ApiServer.route("Task/GetTaskReplyAndReAsk", ConversationApi::getTaskReplyAndReAsk);
        ApiServer.route("Push/PushTask", ConversationApi::pushTask);
        ApiServer.route("Push/UpdateTaskReply", ConversationApi::updateTaskReply);
        ApiServer.route("Task/UpdateTaskTeacher", ConversationApi::updateTaskTeacher);
        ApiServer.route("Task/TaskReport", ConversationApi::taskReport);
        ApiServer.route("Task/TaskTeacherMark", ConversationApi::taskTeacherMark);
        ApiServer.route("Push/MassTexting", ConversationApi::massTexting);
    }

    /**
     * data[0] = the task with its student as from* and its tutor as to* (NO_TUTOR when none),
     * FromGender, ReplyState (1 once a tutor has it), ReplyCount (the tutor's messages) and
     * TaskEndTime. A task whose stored end time has passed is finished first.
     */
    static Reply getTaskInfo(Map<String, String> form) {
        JSONObject task = ApiServer.store().find("tasks", "ID", form.get("TaskID"));
        if (task == null) {
            return Reply.refuse("任务不存在");
        }
        String end = task.getString("TaskEndTime");
        if (end != null && task.getIntValue("IsFinished") == 0 && Store.millis(end) < System.currentTimeMillis()) {
            task.put("IsFinished", 1);
            task.put("TaskStatus", 2);
            task.put("FinishedTime", end);
        }
        JSONObject row = task.clone();
        JSONObject student = user(task.getString("StudentUserID"));
        String tutorId = tutor(task);
        JSONObject tutor = user(tutorId);
        row.put("TeacherUserID", tutorId);
        row.put("fromUserID", task.getString("StudentUserID"));
        row.put("fromUserName", name(student));
        row.put("fromUserPhoto", student.getString("Photo"));
        row.put("fromUserType", student.getIntValue("UserType"));
        row.put("FromGender", String.valueOf(student.getIntValue("Gender")));
        row.put("StudentName", name(student));
        row.put("toUserID", tutorId);
        row.put("toUserName", tutor.getString("TrueName"));
        row.put("toUserPhoto", tutor.getString("Photo"));
        row.put("toUserType", tutor.getIntValue("UserType"));
        row.put("TeacherName", tutor.getString("TrueName"));
        row.put("ReplyState", task.containsKey("ReplyState") ? task.getIntValue("ReplyState") : NO_TUTOR.equals(tutorId) ? 0 : 1);
        int replies = 0;
        for (JSONObject reply : replies(task.getString("ID"))) {
            replies += tutorId.equals(reply.getString("FromUserID")) ? 1 : 0;
        }
        row.put("ReplyCount", replies);
        row.put("TaskEndTime", end != null ? end : Store.time(System.currentTimeMillis() + TUTORING_MILLIS));
        return Reply.ok("ok", Arrays.asList(row));
    }

    /**
     * The whole conversation of TaskID, oldest first, as UserID sees it: direct 1 for what he
     * sent, 0 for what he received; every message is delivered (status 1).
     */
    static Reply getTaskReplyAndReAsk(Map<String, String> form) {
        JSONObject task = ApiServer.store().find("tasks", "ID", form.get("TaskID"));
        if (task == null) {
            return Reply.refuse("任务不存在");
        }
        String taskId = task.getString("ID");
        String studentId = task.getString("StudentUserID");
        String tutorId = tutor(task);
        List<JSONObject> messages = new ArrayList<JSONObject>();
        String ask = task.getString("Description");
        if (ask != null && !ask.isEmpty()) {
            messages.add(message(derivedId(taskId, "ask"), taskId, studentId, tutorId, 1, ask, 0, task.getString("CreateTime")));
        }
        String pictures = task.containsKey("ImageContent") ? task.getString("ImageContent") : task.getString("FileUrl");
        if (pictures != null && !pictures.isEmpty()) {
            messages.add(message(derivedId(taskId, "pictures"), taskId, studentId, tutorId, 2, pictures, 1, task.getString("CreateTime")));
        }
        for (JSONObject reply : replies(taskId)) {
            JSONObject m = message(reply.getString("ID"), taskId, reply.getString("FromUserID"), reply.getString("ToUserID"),
                    reply.getIntValue("ContentType"), reply.getString("Content"), reply.getIntValue("PartType"), reply.getString("CreateTime"));
            m.put("localFileFullPath", reply.getString("LocalFileFullPath"));
            m.put("thumbImageLocalPth", reply.getString("ThumbImageLocalPth"));
            m.put("thumbImageRemoteUrl", reply.getString("ThumbImageRemoteUrl"));
            m.put("fileSize", reply.getString("FileSize"));
            m.put("fileTimeLength", reply.getString("FileTimeLength"));
            m.put("isPlayed", reply.getIntValue("IsPlayed"));
            messages.add(m);
        }
        for (JSONObject order : ApiServer.store().table("orders")) {
            if (order.getIntValue("ContentType") == 1 && order.getIntValue("State") == 1 && taskId.equals(order.getString("ContentID"))) {
                String amount = PayApi.money(order.getBigDecimal("Amount"));
                messages.add(message(order.getString("ID"), taskId, order.getString("UserID"), order.getString("TeacherUserID"), 5,
                        order.getString("TxtContent") + "|" + amount, 0,
                        order.containsKey("PayTime") ? order.getString("PayTime") : order.getString("CreateTime")));
            }
        }
        messages.sort(Comparator.comparing((JSONObject m) -> Store.millis(m.getString("createTime"))));
        String reader = form.get("UserID");
        for (JSONObject m : messages) {
            m.put("direct", m.getString("fromUserID").equals(reader) ? 1 : 0);
        }
        return Reply.ok("ok", messages);
    }

    /**
     * Stores a message (messageID) of the task's student or tutor, UserID, to the other one:
     * Content is the text or the uploaded file's URL, with the file's local name, thumbnail, size
     * and length. data[0] = the message as its receiver reads it. Sent again, it is stored once.
     */
    static Reply pushTask(Map<String, String> form) {
        JSONObject task = ApiServer.store().find("tasks", "ID", form.get("TaskID"));
        if (task == null) {
            return Reply.refuse("任务不存在");
        }
        String from = form.get("UserID");
        String studentId = task.getString("StudentUserID");
        String tutorId = tutor(task);
        if (from == null || !(from.equals(studentId) || from.equals(tutorId)) || NO_TUTOR.equals(tutorId)) {
            return Reply.refuse("无发言权限");
        }
        int type = Store.number(form.get("ContentType"), 0);
        String content = form.get("Content");
        if (type < 1 || type > 4 || content == null || content.isEmpty()) {
            return Reply.refuse("消息内容为空");
        }
        if (type == 1 && content.length() > 100) {
            return Reply.refuse("发送文字个数超出限制");
        }
        String id = form.get("messageID");
        JSONObject reply = ApiServer.store().find("taskReplies", "ID", id);
        if (reply == null) {
            reply = new JSONObject(true);
            reply.put("ID", id == null || id.isEmpty() ? Store.newId() : id);
            reply.put("TaskID", task.getString("ID"));
            reply.put("FromUserID", from);
            reply.put("ToUserID", from.equals(studentId) ? tutorId : studentId);
            reply.put("ContentType", type);
            reply.put("Content", content);
            reply.put("LocalFileFullPath", form.get("LocalFileFullPath"));
            reply.put("ThumbImageLocalPth", form.get("thumbImageLocalPth"));
            reply.put("ThumbImageRemoteUrl", form.get("thumbImageRemoteUrl"));
            reply.put("FileSize", form.get("FileSize"));
            reply.put("FileTimeLength", form.get("FileTimeLength"));
            reply.put("PartType", 0);
            reply.put("IsPlayed", 0);
            reply.put("CreateTime", Store.now());
            ApiServer.store().table("taskReplies").add(reply);
            task.put("LastReplyTime", reply.getString("CreateTime"));
        }
        JSONObject m = message(reply.getString("ID"), reply.getString("TaskID"), from, reply.getString("ToUserID"), type,
                content, 0, reply.getString("CreateTime"));
        m.put("direct", 0);
        return Reply.ok("ok", Arrays.asList(m));
    }

    /** Marks the message messageID played (IsPlayed 1); data[0] = {ID, IsPlayed}. */
    static Reply updateTaskReply(Map<String, String> form) {
        JSONObject reply = ApiServer.store().find("taskReplies", "ID", form.get("messageID"));
        if (reply == null) {
            return Reply.refuse("消息不存在");
        }
        if ("1".equals(form.get("IsPlayed"))) {
            reply.put("IsPlayed", 1);
        }
        JSONObject row = new JSONObject(true);
        row.put("ID", reply.getString("ID"));
        row.put("IsPlayed", reply.getIntValue("IsPlayed"));
        return Reply.ok("ok", Arrays.asList(row));
    }

    /** The tutor TeacherUserID takes the task TaskID, if no tutor has it yet; his time starts. */
    static Reply updateTaskTeacher(Map<String, String> form) {
        JSONObject task = ApiServer.store().find("tasks", "ID", form.get("TaskID"));
        JSONObject teacher = ApiServer.store().find("users", "ID", form.get("TeacherUserID"));
        if (task == null) {
            return Reply.refuse("任务不存在");
        }
        if (teacher == null || teacher.getIntValue("UserType") != 4) {
            return Reply.refuse("只有导师才能抢答");
        }
        if (!NO_TUTOR.equals(tutor(task)) || task.getIntValue("IsFinished") == 1) {
            return Reply.refuse("该任务已有导师辅导");
        }
        task.put("TeacherUserID", teacher.getString("ID"));
        task.put("TaskStatus", 3);
        task.put("ReplyState", 1);
        task.put("TaskEndTime", Store.time(System.currentTimeMillis() + TUTORING_MILLIS));
        return Reply.ok("抢答成功", null);
    }

    /** Records a report of the task (Description holds the kind) and flags it IsReport. */
    static Reply taskReport(Map<String, String> form) {
        JSONObject task = ApiServer.store().find("tasks", "ID", form.get("TaskID"));
        int kind = Store.number(form.get("Description"), 0);
        if (task == null) {
            return Reply.refuse("任务不存在");
        }
        if (!Arrays.asList(1, 2, 4, 8).contains(kind)) {
            return Reply.refuse("请选择举报原因");
        }
        JSONObject report = new JSONObject(true);
        report.put("ID", Store.newId());
        report.put("TaskID", task.getString("ID"));
        report.put("TaskType", Store.number(form.get("TaskType"), 1));
        report.put("ReportType", kind);
        report.put("CreateTime", Store.now());
        ApiServer.store().table("reports").add(report);
        task.put("IsReport", 1);
        return Reply.ok("举报成功", null);
    }

    /**
     * The student UserID scores the tutor of his finished task once (Score 3 to 15): stored as the
     * task's MarkCount and as a marks row, which the tutor's praise rate is counted from.
     */
    static Reply taskTeacherMark(Map<String, String> form) {
        JSONObject task = ApiServer.store().find("tasks", "ID", form.get("TaskID"));
        int score = Store.number(form.get("Score"), 0);
        if (task == null || !task.getString("StudentUserID").equals(form.get("UserID"))) {
            return Reply.refuse("只有任务发布者可以打分");
        }
        if (!tutor(task).equals(form.get("TeacherUserID")) || task.getIntValue("IsFinished") != 1) {
            return Reply.refuse("辅导还没有结束");
        }
        if (task.getIntValue("MarkCount") > 0) {
            return Reply.refuse("已经打过分了");
        }
        if (score < 3 || score > 15) {
            return Reply.refuse("评分无效");
        }
        task.put("MarkCount", score);
        JSONObject mark = new JSONObject(true);
        mark.put("ID", Store.newId());
        mark.put("TaskID", task.getString("ID"));
        mark.put("TeacherUserID", form.get("TeacherUserID"));
        mark.put("UserID", form.get("UserID"));
        mark.put("Score", score);
        mark.put("CreateTime", Store.now());
        ApiServer.store().table("marks").add(mark);
        return Reply.ok("感谢你的评分", null);
    }

    /** Records the invitation text TextContent to each number of ListTel (comma-joined). */
    static Reply massTexting(Map<String, String> form) {
        String list = form.get("ListTel");
        String text = form.get("TextContent");
        if (list == null || list.trim().isEmpty()) {
            return Reply.refuse("请选择接收短信的电话号码");
        }
        for (String number : list.split(",")) {
            if (!number.matches("\\+?[0-9]{5,15}")) {
                return Reply.refuse("电话号码有误：" + number);
            }
        }
        if (text == null || text.trim().isEmpty()) {
            return Reply.refuse("推荐内容不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("ID", Store.newId());
        row.put("UserID", form.get("UserID"));
        row.put("ListTel", list);
        row.put("TextContent", text);
        row.put("CreateTime", Store.now());
        ApiServer.store().table("masstexts").add(row);
        return Reply.ok("推荐成功", Arrays.asList(row));
    }

    private static List<JSONObject> replies(String taskId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject reply : ApiServer.store().table("taskReplies")) {
            if (taskId.equals(reply.getString("TaskID"))) {
                rows.add(reply);
            }
        }
        return rows;
    }

    /** A message as ConversationMessageModel reads it, with the names and photos of both sides. */
    private static JSONObject message(String id, String taskId, String from, String to, int type, String content,
            int partType, String time) {
        JSONObject sender = user(from);
        JSONObject receiver = user(to);
        JSONObject m = new JSONObject(true);
        m.put("messageID", id);
        m.put("taskID", taskId);
        m.put("fromUserID", from);
        m.put("fromUserName", name(sender));
        m.put("fromUserPhoto", sender.getString("Photo"));
        m.put("fromUserType", sender.getIntValue("UserType"));
        m.put("toUserID", to);
        m.put("toUserName", name(receiver));
        m.put("toUserPhoto", receiver.getString("Photo"));
        m.put("toUserType", receiver.getIntValue("UserType"));
        m.put("contentType", type);
        m.put("contentOrFileUrl", content);
        m.put("partType", partType);
        m.put("isPlayed", 0);
        m.put("isUploaded", 1);
        m.put("isDownLoaded", 0);
        m.put("status", 1);
        m.put("createTime", time);
        return m;
    }

    private static String tutor(JSONObject task) {
        String id = task.getString("TeacherUserID");
        return id == null || id.isEmpty() ? NO_TUTOR : id;
    }

    /** The user row, or an empty one for NO_TUTOR and unknown IDs. */
    private static JSONObject user(String id) {
        JSONObject user = ApiServer.store().find("users", "ID", id);
        return user == null ? new JSONObject() : user;
    }

    /** Students go by their nick name, tutors by their true name. */
    private static String name(JSONObject user) {
        String nick = user.getString("NickName");
        return user.getIntValue("UserType") == 4 || nick == null || nick.isEmpty() ? user.getString("TrueName") : nick;
    }

    private static String derivedId(String taskId, String part) {
        return UUID.nameUUIDFromBytes((taskId + "/" + part).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
