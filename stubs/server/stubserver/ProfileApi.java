// Part of the stub API server (see ApiServer): the profile's own actions: the old-password check,
// linked accounts (the user columns QQ, WeiXin, WangXiao), the identity check (table
// "identities"), feedback (table "advices"), the profile check before signing as a tutor and the
// tutor count.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Map;

public class ProfileApi {

    static void register() {
        ApiServer.route("Common/CheckMoblie", ProfileApi::checkMoblie);
        ApiServer.route("Common/SSOBindInfo", ProfileApi::ssoBindInfo);
        ApiServer.route("Common/SSOBinding", ProfileApi::ssoBinding);
        ApiServer.route("Common/SSORelieve", ProfileApi::ssoRelieve);
        ApiServer.route("Center/UserIdentityVerifySelect", ProfileApi::identitySelect);
        ApiServer.route("Center/UserIdentityVerifyInsert", ProfileApi::identityInsert);
        ApiServer.route("Center/InsertAdvice", ProfileApi::insertAdvice);
        ApiServer.route("Task/TaskUserInfoCheck", ProfileApi::userInfoCheck);
        ApiServer.route("Teacher/SelectTeacherCount", ProfileApi::teacherCount);
    }

    /** Accepts when Moblie is the phone of the user UserID and PassWord is that user's password. */
    static Reply checkMoblie(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "ID", form.get("UserID"));
        if (user == null || !String.valueOf(user.get("Moblie")).equals(form.get("Moblie"))) {
            return Reply.refuse("用户不存在");
        }
        if (!String.valueOf(user.get("PassWord")).equals(form.get("PassWord"))) {
            return Reply.refuse("原密码错误");
        }
        return Reply.ok("验证成功", null);
    }

    /** data = [{QQ, WeiXin, WangXiao}] of the user UserNumb, "" for an account not linked. */
    static Reply ssoBindInfo(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "UserNumb", form.get("UserNumb"));
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        JSONObject links = new JSONObject(true);
        for (String column : new String[] {"QQ", "WeiXin", "WangXiao"}) {
            links.put(column, Store.text(user.getString(column)));
        }
        return Reply.ok("ok", Collections.singletonList(links));
    }

    /** Links OtherLoginID (of OtherLoginType) to the user UserNumb, unless another user has it. */
    static Reply ssoBinding(Map<String, String> form) {
        String column = LoginApi.BINDINGS.get(form.get("OtherLoginType"));
        String otherId = Store.text(form.get("OtherLoginID"));
        JSONObject user = ApiServer.store().find("users", "UserNumb", form.get("UserNumb"));
        if (user == null || column == null || otherId.isEmpty()) {
            return Reply.refuse("绑定信息无效");
        }
        JSONObject owner = ApiServer.store().find("users", column, otherId);
        if (owner != null && owner != user) {
            return Reply.refuse("该帐号已绑定其他用户");
        }
        user.put(column, otherId);
        return Reply.ok("绑定成功", null);
    }

    /**
     * Unlinks the OtherLoginType account of the user UserNumb. When it is the user's last way to
     * sign in (no phone, no other linked account), IsDel=0 gets resultCode 2 with a warning and
     * IsDel=1 unlinks it; data = [{IsDel: 1 when nothing is left to sign in with, else 0}].
     */
    static Reply ssoRelieve(Map<String, String> form) {
        String column = LoginApi.BINDINGS.get(form.get("OtherLoginType"));
        JSONObject user = ApiServer.store().find("users", "UserNumb", form.get("UserNumb"));
        if (user == null || column == null || Store.text(user.getString(column)).isEmpty()) {
            return Reply.refuse("该帐号未绑定");
        }
        boolean last = !hasPhone(user);
        for (String other : LoginApi.BINDINGS.values()) {
            if (!other.equals(column) && !Store.text(user.getString(other)).isEmpty()) {
                last = false;
            }
        }
        if (last && !"1".equals(form.get("IsDel"))) {
            return new Reply(2, "这是你唯一的登录方式，解绑后将无法登录该帐号，确定解绑吗？", null);
        }
        user.put(column, "");
        JSONObject result = new JSONObject(true);
        result.put("IsDel", last ? 1 : 0);
        return Reply.ok("解除成功", Collections.singletonList(result));
    }

    /** data = [the identity check of UserID], IsVerify 0 when none was submitted. */
    static Reply identitySelect(Map<String, String> form) {
        JSONObject identity = ApiServer.store().find("identities", "UserID", form.get("UserID"));
        if (identity == null) {
            identity = new JSONObject(true);
            identity.put("UserID", Store.text(form.get("UserID")));
            identity.put("IsVerify", 0);
        }
        return Reply.ok("ok", Collections.singletonList(identity));
    }

    /**
     * Stores the user's identity check as pending (IsVerify 2), replacing a rejected one; refused
     * while one is pending or passed, or when a field is missing.
     */
    static Reply identityInsert(Map<String, String> form) {
        if (ApiServer.store().find("users", "ID", form.get("UserID")) == null) {
            return Reply.refuse("用户不存在");
        }
        for (String field : new String[] {"CardType", "TrueName", "CardNumber", "CardFront", "CardBack"}) {
            if (Store.text(form.get(field)).isEmpty()) {
                return Reply.refuse("请填写完整的身份信息");
            }
        }
        JSONObject identity = ApiServer.store().find("identities", "UserID", form.get("UserID"));
        if (identity != null && identity.getIntValue("IsVerify") != 3) {
            return Reply.refuse("身份信息已提交，请勿重复提交");
        }
        if (identity == null) {
            identity = new JSONObject(true);
            identity.put("ID", Store.newId());
            ApiServer.store().table("identities").add(identity);
        }
        identity.put("UserID", form.get("UserID"));
        identity.put("CardType", Integer.parseInt(form.get("CardType")));
        for (String field : new String[] {"TrueName", "CardNumber", "CardFront", "CardBack"}) {
            identity.put(field, form.get(field));
        }
        identity.put("IsVerify", 2);
        identity.put("CreateDate", Store.now());
        return Reply.ok("提交成功，请等待审核", null);
    }

    /** Stores the feedback (ContactWay, Advice) of UserID. */
    static Reply insertAdvice(Map<String, String> form) {
        if (Store.text(form.get("ContactWay")).isEmpty() || Store.text(form.get("Advice")).isEmpty()) {
            return Reply.refuse("请填写联系方式和意见");
        }
        JSONObject advice = new JSONObject(true);
        advice.put("ID", Store.newId());
        for (String field : new String[] {"UserID", "TrueName", "ContactWay", "Advice"}) {
            advice.put(field, Store.text(form.get(field)));
        }
        advice.put("CreateTime", Store.now());
        ApiServer.store().table("advices").add(advice);
        return Reply.ok("提交成功", null);
    }

    /**
     * Accepts when the profile of UserID has what the profile screen asks before signing: photo,
     * nickname, stage, area, introduction and a phone.
     */
    static Reply userInfoCheck(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "ID", form.get("UserID"));
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        String area = Store.text(user.getString("AreaID"));
        if (Store.text(user.getString("Photo")).isEmpty() || Store.text(user.getString("NickName")).isEmpty()
                || user.getIntValue("StudyStage") == 0 || area.isEmpty() || area.equals("000000")
                || Store.text(user.getString("Personal")).isEmpty() || !hasPhone(user)) {
            return Reply.refuse("请完善个人信息");
        }
        return Reply.ok("信息完整", null);
    }

    /** data = [{Count: the number of tutors (UserType 4)}]. */
    static Reply teacherCount(Map<String, String> form) {
        int count = 0;
        for (JSONObject user : ApiServer.store().table("users")) {
            if (user.getIntValue("UserType") == 4) {
                count++;
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("Count", count);
        return Reply.ok("ok", Collections.singletonList(result));
    }

    /** A phone the user can sign in with: 11 digits, not the placeholder 10000000000. */
    private static boolean hasPhone(JSONObject user) {
        String moblie = Store.text(user.getString("Moblie"));
        return moblie.length() == 11 && !moblie.equals("10000000000");
    }
}
