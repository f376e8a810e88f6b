/*
 * Stores calculator history in SQLite as a single record table holding equation, result and
 * creation time in milliseconds. Inserts are stamped with the current clock, and queries return
 * rows newest first by descending autoincrement id. Callers of queryRecords must close the
 * returned cursor, while isEmpty closes its own.
 */
package com.elvator.calculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.MessageFormat;

public class RecordDatabase extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_RECORD = "record";

	public RecordDatabase(Context context) {
		super(context, "recordsdb", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("create table {0} (")
		.append("{1} INTEGER PRIMARY KEY AUTOINCREMENT, ")
		.append("{2} VARCHAR(1024), ")
		.append("{3} VARCHAR(128), ")
		.append("{4} INTEGER")
		.append(")");
		// MessageFormat fills placeholders {0} to {4} with the table name and the four column
		// names.
		String sql = MessageFormat.format(buffer.toString(), TABLE_RECORD, "_id",
				"equation", "result", "cdate");
		db.execSQL(sql);
	}

	/**
	 * The schema is at version 1, and an upgrade leaves the database unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void clearAll() {
		// The "1 = 1" clause matches every row, so the whole table is emptied.
		getWritableDatabase().delete(TABLE_RECORD, "1 = 1", null);
	}

	public void deleteById(int id) {
		getWritableDatabase().delete(TABLE_RECORD, "_id = " + id, null);
	}

	public void insertRecord(String equation, String result) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("equation", equation);
		values.put("result", result);
		values.put("cdate", System.currentTimeMillis());
		db.insert(TABLE_RECORD, null, values);
	}

	public Cursor queryRecords() {
		return getReadableDatabase().query(TABLE_RECORD, null, null, null, null, null, "_id desc");
	}

	public boolean isEmpty() {
		Cursor cursor = queryRecords();
		try {
			// Emptiness is found by running the full query and counting its rows; the finally
			// block closes the cursor even if getCount throws.
			return cursor.getCount() == 0;
		} finally {
			cursor.close();
		}
	}
}
