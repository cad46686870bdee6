// Stand-in for xUtils 2 com.lidroid.xutils.DbUtils: one SQLite table per entity class (String and long fields), field `id` as primary key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath("xUtils.db").getPath();
		DbUtils dao = INSTANCES.get(path);
		if (dao == null) {
			dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
			INSTANCES.put(path, dao);
		}
		return dao;
	}

	/**
	 * The flag is ignored here; xUtils wraps its writes in transactions when it is true.
	 */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		return this;
	}

	/**
	 * Ignored here; xUtils logs its SQL when debug is on.
	 */
	public DbUtils configDebug(boolean debug) {
		return this;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		if (!tableExists(type))
			return null;
		Cursor c = null;
		try {
			c = db.rawQuery(selector.getSql(), selector.getArgs());
			List<T> list = new ArrayList<T>();
			Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				Object o = ctor.newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					if (f.getType() == String.class)
						f.set(o, c.getString(i));
					else
						f.setLong(o, c.getLong(i));
				}
				list.add((T) o);
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null)
				c.close();
		}
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			StringBuilder cols = new StringBuilder();
			ContentValues values = new ContentValues();
			for (Field f : columns(type)) {
				boolean text = f.getType() == String.class;
				cols.append(cols.length() == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ")
						.append(text ? "TEXT" : "INTEGER")
						.append("id".equals(f.getName()) ? " PRIMARY KEY" : "");
				if (text)
					values.put(f.getName(), (String) f.get(entity));
				else
					values.put(f.getName(), f.getLong(entity));
			}
			// The table is named after the class's simple name and created on first save, where
			// xUtils names it after the full class name with dots turned into underscores.
			db.execSQL("CREATE TABLE IF NOT EXISTS \"" + type.getSimpleName() + "\" (" + cols + ")");
			// Always writes the id as given and replaces any row with that id, where xUtils lets
			// SQLite assign an id when an auto-increment id is unset.
			db.insertWithOnConflict(type.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			Field id = type.getDeclaredField("id");
			id.setAccessible(true);
			if (tableExists(type))
				db.delete(type.getSimpleName(), "id = ?", new String[] { String.valueOf(id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			if (tableExists(entityType))
				db.delete(entityType.getSimpleName(), null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private boolean tableExists(Class<?> type) throws DbException {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { type.getSimpleName() });
			return c.moveToFirst();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null)
				c.close();
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			// Only String and long fields become columns here; types xUtils also maps, such as
			// int, boolean or Date, are skipped.
			if (f.getType() == String.class || f.getType() == long.class) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
