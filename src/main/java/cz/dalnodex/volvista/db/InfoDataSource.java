/*
 * Wraps the info table the same way: open() must precede other calls, rows hold show and count as
 * text, and getAllInfos maps each row through cursorToInfo by column position.
 */
package cz.dalnodex.volvista.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class InfoDataSource 
{
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private String[] allColumns = { MySQLiteHelper.COLUMN_INFO_ID,
			MySQLiteHelper.COLUMN_SHOW,
			MySQLiteHelper.COLUMN_COUNT};

	public InfoDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * getWritableDatabase may create or upgrade cars.db through MySQLiteHelper on first open.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 on failure; both columns are not null.
	 */
	public long addInfo(String show,String count) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_SHOW, show);
		values.put(MySQLiteHelper.COLUMN_COUNT, count);
		long insertId = database.insert(MySQLiteHelper.TABLE_INFO, null,
				values);

		return insertId;
	}

	public void deleteInfo(int id) {
		database.delete(MySQLiteHelper.TABLE_INFO, MySQLiteHelper.COLUMN_INFO_ID
				+ " = " + id, null);
	}


	/**
	 * Only the show column changes; count keeps its stored value.
	 */
	public void updateInfo(int id, String show) {
		ContentValues args = new ContentValues();
		args.put(MySQLiteHelper.COLUMN_SHOW, show);
		database.update(MySQLiteHelper.TABLE_INFO, args,
				MySQLiteHelper.COLUMN_INFO_ID + " =  " + id, null);
	}

	public List<DatabaseInfo> getAllInfos() {
		List<DatabaseInfo> infos = new ArrayList<DatabaseInfo>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_INFO, allColumns,
				null, null, null, null, null);

		// An empty table yields an empty list; the cursor is closed before returning.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DatabaseInfo info = cursorToInfo(cursor);
			infos.add(info);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return infos;
	}

	/**
	 * Indexes 0 to 2 follow allColumns: id, show, count.
	 */
	private DatabaseInfo cursorToInfo(Cursor cursor) {
		DatabaseInfo info = new DatabaseInfo();
		info.setId(cursor.getLong(0));
		info.setShow(cursor.getString(1));
		info.setCount(cursor.getString(2));
		
		return info;
	}
}
