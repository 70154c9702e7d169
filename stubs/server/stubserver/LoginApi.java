// Part of the stub API server (see ApiServer): sign-in and the account, the Common actions of
// users (codes, register, log in, reset the password, profile fields, third-party sign-in), and a
// plain stand-in of the campus (微校) sign-in page GET /Login.aspx on the sso.*.example hosts.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LoginApi {

    /** The columns of a user row that UpdateUserInfo may set (the fields the app reads). */
    private static final Set<String> USER_COLUMNS = new HashSet<String>(Arrays.asList(("Age TeachType "
            + "TeachGrade TeachSubject PortalUserType InSchoolYear Status IsVUser Point FollowCount FansCount Weight "
            + "UnitID ParentUnitID PortalAccount UnitName RegTime LastActiveTime PassWord Email Moblie NickName "
            + "TrueName AreaID Signature UserType AgeGroup Gender Photo Introduce Personal ApplyStudyStage "
            + "TeachStudyStage ApplyFontStyle TeachFontStyle TeachStyleInfo SpaceState UserState IsForbidden "
            + "StudyStage TeacherWorks hasOtherAccount HighPosition App_TeacherRole_StudyStage App_TeacherRole_Level "
            + "App_TeacherRole_LowestMoney App_TeacherRole_HighestMoney App_TeacherRole_CanReply "
            + "App_TeacherRole_HandlerTaskCount App_TeacherRole_PraiseRate HasCourse App_InviteUserCode App_Area "
            + "Longitude Latitude App_ApplyStudyStage App_TeachStudyStage App_ApplyFontStyle App_TeachFontStyle "
            + "QQ WeiXin WangXiao").split(" ")));

    /** The user column that binds each OtherLoginType: 1 QQ, 5 WeChat, 6 微校. */
    static final Map<String, String> BINDINGS = new HashMap<String, String>();

    static {
        BINDINGS.put("1", "QQ");
        BINDINGS.put("5", "WeiXin");
        BINDINGS.put("6", "WangXiao");
    }

    private static final Random random = new Random();

    static void register() {
        ApiServer.route("Common/GetCode", LoginApi::getCode);
        ApiServer.route("Common/UserRegister", LoginApi::userRegister);
        ApiServer.route("Common/UserLogin", LoginApi::userLogin);
        ApiServer.route("Common/FindPassWord", LoginApi::findPassWord);
        ApiServer.route("Common/UpdateUserInfo", LoginApi::updateUserInfo);
        ApiServer.route("Common/SSOLogin", LoginApi::ssoLogin);
        ApiServer.context("/Login.aspx", LoginApi::campusLogin);
    }

    /** A new 6-digit code for the phone, kept in the table "codes"; IsRegister=1 refuses a known phone. */
    static Reply getCode(Map<String, String> form) {
        String moblie = form.get("Moblie");
        if (isEmpty(moblie)) {
            return Reply.refuse("请输入手机号码");
        }
        if ("1".equals(form.get("IsRegister")) && ApiServer.store().find("users", "Moblie", moblie) != null) {
            return Reply.refuse("该手机号已注册");
        }
        JSONObject row = new JSONObject(true);
        row.put("Moblie", moblie);
        row.put("Code", String.format("%06d", random.nextInt(1000000)));
        row.put("CreateTime", Store.now());
        List<JSONObject> codes = ApiServer.store().table("codes");
        codes.removeIf(c -> moblie.equals(c.getString("Moblie")));
        codes.add(row);
        return Reply.ok("验证码已发送", Collections.singletonList(row));
    }

    /** Stores a new user with its password; data = [the new row]. */
    static Reply userRegister(Map<String, String> form) {
        String moblie = form.get("Moblie");
        if (isEmpty(moblie) || isEmpty(form.get("PassWord"))) {
            return Reply.refuse("请填写手机号码和密码");
        }
        if (ApiServer.store().find("users", "Moblie", moblie) != null) {
            return Reply.refuse("该手机号已注册");
        }
        JSONObject user = newUser(moblie);
        user.put("PassWord", form.get("PassWord"));
        user.put("TeachStudyStage", Store.number(form.get("TeachStudyStage"), 0));
        return Reply.ok("注册成功", Collections.singletonList(user));
    }

    /** data = [the user of that phone, as loggedIn gives him] when the password matches. */
    static Reply userLogin(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "Moblie", form.get("Moblie"));
        if (user == null || isEmpty(form.get("Moblie"))) {
            return Reply.refuse("该手机号未注册");
        }
        if (!String.valueOf(user.get("PassWord")).equals(form.get("PassWord"))) {
            return Reply.refuse("密码错误");
        }
        user.put("LastActiveTime", Store.now());
        return Reply.ok("登录成功", Collections.singletonList(loggedIn(user)));
    }

    /** Sets NewPassWord as the password of the phone's user. */
    static Reply findPassWord(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "Moblie", form.get("Moblie"));
        if (user == null || isEmpty(form.get("Moblie"))) {
            return Reply.refuse("该手机号未注册");
        }
        if (isEmpty(form.get("NewPassWord"))) {
            return Reply.refuse("请设置密码");
        }
        user.put("PassWord", form.get("NewPassWord"));
        return Reply.ok("密码已重置", null);
    }

    /** Sets every sent user column on the user given by UserID (else UserNumb); data = [the row]. */
    static Reply updateUserInfo(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "ID", form.get("UserID"));
        if (user == null) {
            user = ApiServer.store().find("users", "UserNumb", form.get("UserNumb"));
        }
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (USER_COLUMNS.contains(field.getKey())) {
                user.put(field.getKey(), typed(user.get(field.getKey()), field.getValue()));
            }
        }
        if (form.containsKey("BirthDay")) {
            // the profile editor sends the age under this name
            user.put("Age", form.get("BirthDay"));
        }
        return Reply.ok("修改成功", Collections.singletonList(user));
    }

    /**
     * The user bound to OtherLoginID for OtherLoginType (resultCode 1), else a new user bound to it,
     * with the sent name, gender and photo (resultCode 2).
     */
    static Reply ssoLogin(Map<String, String> form) {
        String column = BINDINGS.get(form.get("OtherLoginType"));
        String otherId = form.get("OtherLoginID");
        if (column == null || isEmpty(otherId)) {
            return Reply.refuse("第三方帐号无效");
        }
        JSONObject user = ApiServer.store().find("users", column, otherId);
        if (user != null) {
            return Reply.ok("登录成功", Collections.singletonList(loggedIn(user)));
        }
        user = newUser("");
        user.put(column, otherId);
        user.put("NickName", form.getOrDefault("NickName", ""));
        user.put("Gender", Store.number(form.get("Gender"), 0));
        user.put("Photo", form.getOrDefault("Photo", ""));
        return new Reply(2, "登录成功", Collections.singletonList(user));
    }

    /**
     * GET /Login.aspx?UserNumb=&PassWord=&HashID= on an sso.* host: {"success":true,"message":{the
     * account's UserNumb, UserName, Gender, FaceUrl}} when the campus account (table "campus_accounts")
     * and its password match and HashID is the MD5 of "UserNumb|yyyy/M/d" for today, else
     * {"success":false,"message":"..."}.
     */
    static void campusLogin(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        if (!host.startsWith("sso.")) {
            ApiServer.send(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        ApiServer.decode(exchange.getRequestURI().getRawQuery(), query);
        String numb = query.get("UserNumb");
        JSONObject reply = new JSONObject(true);
        JSONObject account;
        synchronized (ApiServer.store()) {
            account = ApiServer.store().find("campus_accounts", "UserNumb", numb);
        }
        String today = new SimpleDateFormat("yyyy/M/d").format(new Date());
        if (isEmpty(numb) || !md5(numb + "|" + today).equalsIgnoreCase(String.valueOf(query.get("HashID")))) {
            reply.put("success", false);
            reply.put("message", "校验失败");
        } else if (account == null || !account.getString("PassWord").equals(query.get("PassWord"))) {
            reply.put("success", false);
            reply.put("message", "帐号或密码错误");
        } else {
            JSONObject fields = new JSONObject(true);
            for (String key : new String[] {"UserNumb", "UserName", "Gender", "FaceUrl"}) {
                fields.put(key, account.get(key));
            }
            reply.put("success", true);
            reply.put("message", fields);
        }
        ApiServer.send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(reply));
    }

    /** The user as a login answers him: a tutor with his teaching profile, as the tutor lists show him. */
    private static JSONObject loggedIn(JSONObject user) {
        return TeacherApi.isTutor(user) ? TeacherApi.tutorRow(user) : user;
    }

    /** Adds a user row with a new ID and the next UserNumb. */
    private static JSONObject newUser(String moblie) {
        long numb = 100000;
        for (JSONObject row : ApiServer.store().table("users")) {
            try {
                numb = Math.max(numb, Long.parseLong(row.getString("UserNumb")));
            } catch (NumberFormatException e) {
                // not a number: takes no part in the sequence
            }
        }
        JSONObject user = new JSONObject(true);
        user.put("ID", Store.newId());
        user.put("UserNumb", String.valueOf(numb + 1));
        user.put("Moblie", moblie);
        user.put("NickName", moblie);
        user.put("UserType", 1);
        user.put("Gender", 0);
        user.put("StudyStage", 0);
        user.put("RegTime", Store.now());
        ApiServer.store().table("users").add(user);
        return user;
    }

    /** The form text as the type of the value it replaces (numbers stay numbers). */
    private static Object typed(Object old, String text) {
        try {
            if (old instanceof Integer || old instanceof Long) {
                return Long.parseLong(text);
            }
            if (old instanceof Number) {
                return Double.parseDouble(text);
            }
        } catch (NumberFormatException e) {
            // kept as text
        }
        return text;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
