// Part of the stub API server (see ApiServer): the "my" pages. The tutor application (table
// teacherSigns), favourite tutors (collects), the coupons and wallet rows of PayApi's tables,
// a tutor's earnings (his wallet rows of red packets and tutoring rewards, by month), their
// withdrawal (teacherDraws, to the account in teacherBanks, and a wallet row of Kind 5) and a
// tutor's lowest price.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApi {

    /** The script codes of the application: 1 篆书, 2 隶书, 4 楷书, 8 行书, 16 草书. */
    private static final List<String> FONT_CODES = Arrays.asList("1", "2", "4", "8", "16");
    private static final List<String> STAGE_CODES = Arrays.asList("1", "2", "4");

    static void register() {
        ApiServer.route("Teacher/UpdateTeacherEx", MyApi::updateTeacherEx);
        ApiServer.route("Teacher/SelectTeacherFont", MyApi::selectTeacherFont);
        ApiServer.route("Teacher/InsertCourseCollect", MyApi::insertCourseCollect);
        ApiServer.route("Teacher/SelectTeacherCollect", MyApi::selectTeacherCollect);
        ApiServer.route("Center/SelectCouponDetail", MyApi::selectCouponDetail);
        ApiServer.route("Center/SelectMyWalletDetail", MyApi::selectMyWalletDetail);
        ApiServer.route("Center/SelectTeacherEarningList", MyApi::selectTeacherEarningList);
        ApiServer.route("Center/SelectTeacherEarningInfo", MyApi::selectTeacherEarningInfo);
        ApiServer.route("Teacher/ApplyTeacherEarning", MyApi::applyTeacherEarning);
        ApiServer.route("Teacher/GetTeacherEarning", MyApi::getTeacherEarning);
        ApiServer.route("Teacher/UpdateTeacherLowestMoney", MyApi::updateTeacherLowestMoney);
    }

    /**
     * Stores the user's application (CardType 1-3, CardPhoto, Favorite = work URLs, App_ApplyStudyStage,
     * App_ApplyFontStyle = 1 to 3 script codes) as waiting for audit (isAudit 2). Refused while one
     * waits or after one was approved.
     */
    static Reply updateTeacherEx(Map<String, String> form) {
        JSONObject user = user(form);
        if (user == null) {
            return Reply.refuse("用户不存在");
        }
        JSONObject sign = ApiServer.store().find("teacherSigns", "UserID", user.getString("ID"));
        if (sign != null && sign.getIntValue("isAudit") == 1) {
            return Reply.refuse("您已经是导师了");
        }
        if (sign != null && sign.getIntValue("isAudit") == 2) {
            return Reply.refuse("您的申请正在审核，请耐心等待");
        }
        List<String> fonts = Store.list(form.get("App_ApplyFontStyle"));
        if (!Arrays.asList("1", "2", "3").contains(form.get("CardType"))) {
            return Reply.refuse("请选择证书类型");
        }
        if (Store.text(form.get("CardPhoto")).trim().isEmpty() || Store.list(form.get("Favorite")).isEmpty()) {
            return Reply.refuse("请上传证书照片和作品");
        }
        if (!STAGE_CODES.contains(form.get("App_ApplyStudyStage")) || fonts.isEmpty() || fonts.size() > 3
                || !FONT_CODES.containsAll(fonts)) {
            return Reply.refuse("请选择辅导学段和书体");
        }
        if (sign == null) {
            sign = new JSONObject(true);
            sign.put("ID", Store.newId());
            sign.put("UserID", user.getString("ID"));
            ApiServer.store().table("teacherSigns").add(sign);
        }
        sign.put("CardType", form.get("CardType"));
        sign.put("CardPhoto", form.get("CardPhoto"));
        sign.put("Favorite", String.join(",", Store.list(form.get("Favorite"))));
        sign.put("StudyStage", form.get("App_ApplyStudyStage"));
        sign.put("FontStyle", String.join(",", fonts));
        sign.put("isAudit", 2);
        sign.put("AuditResult", "");
        sign.put("CreateTime", Store.now());
        return Reply.ok("提交成功，请等待审核", null);
    }

    /** data = [the user's application with its audit state]; refused when there is none. */
    static Reply selectTeacherFont(Map<String, String> form) {
        JSONObject user = user(form);
        JSONObject sign = user == null ? null : ApiServer.store().find("teacherSigns", "UserID", user.getString("ID"));
        if (sign == null) {
            return Reply.refuse("还没有签约申请");
        }
        return Reply.ok("ok", Collections.singletonList(sign));
    }

    /** Type 1 adds the tutor TeacherID to UserID's favourites, 2 takes it out. */
    static Reply insertCourseCollect(Map<String, String> form) {
        JSONObject teacher = ApiServer.store().find("users", "ID", form.get("TeacherID"));
        if (ApiServer.store().find("users", "ID", form.get("UserID")) == null || !TeacherApi.isTutor(teacher)) {
            return Reply.refuse("导师不存在");
        }
        JSONObject collect = TeacherApi.collect(form.get("UserID"), form.get("TeacherID"));
        if ("1".equals(form.get("Type"))) {
            if (collect == null) {
                collect = new JSONObject(true);
                collect.put("ID", Store.newId());
                collect.put("UserID", form.get("UserID"));
                collect.put("TeacherID", form.get("TeacherID"));
                collect.put("CreateTime", Store.now());
                ApiServer.store().table("collects").add(collect);
            }
            return Reply.ok("已收藏", null);
        }
        if ("2".equals(form.get("Type"))) {
            ApiServer.store().table("collects").remove(collect);
            return Reply.ok("取消收藏", null);
        }
        return Reply.refuse("未知的操作");
    }

    /** One page of UserID's favourite tutors, the latest collected first, as the tutor lists show them. */
    static Reply selectTeacherCollect(Map<String, String> form) {
        List<JSONObject> collects = new ArrayList<JSONObject>();
        for (JSONObject collect : ApiServer.store().table("collects")) {
            if (collect.getString("UserID").equals(form.get("UserID"))) {
                collects.add(collect);
            }
        }
        collects.sort((a, b) -> String.valueOf(b.getString("CreateTime")).compareTo(String.valueOf(a.getString("CreateTime"))));
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject collect : Store.page(collects, form, 20)) {
            data.add(TeacherApi.tutorRow(ApiServer.store().find("users", "ID", collect.getString("TeacherID"))));
        }
        return Reply.ok("ok", data);
    }

    /**
     * One page of the user's coupons: CouponType 1 those that can be used (not used, not expired),
     * the soonest to expire first; 2 those that expired unused, the latest first.
     */
    static Reply selectCouponDetail(Map<String, String> form) {
        String now = Store.now();
        boolean past = "2".equals(form.get("CouponType"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject coupon : ApiServer.store().table("coupons")) {
            if (coupon.getString("UserID").equals(form.get("UserID")) && coupon.getIntValue("State") != 2
                    && coupon.getString("EndDate").compareTo(now) < 0 == past) {
                rows.add(coupon);
            }
        }
        rows.sort((a, b) -> a.getString("EndDate").compareTo(b.getString("EndDate")) * (past ? -1 : 1));
        return Reply.ok("ok", Store.page(rows, form, 10));
    }

    /** One page of the user's wallet rows, the latest first: Description, BeginDate, Amount (- for money out). */
    static Reply selectMyWalletDetail(Map<String, String> form) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : ApiServer.store().table("wallet")) {
            if (row.getString("UserID").equals(form.get("UserID"))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.getString("BeginDate").compareTo(a.getString("BeginDate")));
        return Reply.ok("ok", Store.page(rows, form, 20));
    }

    /**
     * One page of TeacherUserID's earnings by month, the latest first: DrawYear, DrawMonth (not
     * padded), Amount, Earning (the text shown), IsDraw (1 once withdrawn).
     */
    static Reply selectTeacherEarningList(Map<String, String> form) {
        String teacher = form.get("TeacherUserID");
        Map<String, BigDecimal> months = new LinkedHashMap<String, BigDecimal>();
        for (JSONObject row : earnings(teacher, null, null)) {
            months.merge(row.getString("BeginDate").substring(0, 7), row.getBigDecimal("Amount"), BigDecimal::add);
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Map.Entry<String, BigDecimal> month : months.entrySet()) {
            String year = month.getKey().substring(0, 4);
            String number = String.valueOf(Integer.parseInt(month.getKey().substring(5)));
            boolean drawn = draw(teacher, year, number) != null;
            JSONObject row = new JSONObject(true);
            row.put("TeacherUserID", teacher);
            row.put("DrawYear", year);
            row.put("DrawMonth", number);
            row.put("Amount", month.getValue());
            row.put("Earning", year + "年" + number + "月辅导收益" + (drawn ? "（已提现）" : ""));
            row.put("IsDraw", drawn ? 1 : 0);
            rows.add(row);
        }
        rows.sort((a, b) -> Integer.compare(monthNumber(b), monthNumber(a)));
        return Reply.ok("ok", Store.page(rows, form, 20));
    }

    /** One page of the earnings of TeacherUserID in DrawYear/DrawMonth: Description, TrueName (who paid), CreateDate, Amount. */
    static Reply selectTeacherEarningInfo(Map<String, String> form) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject earning : earnings(form.get("TeacherUserID"), form.get("DrawYear"), form.get("DrawMonth"))) {
            JSONObject student = ApiServer.store().find("users", "ID", earning.getString("FromUserID"));
            JSONObject row = new JSONObject(true);
            row.put("TeacherUserID", earning.getString("UserID"));
            row.put("Description", earning.getString("Description"));
            row.put("TrueName", student == null ? "" : student.getString("TrueName"));
            row.put("CreateDate", earning.getString("BeginDate"));
            row.put("Amount", earning.getBigDecimal("Amount"));
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("CreateDate").compareTo(a.getString("CreateDate")));
        return Reply.ok("ok", Store.page(rows, form, 20));
    }

    /** The account a withdrawal of TeacherUserID goes to: data = [{BankName, TeacherTrueName, BankAccount}]; 2 when none is on file. */
    static Reply applyTeacherEarning(Map<String, String> form) {
        JSONObject teacher = ApiServer.store().find("users", "ID", form.get("TeacherUserID"));
        JSONObject bank = ApiServer.store().find("teacherBanks", "TeacherUserID", form.get("TeacherUserID"));
        if (teacher == null || bank == null) {
            return new Reply(2, "还没有绑定银行账户，请联系客服", null);
        }
        JSONObject row = new JSONObject(true);
        row.put("BankName", bank.getString("BankName"));
        row.put("TeacherTrueName", teacher.getString("TrueName"));
        row.put("BankAccount", bank.getString("BankAccount"));
        return Reply.ok("ok", Collections.singletonList(row));
    }

    /** Withdraws the earnings of TeacherUserID in Year/Month to the account on file, once per month. */
    static Reply getTeacherEarning(Map<String, String> form) {
        String teacher = form.get("TeacherUserID");
        String year = form.get("Year");
        String month = form.get("Month");
        JSONObject bank = ApiServer.store().find("teacherBanks", "TeacherUserID", teacher);
        if (draw(teacher, year, month) != null) {
            return Reply.refuse("该月收益已经提现");
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (JSONObject earning : earnings(teacher, year, month)) {
            amount = amount.add(earning.getBigDecimal("Amount"));
        }
        if (amount.signum() <= 0) {
            return Reply.refuse("该月没有可提现的收益");
        }
        if (bank == null) {
            return Reply.refuse("还没有绑定银行账户，请联系客服");
        }
        if (PayApi.balance(teacher).compareTo(amount) < 0) {
            return Reply.refuse("钱包余额不足");
        }
        JSONObject draw = new JSONObject(true);
        draw.put("ID", Store.newId());
        draw.put("TeacherUserID", teacher);
        draw.put("DrawYear", year);
        draw.put("DrawMonth", month);
        draw.put("Amount", amount);
        draw.put("BankName", bank.getString("BankName"));
        draw.put("BankAccount", bank.getString("BankAccount"));
        draw.put("CreateTime", Store.now());
        ApiServer.store().table("teacherDraws").add(draw);
        PayApi.wallet(teacher, amount.negate(), 5, "提现：" + year + "年" + month + "月辅导收益", draw, null);
        return Reply.ok("提现申请已提交", null);
    }

    /** Sets the lowest price of the tutor TeacherID (UserNumb must match): a whole number of yuan, 3 to 30. */
    static Reply updateTeacherLowestMoney(Map<String, String> form) {
        JSONObject teacher = ApiServer.store().find("users", "ID", form.get("TeacherID"));
        if (teacher == null || !teacher.getString("UserNumb").equals(form.get("UserNumb"))) {
            return Reply.refuse("用户不存在");
        }
        int money = Store.number(form.get("App_TeacherRole_LowestMoney"), 0);
        if (money < 3 || money > 30) {
            return Reply.refuse("最低辅导价为3到30元");
        }
        teacher.put("App_TeacherRole_LowestMoney", money);
        return Reply.ok("设置成功", null);
    }

    /** The tutor's red packets and tutoring rewards (wallet Kind 3 and 4), of one month when year and month are given. */
    private static List<JSONObject> earnings(String teacher, String year, String month) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : ApiServer.store().table("wallet")) {
            String date = row.getString("BeginDate");
            if (row.getString("UserID").equals(teacher) && (row.getIntValue("Kind") == 3 || row.getIntValue("Kind") == 4)
                    && (year == null || (date.startsWith(year + "-") && month != null
                            && String.valueOf(Integer.parseInt(date.substring(5, 7))).equals(month)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject draw(String teacher, String year, String month) {
        for (JSONObject draw : ApiServer.store().table("teacherDraws")) {
            if (draw.getString("TeacherUserID").equals(teacher) && draw.getString("DrawYear").equals(year)
                    && draw.getString("DrawMonth").equals(month)) {
                return draw;
            }
        }
        return null;
    }

    /** The user of UserID, whose UserNumb must match when it is sent. */
    private static JSONObject user(Map<String, String> form) {
        JSONObject user = ApiServer.store().find("users", "ID", form.get("UserID"));
        if (user == null || (form.containsKey("UserNumb") && !user.getString("UserNumb").equals(form.get("UserNumb")))) {
            return null;
        }
        return user;
    }

    private static int monthNumber(JSONObject row) {
        return row.getIntValue("DrawYear") * 100 + row.getIntValue("DrawMonth");
    }
}
