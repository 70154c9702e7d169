/*
 * Shows a course's details and its list of periods, lets a logged-in user choose a run of periods,
 * asks the server for that choice's price and passes the order to PayActivity. initView builds the
 * views, or sends a logged-out user to LoginActivity and finishes. initData registers with
 * EventBus and posts two requests. onEventMainThread routes each ResultInfoModel by its actionType
 * to the course header, the period list or the price panel. The choice is one index, maxPosition
 * in BuyCourseAdapter, read by getTxtContent: every period at or below it counts as chosen, and
 * each change to it posts a Pay/CheckPrice request.
 */
package com.edu.networkschool.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.pay.PayActivity;
import com.edu.networkschool.activity.login.LoginActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.CourseModel;
import com.edu.networkschool.entity.CoursePeriodModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.common.util.LogUtil;

public class BuyCourseActivity extends BaseActivity {

    private Button btnOK;

    //课时列表
    private List<CoursePeriodModel> listData1 = new ArrayList<>();
    private BuyCourseAdapter adapter1;

    /**
     * Read from the intent in initData and passed to PayActivity as TeacherUserID.
     */
    private String teacherID;
    private String courseID = "";


    private TextView tv_topicLeft, tv_topicRight, tv_topic;//顶部左、右、中间
    private LinearLayout iv_topicBack;

    private TextView course_title, course_info;
    private ImageView CoverImg;
    private TextView teacher_info;
    private NoScrollListView lv_periodList;

    private TextView tv_totalPrice, tv_expireDate;//选课程的总价格,过期时间
    /**
     * Total from the latest Pay/CheckPrice reply, kept as the server's string and passed to
     * PayActivity unchanged.
     */
    private String Amount = "0";

