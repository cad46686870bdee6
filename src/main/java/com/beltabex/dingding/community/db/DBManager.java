/*
 * Process-wide wrapper around one SQLite database whose three tables are created on first open.
 * getInstance builds the single DBManager from the application context. open() must run before
 * executeSql, insert, findAll, find or delete, since they all use the db field it fills; close()
 * clears that field again. The query methods return cursors already moved to their first row, and
 * the caller must close them.
 */
package com.beltabex.dingding.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager {
	private static DBManager instance;
	private final Helper helper;
	private SQLiteDatabase db;

	private DBManager(Context context) {
		helper = new Helper(context);
	}

	/**
	 * Synchronized so two threads cannot create two instances; the application context is kept so
	 * no Activity is held for the life of the process.
	 */
	public static synchronized DBManager getInstance(Context context) {
		if (instance == null)
			instance = new DBManager(context.getApplicationContext());
		return instance;
	}

	public synchronized void open() {
		// Reopens if close() ran or the database was closed elsewhere; repeated calls reuse the
		// open handle.
		if (db == null || !db.isOpen())
			db = helper.getWritableDatabase();
	}

	public synchronized void close() {
		if (db != null && db.isOpen())
			db.close();
		db = null;
	}

	public void executeSql(String sql) throws Exception {
		db.execSQL(sql);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) throws Exception {
		return db.insert(table, nullColumnHack, values);
	}

	public Cursor findAll(String table, String[] columns, String orderBy) throws Exception {
		Cursor c = db.query(table, columns, null, null, null, null, orderBy);
		// Positioned on the first row so callers can read at once; on an empty table moveToFirst
		// returns false and getCount() is 0.
		c.moveToFirst();
		return c;
	}

	public Cursor find(String table, String[] whereColumns, String[] whereArgs, String[] columns,
			String orderBy, String limit) throws Exception {
		StringBuilder where = new StringBuilder();
		// Builds the where clause from whereColumns, e.g. {"a","b"} gives "a = ? AND b = ?";
		// whereArgs must match in length and order. An empty array gives an empty clause, which
		// matches every row.
		for (int i = 0; i < whereColumns.length; i++) {
			if (i > 0)
				where.append(" AND ");
			where.append(whereColumns[i]).append(" = ?");
		}
		Cursor c = db.query(table, columns, where.toString(), whereArgs, null, null, orderBy, limit);
		c.moveToFirst();
		return c;
	}

	public int delete(String table, String keyColumn, int id) throws Exception {
		return db.delete(table, keyColumn + " = ?", new String[] { String.valueOf(id) });
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Version 1: onCreate runs only when the database file does not exist yet.
			super(context, "zhsq.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE zhsq_special(beginDate TEXT, endDate TEXT, specialFee REAL)");
			db.execSQL("CREATE TABLE zhsq_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT, search_name TEXT, createDate INTEGER)");
			db.execSQL("CREATE TABLE zhsq_owner(_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerName TEXT, ownerPhone TEXT, pwd TEXT,"
					+ " img TEXT, userName TEXT, ownerAddr TEXT, communityId TEXT, houseRole INTEGER, createDate INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
