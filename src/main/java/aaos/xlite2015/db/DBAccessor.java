package aaos.xlite2015.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: DBAccessor</p>
 *
 * <p>Description: Code-X Lite 2015 database accessor</p>
 */
public class DBAccessor {
    /** Singleton */
	private static DBAccessor m_Instance = null;

    /** Database open helper */
	private DBOpenHelper m_DBOpenHelper = null;

	/**
	 * DBAccessor constructor
	 *
	 * PRIVATE
	 * @param context : Context, the context used to open the database
	 */
	private DBAccessor(Context context) {
		m_DBOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * Provides global access to this class as a singleton
	 *
	 * @param context : Context, the context used to open the database
	 * @return DBAccessor, the unique instance of this class
	 */
	public static DBAccessor getInstance(Context context) {
		// Only the first call's context is used; later calls return the existing instance and
		// ignore their argument.
		if (m_Instance == null)
			m_Instance = new DBAccessor(context);
		return m_Instance;
	}

	/**
	 * Provides global access to this class as a singleton
	 *
	 * @return DBAccessor, the unique instance of this class
	 */
	public static DBAccessor getInstance() {
		// Returns null until getInstance(Context) has run at least once.
		return m_Instance;
	}

	/**
	 * Provides access to a writeable SQLiteDatabase object
	 *
	 * @return SQLiteDatabase, writeable database object
	 */
	public SQLiteDatabase getDatabase() {
		return m_DBOpenHelper.getWritableDatabase();
	}

	/**
	 * Reads all rows returned by the specified SQL query.
	 * Row is made up to hashtable containing key/value pairs.
	 * Method returns array list of hashtables for each table row.
	 * Example:
	 * <p>
	 *  CPT Table:
	 *  <p>
	 *   <ul>
	 *    <li>Code, VARCHAR<p></li>
	 *    <li>Description, VARCHAR<p></li>
	 *   </ul>
	 *  <p>
	 *
	 * vList = read(table name, "SELECT * FROM cpt;");
	 * @param strTableName : String, the table name used to look up column types
	 * @param strSQL : String, the SQL statement i.e. "SELECT * FROM cpt;"
	 * @return List<Map<String, Object>>, the list of hash tables representing the query result
	 */
	public List<Map<String, Object>> read(String strTableName, String strSQL) {
		List<Map<String, Object>> vList = new ArrayList<Map<String, Object>>();
		SQLiteDatabase Db = m_DBOpenHelper.getReadableDatabase();
		Db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = Db.rawQuery(strSQL, null);
			// each row
			cursor.moveToFirst();
			// For an empty result moveToFirst leaves the cursor past the end, so the loop is
			// skipped and an empty list is returned.
			while (!cursor.isAfterLast()) {
				Map<String, Object> rowMap = new HashMap<String, Object>();
				// each column
				for (int iIndex = 0; iIndex < cursor.getColumnCount(); iIndex++) {
					String strColumnName = cursor.getColumnName(iIndex);
					// Types come from the strTableName argument, not from the query: a column from
					// another table, an alias or an expression maps to Type.NULL and is stored as
					// null.
					DBTable.Type columnType = DBTable.getType(strTableName, strColumnName);
					// each row's column value
					Object oColumnValue = getColumnValue(cursor, iIndex, strColumnName, columnType);
					// add to row mapping
					rowMap.put(strColumnName, oColumnValue);
				}
				// Keys are result column names; if two result columns share a name, the later
				// value replaces the earlier one in the map.
				vList.add(rowMap);
				cursor.moveToNext();
			}
			Db.setTransactionSuccessful();
		} catch (Exception ex)	{
			// Failures are only logged: the caller gets whatever rows were read before the
			// failure, possibly none, and cannot tell this from a short result.
			Log.e("Code-X Lite 2015:DBAccessor", ex.toString());
		} finally {
            if(cursor != null) {
                cursor.close();
            }
			// Runs on every path so each beginTransaction is matched; without
			// setTransactionSuccessful the transaction is rolled back.
			Db.endTransaction();
		}
		return vList;
	}

