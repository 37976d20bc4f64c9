/*
 * SQLite storage for beacon receiver settings, kept in one table whose columns all hold text and
 * whose primary key is id. onCreate builds the table from COLUMNS on first open,
 * insertBeaconDetails writes one row per receiver, and getAll_BeaconEntries returns a cursor over
 * every row.
 */
package com.galdador.emkit.plugin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdador.emkit.plugin.holder.BeaconReceiverDetails;

/**
 * The beacon receivers that the initeMkit call loaded, one row per receiver id.
 */
public class BeaconReceiverListDB extends SQLiteOpenHelper {
	private static final String TABLE = "beacon_receivers";
	/**
	 * onCreate skips index 0 and declares id itself, so id must stay first; position i must match
	 * values[i] in insertBeaconDetails.
	 */
	private static final String[] COLUMNS = { "id", "type", "sub_type", "dwell_time", "min_rssi",
			"max_rssi", "relay_time_interval", "max_sighting_interval" };

	public BeaconReceiverListDB(Context context) {
		// onUpgrade does nothing, so raising this version keeps the old table unchanged.
		super(context, "emkit_beacons.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// For example, the statement reads "CREATE TABLE beacon_receivers (id TEXT PRIMARY KEY,
		// type TEXT, ..., max_sighting_interval TEXT)".
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY");
		for (int i = 1; i < COLUMNS.length; i++) {
			sql.append(", ").append(COLUMNS[i]).append(" TEXT");
		}
		db.execSQL(sql.append(')').toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the receiver, or replaces the row that has its id. */
	public void insertBeaconDetails(BeaconReceiverDetails details) {
		// This array's order must follow COLUMNS, because the loop below pairs them by index.
		String[] values = { details.getId(), details.getType(), details.getSub_type(),
				details.getDwell_time(), details.getMin_rssi(), details.getMax_rssi(),
				details.getRelay_time_interval(), details.getMax_sighting_interval() };
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], values[i]);
		}
		getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Cursor getAll_BeaconEntries() {
		// Columns come back in COLUMNS order, and the caller owns the cursor and must close it.
		return getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null);
	}
}
