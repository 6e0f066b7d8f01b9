/*
 * Creates and versions the cars.db SQLite file, which holds both the cars and info tables used by
 * CarsDataSource and InfoDataSource.
 */
package cz.dalnodex.volvista.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Pomocna trida databaze.
 * 
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_CARS = "cars";
	public static final String TABLE_INFO = "info";
	public static final String COLUMN_ID = "id";
	/**
	 * Same column name as COLUMN_ID; each table has its own autoincrement id.
	 */
	public static final String COLUMN_INFO_ID = "id";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_USER = "user";
    public static final String COLUMN_AUTOSALON = "autosalon";
    public static final String COLUMN_SHOW = "show";
    public static final String COLUMN_COUNT = "count";

	private static final String DATABASE_NAME = "cars.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;

	// Vytvorni databaze
	private static final String DATABASE_CREATE = "create table " + TABLE_CARS
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_TEXT + " text not null, " + COLUMN_USER + " text not null, "
            + COLUMN_AUTOSALON + " text not null);";
	
	/**
	 * All columns except the id are not-null text, count included.
	 */
	private static final String DATABASE_INFO_CREATE = "create table " + TABLE_INFO
			+ "(" + COLUMN_INFO_ID + " integer primary key autoincrement, "
			+ COLUMN_SHOW + " text not null, " + COLUMN_COUNT + " text not null);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when cars.db does not yet exist; both tables are made here.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_INFO_CREATE);
	}

	/**
	 * Drops both tables and recreates them, so every stored car and info row is lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
		onCreate(db);
	}

}
