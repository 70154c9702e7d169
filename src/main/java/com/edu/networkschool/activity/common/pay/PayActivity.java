/*
 * Runs the checkout screen for four kinds of purchase, chosen by the int extra FROM: red packet,
 * task, course, or wallet recharge. initData fills payInfo with the price, adjusts the layout and
 * asks the server for the wallet. The wallet reply posts a pre-order and reads the balance and
 * coupon amounts. The pre-order reply sets the trade number, may freeze a coupon and enables the
 * pay button. Pressing pay posts the order, and its reply goes by payType to an in-app success
 * message, Alipay or WeChat Pay. Every server reply arrives through onEventMainThread, matched by
 * actionType, and the steps share payInfo, payType, UserCoupon and isInif.
 */
package com.edu.networkschool.activity.common.pay;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.activity.common.pay.ali.HTAliPayManager;
import com.edu.networkschool.activity.common.pay.ali.PayResult;
import com.edu.networkschool.activity.common.pay.wx.WXPayManager;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.PayInfo;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.TaskDB;
import com.edu.networkschool.entity.UserWallet;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.manager.EventManager;
import com.edu.networkschool.utils.HTToast;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.CautionDialog;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.LogUtil;

/**
 * Registered on the default EventBus from initView until onDestroy, so every network reply posted
 * as a ResultInfoModel reaches onEventMainThread on the main thread.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5, checkBox6;
    private RelativeLayout rl_self, rl_alipay, rl_wxpay, rl_homework_freecount, rl_buy_course, pay_layout, rl_chongzhi;
    private Button btn_pay, btn_pay_be;
    private TextView tv_no_money;
    /**
     * Selected payment channel, sent as PayMode. 1 is the balance row, 2 the Alipay row, 3 the
     * WeChat row and 6 checkBox6. It starts at 2 to match checkBox2, which initView checks by
     * default.
     */
    private int payType = 2;
    private TextView pay_totalprice, tutor_coupon_amount, tutor_homework_freecount;
    /**
     * Built once with this activity; toAliPay hands it payInfo after the order reply succeeds.
     */
    HTAliPayManager manager = new HTAliPayManager(this);
    /**
     * total_fee is both the price shown in pay_totalprice and the PayAmount sent with the order;
     * out_trade_no is filled only once the pre-order succeeds.
     */
    private PayInfo payInfo = new PayInfo();
    public static final String FROM = "from";
    private TaskDB model;
    private String TxtContent;
    private UserWallet userWallet;
    /**
     * TutorCouponAmount and CourseCouponAmount come from the wallet reply; a non-zero value for
     * the current source makes the pre-order reply call frozenCoupon.
     */
    private int TutorCouponAmount;
    private int CourseCouponAmount;
    /**
     * Coupon flag as last reported by the FrozenCoupon reply, 0 or 1; frozenCoupon sends its
     * opposite, so each tap on checkBox5 asks the server to flip it.
     */
    private int UserCoupon = 0;
    /**
     * Obtained from PayHelper per source in getPayInfo; an empty value only triggers a toast.
     */
    private String order_id;
    /**
     * Amount keeps the full price as a string, while payInfo's total_fee may drop after a coupon
     * is frozen.
     */
    private String Amount;
    private String PayAmount;
    private String TeacherUserID;
    private String ContentID;
    /**
     * Values of the FROM extra; the same numbering, 1 to 4, is sent as ContentType in every order
     * request.
     */
    public static final int RED_PACKET = 1, TASK = 2, COURSE = 3, CHONG_ZHI = 4;
    private int from;
    /**
     * Only the COURSE case fills and sends this value.
     */
    private String OID = "";
    private EditText et_chongzhi;
    private CautionDialog cautionDialog;
    /**
     * Wallet balance from AllMoney; balance payment (checkBox1) is enabled only while it covers
     * the price being compared.
     */
    private double remainMoney = 0;
    /**
     * Set true once the wallet reply is parsed or the pre-order succeeds, and false when AllMoney
     * cannot be parsed; it gates both pay buttons.
     */
    private boolean isInif = false;

    @Override
    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        // Must come before any request is posted, or the wallet reply would arrive with no
        // subscriber.
        EventBus.getDefault().register(this);

        checkBox1 = (CheckBox) findViewById(R.id.check_box1);
        checkBox2 = (CheckBox) findViewById(R.id.check_box2);
        checkBox3 = (CheckBox) findViewById(R.id.check_box3);
        checkBox4 = (CheckBox) findViewById(R.id.check_box4);
        checkBox5 = (CheckBox) findViewById(R.id.check_box5);
        checkBox6 = (CheckBox) findViewById(R.id.check_box6);
        rl_self = (RelativeLayout) findViewById(R.id.rl_self);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wxpay = (RelativeLayout) findViewById(R.id.rl_wxpay);
        rl_homework_freecount = (RelativeLayout) findViewById(R.id.rl_homework_freecount);
        rl_buy_course = (RelativeLayout) findViewById(R.id.rl_buy_course);
        pay_layout = (RelativeLayout) findViewById(R.id.pay_layout);
        rl_chongzhi = (RelativeLayout) findViewById(R.id.rl_chongzhi);

        et_chongzhi = (EditText) findViewById(R.id.et_chongzhi);
        // textWatcher is a field initialised at construction, so it already exists when initView
        // runs.
        et_chongzhi.addTextChangedListener(textWatcher);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        // Both pay buttons stay disabled until server data arrives: btn_pay_be waits for the
        // pre-order reply, btn_pay for text plus isInif.
        btn_pay.setEnabled(false);
        btn_pay_be = (Button) findViewById(R.id.btn_pay_be);
        btn_pay_be.setEnabled(false);
        tv_no_money = (TextView) findViewById(R.id.tv_no_money);
        pay_totalprice = (TextView) findViewById(R.id.pay_totalprice);
        tutor_coupon_amount = (TextView) findViewById(R.id.tutor_coupon_amount);
        tutor_homework_freecount = (TextView) findViewById(R.id.tutor_homework_freecount);
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle("支付方式");
        // 默认支付宝支付
        checkBox2.setChecked(true);

    }

    @Override
    public void initListener() {
        btn_pay.setOnClickListener(this);
        btn_pay_be.setOnClickListener(this);
        rl_self.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wxpay.setOnClickListener(this);
        checkBox1.setOnClickListener(this);
        checkBox2.setOnClickListener(this);
        checkBox3.setOnClickListener(this);
        checkBox4.setOnClickListener(this);
        checkBox5.setOnClickListener(this);
        checkBox6.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // A missing extra gives -1, which matches no case anywhere, so order_id stays null and
        // getPayInfo shows its error toast.
        from = getIntent().getIntExtra(FROM, -1);
        // getPayInfo must run before getMyAccountInfo, because the wallet reply compares the
        // balance with Amount and posts the pre-order with order_id.
        getPayInfo();
        refreshView();
        if (from == TASK) {
            TaskHelper.getInstance().getArtType().equals("3");
        }
        getMyAccountInfo();
    }

    /**
     * 获取支付基本信息
     */
    private void getPayInfo() {
        // 商品名
        payInfo.setSubject("书法辅导");
        // 商品描述
        payInfo.setBody("你需要支付一笔钱财");
        // Each purchase case copies Amount into PayAmount and total_fee, then shows it; recharge
        // starts from 50 and does not call setPayAmount, since the label is hidden.
        switch (from) {
            case RED_PACKET:
                // For red packets the ContentID comes from the "TaskID" extra, not from
                // "ContentID".
                order_id = PayHelper.getInstance().getRedPacketOrderID();
                ContentID = getIntent().getStringExtra("TaskID");
                TeacherUserID = getIntent().getStringExtra("TeacherUserID");
                TxtContent = getIntent().getStringExtra("TxtContent");
                Amount = getIntent().getStringExtra("Amount");
                PayAmount = Amount;
                payInfo.setTotal_fee(PayAmount);
                setPayAmount();
                break;
            case TASK:
                order_id = PayHelper.getInstance().getTaskOrderID();
                // Task data comes from the TaskHelper singleton, so a TaskDB must already be
                // stored there before this screen opens with TASK.
                model = TaskHelper.getInstance().getTaskDB();
                ContentID = model.getTaskID();
                TeacherUserID = model.getTeacherUserID();
                Amount = model.getTaskMoney();
                PayAmount = Amount;
                payInfo.setTotal_fee(PayAmount);
                setPayAmount();
                break;
            case COURSE:
                order_id = PayHelper.getInstance().getCourseOrderID();
                TxtContent = getIntent().getStringExtra("TxtContent");
                TeacherUserID = getIntent().getStringExtra("TeacherUserID");
                LogUtil.i("teacherID" + TeacherUserID);
                ContentID = getIntent().getStringExtra("ContentID");
                OID = getIntent().getStringExtra("buyCourse_OID");
                Amount = getIntent().getStringExtra("Amount");
                PayAmount = Amount;
                payInfo.setTotal_fee(PayAmount);
                setPayAmount();
                break;
            case CHONG_ZHI:
                titleBar.setTitle("充值");
                order_id = PayHelper.getInstance().getChognZhiOrderID();
                Amount = "50";
                payInfo.setTotal_fee(Amount);
                break;
        }
        // Only warns; the wallet request is still sent, and the pre-order then goes out with an
        // empty OrderID.
        if (TextUtils.isEmpty(order_id)) {
            showToast("生产预支付订单出错");
        }
    }

    /**
     * 根据支付来源不同显示不同的view
     */
    private void refreshView() {
        // Red packet and recharge hide the coupon row. A task with free counts left shows the
        // free-count row instead of the coupon row. Course keeps the coupon row with course
        // wording.
        switch (from) {
            case RED_PACKET:
                rl_buy_course.setVisibility(View.GONE);
                break;
            case TASK:

                // getFreeCourseTime is read from the live TaskDB each time, so the label shows the
                // count at the moment the screen opens.
                if (TaskHelper.getInstance().getTaskDB().getFreeCourseTime() > 0) {
                    rl_homework_freecount.setVisibility(View.VISIBLE);
                    rl_buy_course.setVisibility(View.GONE);
                    tutor_homework_freecount.setText("使用免费作业辅导券(剩余" + TaskHelper.getInstance().getTaskDB().getFreeCourseTime() + "次)");
                } else {
                    rl_homework_freecount.setVisibility(View.GONE);
                    rl_buy_course.setVisibility(View.VISIBLE);
                    tutor_coupon_amount.setText("使用辅导券");
                }
                break;
            case COURSE:
                tutor_coupon_amount.setText("使用课程券");
                break;
            case CHONG_ZHI:
                rl_buy_course.setVisibility(View.GONE);
                // Recharge hides the payment-channel layout and shows the amount input with
                // btn_pay. The button stays disabled until the watcher sees text and isInif is
                // true.
                pay_layout.setVisibility(View.GONE);
                btn_pay.setVisibility(View.VISIBLE);
                btn_pay.setEnabled(false);
                rl_self.setVisibility(View.GONE);
                rl_chongzhi.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the pre-order with actionType Pay/OrderPayfirst, always with UserCoupon "1", PayMode
     * "2" and PayAmount equal to the full Amount. Its reply, not this call, sets the trade number
     * and enables paying. It is called only from a successful wallet reply, so a retry from
     * showNetError sends it again.
     */
    private void setOrderID() {
        ActionModel action = new ActionModel();
        switch (from) {
            case RED_PACKET:
                action.actionType = "Pay/OrderPayfirst";
                action.Url = "http://api.school.example/Api/Pay/OrderPay";
                action.addParam("ContentType", 1);
                action.addParam("OrderID", order_id);
                action.addParam("TeacherUserID", TeacherUserID);
                action.addParam("TxtContent", TxtContent);
                action.addParam("ContentID", ContentID);
                action.addParam("UserCoupon", "1");
                action.addParam("UserID", CurrentUser.ID);
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", Amount);
                action.addParam("PayMode", "2");
                action.addParam("ActionType", action.actionType);
                break;
            case TASK:
                action.actionType = "Pay/OrderPayfirst";
                action.Url = "http://api.school.example/Api/Pay/OrderPay";
                action.addParam("OrderID", order_id);
                action.addParam("ContentID", ContentID);
                action.addParam("ContentType", 2);
                action.addParam("UserID", CurrentUser.ID);
                // 任务支付，有指定老师时才传老师ID
                if (!TextUtils.isEmpty(TeacherUserID)) {
                    action.addParam("TeacherUserID", TeacherUserID);
                }
                action.addParam("TxtContent", "任务悬赏");
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", Amount);
                action.addParam("PayMode", "2");
                action.addParam("UserCoupon", "1");
                action.addParam("ActionType", action.actionType);
                break;

            case COURSE:
                action.actionType = "Pay/OrderPayfirst";
                action.Url = "http://api.school.example/Api/Pay/OrderPay";
                action.addParam("OrderID", order_id);
                action.addParam("ContentID", ContentID);
                action.addParam("ContentType", 3);
                action.addParam("UserID", CurrentUser.ID);
                action.addParam("TeacherUserID", TeacherUserID);
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", Amount);
                action.addParam("TxtContent", TxtContent);
                action.addParam("PayMode", "2");
                action.addParam("UserCoupon", "1");
                action.addParam("ActionType", action.actionType);
                break;
            case CHONG_ZHI:
                action.actionType = "Pay/OrderPayfirst";
                action.Url = "http://api.school.example/Api/Pay/OrderPay";
                action.addParam("ContentType", 4);
                action.addParam("OrderID", order_id);
                action.addParam("UserID", CurrentUser.ID);
                action.addParam("TxtContent", "充值");
                action.addParam("UserCoupon", "1");
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", Amount);
                action.addParam("PayMode", "2");
                action.addParam("ActionType", action.actionType);
                break;
        }
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * Posts the real order. It shows a blocking loader that stays up until the Pay/OrderPay or
     * Pay/Pay reply dismisses it. PayMode carries the current payType. Red packet and recharge
     * send UserCoupon 0, while task and course send the flag from the last FrozenCoupon reply.
     */
    private void setOrderDetails() {
        HTLoadBlock.showLoadingMessage(this, "加载中", false);
        ActionModel action = new ActionModel();
        switch (from) {
            case RED_PACKET:
                action.actionType = "Pay/OrderPay";
                action.Url = "http://api.school.example/Api/Pay/OrderPay";
                // getOut_trade_no is set only when the pre-order succeeded. COURSE uses order_id
                // directly and posts to Pay/Pay with the OID instead.
                action.addParam("OrderID", payInfo.getOut_trade_no());
                action.addParam("ContentID", ContentID);
                action.addParam("ContentType", 1);
                action.addParam("UserID", CurrentUser.ID);
                action.addParam("TeacherUserID", TeacherUserID);
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", payInfo.getTotal_fee());
                action.addParam("TxtContent", TxtContent);
                action.addParam("PayMode", payType);
                action.addParam("UserCoupon", 0);
                action.addParam("ActionType", action.actionType);
                break;
            case TASK:
                action.actionType = "Pay/OrderPay";
                action.Url = "http://api.school.example/Api/Pay/OrderPay";
                action.addParam("OrderID", payInfo.getOut_trade_no());
                action.addParam("ContentID", ContentID);
                action.addParam("ContentType", 2);
                action.addParam("UserID", CurrentUser.ID);
                // 任务支付，有指定老师时才传老师ID
                if (!TextUtils.isEmpty(TeacherUserID)) {
                    action.addParam("TeacherUserID", TeacherUserID);
                }
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", payInfo.getTotal_fee());
                action.addParam("TxtContent", "任务悬赏");
                // payType 6 sends a PayAmount of "0", matching the 0 that refreshChooseView shows
                // for that choice.
                if (payType == 6) {
                    action.addParam("PayAmount", "0");
                } else {
                    action.addParam("PayAmount", payInfo.getTotal_fee());
                }
                action.addParam("PayMode", payType);
                action.addParam("UserCoupon", UserCoupon);

                action.addParam("ActionType", action.actionType);
                break;

            case COURSE:
                action.actionType = "Pay/Pay";
                action.Url = "http://api.school.example/Api/Pay/Pay";
                action.addParam("OrderID", order_id);
                action.addParam("ContentID", ContentID);
                action.addParam("OID", OID);
                action.addParam("ContentType", 3);
                action.addParam("UserID", CurrentUser.ID);
                action.addParam("TeacherUserID", TeacherUserID);
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", payInfo.getTotal_fee());
                action.addParam("UserCoupon", UserCoupon);
                action.addParam("TxtContent", TxtContent);
                action.addParam("PayMode", payType);
                action.addParam("ActionType", action.actionType);
                break;
            case CHONG_ZHI:
                action.actionType = "Pay/OrderPay";
                action.Url = "http://api.school.example/Api/Pay/OrderPay";
                action.addParam("OrderID", payInfo.getOut_trade_no());
                action.addParam("ContentType", 4);
                action.addParam("UserID", CurrentUser.ID);
                action.addParam("Amount", Amount);
                action.addParam("PayAmount", payInfo.getTotal_fee());
                action.addParam("TxtContent", "充值");
                action.addParam("PayMode", payType);
                action.addParam("UserCoupon", 0);
                action.addParam("ActionType", action.actionType);
                break;
        }
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * An empty total_fee leaves the previous label text unchanged rather than showing an empty
     * price.
     */
    private void setPayAmount() {
        if (!TextUtils.isEmpty(payInfo.getTotal_fee())) {
            pay_totalprice.setText(String.valueOf(payInfo.getTotal_fee()) + "元");
        }
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    /**
     * Asks the server to apply or release the coupon for this order. UserCoupon 1 sends "0", 0
     * sends "1", and any other value sends "0". CouponType is "4" for tasks and "3" for courses;
     * other sources send none. The reply returns the new PayAmount and flag.
     */
    private void frozenCoupon() {
        ActionModel action = new ActionModel();
        action.actionType = "Pay/FrozenCoupon";
        action.Url = "http://api.school.example/Api/Pay/FrozenCoupon";
        action.addParam("OrderID", order_id);
        if (UserCoupon == 1) {
            action.addParam("UserCoupon", "0");
        } else if (UserCoupon == 0) {
            action.addParam("UserCoupon", "1");
        } else {
            action.addParam("UserCoupon", "0");
        }
        switch (from) {
            case TASK:
                action.addParam("CouponType", "4");
                break;
            case COURSE:
                action.addParam("CouponType", "3");
                break;
        }
        action.addParam("ActionType", action.actionType);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * Starts the whole chain: a successful reply posts the pre-order and fills balance and coupon
     * data. showNetError's retry calls it again.
     */
    private void getMyAccountInfo() {
        ActionModel action = new ActionModel();
        action.actionType = "Center/SelectUserWallet";
        action.Url = "http://api.school.example/Api/Center/SelectUserWallet";
        action.addParam("actionType", action.actionType);
        action.addParam("UserID", UserHelper.getInstance().getUserInfo().getID());
        XUtilsHttpUtils.getInstance().Post(action);
    }

    public void onEventMainThread(ResultInfoModel resultModel) {
        if (resultModel.actionType.equals("Center/SelectUserWallet")) {//钱包账户余额
            // setOrderID is posted before the wallet is parsed, but its reply is handled on this
            // same thread afterwards, so isInif and the coupon amounts are already set when it
            // arrives.
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                setOrderID();
                analysisAccountInfo(resultModel);
            } else {
                showToast(resultModel.message);
            }
        } else if (resultModel.actionType.equals("Pay/OrderPay") || resultModel.actionType.equals("Pay/Pay")) {
            HTLoadBlock.dismiss();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                switch (payType) {
                    case 1:
                    case 6:
                        HTLoadBlock.showSuccessMessage(mContext, "支付成功", new HTLoadBlock.SimpleHUDCallback() {
                            @Override
                            public void onSimpleHUDDismissed() {
                                toMainActivity();
                            }
                        });
                        break;
                    case 2:
                        toAliPay();
                        break;
                    case 3:
                        JSONArray ary = JSON.parseArray(resultModel.data.toString());
                        if (ary.size() > 0) {
                            JSONObject obj = ary.getJSONObject(0);
                            String prepay_id = obj.getString("prepay_id");
                            WXPayManager manager = new WXPayManager(this);
                            manager.pay(prepay_id);
                        }
                        break;
                }
            } else {
                showToast(resultModel.message);
            }
        } else if (resultModel.actionType.equals("Pay/OrderPayfirst")) {//预支付
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                isInif = true;
                payInfo.setOut_trade_no(order_id);
                if ((from == TASK && TutorCouponAmount != 0) || (from == COURSE && CourseCouponAmount != 0)) {
                    frozenCoupon();
                }
            } else {
                showToast(resultModel.message);
            }
            // isInif is also set by analysisAccountInfo, so the retry dialog appears only when
            // that parse left it false and this reply failed.
            if (isInif) {
                btn_pay_be.setEnabled(true);
            } else {
                showNetError();
            }

        } else if (resultModel.actionType.equals("Pay/FrozenCoupon")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                JSONArray ary = JSON.parseArray(resultModel.data.toString());
                if (ary.size() > 0) {
                    JSONObject obj = ary.getJSONObject(0);
                    // This local shadows the PayAmount field, so the field keeps the full price
                    // and only payInfo's total_fee changes.
                    String PayAmount = "0";
                    try {
                        PayAmount = obj.getString("PayAmount");
                        payInfo.setTotal_fee(PayAmount);
                        setPayAmount();
                        UserCoupon = obj.getIntValue("UserCoupon");
                        LogUtil.i("UserCoupon" + String.valueOf(UserCoupon));

                    } catch (Exception e) {
                        showToast("网络请求失败");
                    }
                    // Flags other than 0 and 1 leave checkBox5 as the click left it.
                    switch (UserCoupon) {
                        case 0:
                            checkBox5.setChecked(false);
                            break;
                        case 1:
                            checkBox5.setChecked(true);
                    }

                    // A price of 0 or less disables every channel and sets payType 1, so the order
                    // is sent as settled with no outside app. Example: a 30 task with a 30 coupon
                    // returns "0". A positive price checks balance again and resets to Alipay.
                    try {
                        int totalfee = Integer.parseInt(PayAmount);
                        if (totalfee <= 0) {
                            checkBox1.setChecked(false);
                            checkBox2.setChecked(false);
                            checkBox3.setChecked(false);
                            checkBox4.setChecked(false);
                            checkBox1.setEnabled(false);
                            checkBox2.setEnabled(false);
                            checkBox3.setEnabled(false);
                            checkBox4.setEnabled(false);
                            payType = 1;
                        } else {
                            if (remainMoney < totalfee) {
                                checkBox1.setEnabled(false);
                                tv_no_money.setVisibility(View.VISIBLE);
                            } else {
                                tv_no_money.setVisibility(View.GONE);
                                checkBox1.setEnabled(true);
                            }
                            checkBox1.setChecked(false);
                            checkBox2.setChecked(true);
                            checkBox3.setChecked(false);
                            checkBox4.setChecked(false);
                            checkBox2.setEnabled(true);
                            checkBox3.setEnabled(true);
                            checkBox4.setEnabled(true);
                            payType = 2;
                        }

                    } catch (Exception e) {
                        checkBox5.setChecked(false);
                        payInfo.setTotal_fee(Amount);
                        setPayAmount();
                    }
                }
            }
        } else if (resultModel.actionType.equals("Pay_CoursePay_Account")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                showToast("支付提示：" + resultModel.message);
                finish();
            } else {
                showToast(resultModel.message);
            }
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP makes a running MainActivity come to the front and removes the
     * activities stacked on it. The task list refresh is requested only for task payments, and
     * this screen then closes.
     */
    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // 设置启动模式
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        if (from == TASK) {
            EventManager.getInstance().refreshTurtorList();
        }
        finish();
    }

    /**
     * Relies on payInfo holding the trade number from the pre-order and the total_fee as last set
     * by the coupon or recharge steps.
     */
    private void toAliPay() {
        // 调用支付宝支付
        manager.pay(payInfo, new HTAliPayManager.HTAliPayResultListener() {
            @Override
            public void payResult(PayResult payResult) {
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    HTLoadBlock.showSuccessMessage(PayActivity.this.mContext, "支付成功", new HTLoadBlock.SimpleHUDCallback() {
                        @Override
                        public void onSimpleHUDDismissed() {
                            toMainActivity();
                        }
                    });
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayActivity.this.mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(PayActivity.this.mContext, "支付失败", Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });
    }

    /**
     * Reads the first wallet record, then sets up the coupon row for task or course and the
     * balance row for all sources. Any parse error before the balance block is caught by the outer
     * catch, which skips the balance check and leaves isInif as it was.
     */
    private void analysisAccountInfo(ResultInfoModel resultModel) {

        try {
            JSONArray ary = JSON.parseArray(resultModel.data.toString());
            if (ary.size() > 0) {
                JSONObject obj = ary.getJSONObject(0);
                userWallet = JSON.parseObject(obj.toJSONString(), UserWallet.class);
                isInif = true;
                switch (from) {
                    case TASK:
                        // With free counts left, the coupon amount is not read, so
                        // TutorCouponAmount stays 0 and the pre-order reply does not freeze a
                        // coupon.
                        if (TaskHelper.getInstance().getTaskDB().getFreeCourseTime() > 0) {
                            tutor_homework_freecount.setText("使用免费作业辅导券(剩余" + TaskHelper.getInstance().getTaskDB().getFreeCourseTime() + "次)");
                        } else {
                            TutorCouponAmount = obj.getIntValue("TutorCouponAmount");
                            if (TutorCouponAmount == 0) {
                                UserCoupon = 0;
                                tutor_coupon_amount.setText("没有可以使用的辅导券");
                                tutor_coupon_amount.setTextColor(0xffcccccc);
                                checkBox5.setChecked(false);
                                checkBox5.setEnabled(false);
                            } else {

                                // The label shows the smaller of price and coupon. Example: Amount
                                // "30" with a coupon of 20 shows 20.00. An Amount with a decimal
                                // point makes parseInt throw and lands in the outer catch.
                                int amount = Integer.parseInt(Amount);
                                if (amount > TutorCouponAmount) {
                                    tutor_coupon_amount.setText("使用辅导券支付" + getMoney(String.valueOf(TutorCouponAmount)) + "元");
                                } else {
                                    tutor_coupon_amount.setText("使用辅导券支付" + getMoney(String.valueOf(amount)) + "元");
                                }
                                tutor_coupon_amount.setTextColor(0xffcccccc);
                                checkBox5.setChecked(true);
                            }
                        }
                        break;
                    case COURSE:
                        CourseCouponAmount = obj.getIntValue("CourseCouponAmount");
                        if (CourseCouponAmount == 0) {
                            UserCoupon = 0;
                            tutor_coupon_amount.setText("没有可以使用的课程券");
                            tutor_coupon_amount.setTextColor(0xffcccccc);
                            checkBox5.setChecked(false);
                            checkBox5.setEnabled(false);
                        } else {

                            // Parsed as a double, so String.valueOf gives text such as "30.0",
                            // which getMoney turns into "30.00".
                            Double amount = Double.valueOf(Amount);
                            if (amount > CourseCouponAmount) {
                                tutor_coupon_amount.setText("使用辅导券支付" + getMoney(String.valueOf(CourseCouponAmount)));
                            } else {
                                tutor_coupon_amount.setText("使用辅导券支付" + getMoney(String.valueOf(amount)));
                            }
                            tutor_coupon_amount.setTextColor(0xffcccccc);
                            checkBox5.setChecked(true);
                        }
                        break;
                }

                // The balance is compared with the full Amount, not a coupon-reduced price. For
                // recharge Amount is still 50 at this point. If AllMoney is missing or not a
                // number, isInif becomes false, which blocks the recharge button and can trigger
                // the retry dialog.
                try {
                    String v = obj.getString("AllMoney");
                    remainMoney = Double.valueOf(v);
                    Double d2 = Double.valueOf(Amount);
                    // When the balance covers the price, the balance box is enabled but Alipay
                    // stays selected, matching payType's default of 2.
                    if (remainMoney >= d2) {
                        tv_no_money.setVisibility(View.GONE);
                        checkBox1.setEnabled(true);
                        checkBox1.setChecked(false);
                        checkBox2.setChecked(true);
                        checkBox3.setChecked(false);
                        checkBox4.setChecked(false);
                    } else {
                        checkBox1.setEnabled(false);
                        tv_no_money.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    isInif = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_self:
            case R.id.check_box1:
                // 余额不足时不能选择余额支付
                if (checkBox1.isEnabled()) {
                    payType = 1;
                    refreshChooseView();
                }
                break;
            case R.id.rl_alipay:
            case R.id.check_box2:
                payType = 2;
                refreshChooseView();
                break;
            case R.id.rl_wxpay:
            case R.id.check_box3:
                payType = 3;
                refreshChooseView();
                break;

            // Only sends the toggle request; checkBox5 and the price are set from the FrozenCoupon
            // reply.
            case R.id.check_box5:
                frozenCoupon();
                break;
            case R.id.check_box6:
                payType = 6;
                refreshChooseView();
                break;
            case R.id.btn_pay:
                // Recharge path: empty text, text that is not a number and negative values are
                // rejected with a toast. Zero passes: "0" is accepted, "-1" and "abc" are not.
                String chognzhi_money = et_chongzhi.getText().toString();
                if (TextUtils.isEmpty(chognzhi_money)) {
                    showToast("请输入充值金额");
                    break;
                } else {
                    try {
                        // This local shadows the Amount field only inside the check; the field is
                        // set from the text after validation.
                        Double Amount = Double.valueOf(chognzhi_money);
                        if (Amount < 0) {
                            showToast("输入充值金额有误");
                            break;
                        }
                    } catch (Exception e) {
                        showToast("输入充值金额有误");
                        break;
                    }
                }
                // The typed text replaces the starting recharge amount of 50 in Amount, PayAmount
                // and total_fee before the order is posted.
                Amount = chognzhi_money;
                PayAmount = Amount;
                payInfo.setTotal_fee(PayAmount);
                LogUtil.i("payInfo" + payInfo.toString());
                setOrderDetails();
                break;
            case R.id.btn_pay_be:
                // Used by every source except recharge; it is enabled by the pre-order reply, so
                // the trade number is already in payInfo.
                LogUtil.i("payInfo" + payInfo.toString());
                setOrderDetails();
                break;
        }
    }

    /**
     * 刷新选择视图
     */
    private void refreshChooseView() {
        // payType 6 shows 0 without touching total_fee, so choosing another channel later restores
        // the real price.
        if (payType == 6) {
            pay_totalprice.setText("0元");
        } else {
            setPayAmount();
        }

        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        checkBox4.setChecked(false);
        checkBox6.setChecked(false);
        switch (payType) {
            case 1:
                checkBox1.setChecked(true);
                break;
            case 2:
                checkBox2.setChecked(true);
                break;
            case 3:
                checkBox3.setChecked(true);
                break;
            case 4:
                checkBox4.setChecked(true);
                break;
            case 6:
                checkBox6.setChecked(true);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result arrives as string extras; "0" counts as success and leads to the main screen,
        // while any other code only shows a failure toast.
        String errCode = intent.getStringExtra("errCode");
        intent.getStringExtra("errStr");
        if (errCode.equals("0")) {
            HTLoadBlock.showSuccessMessage(mContext, "支付成功", new HTLoadBlock.SimpleHUDCallback() {
                @Override
                public void onSimpleHUDDismissed() {
                    toMainActivity();
                }
            });
        } else {
            HTToast.show(mContext, "支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in initView, so replies that arrive after this screen closes
        // are not delivered to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Offers a retry that repeats the wallet request and therefore the pre-order; cancelling
     * closes the screen.
     */
    private void showNetError() {
        cautionDialog = CautionDialog.createDialog(mContext);
        cautionDialog.setMessage("获取支付信息失败，是否重试")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cautionDialog.dismiss();
                        getMyAccountInfo();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cautionDialog.dismiss();
                        finish();
                    }
                }).show();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The recharge button needs both a non-empty amount and isInif, so typing before the
            // wallet reply arrives keeps it disabled.
            if (!TextUtils.isEmpty(s) && isInif) {
                btn_pay.setEnabled(true);
            } else {
                btn_pay.setEnabled(false);
            }
        }
    };

    /**
     * Pads an amount string to two decimals: "20" becomes "20.00", "20.5" becomes "20.50", and
     * "20.55" is returned unchanged. Exceptions are swallowed and the input is returned as it
     * came.
     */
    private String getMoney(String money) {
        try {
            String[] moneys = money.split("\\.");
            if (moneys.length == 1) {
                money = money + ".00";
            } else if (moneys[1].length() == 0) {
                money = money + "00";
            } else if (moneys[1].length() == 1) {
                money = money + "0";
            }
        } catch (Exception e) {

        }

        return money;
    }
}
