// Part of the stub API server (see ApiServer): the Task controller, over the tasks and users
// tables.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        Set<String> styles = new HashSet<String>();
        if (form.containsKey("FontStyle")) {
            for (String code : form.get("FontStyle").split(",")) {
                if (!code.trim().isEmpty()) {
                    styles.add(code.trim());
                }
            }
        }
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

        int size = number(form.get("PageSize"), 20);
        int from = (Math.max(number(form.get("PageIndex"), 1), 1) - 1) * size;
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (int i = from; i < tasks.size() && i < from + size; i++) {
            data.add(listRow(tasks.get(i)));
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
        row.put("BeginTime", millis(task.getString("CreateTime")));
        return row;
    }

    /** "yyyy-MM-dd HH:mm:ss" as epoch milliseconds; 0 when absent or malformed. */
    static long millis(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean matches(JSONObject task, String field, String wanted) {
        return wanted == null || wanted.equals(task.getString(field));
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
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