    /**
     * Reads column from specified table name.
     * Returns list of column objects
     *
     * vList = readColumn(table name, "id");
     * @param strTableName : String, the table name
     * @param strColumnName : String, column name to retrieve
     * @return List<Object>, the list of object values of the column
     */
    public List<Object> readColumn(String strTableName, String strColumnName) {
        // An empty condition adds nothing to the SQL, so every row of the table is read.
        return readColumn(strTableName, strColumnName, "");
    }

	/**
	 * Reads column from specified table name based on condition.
	 * Returns list of column objects
	 *
	 * vList = readColumn(table name, "id", " WHERE id>1");
	 * @param strTableName : String, the table name
     * @param strColumnName : String, column name to retrieve
     * @param strCondition : String, the query conditional i.e. WHERE ...
     * @return List<Object>, the list of object values of the column
	 */
    public List<Object> readColumn(String strTableName, String strColumnName, String strCondition) {
        List<Object> vList = new ArrayList<Object>();
        SQLiteDatabase Db = m_DBOpenHelper.getReadableDatabase();
        Db.beginTransaction();
        Cursor cursor = null;
        try {
            // The condition is appended without a separator and must begin with a space:
            // ("patient", "p_id", " WHERE p_id>1") gives "SELECT p_id FROM patient WHERE p_id>1".
            String strSQL = "SELECT " + strColumnName + " FROM " + strTableName + strCondition;
            cursor = Db.rawQuery(strSQL, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Only column 0 is read, so strColumnName should name one column; the type is
                // looked up under that exact name.
                DBTable.Type columnType = DBTable.getType(strTableName, strColumnName);
                // each row's column value
                Object oColumnValue = getColumnValue(cursor, 0, strColumnName, columnType);
                vList.add(oColumnValue);
                cursor.moveToNext();
            }
            Db.setTransactionSuccessful();
        } catch (Exception ex)	{
            Log.e("Code-X Lite 2015:DBAccessor", ex.toString());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            Db.endTransaction();
        }
        return vList;
    }

	/**
	 * Executes SQL statement which does not return result set.
	 *
	 * @param strSQL : String, the SQL statement
	 * @return boolean, true if successful. false otherwise
	 */
	public boolean write(String strSQL) {
		boolean bRet = true;
		SQLiteDatabase Db = m_DBOpenHelper.getWritableDatabase();
		Db.beginTransaction();
		try	{
			Db.execSQL(strSQL);
			Db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("Code-X Lite 2015:DBAccessor", ex.toString());
			// The transaction then ends without setTransactionSuccessful, so the statement's
			// changes are rolled back.
			bRet = false;
		} finally {
			Db.endTransaction();
		}
		return bRet;
	}

	/**
	 * Retrieves object value from database column
	 *
	 * oColumnVal = getColumnValue(cursor, 0, columnName, DBTable.Type.TEXT);
	 * @param cursor : Cursor, SQL query result cursor
	 * @param iColumnIndex : int, the column index
	 * @param strColumnName : String, the column name
	 * @param columnType : DBTable.Type, the column type i.e. text, integer, double
	 * @return Object, the column value
	 */
	private Object getColumnValue(Cursor cursor, int iColumnIndex, String strColumnName, DBTable.Type columnType) {
		Object objVal = null;
		// getType returns NULL for columns it does not list, and neither NULL nor DATE has a case,
		// so both reach default and yield null.
		switch(columnType) {
			case TEXT: {
				String strVal = cursor.getString(iColumnIndex);
				objVal = strVal;
				break;
			}
			case INTEGER: {
				int iVal = cursor.getInt(iColumnIndex);
				objVal = new Integer(iVal);
				break;
			}
			case DOUBLE: {
				double dVal = cursor.getDouble(iColumnIndex);
				objVal = new Double(dVal);
				break;
			}
			default:
				Log.e("Code-X Lite 2015:DBAccessor", "Unknown column:" + strColumnName);
				break;
		}
		return objVal;
	}
}