    @Override
    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_buycourse;
    }

    @Override
    public void initView() {
        tv_topicRight = (TextView) findView(R.id.tv_topicRight);
        tv_topicLeft = (TextView) findView(R.id.tv_topicLeft);
        iv_topicBack = (LinearLayout) findView(R.id.iv_topicBack);
        tv_topic = (TextView) findView(R.id.tv_topic);
        tv_topic.setText("购买课程");

        tv_topicLeft.setVisibility(View.GONE);
        tv_topicRight.setVisibility(View.INVISIBLE);
        iv_topicBack.setVisibility(View.VISIBLE);

        // When logged out, the views below are never bound and adapter1 stays null, which is how
        // initData knows to skip its requests.
        if (!UserHelper.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            try {
                courseID = getIntent().getStringExtra("CourseID");//获取课程的CourseID
            } catch (Exception e) {
            }


            course_title = (TextView) findView(R.id.course_title);
            course_info = (TextView) findView(R.id.course_info);
            CoverImg = (ImageView) findView(R.id.iv_photo);

            teacher_info = (TextView) findView(R.id.teacher_info);
            btnOK = (Button) findView(R.id.btnOK);
            // Stays disabled until a Pay/CheckPrice reply with at least one row enables it, so an
            // order can't be opened before a price is known.
            btnOK.setEnabled(false);

            iv_topicBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            lv_periodList = (NoScrollListView) findView(R.id.lv_periodList);
            tv_totalPrice = (TextView) findView(R.id.tv_totalPrice);
            tv_expireDate = (TextView) findView(R.id.tv_expireDate);

            adapter1 = new BuyCourseAdapter(mContext);
            lv_periodList.setAdapter(adapter1);

            lv_periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.i("adapter1.getMaxPosition()" + adapter1.getMaxPosition());
                    LogUtil.i("position" + position);
                    // Position 0 and paid periods ignore taps, so the selection always starts at
                    // period 0 and only unpaid periods move its end.
                    if (position != 0 && listData1.get(position).IsPay == 0) {
                        // Tapping the last chosen period shrinks the range by one, and tapping
                        // beyond it extends the range to that row. Example: with max 4, tapping 4
                        // gives 3, then tapping 4 again gives 4. Tapping inside the range, such as
                        // 2 with max 4, changes nothing but still redraws and re-prices.
                        if (adapter1.getMaxPosition() == position) {
                            adapter1.setMaxPosition(position - 1);
                        } else if (position > adapter1.getMaxPosition()) {
                            adapter1.setMaxPosition(position);
                        }
                        adapter1.notifyDataSetChanged();
                        getSaleCoursePriceAndTime();
                    }
                }
            });

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!UserHelper.getInstance().isLogin()) {
                            LogUtil.e("购买课程-登陆去");
                            openActivity(LoginActivity.class);
                        } else {
                            boolean isBindingMoilePhone = UserHelper.getInstance().isBindingMoilePhone();
                            if (!isBindingMoilePhone) {
                                showToast("您还没有绑定手机,无法购买课程");
                            } else if (System.currentTimeMillis() - lastTime >= 100) {
                                lastTime = System.currentTimeMillis();
                                Bundle bundle = new Bundle();
                                //订单Oid
                                String Oid = UUID.randomUUID().toString();
                                bundle.putString("buyCourse_OID", Oid);
                                //课程   选中的某几个课时
                                bundle.putString("TxtContent", getTxtContent());
                                //用户的账户
                                bundle.putString("UserID", CurrentUser.ID);
                                //老师的账户
                                bundle.putString("TeacherUserID", teacherID);
                                //PayType
                                bundle.putString("PayType", "pay_buycourse");
                                bundle.putString("ContentID", courseID);
                                //课程   总价
                                bundle.putString("Amount", Amount);
                                bundle.putInt("from", PayActivity.COURSE);
                                openActivity(PayActivity.class, bundle);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        // adapter1 is null only when initView took the login branch, so no listener or request is
        // set up for a screen that is finishing.
        if (adapter1 == null) {
            return;
        }
        // Must come before the posts below, since their replies come back as events to
        // onEventMainThread.
        EventBus.getDefault().register(this);

        getCourseInfo();//获取课程的详情

        teacherID = getIntent().getStringExtra("teacherID");

        getSaleCoursePeriodInfo();//获取课程的课时信息
    }

    @Override
    public void initListener() {

    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because a logged-out visit returns from initData before registering.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
        }
    }

    //获取课程的详情
    public void getCourseInfo() {
        ActionModel action = new ActionModel();
        // The reply handler matches on this exact string, so it must stay the same as the one
        // checked in onEventMainThread.
        action.actionType = "CourseInfo_GetCourseList_byCourseID";
        action.Url = "http://api.netschool.example/Api/CourseInfo/GetCourseList";
        action.addParam("actionType", action.actionType);
        action.addParam("CourseID", courseID);
        action.addParam("UserID", CurrentUser.ID);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    //获取课程的课时信息
    public void getSaleCoursePeriodInfo() {
        ActionModel action = new ActionModel();
        // Its reply fills listData1 and selects every period.
        action.actionType = "Pay/ApplyCourse";
        action.Url = "http://api.netschool.example/Api/Pay/ApplyCourse";
        action.addParam("actionType", action.actionType);
        action.addParam("CourseID", courseID);
        action.addParam("UserID", CurrentUser.ID);
        XUtilsHttpUtils.getInstance().Post(action);
    }

    //获取选中课程的最新价格和过期时间
    public void getSaleCoursePriceAndTime() {
        String TxtContent = getTxtContent();
        // With nothing unpaid chosen, the price and expiry fields are reset here without a
        // request.
        if (TextUtils.isEmpty(TxtContent)) {
            tv_totalPrice.setText("0");
            tv_expireDate.setText("");
        } else {
            ActionModel action = new ActionModel();
            action.actionType = "Pay/CheckPrice";
            action.Url = "http://api.netschool.example/Api/Pay/CheckPrice";
            action.addParam("actionType", action.actionType);
            action.addParam("TxtContent", TxtContent);
            action.addParam("CourseID", courseID);
            action.addParam("UserID", CurrentUser.ID);
            XUtilsHttpUtils.getInstance().Post(action);
        }
    }

    /**
     * Time of the last accepted pay-button tap, used for the 100 ms check.
     */
    long lastTime = 0;

    /**
     * Draws each period with a check icon that shows whether it is paid or falls inside the chosen
     * range.
     */
    private class BuyCourseAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Highest chosen position, inclusive. It is 0 when built, set to size - 1 when the period
         * list arrives, and reaches -1 for an empty list.
         */
        private int maxPosition = listData1.size();

        public BuyCourseAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            maxPosition = listData1.size();
        }

        public int getMaxPosition() {
            return maxPosition;
        }

        public void setMaxPosition(int maxPosition) {
            this.maxPosition = maxPosition;
        }

        @Override
        public int getCount() {
            return listData1.size();
        }

        @Override
        public Object getItem(int position) {
            return listData1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_buycourse_list_item, null);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.chk_sel = (ImageView) convertView.findViewById(R.id.chk_sel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_title.setText(listData1.get(position).getPeriodName());
            // Paid periods always show the active check, whatever the range.
            if (listData1.get(position).IsPay == 1) {
                viewHolder.chk_sel.setImageResource(R.drawable.check_24_active);
            } else {
                // Unpaid rows up to maxPosition show as chosen. Example: with max 2, rows 0 to 2
                // are active and rows 3 and up are disabled.
                if (position <= maxPosition) {
                    viewHolder.chk_sel.setImageResource(R.drawable.check_24_active);
                } else {
                    viewHolder.chk_sel.setImageResource(R.drawable.check_24_disabled);
                }
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tv_title;
        ImageView chk_sel;

    }

    //拼接选中且未购买课时的内容
    private String getTxtContent() {
        String TxtContent = "";
        // Walks positions 0 to maxPosition inclusive and joins the course info of unpaid ones
        // only. Example: five periods with 0 and 1 paid and max 3 give the info of 2 and 3. With
        // max -1 the loop doesn't run and the result is empty.
        for (int i = 0; i < adapter1.getMaxPosition() + 1; i++) {
            if (listData1.get(i).IsPay == 0) {
                TxtContent += listData1.get(i).getCourseInfo();
            }
        }
        return TxtContent;
    }

    /**
     * Called by EventBus on the main thread for every ResultInfoModel posted, so replies are told
     * apart only by actionType.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ResultInfoModel resultModel) {
        if (resultModel.actionType.equals("CourseInfo_GetCourseList_byCourseID")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                CourseModel model = null;
                try {
                    // Only the first element of data is read as the course.
                    String json = resultModel.data.get(0).toString();
                    model = JSON.parseObject(json, CourseModel.class);
                } catch (Exception e) {
                }
                if (model != null) {
                    try {
                        int studyStage = model.getStudyStage();
                        int courseLevel = model.getCourseLevel();
                        int fontStyle = model.getFontStyle();
                        // Builds the subtitle from the stage, level and font-style codes via each
                        // enum's valueOf, separated by spaces. A failure here leaves the header
                        // unfilled and only logs the trace.
                        String info = EnumCollect.StudyStage.valueOf(studyStage) + " " + EnumCollect.CourseLevel.valueOf(courseLevel) + " " + EnumCollect.FontStyle.valueOf(fontStyle);
                        course_title.setText(model.getCourseName());
                        course_info.setText(info);
                        teacher_info.setText(model.RealName);
                        ImgHelper.set(this, CoverImg, QiNiuUtil.getRectangle300(model.getCoverImg()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showToast(resultModel.message);
            }
        } else if (resultModel.actionType.equals("Pay/ApplyCourse")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                List<CoursePeriodModel> tempListData = new ArrayList<>();
                try {
                    // On a parse failure tempListData keeps its empty list, so the next check
                    // clears the periods instead of throwing.
                    tempListData = JSON.parseArray(resultModel.data.toString(), CoursePeriodModel.class);
                } catch (Exception e) {
                }
                if (tempListData.size() > 0) {
                    listData1 = tempListData;
                } else {
                    listData1.clear();
                }
                // Selects every period at first, so the first price check covers all unpaid
                // periods.
                adapter1.setMaxPosition(listData1.size() - 1);
                adapter1.notifyDataSetChanged();
                // Re-prices right after loading; btnOK is enabled only once that reply arrives.
                getSaleCoursePriceAndTime();
            } else {
                showToast(resultModel.message);
            }
        } else if (resultModel.actionType.equals("Pay/CheckPrice")) {
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = JSON.parseArray(resultModel.data.toString());
                } catch (Exception e) {
                }
                // Only the first row is used: Money becomes the amount sent to PayActivity and
                // EndTime the shown expiry.
                if (jsonArray.size() > 0) {
                    JSONObject obj = (JSONObject) jsonArray.get(0);
                    Amount = obj.getString("Money");
                    tv_totalPrice.setText(Amount);
                    tv_expireDate.setText(obj.getString("EndTime"));
                    btnOK.setEnabled(true);
                }
            } else {
                // Any non-success code shows a generic message; the button and the last price are
                // left as they were.
                showToast("网络加载错误");
            }
        }
    }
}
