package com.edu.networkschool.activity.common.pay;

import java.util.UUID;

/**
 * Order numbers for the kinds of payment. A red packet, course or top-up number is made on first
 * use and kept until its reset, which the screen that leads to that payment calls on entry, so
 * paying again from the same screen reuses the order. A task is paid right after it is published,
 * so each task payment gets a new number.
 */
public class PayHelper {

    private static PayHelper instance;

    private String redPacketOrderID;
    private String courseOrderID;
    private String chongZhiOrderID;

    public static synchronized PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    private static String newOrderID() {
        return UUID.randomUUID().toString();
    }

    public synchronized String getRedPacketOrderID() {
        if (redPacketOrderID == null) {
            redPacketOrderID = newOrderID();
        }
        return redPacketOrderID;
    }

    public synchronized String getTaskOrderID() {
        return newOrderID();
    }

    public synchronized String getCourseOrderID() {
        if (courseOrderID == null) {
            courseOrderID = newOrderID();
        }
        return courseOrderID;
    }

    public synchronized String getChognZhiOrderID() {
        if (chongZhiOrderID == null) {
            chongZhiOrderID = newOrderID();
        }
        return chongZhiOrderID;
    }

    public synchronized void resetRedPacketOrderID() {
        redPacketOrderID = null;
    }

    public synchronized void resetCourseOrderID() {
        courseOrderID = null;
    }

    public synchronized void resetChognZhiOrderID() {
        chongZhiOrderID = null;
    }
}
