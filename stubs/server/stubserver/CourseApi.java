// Part of the stub API server (see ApiServer): courses, their periods and lessons, the teachers'
// profiles, study (watch) records and the homework handed in for a lesson. Tables:
//   courses          ID, UserID (the teacher's user), CourseName, CourseDescribe, CoverImg, levels...
//   course_periods   CourseID, PeriodNO, PeriodName, Price, ValidDays, FreeHomework
//   course_lessons   ID, CourseID, PeriodNO, LessonNo (1..N across the periods), IsFree, hls_url...
//   teachers         the tutors' profiles (see TeacherApi): Introduce, TeachStyleInfo, TeacherWorks
//                    (comma-joined image URLs)...
//   study_records    UserID, CourseID, LessonNo, CreateTime: a lesson the user has watched
//   course_users     UserID, CourseID, PeriodNO, OrderID, EndTime: a period bought by an order the
//                    server saw paid (written by PayApi only)
// Homework is a task (table tasks) that carries the CourseID and LessonID it was handed in for.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseApi {

    static void register() {
        ApiServer.route("CourseInfo/GetCourseList", CourseApi::getCourseList);
        ApiServer.route("CourseInfo/GetCourseInfo", CourseApi::getCourseInfo);
        ApiServer.route("CourseInfo/SelectWatchRecord", CourseApi::selectWatchRecord);
        ApiServer.route("CourseInfo/InsertStudyRecord", CourseApi::insertStudyRecord);
        ApiServer.route("CourseInfo/GetCourseHomeWork", CourseApi::getCourseHomeWork);
        ApiServer.route("Teacher/GetTeacherInfo", CourseApi::getTeacherInfo);
        ApiServer.route("Task/GetFreeCount", CourseApi::getFreeCount);
    }

    /**
     * One page (PageIndex from 1, PageSize, default 20) of the courses matching the filters sent,
     * CourseID and TeacherID, newest first; each with the teacher's name and its student count.
     */
    static Reply getCourseList(Map<String, String> form) {
        List<JSONObject> courses = new ArrayList<JSONObject>();
        for (JSONObject course : ApiServer.store().table("courses")) {
            if (matches(course, "ID", form.get("CourseID")) && matches(course, "UserID", form.get("TeacherID"))) {
                courses.add(course);
            }
        }
        courses.sort(Comparator.comparing((JSONObject c) -> c.getString("CreateDate")).reversed());
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject course : Store.page(courses, form, 20)) {
            data.add(courseRow(course));
        }
        return Reply.ok("ok", data);
    }

    /** A course as the lists and the detail screen read it. */
    static JSONObject courseRow(JSONObject course) {
        JSONObject row = course.clone();
        JSONObject teacher = ApiServer.store().find("users", "ID", course.getString("UserID"));
        row.put("RealName", teacher == null ? "" : teacher.getString("TrueName"));
        row.put("StudentCount", watchers(course.getString("ID")).size());
        return row;
    }

    /**
     * The lessons of CourseID in LessonNo order (paged), each with IsPay (the user bought its
     * period) and IsStudy (the user has watched it) for UserID.
     */
    static Reply getCourseInfo(Map<String, String> form) {
        String courseId = form.get("CourseID");
        if (ApiServer.store().find("courses", "ID", courseId) == null) {
            return Reply.refuse("课程不存在");
        }
        String userId = form.get("UserID");
        List<JSONObject> lessons = lessons(courseId);
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject lesson : Store.page(lessons, form, 20)) {
            JSONObject row = lesson.clone();
            row.put("IsPay", paid(userId, courseId, lesson.getIntValue("PeriodNO")) ? 1 : 0);
            row.put("IsStudy", studied(userId, courseId, lesson.getIntValue("LessonNo")) ? 1 : 0);
            data.add(row);
        }
        return Reply.ok("ok", data);
    }

    /**
     * One page of the students who watched CourseID, latest watch first: name, sex, photo, area
     * and the time of that watch.
     */
    static Reply selectWatchRecord(Map<String, String> form) {
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject record : Store.page(watchers(form.get("CourseID")), form, 20)) {
            JSONObject user = ApiServer.store().find("users", "ID", record.getString("UserID"));
            JSONObject row = new JSONObject(true);
            row.put("UserID", record.getString("UserID"));
            row.put("UserName", user == null ? "" : Store.text(user.getString("NickName")));
            row.put("Sex", user == null ? "" : Store.text(user.getString("Gender")));
            row.put("Photo", user == null ? "" : Store.text(user.getString("Photo")));
            String[] area = user == null ? new String[0] : Store.text(user.getString("App_Area")).trim().split("\\s+");
            row.put("Province", area.length > 0 ? area[0] : "");
            row.put("City", area.length > 1 ? area[1] : "");
            row.put("CreateTime", record.getString("CreateTime"));
            data.add(row);
        }
        return Reply.ok("ok", data);
    }

    /** The latest study record of each user who watched the course, latest first. */
    static List<JSONObject> watchers(String courseId) {
        Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
        for (JSONObject record : ApiServer.store().table("study_records")) {
            if (same(record, "CourseID", courseId)) {
                JSONObject seen = latest.get(record.getString("UserID"));
                if (seen == null || seen.getString("CreateTime").compareTo(record.getString("CreateTime")) < 0) {
                    latest.put(record.getString("UserID"), record);
                }
            }
        }
        List<JSONObject> list = new ArrayList<JSONObject>(latest.values());
        list.sort(Comparator.comparing((JSONObject r) -> r.getString("CreateTime")).reversed()
                .thenComparing(r -> r.getString("UserID")));
        return list;
    }

    /**
     * Marks lesson LessonNO of CourseID studied by UserID. Only a free lesson or one of a bought
     * period can be studied.
     */
    static Reply insertStudyRecord(Map<String, String> form) {
        String courseId = form.get("CourseID");
        String userId = form.get("UserID");
        int lessonNo = Store.number(form.get("LessonNO"), 0);
        if (ApiServer.store().find("users", "ID", userId) == null) {
            return Reply.refuse("用户不存在");
        }
        JSONObject lesson = null;
        for (JSONObject row : lessons(courseId)) {
            if (row.getIntValue("LessonNo") == lessonNo) {
                lesson = row;
            }
        }
        if (lesson == null) {
            return Reply.refuse("课时不存在");
        }
        if (lesson.getIntValue("IsFree") != 1 && !paid(userId, courseId, lesson.getIntValue("PeriodNO"))) {
            return Reply.refuse("请先购买课程");
        }
        if (!studied(userId, courseId, lessonNo)) {
            JSONObject record = new JSONObject(true);
            record.put("ID", Store.newId());
            record.put("UserID", userId);
            record.put("CourseID", courseId);
            record.put("LessonNo", lessonNo);
            record.put("CreateTime", Store.now());
            ApiServer.store().table("study_records").add(record);
        }
        return Reply.ok("学习记录已保存", null);
    }

    /** One page of the homework (tasks) handed in for LessonID, newest first. */
    static Reply getCourseHomeWork(Map<String, String> form) {
        List<JSONObject> tasks = new ArrayList<JSONObject>();
        for (JSONObject task : ApiServer.store().table("tasks")) {
            if (same(task, "LessonID", form.get("LessonID"))) {
                tasks.add(task);
            }
        }
        tasks.sort(Comparator.comparing((JSONObject t) -> t.getString("CreateTime")).reversed());
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject task : Store.page(tasks, form, 20)) {
            JSONObject student = ApiServer.store().find("users", "ID", task.getString("StudentUserID"));
            String[] area = Store.text(task.getString("FromAreaID")).trim().split("\\s+");
            JSONObject row = new JSONObject(true);
            row.put("ID", task.getString("ID"));
            row.put("PicturesPath", task.getString("FileUrl"));
            row.put("NickName", student == null ? "" : student.getString("NickName"));
            row.put("City", area[area.length - 1]);
            data.add(row);
        }
        return Reply.ok("ok", data);
    }

    /**
     * The teacher TeacherID as the tutor lists show him (TeacherApi.tutorRow: his user row and
     * profile, Introduce, TeachStyleInfo and TeacherWorks among it), with IsCollect 1 when UserID
     * has collected him.
     */
    static Reply getTeacherInfo(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "ID", form.get("TeacherID"));
        if (!TeacherApi.isTutor(user)) {
            return Reply.refuse("导师不存在");
        }
        JSONObject row = TeacherApi.tutorRow(user);
        row.put("IsCollect", TeacherApi.collect(form.get("UserID"), user.getString("ID")) != null ? 1 : 0);
        return Reply.ok("ok", Collections.singletonList(row));
    }

    /**
     * data[0].FreeCount: the free homework tutorings UserID has left on CourseID, the
     * FreeHomework of each period bought less those spent (task orders paid with PayMode 6).
     */
    static Reply getFreeCount(Map<String, String> form) {
        JSONObject row = new JSONObject(true);
        row.put("FreeCount", freeCount(form.get("UserID"), form.get("CourseID")));
        return Reply.ok("ok", Collections.singletonList(row));
    }

    static int freeCount(String userId, String courseId) {
        int count = 0;
        for (JSONObject period : periods(courseId)) {
            if (paid(userId, courseId, period.getIntValue("PeriodNO"))) {
                count += period.getIntValue("FreeHomework");
            }
        }
        for (JSONObject order : ApiServer.store().table("orders")) {
            if (same(order, "UserID", userId) && same(order, "CourseID", courseId)
                    && order.getIntValue("State") == 1 && order.getIntValue("PayMode") == 6) {
                count--;
            }
        }
        return Math.max(count, 0);
    }

    static List<JSONObject> lessons(String courseId) {
        List<JSONObject> lessons = new ArrayList<JSONObject>();
        for (JSONObject lesson : ApiServer.store().table("course_lessons")) {
            if (same(lesson, "CourseID", courseId)) {
                lessons.add(lesson);
            }
        }
        lessons.sort(Comparator.comparingInt(l -> l.getIntValue("LessonNo")));
        return lessons;
    }

    static List<JSONObject> periods(String courseId) {
        List<JSONObject> periods = new ArrayList<JSONObject>();
        for (JSONObject period : ApiServer.store().table("course_periods")) {
            if (same(period, "CourseID", courseId)) {
                periods.add(period);
            }
        }
        periods.sort(Comparator.comparingInt(p -> p.getIntValue("PeriodNO")));
        return periods;
    }

    /** The purchase of that period by the user, or null. */
    static JSONObject purchase(String userId, String courseId, int periodNo) {
        for (JSONObject row : ApiServer.store().table("course_users")) {
            if (same(row, "UserID", userId) && same(row, "CourseID", courseId)
                    && row.getIntValue("PeriodNO") == periodNo) {
                return row;
            }
        }
        return null;
    }

    static boolean paid(String userId, String courseId, int periodNo) {
        return purchase(userId, courseId, periodNo) != null;
    }

    static boolean studied(String userId, String courseId, int lessonNo) {
        for (JSONObject record : ApiServer.store().table("study_records")) {
            if (same(record, "UserID", userId) && same(record, "CourseID", courseId)
                    && record.getIntValue("LessonNo") == lessonNo) {
                return true;
            }
        }
        return false;
    }

    /** No filter when the wanted value is absent or empty. */
    static boolean matches(JSONObject row, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(row.getString(field));
    }

    /** The row's field is that (non-empty) value. */
    static boolean same(JSONObject row, String field, String value) {
        return value != null && !value.isEmpty() && value.equalsIgnoreCase(row.getString(field));
    }
}
