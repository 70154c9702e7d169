/*
 * Lazily created singleton that posts EventRefresh objects on the default EventBus. Each method
 * tags its event with its own integer code from 1 to 5, and subscribers use that code to tell the
 * notices apart. Only refreshCourseLesson attaches a payload.
 */
package com.edu.networkschool.manager;

import com.edu.networkschool.entity.CourseLessonModel;
import com.edu.networkschool.entity.EventRefresh;

import de.greenrobot.event.EventBus;

/**
 * @描述 对通知集中处理的类
 */
public class EventManager {

    private static EventManager eventManager;

    public static EventManager getInstance() {
        if (eventManager == null) {
            eventManager = new EventManager();
        }
        return eventManager;
    }

    /**
     * @描述 通知首页，选择了相应的角色身份了，进行显示操作的改变
     */
    public void changeRole() {
        EventRefresh eventRefresh = new EventRefresh(1);
        EventBus.getDefault().post(eventRefresh);
    }

    /**
     * @描述 刷新导师列表
     */
    public void refreshTurtorList() {
        EventRefresh eventRefresh = new EventRefresh(2);
        EventBus.getDefault().post(eventRefresh);
    }

    /**
     * @描述 刷新作业评论列表
     */
    public void refreshTaskComment() {
        EventRefresh eventRefresh = new EventRefresh(3);
        EventBus.getDefault().post(eventRefresh);
    }

    /**
     * @描述 刷新课程课时
     */
    public void refreshCourseLesson(CourseLessonModel model) {
        // Code 4 carries the lesson model through addData so the subscriber can read which lesson
        // changed.
        EventRefresh eventRefresh = new EventRefresh(4);
        eventRefresh.addData(model);
        EventBus.getDefault().post(eventRefresh);
    }

    /**
     * @描述 刷新分享成功
     */
    public void shareSuccess() {
        EventRefresh eventRefresh = new EventRefresh(5);
        EventBus.getDefault().post(eventRefresh);
    }
}
