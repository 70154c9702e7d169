/*
 * Builds and posts task-list requests to the task list endpoint. A lazily created singleton keeps
 * the first Activity it was given. getMyTutorList runs only for a logged-in user and filters by
 * teacher or user ID depending on the user type. getAllTutorList turns font-style, sort and
 * finished filters into request parameters. Both requests use the shared page size of 20.
 */
package com.edu.networkschool.manager;

import android.app.Activity;

import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.help.UserHelper;
import com.edu.networkschool.utils.XUtilsHttpUtils;

import java.util.List;

public class HttpManager {
    private Activity activity;
    private static HttpManager wzHttpManager;
    private int netType;
    private String score = "MarkCount desc";
    private String CreateTime = "CreateTime desc";
    public static int PageSize = 20;
    public static String MyTutorList = "Task/GetTaskListmy";
    public static String AllTutorList = "Task/GetTaskListall";

    private HttpManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Later calls return the first instance and ignore the activity passed in.
     */
    public static HttpManager getInstance(Activity activity) {
        if (wzHttpManager == null)
            wzHttpManager = new HttpManager(activity);
        return wzHttpManager;
    }


    /**
     * @描述 获取我的作业列表
     */
    public void getMyTutorList(int PageIndex) {
        // When the user is not logged in, no request is made and nothing is reported back.
        if (UserHelper.getInstance().isLogin()) {
            ActionModel action = new ActionModel();
            action.actionType = MyTutorList;
            action.Url = "http://api.sample-school.example/Api/Task/GetTaskList";
            // 用户类型 4 为老师
            if (UserHelper.getInstance().getUserInfo().getUserType() == 4) {
                action.addParam("TeacherUserID", UserHelper.getInstance().getUserInfo().getID());
            } else {
                action.addParam("UserID", UserHelper.getInstance().getUserInfo().getID());
            }
            action.addParam("actionType", action.actionType);
            action.addParam("PageSize", String.valueOf(PageSize));
            action.addParam("PageIndex", String.valueOf(PageIndex));
            action.addParam("actionType", "Task/GetTaskList");
            XUtilsHttpUtils.getInstance().Post(action);
        }

    }

    /**
     * @描述 获取所有的作业列表
     */
    public void getAllTutorList(int PageIndex, List<TagModel> fontStyles, int sortType, int isfinished, int showType) {
        ActionModel action = new ActionModel();
        action.actionType = AllTutorList;
        action.Url = "http://api.sample-school.example/Api/Task/GetTaskList";
        action.addParam("PageIndex", PageIndex);
        // Tag values are joined with commas, so values "1" and "3" become "1,3"; an empty or null
        // list sends no FontStyle.
        if (fontStyles != null && fontStyles.size() > 0) {
            String fontstyle = "";
            for (int i = 0; i < fontStyles.size(); i++) {
                fontstyle += fontStyles.get(i).getValue() + ",";
            }
            fontstyle = fontstyle.substring(0, fontstyle.length() - 1);
            action.addParam("FontStyle", fontstyle);
        }

        // sortType 2 orders by MarkCount descending and 1 by CreateTime descending; any other
        // value sends no OrderBy.
        switch (sortType) {
            case 2:/*按照点赞*/
                action.addParam("OrderBy", score);
                break;
            case 1:/*按照时间*/
                action.addParam("OrderBy", CreateTime);
                break;
        }
        // Only isfinished == 1 adds a filter: showType 4 sends TaskStatus=1, and every other
        // showType sends IsFinished=1.
        if (isfinished == 1) {
            if (showType == 4) {
                action.addParam("TaskStatus", 1);
            } else {
                action.addParam("IsFinished", 1);
            }
        }
        action.addParam("PageSize", PageSize);
        action.addParam("actionType", AllTutorList);
        XUtilsHttpUtils.getInstance().Post(action);
    }

}
