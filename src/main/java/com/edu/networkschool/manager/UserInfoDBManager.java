/*
 * Stores user records keyed by UserID in the inherited database. save and getUserInfo each leave a
 * single row for the user. save replaces any existing rows, getUserInfo returns the last match and
 * collapses duplicates, and havaUserInfo reports whether a row exists.
 */
package com.edu.networkschool.manager;

import android.content.Context;
import android.text.TextUtils;

import com.edu.networkschool.entity.UserInfoModel;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;

public class UserInfoDBManager extends DBManager {

	public UserInfoDBManager(Context context) {
		super(context);
	}

	public boolean save(UserInfoModel userInfoModel) {

		// An empty or null ID throws before the try, so it is never turned into a false return.
		if (TextUtils.isEmpty(userInfoModel.getID()))
			throw new RuntimeException("user ID is null");

		try {
			long count = db.selector(UserInfoModel.class)
					.where("UserID", "==", userInfoModel.getID()).count();
			LogUtil.i("count" + count);
			// Existing rows for the ID are deleted first, so the save below leaves one row per
			// user; the read-back afterwards only logs.
			if (count > 0)
				db.delete(UserInfoModel.class,
						WhereBuilder.b("UserID", "==", userInfoModel.getID()));

			db.save(userInfoModel);

			List<UserInfoModel> list = db
					.selector(UserInfoModel.class)
					.where("UserID", "==", userInfoModel.getID()).findAll();
			for (int i = 0; i < list.size(); i++) {
				LogUtil.i(list.get(i).toString());
			}

			// Any database exception, including one from the logging query, returns false, and the
			// delete may already have happened by then.
			return true;
		} catch (Exception e) {
			LogUtil.i(e.toString());
		}
		return false;

	}

	public UserInfoModel getUserInfo(String userID) {
		if (TextUtils.isEmpty(userID))
			throw new RuntimeException("user ID is null");
		try {
			List<UserInfoModel> list = db
					.selector(UserInfoModel.class)
					.where("UserID", "==", userID).findAll();

			if (list != null && list.size() > 0) {

				// The last row in the query result is returned. With duplicates, all rows are
				// deleted and that one is saved again, so the next read finds one. Returns null
				// when none match or a query fails.
				UserInfoModel userInfoModel = list.get(list.size() - 1);
				if (list.size() > 1) {
					db.delete(UserInfoModel.class,
							WhereBuilder.b("UserID", "==", userID));
					db.save(userInfoModel);
				}

				return userInfoModel;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public boolean havaUserInfo(String userID) {
		if (TextUtils.isEmpty(userID))
			throw new RuntimeException("user ID is null");
		try {
			long count = db.selector(UserInfoModel.class)
					.where("UserID", "==", userID).count();
			LogUtil.i("count" + count);
			LogUtil.i("userID" + userID);
			// Query errors are swallowed and reported as false.
			return count > 0;
		} catch (Exception e) {
		}
		return false;
	}
}
