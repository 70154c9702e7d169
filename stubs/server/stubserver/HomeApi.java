// Part of the stub API server (see ApiServer): what the home screen's course and discover tabs ask
// for beyond the course list: the courses a user has bought, and the web sign-in by a scanned QR
// code. Tables:
//   course_users  read only: the periods bought by orders the server saw paid (see CourseApi, PayApi)
//   web_logins    Code (the code of the web page's QR code), UserID, UserNumb, CreateTime: a web
//                 page signed in by that user
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {

    static void register() {
        ApiServer.route("CourseInfo/GetUserCourseList", HomeApi::getUserCourseList);
        ApiServer.route("Common/SweepLogin", HomeApi::sweepLogin);
    }

    /**
     * One page (PageIndex from 1, PageSize, default 20) of the courses UserID has bought a period
     * of, the latest bought first, as the course lists show them.
     */
    static Reply getUserCourseList(Map<String, String> form) {
        String userId = form.get("UserID");
        if (ApiServer.store().find("users", "ID", userId) == null) {
            return Reply.refuse("用户不存在");
        }
        Map<String, String> bought = new LinkedHashMap<String, String>();
        for (JSONObject row : ApiServer.store().table("course_users")) {
            if (CourseApi.same(row, "UserID", userId)) {
                String courseId = row.getString("CourseID").toLowerCase();
                String time = Store.text(row.getString("CreateTime"));
                if (!bought.containsKey(courseId) || bought.get(courseId).compareTo(time) < 0) {
                    bought.put(courseId, time);
                }
            }
        }
        List<JSONObject> courses = new ArrayList<JSONObject>();
        for (JSONObject course : ApiServer.store().table("courses")) {
            if (bought.containsKey(course.getString("ID").toLowerCase())) {
                courses.add(course);
            }
        }
        courses.sort(Comparator.comparing((JSONObject c) -> bought.get(c.getString("ID").toLowerCase())).reversed()
                .thenComparing(c -> c.getString("ID")));
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject course : Store.page(courses, form, 20)) {
            data.add(CourseApi.courseRow(course));
        }
        return Reply.ok("ok", data);
    }

    /** Signs the web page of the QR code Code in as the user UserNumb; a code signs in once. */
    static Reply sweepLogin(Map<String, String> form) {
        String code = Store.text(form.get("Code")).trim();
        JSONObject user = ApiServer.store().find("users", "UserNumb", form.get("UserNumb"));
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        if (code.isEmpty() || code.equals("null")) {
            return Reply.refuse("二维码无效");
        }
        if (ApiServer.store().find("web_logins", "Code", code) != null) {
            return Reply.refuse("二维码已使用");
        }
        JSONObject login = new JSONObject(true);
        login.put("Code", code);
        login.put("UserID", user.getString("ID"));
        login.put("UserNumb", user.getString("UserNumb"));
        login.put("CreateTime", Store.now());
        ApiServer.store().table("web_logins").add(login);
        return Reply.ok("登录成功", null);
    }
}
