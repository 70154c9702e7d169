package com.edu.networkschool.manager;

import android.content.Context;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地数据库的基类，子类通过 db 读写各自的表。x.Ext.init 须已调用（BaseApplication 中）。
 */
public class DBManager {

	private static final String DB_NAME = "networkschool.db";
	private static final int DB_VERSION = 1;

	/**
	 * Null only if the database could not be opened.
	 */
	protected DbManager db;

	public DBManager(Context context) {
		try {
			db = x.getDb(new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(DB_VERSION));
		} catch (DbException e) {
			LogUtil.e("open " + DB_NAME, e);
		}
	}
}
