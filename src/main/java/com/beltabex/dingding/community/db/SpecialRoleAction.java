/*
 * Keeps the zhsq_special table of begin date, end date and fee entries through the DBManager
 * instance. insertSpecial clears the table before inserting the list, so it replaces the stored
 * entries rather than adding to them. getSpecialList reads every row back. Exceptions from
 * DBManager pass to the caller.
 */
package com.beltabex.dingding.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.beltabex.dingding.community.bean.SpecialRole;

import java.util.ArrayList;
import java.util.List;

public class SpecialRoleAction {
	private DBManager db;

	public SpecialRoleAction(Context context) {
		db = DBManager.getInstance(context);
	}

	public void openDb() {
		db.open();
	}

	public void closeDb() {
		db.close();
	}

	public void insertSpecial(List<SpecialRole> list) throws Exception {
		deleteAllSpecial();
		for (SpecialRole specialRole : list) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("beginDate", specialRole.getBeginDate());
			contentValues.put("endDate", specialRole.getEndDate());
			contentValues.put("specialFee", specialRole.getSpecialFee());
			db.insert("zhsq_special", null, contentValues);
		}
	}

	public void deleteAllSpecial() throws Exception {
		db.executeSql("delete from zhsq_special");
	}

	public List<SpecialRole> getSpecialList() throws Exception {
		Cursor c = db.findAll("zhsq_special", null, "specialFee");
		List<SpecialRole> list = new ArrayList<SpecialRole>();
		// Each row is read before moveToNext, so this relies on findAll returning a cursor already
		// placed on its first row.
		while (!c.isAfterLast()) {
			SpecialRole specialRole = new SpecialRole();
			specialRole.setBeginDate(c.getString(c.getColumnIndex("beginDate")));
			specialRole.setEndDate(c.getString(c.getColumnIndex("endDate")));
			specialRole.setSpecialFee(c.getDouble(c.getColumnIndex("specialFee")));
			list.add(specialRole);
			c.moveToNext();
		}
		return list;
	}
}
