// Part of the stub API server (see ApiServer): the Teacher controller's tutor list, over the
// users, teachers (the tutors' profiles), teacherSigns (tutor applications), tasks, marks and
// collects tables. A tutor is a user of UserType 4 or of an approved application; his scripts
// (App_TeachFontStyle, comma-joined FontStyle codes) and stage (App_TeachStudyStage) are stored
// with his profile, his handled-task count and praise rate are computed from the tasks and marks.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeacherApi {

    /** The scripts of a tutor application (1 篆书, 2 隶书, 4 楷书, 8 行书, 16 草书) as FontStyle codes. */
    private static final Map<String, String> SIGN_FONTS = new HashMap<String, String>();

    static {
        SIGN_FONTS.put("1", "4");
        SIGN_FONTS.put("2", "8");
        SIGN_FONTS.put("4", "1");
        SIGN_FONTS.put("8", "2");
    }

    static void register() {
        ApiServer.route("Teacher/GetTeacherList", TeacherApi::getTeacherList);
    }

    /**
     * The tutors that match every filter sent: ApplyFontStyle (comma-joined codes, a tutor who
     * teaches any of them), ApplyStudyStage (a tutor whose stage reaches it: 1 < 2 < 4) and
     * ListType with UserID (1 all, 2 those who handled a task of the user, 3 those the user
     * collected). OrderBy is "<field> asc|desc" over the rows' fields, default "RegTime desc".
     * One page (PageIndex from 1, PageSize, default 20) when PageIndex is sent, else all of them.
     */
    static Reply getTeacherList(Map<String, String> form) {
        Set<String> styles = codes(form.get("ApplyFontStyle"));
        int stage = Store.number(form.get("ApplyStudyStage"), 0);
        String userId = form.get("UserID");
        String listType = form.containsKey("ListType") ? form.get("ListType").trim() : "1";
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject user : tutors()) {
            JSONObject row = tutorRow(user);
            String id = row.getString("ID");
            Set<String> teaches = codes(row.getString("App_TeachFontStyle"));
            teaches.retainAll(styles);
            if ((styles.isEmpty() || !teaches.isEmpty())
                    && Store.number(row.getString("App_TeachStudyStage"), 0) >= stage
                    && (!listType.equals("2") || handled(id, userId))
                    && (!listType.equals("3") || collect(userId, id) != null)) {
                rows.add(row);
            }
        }
        String orderBy = form.get("OrderBy");
        rows.sort(TaskApi.order(orderBy == null || orderBy.trim().isEmpty() ? "RegTime desc" : orderBy)
                .thenComparing(TaskApi.order("ID")));
        return Reply.ok("ok", form.containsKey("PageIndex") ? Store.page(rows, form, 20) : rows);
    }

    /** The users who are tutors. */
    static List<JSONObject> tutors() {
        List<JSONObject> tutors = new ArrayList<JSONObject>();
        for (JSONObject user : ApiServer.store().table("users")) {
            if (isTutor(user)) {
                tutors.add(user);
            }
        }
        return tutors;
    }

    /** A user of UserType 4, or one whose tutor application (table teacherSigns) was approved. */
    public static boolean isTutor(JSONObject user) {
        return user != null && (user.getIntValue("UserType") == 4 || approved(user.getString("ID")) != null);
    }

    /**
     * A tutor as the tutor lists and pages read him (TutorListModel, UserInfoModel): his user row
     * but the password, with his profile (table teachers, by UserID; else taken from his approved
     * application), his scripts and stage also under the Apply* names, and the computed TaskCount
     * (tasks given to him), App_TeacherRole_HandlerTaskCount (those finished) and
     * App_TeacherRole_PraiseRate (his marks' mean Score in percent of the full 15, 0 unmarked).
     * A task's mark is its marks row, else the Score kept as the task's MarkCount.
     */
    public static JSONObject tutorRow(JSONObject user) {
        Store store = ApiServer.store();
        String id = user.getString("ID");
        JSONObject row = user.clone();
        row.remove("PassWord");
        JSONObject profile = store.find("teachers", "UserID", id);
        JSONObject sign = approved(id);
        if (profile != null) {
            profile = profile.clone();
            profile.remove("ID");
            row.putAll(profile);
        } else if (sign != null) {
            List<String> fonts = new ArrayList<String>();
            for (String code : codes(sign.getString("FontStyle"))) {
                fonts.add(SIGN_FONTS.getOrDefault(code, code));
            }
            row.put("App_TeachFontStyle", String.join(",", fonts));
            row.put("App_TeachStudyStage", sign.getString("StudyStage"));
            row.put("TeacherWorks", sign.getString("Favorite"));
        }
        row.put("ApplyFontStyle", row.getString("App_TeachFontStyle"));
        row.put("ApplyStudyStage", row.getString("App_TeachStudyStage"));
        row.put("App_ApplyFontStyle", row.getString("App_TeachFontStyle"));
        row.put("App_ApplyStudyStage", row.getString("App_TeachStudyStage"));
        int given = 0;
        int finished = 0;
        int marked = 0;
        int scores = 0;
        for (JSONObject task : store.table("tasks")) {
            if (id.equals(task.getString("TeacherUserID"))) {
                given++;
                finished += task.getIntValue("IsFinished") == 1 ? 1 : 0;
                JSONObject mark = store.find("marks", "TaskID", task.getString("ID"));
                int score = mark != null ? mark.getIntValue("Score") : task.getIntValue("MarkCount");
                marked += score > 0 ? 1 : 0;
                scores += score;
            }
        }
        row.put("TaskCount", given);
        row.put("App_TeacherRole_HandlerTaskCount", finished);
        row.put("App_TeacherRole_PraiseRate", marked == 0 ? 0 : Math.round(scores * 100f / (15 * marked)));
        return row;
    }

    /** The user's approved tutor application, or null. */
    private static JSONObject approved(String userId) {
        JSONObject sign = ApiServer.store().find("teacherSigns", "UserID", userId);
        return sign != null && sign.getIntValue("isAudit") == 1 ? sign : null;
    }

    /** The user's collects row of the tutor (UserID, TeacherID), or null. */
    static JSONObject collect(String userId, String teacherId) {
        for (JSONObject collect : ApiServer.store().table("collects")) {
            if (collect.getString("UserID").equals(userId) && collect.getString("TeacherID").equals(teacherId)) {
                return collect;
            }
        }
        return null;
    }

    /** Whether the tutor has been given a task of the student. */
    private static boolean handled(String teacherId, String studentId) {
        for (JSONObject task : ApiServer.store().table("tasks")) {
            if (teacherId.equals(task.getString("TeacherUserID")) && studentId != null
                    && studentId.equals(task.getString("StudentUserID"))) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> codes(String list) {
        return new HashSet<String>(Store.list(list));
    }
}
