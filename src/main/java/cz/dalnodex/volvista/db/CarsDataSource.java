/*
 * Wraps the cars table: open() must run before any other call, since every method uses the
 * database set there. Each car row stores three text values, and getAllCars turns rows into
 * DatabaseCar objects through cursorToCar, whose column indexes depend on the order of allColumns.
 */
package cz.dalnodex.volvista.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cz.dalnodex.volvista.classes.User;

import java.util.ArrayList;
import java.util.List;

public class CarsDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Order matters: cursorToCar reads index 0 as id, 1 as text, 2 as user and 3 as autosalon.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_TEXT, MySQLiteHelper.COLUMN_USER,
			MySQLiteHelper.COLUMN_AUTOSALON };

	public CarsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert, e.g. a null value in these
	 * not-null columns.
	 */
	public long addCar(String text, String user, String autosalon) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_TEXT, text);
		values.put(MySQLiteHelper.COLUMN_USER, user);
		values.put(MySQLiteHelper.COLUMN_AUTOSALON, autosalon);
		long insertId = database.insert(MySQLiteHelper.TABLE_CARS, null,
				values);

		return insertId;
	}

	public void deleteCar(int id) {
		database.delete(MySQLiteHelper.TABLE_CARS, MySQLiteHelper.COLUMN_ID
				+ " = " + id, null);
	}

	/**
	 * Stores user name and SMS code in one column as name;code; by string concatenation a null
	 * field is written as the text null.
	 */
	public void updateUserCar(int id, User user) {
		ContentValues args = new ContentValues();
		args.put(MySQLiteHelper.COLUMN_USER, user.userName + ";" + user.smsCode);
		database.update(MySQLiteHelper.TABLE_CARS, args,
				MySQLiteHelper.COLUMN_ID + " =  " + id, null);
	}

	public void updateAutosalonCar(int id, String autosalon) {
		ContentValues args = new ContentValues();
		args.put(MySQLiteHelper.COLUMN_AUTOSALON, autosalon);
		database.update(MySQLiteHelper.TABLE_CARS, args,
				MySQLiteHelper.COLUMN_ID + " =  " + id, null);
	}

	public void updateCarInfo(int id, String carInfo) {
		ContentValues args = new ContentValues();
		args.put(MySQLiteHelper.COLUMN_TEXT, carInfo);
		database.update(MySQLiteHelper.TABLE_CARS, args,
				MySQLiteHelper.COLUMN_ID + " =  " + id, null);
	}

	public List<DatabaseCar> getAllCars() {
		List<DatabaseCar> cars = new ArrayList<DatabaseCar>();

		Cursor cursor = database.query(MySQLiteHelper.TABLE_CARS, allColumns,
				null, null, null, null, null);

		// On an empty table moveToFirst lands after the last row, so the loop does not run and an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DatabaseCar car = cursorToCar(cursor);
			cars.add(car);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return cars;
	}

	private DatabaseCar cursorToCar(Cursor cursor) {
		DatabaseCar car = new DatabaseCar();
		car.setId(cursor.getLong(0));
		car.setText(cursor.getString(1));
		car.setUser(cursor.getString(2));
		car.setAutosalon(cursor.getString(3));
		return car;
	}
}
