// Stand-in for xUtils 2 com.lidroid.xutils.db.sqlite.Selector: builds a parameterised SELECT.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private String where = "", orderBy = "";
	private final List<String> whereArgs = new ArrayList<String>();
	private int limit = -1, offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * Each call replaces any earlier clause, and there are no and or or methods to combine
	 * conditions as in xUtils.
	 */
	public Selector where(String columnName, String op, Object value) {
		where = " WHERE \"" + columnName + "\" " + op + " ?";
		whereArgs.add(String.valueOf(value));
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = " ORDER BY \"" + columnName + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getSql() {
		return "SELECT * FROM \"" + entityType.getSimpleName() + "\"" + where + orderBy + " LIMIT ? OFFSET ?";
	}

	public String[] getArgs() {
		List<String> args = new ArrayList<String>(whereArgs);
		args.add(String.valueOf(limit));
		args.add(String.valueOf(offset));
		return args.toArray(new String[args.size()]);
	}
}
