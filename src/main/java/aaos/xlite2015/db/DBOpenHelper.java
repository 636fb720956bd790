/*
 * Opens the app's SQLite database through SQLiteAssetHelper, using the file name and version from
 * DBTable. On upgrade it rebuilds only the patient, surgery and rvu_data tables: onUpgrade drops
 * all three and recreates them inside one transaction, so if any statement throws, the transaction
 * ends unmarked and the drops roll back.
 */
package aaos.xlite2015.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBOpenHelper extends SQLiteAssetHelper {

	private static final String ACTIVITY_NAME = "DBOpenHelper";

    /**
     * A null cursor factory means the default cursors are used.
     */
    public DBOpenHelper(Context context) {
        super(context, DBTable.DB_NAME, null, DBTable.DB_VERSION);
    }

	/**
	 * Runs an empty transaction marked successful, so it changes nothing in db.
	 */
	public void OnCreate(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e("Code-X Lite 2015:DBOpenHelper", ex.toString());
        } finally {
            db.endTransaction();
        }
    }

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
			// Dropping first makes the CREATE TABLE IF NOT EXISTS statements below build fresh
			// tables, so existing rows in these three tables are lost.
			db.execSQL("DROP TABLE IF EXISTS " + DBTable.RVUPATIENT_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBTable.RVUSURGERY_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + DBTable.RVUDATA_TABLE_NAME);

			createRVUPatientTable(db);
			createRVUSurgeryTable(db);
			createRVUDataTable(db);
			db.setTransactionSuccessful();
        }  catch (Exception ex) {
            // The exception is only logged, not rethrown, so the caller sees no error while the
            // whole transaction rolls back.
            Log.e("Code-X Lite 2015:DBOpenHelper", ex.toString());
        } finally {
            db.endTransaction();
        }
	}

	private void createRVUPatientTable(final SQLiteDatabase db) {
		String strSQL = "CREATE TABLE IF NOT EXISTS " +	DBTable.RVUPATIENT_TABLE_NAME + " ("
						+ DBTable.RVUPATIENT_ID	+ " INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", " + DBTable.RVUPATIENT_NAME + " VARCHAR"
                        + ", " + DBTable.RVUPATIENT_USER_ID + " VARCHAR"
						+ ")";
		db.execSQL(strSQL);
	}

	private void createRVUSurgeryTable(final SQLiteDatabase db) {
        String strSQL = "CREATE TABLE IF NOT EXISTS " +	DBTable.RVUSURGERY_TABLE_NAME + " ("
                + DBTable.RVUSURGERY_ID	+ " INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", " + DBTable.RVUSURGERY_PATIENT_ID + " INTEGER"
                + ", " + DBTable.RVUSURGERY_DATE + " DATETIME"
				+ ", " + DBTable.RVUSURGERY_NAME + " VARCHAR"
                + " )";
		db.execSQL(strSQL);
	}

	private void createRVUDataTable(final SQLiteDatabase db) {
		// s_id and p_id reuse the key column names of surgery and patient.
		String strSQL = "CREATE TABLE IF NOT EXISTS " +	DBTable.RVUDATA_TABLE_NAME + " ("
						+ DBTable.RVUDATA_RVUDATA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ", " + DBTable.RVUDATA_SURGERY_ID + " INTEGER"
                        + ", " + DBTable.RVUDATA_SURGERY_DATE + " DATETIME"
						+ ", " + DBTable.RVUDATA_CPT_CODE + " VARCHAR"
						+ ", " + DBTable.RVUDATA_FACILITY + " DOUBLE"
						+ ", " + DBTable.RVUDATA_NON_FACILITY + " DOUBLE"
						+ ", " + DBTable.RVUDATA_WORK_RVU + " DOUBLE"
						+ ", " + DBTable.RVUDATA_MP_RVU	+ " DOUBLE"
                        + ", " + DBTable.RVUDATA_PATIENT_ID + " INTEGER"
                        + ")";
		db.execSQL(strSQL);
	}
}
