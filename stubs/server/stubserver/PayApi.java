// Part of the stub API server (see ApiServer): buying course periods, orders and their payment,
// coupons and the wallet. Tables (none is seeded: money, coupons and purchases come only from
// what the store is given):
//   orders   ID (the app's OrderID), UserID, ContentType (1 red packet, 2 task, 3 course,
//            4 top-up), ContentID, TeacherUserID, TxtContent, Amount, CouponAmount, PayAmount,
//            PayMode (1 balance, 2 Alipay, 3 WeChat Pay, 6 free homework tutoring), State (0 unpaid,
//            1 paid), OID, CourseID (course, or the homework task's course), PeriodNOs, EndTime,
//            prepay_id, CreateTime, PayTime
//   wallet   ID, UserID, Amount (signed: + in, - out), Kind (1 top-up, 2 payment, 3 red packet
//            received, 4 tutoring reward, 5 withdrawal), Description, OrderID, FromUserID,
//            BeginDate; the balance is the sum of a user's rows
//   coupons  ID, UserID, CouponType (3 course, 4 tutoring), Amount, Description, BeginDate,
//            EndDate, State (0 free, 1 frozen on the unpaid order OrderID, 2 used by it)
// An order becomes paid only here, from the balance when it covers what is due (or with a free
// homework tutoring); Alipay and WeChat Pay leave it unpaid, as no payment notice ever comes.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PayApi {

    static void register() {
        ApiServer.route("Pay/ApplyCourse", PayApi::applyCourse);
        ApiServer.route("Pay/CheckPrice", PayApi::checkPrice);
        ApiServer.route("Pay/OrderPay", PayApi::orderPay);
        ApiServer.route("Pay/Pay", PayApi::pay);
        ApiServer.route("Pay/FrozenCoupon", PayApi::frozenCoupon);
        ApiServer.route("Center/SelectUserWallet", PayApi::selectUserWallet);
    }

    /** The periods of CourseID, with IsPay for UserID and CourseInfo, the text that names each. */
    static Reply applyCourse(Map<String, String> form) {
        JSONObject course = ApiServer.store().find("courses", "ID", form.get("CourseID"));
        List<JSONObject> data = new ArrayList<JSONObject>();
        for (JSONObject period : CourseApi.periods(form.get("CourseID"))) {
            JSONObject row = period.clone();
            row.put("StudyStage", course.getIntValue("StudyStage"));
            row.put("CourseLevel", course.getIntValue("CourseLevel"));
            row.put("CourseInfo", period.getIntValue("PeriodNO") + ",");
            row.put("IsPay", CourseApi.paid(form.get("UserID"), form.get("CourseID"), period.getIntValue("PeriodNO")) ? 1 : 0);
            data.add(row);
        }
        if (data.isEmpty()) {
            return Reply.refuse("课程不存在");
        }
        return Reply.ok("ok", data);
    }

    /** Money: the price of the periods named in TxtContent not bought yet; EndTime: access end. */
    static Reply checkPrice(Map<String, String> form) {
        List<JSONObject> periods = chosen(form.get("UserID"), form.get("CourseID"), form.get("TxtContent"));
        if (periods.isEmpty()) {
            return Reply.refuse("请选择要购买的课时");
        }
        JSONObject row = new JSONObject(true);
        row.put("Money", money(price(periods)));
        row.put("EndTime", endTime(form.get("UserID"), form.get("CourseID"), periods));
        return Reply.ok("ok", Collections.singletonList(row));
    }

    /** The unpaid periods of the course named in the text ("1,2," names periods 1 and 2). */
    static List<JSONObject> chosen(String userId, String courseId, String txtContent) {
        List<String> numbers = new ArrayList<String>();
        for (String number : Store.text(txtContent).split(",")) {
            numbers.add(number.trim());
        }
        List<JSONObject> periods = new ArrayList<JSONObject>();
        for (JSONObject period : CourseApi.periods(courseId)) {
            int no = period.getIntValue("PeriodNO");
            if (numbers.contains(String.valueOf(no)) && !CourseApi.paid(userId, courseId, no)) {
                periods.add(period);
            }
        }
        return periods;
    }

    static BigDecimal price(List<JSONObject> periods) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject period : periods) {
            sum = sum.add(period.getBigDecimal("Price"));
        }
        return sum;
    }

    /** The later of today and the user's current access end, plus the periods' ValidDays. */
    static String endTime(String userId, String courseId, List<JSONObject> periods) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String base = day.format(new java.util.Date());
        for (JSONObject row : ApiServer.store().table("course_users")) {
            if (CourseApi.same(row, "UserID", userId) && CourseApi.same(row, "CourseID", courseId)
                    && row.getString("EndTime").compareTo(base) > 0) {
                base = row.getString("EndTime");
            }
        }
        Calendar end = Calendar.getInstance();
        try {
            end.setTime(day.parse(base));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        for (JSONObject period : periods) {
            end.add(Calendar.DAY_OF_MONTH, period.getIntValue("ValidDays"));
        }
        return day.format(end.getTime());
    }

    /** Pay/OrderPay: the pre-order when the form's ActionType is "Pay/OrderPayfirst", else the payment. */
    static Reply orderPay(Map<String, String> form) {
        if ("Pay/OrderPayfirst".equals(form.get("ActionType"))) {
            return preOrder(form);
        }
        return pay(form);
    }

    /** Stores (or renews, while unpaid) the order OrderID of UserID, with coupons released. */
    static Reply preOrder(Map<String, String> form) {
        Store store = ApiServer.store();
        String userId = form.get("UserID");
        if (store.find("users", "ID", userId) == null) {
            return Reply.refuse("用户不存在");
        }
        String orderId = form.get("OrderID");
        if (orderId == null || orderId.isEmpty() || orderId.equals("null")) {
            return Reply.refuse("订单号有误");
        }
        JSONObject order = store.find("orders", "ID", orderId);
        if (order != null && !CourseApi.same(order, "UserID", userId)) {
            return Reply.refuse("订单号有误");
        }
        if (order != null && order.getIntValue("State") == 1) {
            return Reply.refuse("订单已支付");
        }
        int type = Store.number(form.get("ContentType"), 0);
        BigDecimal amount;
        JSONArray periodNos = new JSONArray();
        String courseId = null;
        String endTime = null;
        if (type == 3) {
            courseId = form.get("ContentID");
            List<JSONObject> periods = chosen(userId, courseId, form.get("TxtContent"));
            if (periods.isEmpty()) {
                return Reply.refuse("请选择要购买的课时");
            }
            for (JSONObject period : periods) {
                periodNos.add(period.getIntValue("PeriodNO"));
            }
            amount = price(periods);
            endTime = endTime(userId, courseId, periods);
        } else if (type == 1 || type == 2 || type == 4) {
            amount = amount(form.get("Amount"));
            if (amount == null) {
                return Reply.refuse("金额有误");
            }
            JSONObject task = type == 2 ? store.find("tasks", "ID", form.get("ContentID")) : null;
            courseId = task == null ? null : task.getString("CourseID");
        } else {
            return Reply.refuse("订单类型有误");
        }
        if (order == null) {
            order = new JSONObject(true);
            order.put("ID", orderId);
            order.put("CreateTime", Store.now());
            store.table("orders").add(order);
        }
        releaseCoupons(orderId);
        order.put("UserID", userId);
        order.put("ContentType", type);
        order.put("ContentID", form.get("ContentID"));
        order.put("TeacherUserID", form.get("TeacherUserID"));
        order.put("TxtContent", form.get("TxtContent"));
        order.put("Amount", amount);
        order.put("CouponAmount", BigDecimal.ZERO);
        order.put("PayAmount", amount);
        order.put("PayMode", Store.number(form.get("PayMode"), 2));
        order.put("State", 0);
        order.put("CourseID", courseId);
        order.put("PeriodNOs", periodNos);
        order.put("EndTime", endTime);
        return Reply.ok("订单已生成", Collections.singletonList(order));
    }

    /**
     * Pays the stored order OrderID by PayMode: 1 from the balance, only when it covers what is
     * due; 6 with a free homework tutoring of the task's course; 2 (Alipay) and 3 (WeChat Pay,
     * data[0].prepay_id) hand the order to the payer, and it stays unpaid here.
     */
    static Reply pay(Map<String, String> form) {
        Store store = ApiServer.store();
        JSONObject order = store.find("orders", "ID", form.get("OrderID"));
        if (order == null || !CourseApi.same(order, "UserID", form.get("UserID"))) {
            return Reply.refuse("订单不存在");
        }
        if (order.getIntValue("State") == 1) {
            return Reply.refuse("订单已支付");
        }
        int type = order.getIntValue("ContentType");
        if (type == 4) {
            BigDecimal amount = amount(form.get("Amount"));
            if (amount == null) {
                return Reply.refuse("金额有误");
            }
            order.put("Amount", amount);
        }
        if (form.get("OID") != null) {
            order.put("OID", form.get("OID"));
        }
        BigDecimal coupons = BigDecimal.ZERO;
        for (JSONObject coupon : store.table("coupons")) {
            if (CourseApi.same(coupon, "OrderID", order.getString("ID")) && coupon.getIntValue("State") == 1) {
                coupons = coupons.add(coupon.getBigDecimal("Amount"));
            }
        }
        BigDecimal due = order.getBigDecimal("Amount").subtract(coupons).max(BigDecimal.ZERO);
        order.put("CouponAmount", order.getBigDecimal("Amount").subtract(due));
        order.put("PayAmount", due);
        int mode = Store.number(form.get("PayMode"), 0);
        switch (mode) {
            case 1:
                if (type == 4) {
                    return Reply.refuse("充值请使用支付宝或微信支付");
                }
                if (balance(order.getString("UserID")).compareTo(due) < 0) {
                    return Reply.refuse("余额不足");
                }
                settle(order, mode);
                return Reply.ok("支付成功", null);
            case 6:
                if (type != 2 || CourseApi.freeCount(order.getString("UserID"), order.getString("CourseID")) <= 0) {
                    return Reply.refuse("没有可用的免费作业辅导");
                }
                releaseCoupons(order.getString("ID"));
                order.put("CouponAmount", BigDecimal.ZERO);
                order.put("PayAmount", BigDecimal.ZERO);
                settle(order, mode);
                return Reply.ok("支付成功", null);
            case 2:
                order.put("PayMode", mode);
                JSONObject alipay = new JSONObject(true);
                alipay.put("out_trade_no", order.getString("ID"));
                alipay.put("total_fee", money(due));
                return Reply.ok("请在支付宝中完成支付", Collections.singletonList(alipay));
            case 3:
                order.put("PayMode", mode);
                order.put("prepay_id", "wx" + Store.newId().replace("-", ""));
                JSONObject wechat = new JSONObject(true);
                wechat.put("prepay_id", order.getString("prepay_id"));
                return Reply.ok("请在微信中完成支付", Collections.singletonList(wechat));
            default:
                return Reply.refuse("不支持的支付方式");
        }
    }

    /** Marks the order paid: the balance row, the coupons used, and what the order buys. */
    static void settle(JSONObject order, int mode) {
        Store store = ApiServer.store();
        String now = Store.now();
        String userId = order.getString("UserID");
        BigDecimal due = order.getBigDecimal("PayAmount");
        if (due.signum() > 0) {
            wallet(userId, due.negate(), 2, "支付：" + Store.text(order.getString("TxtContent")), order, null);
        }
        for (JSONObject coupon : store.table("coupons")) {
            if (CourseApi.same(coupon, "OrderID", order.getString("ID")) && coupon.getIntValue("State") == 1) {
                coupon.put("State", 2);
            }
        }
        order.put("PayMode", mode);
        order.put("State", 1);
        order.put("PayTime", now);
        switch (order.getIntValue("ContentType")) {
            case 1:
                wallet(order.getString("TeacherUserID"), order.getBigDecimal("Amount"), 3,
                        "红包：" + Store.text(order.getString("TxtContent")), order, userId);
                break;
            case 2:
                JSONObject task = store.find("tasks", "ID", order.getString("ContentID"));
                if (task != null) {
                    task.put("IsPay", 1);
                }
                break;
            case 3:
                for (Object periodNo : order.getJSONArray("PeriodNOs")) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", Store.newId());
                    row.put("UserID", userId);
                    row.put("CourseID", order.getString("CourseID"));
                    row.put("PeriodNO", periodNo);
                    row.put("OrderID", order.getString("ID"));
                    row.put("EndTime", order.getString("EndTime"));
                    row.put("CreateTime", now);
                    store.table("course_users").add(row);
                }
                break;
        }
    }

    static void wallet(String userId, BigDecimal amount, int kind, String description, JSONObject order, String from) {
        JSONObject row = new JSONObject(true);
        row.put("ID", Store.newId());
        row.put("UserID", userId);
        row.put("Amount", amount);
        row.put("Kind", kind);
        row.put("Description", description);
        row.put("OrderID", order.getString("ID"));
        row.put("FromUserID", from);
        row.put("BeginDate", Store.now());
        ApiServer.store().table("wallet").add(row);
    }

    /**
     * UserCoupon "1" puts the user's coupons of CouponType (3 course, 4 tutoring) on the order
     * OrderID, soonest to expire first, until they cover its amount; "0" takes them off. data[0]:
     * PayAmount (what remains to pay) and UserCoupon (1 when coupons are on the order).
     */
    static Reply frozenCoupon(Map<String, String> form) {
        Store store = ApiServer.store();
        JSONObject order = store.find("orders", "ID", form.get("OrderID"));
        if (order == null || order.getIntValue("State") == 1) {
            return Reply.refuse("订单不存在");
        }
        String orderId = order.getString("ID");
        BigDecimal amount = order.getBigDecimal("Amount");
        BigDecimal covered = BigDecimal.ZERO;
        releaseCoupons(orderId);
        if ("1".equals(form.get("UserCoupon"))) {
            String type = form.containsKey("CouponType") ? form.get("CouponType")
                    : order.getIntValue("ContentType") == 2 ? "4" : "3";
            List<JSONObject> coupons = new ArrayList<JSONObject>();
            for (JSONObject coupon : usableCoupons(order.getString("UserID"))) {
                if (type.equals(coupon.getString("CouponType"))) {
                    coupons.add(coupon);
                }
            }
            coupons.sort(Comparator.comparing((JSONObject c) -> c.getString("EndDate")));
            for (JSONObject coupon : coupons) {
                if (covered.compareTo(amount) >= 0) {
                    break;
                }
                coupon.put("State", 1);
                coupon.put("OrderID", orderId);
                covered = covered.add(coupon.getBigDecimal("Amount"));
            }
        }
        BigDecimal due = amount.subtract(covered).max(BigDecimal.ZERO);
        order.put("CouponAmount", amount.subtract(due));
        order.put("PayAmount", due);
        JSONObject row = new JSONObject(true);
        row.put("PayAmount", money(due));
        row.put("UserCoupon", covered.signum() > 0 ? 1 : 0);
        return Reply.ok("ok", Collections.singletonList(row));
    }

    /** Frees the coupons frozen on the order. */
    static void releaseCoupons(String orderId) {
        for (JSONObject coupon : ApiServer.store().table("coupons")) {
            if (CourseApi.same(coupon, "OrderID", orderId) && coupon.getIntValue("State") == 1) {
                coupon.put("State", 0);
                coupon.remove("OrderID");
            }
        }
    }

    /**
     * The user's coupons not used and not expired; one frozen on another unpaid order counts, as
     * that order may be left unpaid.
     */
    static List<JSONObject> usableCoupons(String userId) {
        String now = Store.now();
        List<JSONObject> coupons = new ArrayList<JSONObject>();
        for (JSONObject coupon : ApiServer.store().table("coupons")) {
            if (CourseApi.same(coupon, "UserID", userId) && coupon.getIntValue("State") != 2
                    && Store.text(coupon.getString("EndDate")).compareTo(now) >= 0) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    static BigDecimal balance(String userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : ApiServer.store().table("wallet")) {
            if (CourseApi.same(row, "UserID", userId)) {
                sum = sum.add(row.getBigDecimal("Amount"));
            }
        }
        return sum;
    }

    /**
     * data[0]: AllMoney (the balance), CouponCount (usable coupons), CourseCouponAmount and
     * TutorCouponAmount (what the usable course and tutoring coupons are worth).
     */
    static Reply selectUserWallet(Map<String, String> form) {
        String userId = form.get("UserID");
        if (ApiServer.store().find("users", "ID", userId) == null) {
            return Reply.refuse("用户不存在");
        }
        BigDecimal course = BigDecimal.ZERO;
        BigDecimal tutor = BigDecimal.ZERO;
        List<JSONObject> coupons = usableCoupons(userId);
        for (JSONObject coupon : coupons) {
            if (coupon.getIntValue("CouponType") == 3) {
                course = course.add(coupon.getBigDecimal("Amount"));
            } else if (coupon.getIntValue("CouponType") == 4) {
                tutor = tutor.add(coupon.getBigDecimal("Amount"));
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("AllMoney", balance(userId).setScale(2, RoundingMode.HALF_UP));
        row.put("CouponCount", coupons.size());
        row.put("CourseCouponAmount", course.intValue());
        row.put("TutorCouponAmount", tutor.intValue());
        return Reply.ok("ok", Collections.singletonList(row));
    }

    /** A money amount as text, without decimals when it is whole ("350", "12.5"). */
    static String money(BigDecimal amount) {
        BigDecimal plain = amount.stripTrailingZeros();
        return (plain.scale() < 0 ? plain.setScale(0) : plain).toPlainString();
    }

    /** A positive amount of money, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
