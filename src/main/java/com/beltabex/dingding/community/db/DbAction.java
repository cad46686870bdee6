/*
 * Caches logged-in user records in a local SQLite table named user, using the DbHelper opened in
 * the constructor. logintoCache replaces any row with the same id: it calls findUser, then
 * deletetoCache if a row exists, then inserts, all inside one outer transaction. The write methods
 * report their outcome as an int code: 2 for success, -1 for a constraint violation and 1 for any
 * other SQL failure. The read methods return null or an empty list instead of throwing, and
 * closeDb releases the helper's connection.
 */
package com.beltabex.dingding.community.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.beltabex.dingding.community.bean.LoginBeanRs;

import java.util.ArrayList;
import java.util.List;

public class DbAction {
	private DbHelper dbHelper;

	public DbAction(Context context) {
		dbHelper = new DbHelper(context);
	}

	public void closeDb() {
		dbHelper.close();
	}

	
	/**
	 * 用户登录成功后将信息写入到本地数据中
	 * 
	 * @param lr
	 * @return
	 */
	public int logintoCache(LoginBeanRs lr) {
		// findUser and deletetoCache begin their own transactions on this same connection, so
		// these nest inside this one and the delete and insert commit or roll back together.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		int num = 1;
		try {
			LoginBeanRs lbr = findUser(lr.getId());
			if (lbr != null) {
				num = deletetoCache(lr.getId());
				// If the delete did not return 2, its code is passed back and the finally block
				// ends the transaction without marking it successful, so nothing is written.
				if (num != 2) {
					return num;
				}
			}
			db.execSQL(
					"insert into user (authFlag,id,userName,ownerName,pwd,ownerAddr,houseRole,roomId,ownerPhone,createDate,doorNum,parkingFee,propertyFee,area,ownerGrade) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )",
					new Object[] { lr.getAuthFlag(), lr.getId(),
							lr.getUserName(), lr.getOwnerName(), lr.getPwd(),
							lr.getOwnerAddr(), lr.getHouseRole(),
							lr.getRoomId(), lr.getOwnerPhone(),
							lr.getCreateDate(), lr.getDoorNum(),
							lr.getParkingFee(), lr.getPropertyFee(),
							lr.getArea(), lr.getOwnerGrade() });
			db.setTransactionSuccessful();
			// Reaching here means the insert ran; a row already holding the primary key id would
			// instead raise SQLiteConstraintException and return -1.
			num = 2;
			return num;
		} catch (SQLiteConstraintException sqlce) {
			return -1;
		} catch (SQLException sqle) {
			return 1;
		} finally {
			db.endTransaction();
		}
	}

	
	/**
	 * 根据userid删除本地的用户数据
	 * 
	 * @param userid
	 * @return
	 */
	public int deletetoCache(String userid) {
		// Returns 2 even when no row matches userid, because execSQL reports no affected-row
		// count.
		int num = 1;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from user where id=?", new Object[] { userid });
			db.setTransactionSuccessful();
			return 2;
		} catch (SQLiteConstraintException sqlce) {
			return -1;
		} catch (SQLException sqle) {
			return num;
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 获取当前用户下所有已缓存的登入用户数据
	 */
	public List<LoginBeanRs> getAllFromCache() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		List<LoginBeanRs> lrList;
		Cursor c = null;
		try {
			c = db.rawQuery(
					"select * from user order by createDate", null);
			// An empty table still commits the read transaction and hands back a new empty list.
			if (c.getCount() == 0) {
				db.setTransactionSuccessful();
				return new ArrayList<LoginBeanRs>();
			} else {
				lrList = new ArrayList<LoginBeanRs>();
			}
			LoginBeanRs lr = null;
			// Each row becomes a fresh LoginBeanRs, so the list keeps the ascending createDate
			// order of the query.
			while (c.moveToNext()) {
				lr = new LoginBeanRs();
				lr.setAuthFlag(c.getInt(c.getColumnIndex("authFlag")));
				lr.setId(c.getString(c.getColumnIndex("id")));
				lr.setUserName(c.getString(c.getColumnIndex("userName")));
				lr.setOwnerName(c.getString(c.getColumnIndex("ownerName")));
				lr.setPwd(c.getString(c.getColumnIndex("pwd")));
				lr.setOwnerAddr(c.getString(c.getColumnIndex("ownerAddr")));
				lr.setHouseRole(c.getInt(c.getColumnIndex("houseRole")));
				lr.setRoomId(c.getString(c.getColumnIndex("roomId")));
				lr.setOwnerPhone(c.getString(c.getColumnIndex("ownerPhone")));
				lr.setCreateDate(c.getString(c.getColumnIndex("createDate")));
				lr.setDoorNum(c.getString(c.getColumnIndex("doorNum")));
				lr.setParkingFee(c.getFloat(c.getColumnIndex("parkingFee")));
				lr.setPropertyFee(c.getFloat(c.getColumnIndex("propertyFee")));
				lr.setArea(c.getDouble(c.getColumnIndex("area")));
				lr.setOwnerGrade(c.getString(c.getColumnIndex("ownerGrade")));
				lrList.add(lr);
			}
			return lrList;
		} catch (SQLiteConstraintException sqlce) {
			sqlce.printStackTrace();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
		}
		// Reached only after an exception was caught and printed, so callers get an empty list
		// rather than null.
		return new ArrayList<LoginBeanRs>();
	}

	/**
	 * 根据用户id查找缓存中是否已存在该用户
	 * 
	 * @param uid
	 * @return
	 */
	public LoginBeanRs findUser(String uid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		LoginBeanRs lr = new LoginBeanRs();
		Cursor c = null;
		db.beginTransaction();
		try {
			// A null or empty uid skips the query and leaves c null, which the next check turns
			// into a null result.
			if (uid != null && !"".equals(uid)) {
				c = db.rawQuery("select * from user where id=?",
						new String[] { uid });
			}
			if (c == null || c.getCount() == 0) {
				db.setTransactionSuccessful();
				return null;
			}
			// id is the table's primary key, so at most one row is read; extra rows would
			// overwrite the same object.
			while (c.moveToNext()) {
				lr.setAuthFlag(c.getInt(c.getColumnIndex("authFlag")));
				lr.setId(c.getString(c.getColumnIndex("id")));
				lr.setUserName(c.getString(c.getColumnIndex("userName")));
				lr.setOwnerName(c.getString(c.getColumnIndex("ownerName")));
				lr.setPwd(c.getString(c.getColumnIndex("pwd")));
				lr.setOwnerAddr(c.getString(c.getColumnIndex("ownerAddr")));
				lr.setHouseRole(c.getInt(c.getColumnIndex("houseRole")));
				lr.setRoomId(c.getString(c.getColumnIndex("roomId")));
				lr.setOwnerPhone(c.getString(c.getColumnIndex("ownerPhone")));
				lr.setCreateDate(c.getString(c.getColumnIndex("createDate")));
				lr.setDoorNum(c.getString(c.getColumnIndex("doorNum")));
				lr.setParkingFee(c.getFloat(c.getColumnIndex("parkingFee")));
				lr.setPropertyFee(c.getFloat(c.getColumnIndex("propertyFee")));
				lr.setArea(c.getDouble(c.getColumnIndex("area")));
				lr.setOwnerGrade(c.getString(c.getColumnIndex("ownerGrade")));
			}
			db.setTransactionSuccessful();
			return lr;
		} catch (SQLiteConstraintException sqlce) {
			// Query failures read as "not found", so logintoCache would go straight on to insert.
			return null;
		} catch (SQLException sqle) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
		}
	}
}
