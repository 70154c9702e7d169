// Part of the stub API server (see ApiServer): the Task controller, over the tasks and users
// tables.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TaskApi {

    static void register() {
        ApiServer.route("Task/GetTaskList", TaskApi::getTaskList);
    }

    /**
     * One page (PageIndex from 1, PageSize, default 20) of the tasks that match every filter sent:
     * FontStyle (comma-joined codes, any of them), IsFinished, TaskStatus, TeacherUserID, and
     * UserID (the student who asked). OrderBy is "<field> asc|desc", default "CreateTime desc".
     * message is the server time in milliseconds, the unit of the rows' BeginTime.
     */
    static Reply getTaskList(Map<String, String> form) {
        List<String> styles = Store.list(form.get("FontStyle"));
        List<JSONObject> tasks = new ArrayList<JSONObject>();
        for (JSONObject task : ApiServer.store().table("tasks")) {
            if ((styles.isEmpty() || styles.contains(task.getString("FontStyle")))
                    && matches(task, "IsFinished", form.get("IsFinished"))
                    && matches(task, "TaskStatus", form.get("TaskStatus"))
                    && matches(task, "TeacherUserID", form.get("TeacherUserID"))
                    && matches(task, "StudentUserID", form.get("UserID"))) {
                tasks.add(task);
            }
        }
        String orderBy = form.get("OrderBy");
        tasks.sort(order(orderBy == null || orderBy.trim().isEmpty() ? "CreateTime desc" : orderBy)
                .thenComparing(order("CreateTime desc")).thenComparing(order("ID")));
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject task : Store.page(tasks, form, 20)) {
            data.add(listRow(task));
        }
        return Reply.ok(String.valueOf(System.currentTimeMillis()), data);
    }

    /** A task as the tutoring lists read it: the stored fields plus the names of its people. */
    static JSONObject listRow(JSONObject task) {
        Store store = ApiServer.store();
        JSONObject row = task.clone();
        JSONObject student = store.find("users", "ID", task.getString("StudentUserID"));
        JSONObject teacher = store.find("users", "ID", task.getString("TeacherUserID"));
        row.put("StudentName", student == null ? "" : student.getString("NickName"));
        row.put("gender", student == null ? 0 : student.getIntValue("Gender"));
        row.put("TeacherName", teacher == null ? "" : teacher.getString("TrueName"));
        row.put("BeginTime", Store.millis(task.getString("CreateTime")));
        return row;
    }

    private static boolean matches(JSONObject task, String field, String wanted) {
        return wanted == null || wanted.equals(task.getString(field));
    }

    /** Numbers compare as numbers, anything else as text; an absent value sorts first. */
    static Comparator<JSONObject> order(String orderBy) {
        List<String> words = Arrays.asList(orderBy.trim().split("\\s+"));
        String field = words.get(0);
        boolean desc = words.size() > 1 && words.get(1).equalsIgnoreCase("desc");
        Comparator<JSONObject> ascending = (a, b) -> {
            Object x = a.get(field);
            Object y = b.get(field);
            if (x == null || y == null) {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            if (x instanceof Number && y instanceof Number) {
                return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            }
            return x.toString().compareTo(y.toString());
        };
        return desc ? ascending.reversed() : ascending;
    }
}
