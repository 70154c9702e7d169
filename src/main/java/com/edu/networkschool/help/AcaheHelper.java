/*
 * Keeps course and tutor list strings in an ACache: one entry for all courses, one for all tutors,
 * and per-user entries for "my" courses and tutors. Those per-user keys append the logged-in
 * user's ID and, for tutors, the user type. Each getter builds its key the same way as the
 * matching putter, so a stored value is found again only while the user info gives the same ID and
 * type. One instance is made on the first getInstance call and keeps the ACache from that first
 * context.
 */
package com.edu.networkschool.help;

import android.content.Context;

import com.edu.networkschool.utils.ACache;

import org.xutils.common.util.LogUtil;

public class AcaheHelper {

    private static AcaheHelper acaheHelper;

    private ACache mCache;
    private final static String ALL_COURSE = "DATA_ALL_COURSE_LIST";
    private final static String MY_COURSE = "DATA_MY_COURSE_LIST";
    private final static String ALL_TUTOR = "DATA_ALL_TUTOR_LIST";
    private final static String MY_TUTOR = "DATA_MY_TUTOR_LIST";

    /**
     * Synchronized so two first calls at once still make just one helper; the context passed to
     * any later call is ignored.
     */
    public static synchronized AcaheHelper getInstance(Context ctx) {
        if (acaheHelper == null) {
            acaheHelper = new AcaheHelper(ctx);
        }
        return acaheHelper;
    }

    private AcaheHelper(Context ctx) {
        mCache = ACache.get(ctx);
    }

    /**
     * Read failures are swallowed and give null; the other getters do the same.
     */
    public String getAllCourse() {
        String allCourse = null;
        try {
            allCourse = mCache.getAsString(ALL_COURSE);
        } catch (Exception e) {

        }
        return allCourse;
    }

    public void putAllCourse(String str) {
        mCache.put(ALL_COURSE, str);
    }

    /**
     * If the user info lookup throws, UserID stays "" and the key is the bare prefix, so every
     * such case shares one entry.
     */
    public String getMyCourse() {
        String allCourse = null;
        String UserID = "";
        try {
            UserID = UserHelper.getInstance().getUserInfo().getID();
        } catch (Exception e) {

        }
        try {
            allCourse = mCache.getAsString(MY_COURSE + UserID);
        } catch (Exception e) {

        }
        return allCourse;
    }

    public void putMyCourse(String str) {
        String UserID = "";
        try {
            UserID = UserHelper.getInstance().getUserInfo().getID();
        } catch (Exception e) {

        }
        try {
            mCache.put(MY_COURSE + UserID, str);
        } catch (Exception e) {
        }
    }

    public String getAllTutor() {
        String allCourse = null;
        try {
            allCourse = mCache.getAsString(ALL_TUTOR);
        } catch (Exception e) {

        }
        return allCourse;
    }

    public void putAllTutor(String str) {
        mCache.put(ALL_TUTOR, str);
    }

    /**
     * The key is prefix, then ID, then type, with no separator: ID "42" and type 1 give
     * "DATA_MY_TUTOR_LIST421". UserType stays 0 if the lookup fails.
     */
    public String getMyTutor() {
        String allCourse = null;
        String UserID = "";
        int UserType = 0;
        try {
            UserID = UserHelper.getInstance().getUserInfo().getID();
            UserType = UserHelper.getInstance().getUserInfo().getUserType();
        } catch (Exception e) {

        }

        try {
            LogUtil.i("UserID" + UserID);
            LogUtil.i("UserType" + UserType);
            allCourse = mCache.getAsString(MY_TUTOR + UserID + UserType);
        } catch (Exception e) {

        }
        return allCourse;
    }

    /**
     * Must build the key exactly as getMyTutor does, or the stored tutors are not read back.
     */
    public void putMyTutor(String str) {
        String UserID = "";
        int UserType = 0;
        try {
            UserID = UserHelper.getInstance().getUserInfo().getID();
            UserType = UserHelper.getInstance().getUserInfo().getUserType();
        } catch (Exception e) {

        }
        try {
            mCache.put(MY_TUTOR + UserID + UserType, str);
        } catch (Exception e) {
        }
    }

    public String getCacheSize() {
        return mCache.getCacheSize();
    }

    public void clearCache() {
        mCache.clear();
    }

}
