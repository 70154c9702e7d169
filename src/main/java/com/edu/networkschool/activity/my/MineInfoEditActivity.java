/*
 * Lets the user edit a name, age and gender and save them through the Common/UpdateUserInfo
 * request. initView registers with EventBus and reads the cached user. initData fills the fields
 * from that user and wires the title-bar save button, which validates the input, shows a loading
 * block and posts the request through requestData. The reply arrives as a ResultInfoModel event in
 * onEventMainThread; on success postBackData copies the values into the cached user, saves it and
 * sets the activity result before the screen closes. The gender field is shared state: the prefill
 * and the two choice rows set it, and the request reads it.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ResultInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;
import com.edu.networkschool.view.HUD.HTLoadBlock;
import com.edu.networkschool.view.TitleBar;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.LogUtil;

public class MineInfoEditActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_clear, iv_male, iv_female;
    private EditText et_name, et_age;
    private UserInfoModel userInfo;
    private TextView tv_name;
    private String name, age;
    private RelativeLayout rl_male, rl_female, rl_name;
    /**
     * Holds the current choice, 1 or 2. It is changed only through maleMethod and femaleMethod, so
     * the two check icons always match what gets sent.
     */
    private int gender = 1;//1，男；2，女
    /**
     * Passed as-is to setResult in postBackData. Nothing in this class changes it.
     */
    private int resultCode = 0;
    private String btnText2 = "努力加载中...";
    /**
     * When true, the name is neither validated nor sent, and the read-only name label replaces the
     * editable name row.
     */
    private boolean isTutor = false;
    /**
     * Read from the "type" intent extra. It chooses which field gets focus and the keyboard when
     * the screen opens: 1 is the name, 3 is the age, 2 hides the keyboard, and any other value
     * leaves focus alone.
     */
    private int type = 0;

    @Override

    public void windowedMode() {

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mineinfo_edit;
    }

    @Override
    public void initView() {
        // Must come before any request is posted so the reply event is received. It is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The same object is later changed and saved in postBackData, so edits reach the cache
        // only after the server accepts them.
        userInfo = UserHelper.getInstance().getUserInfo();
        iv_clear = findView(R.id.iv_clear);
        et_name = findView(R.id.et_name);
        et_age = findView(R.id.et_age);
        rl_male = findView(R.id.rl_male);
        rl_female = findView(R.id.rl_female);
        iv_female = findView(R.id.iv_female);
        iv_male = findView(R.id.iv_male);
        tv_name = findView(R.id.tv_name);
        rl_name = findView(R.id.rl_name);

    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTitle("修改信息");
        titleBar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must be non-empty and 2 to 5 characters long. For example, a
                // 2-character name passes and a 6-character one is rejected.
                if (isTutor == false) {
                    name = et_name.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        showToast("请输入姓名");
                        return;
                    }
                    if (name.length()<2||name.length()>5) {
                        showToast("请输入长度为2到5位的姓名");
                        return;
                    }
                }
                age = et_age.getText().toString();
                if (TextUtils.isEmpty(age)) {
                    showToast("请输入年龄");
                } else {
                    // Rejects zero and negative ages, for example "0" or "-3", before anything is
                    // sent.
                    if (Integer.parseInt(age) <= 0) {
                        showToast("请输入正确的年龄");
                    } else {
                        // The block is shown without a cancel option and is dismissed only in
                        // onEventMainThread when the matching reply arrives.
                        HTLoadBlock.showLoadingMessage(mContext, btnText2, false);
                        requestData(name, age, gender);
                    }
                }

            }
        });
        if (userInfo != null) {
            et_name.setText(userInfo.getNickName());
            et_age.setText(userInfo.getAge());
            tv_name.setText(userInfo.getNickName());
            // This local value shadows the field and is only used to choose the helper. Any stored
            // value other than 1, including 0, selects female.
            int gender = userInfo.getGender();
            if (gender == 1) {
                maleMethod();
            } else {
                femaleMethod();
            }
        }
        if (isTutor) {
            tv_name.setVisibility(View.VISIBLE);
            rl_name.setVisibility(View.GONE);
        }

        LogUtil.i("type" + type);

        switch (type) {
            case 1:
                et_name.setFocusable(true);
                et_name.setFocusableInTouchMode(true);
                et_name.requestFocus();
                imm.showSoftInput(et_name, InputMethodManager.SHOW_FORCED);
                break;
            case 2:
                imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                break;
            case 3:
                et_age.setFocusable(true);
                et_age.setFocusableInTouchMode(true);
                et_age.requestFocus();
                imm.showSoftInput(et_age, InputMethodManager.SHOW_FORCED);
                break;
        }

    }


    @Override
    public void initListener() {
        iv_clear.setOnClickListener(this);
        rl_male.setOnClickListener(this);
        rl_female.setOnClickListener(this);
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void netError() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                et_name.setText("");
                break;
            case R.id.rl_male:
                maleMethod();

                break;
            case R.id.rl_female:
                femaleMethod();
                break;
        }
    }

    /**
     * Sets gender to 2 and swaps the two icons. maleMethod below mirrors it with 1.
     */
    private void femaleMethod() {
        gender = 2;
        iv_male.setImageResource(R.drawable.my_icon_unselect);
        iv_female.setImageResource(R.drawable.my_icon_selected);
    }

    private void maleMethod() {
        gender = 1;
        iv_female.setImageResource(R.drawable.my_icon_unselect);
        iv_male.setImageResource(R.drawable.my_icon_selected);
    }

    /**
     * Builds the update request from the validated values. The age text is sent under the BirthDay
     * key, and the user number and ID identify whose record changes.
     */
    private void requestData(String name, String age, int gender) {
        ActionModel action = new ActionModel();
        action.actionType = "Common/UpdateUserInfo";
        action.Url = "https://api.school.example/Api/Common/UpdateUserInfo";
        action.addParam("BirthDay", age);
        if (isTutor == false) {
            action.addParam("NickName", name);
        }
        action.addParam("Gender", gender);
        action.addParam("UserNumb", userInfo.getUserNumb());
        action.addParam("UserID", userInfo.getID());
        // The action type is sent both as a parameter and on the model. The model's copy comes
        // back on the result and is what the handlers filter on.
        action.addParam("actionType", "Common/UpdateUserInfo");
        XUtilsHttpUtils.getInstance().Post(action);
    }

    /**
     * EventBus calls methods with this name on the main thread for every posted ResultInfoModel.
     * The actionType check keeps replies to other requests from closing this screen.
     */
    public void onEventMainThread(ResultInfoModel<?> resultModel) {
        if (resultModel.actionType.equals("Common/UpdateUserInfo")) {
            HTLoadBlock.dismiss();
            if (Integer.parseInt(resultModel.resultCode) == 1) {
                // The result must be set before finish so the caller receives the new values.
                postBackData();
                finish();
            } else {
                showToast(resultModel.message);
            }
        }
    }

    /**
     * Uses the name, age and gender captured when save was pressed, not the current widget
     * contents.
     */
    private void postBackData() {
        userInfo.setNickName(name);
        userInfo.setAge(age);
        userInfo.setGender(gender);
        UserHelper.getInstance().saveUserInfo(userInfo);
        Intent intent = new Intent();
        intent.putExtra("NickName", name);
        intent.putExtra("Age", age);
        intent.putExtra("Gender", gender);
        setResult(resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops a destroyed activity from receiving later result events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
