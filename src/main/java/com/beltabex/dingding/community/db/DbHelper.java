/*
 * Opens the community.db SQLite database at schema version 1 and creates the user table that
 * DbAction reads and writes.
 */
package com.beltabex.dingding.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "community.db";
	private final static int VERSION = 1;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so inserting an id that already exists raises a constraint error.
		db.execSQL("create table user("
				+ "authFlag integer, "
				+ "id varchar(32) primary key, "
				+ "userName varchar(50), "
				+ "ownerName varchar(50), "
				+ "pwd varchar(200), "
				+ "ownerAddr varchar(200), "
				+ "houseRole integer, "
				+ "roomId varchar(32), "
				+ "ownerPhone varchar(20), "
				+ "createDate datetime, "
				+ "doorNum varchar(200), "
				+ "parkingFee float, "
				+ "propertyFee float, "
				+ "area double, "
				+ "ownerGrade varchar(20)"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it empty, so all cached users are lost.
		db.execSQL("DROP TABLE IF EXISTS user");
		onCreate(db);
	}

}
