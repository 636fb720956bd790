package aaos.xlite2015.util;

import aaos.xlite2015.config.Config;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.db.DBTable;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.web.WebClient;

import android.annotation.SuppressLint;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Utility methods.
 */
@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
public class Utility {

	/**
	 * Returns a value from config table.
	 * @param db is a valid instance of DBAccessor.
	 * @param strColumnName is a name of column.
	 * @return value of the column, or null if the config table is empty.
	 */
	public static Object getConfigValue(DBAccessor db, String strColumnName) {
		Object obj = null;
		List<Object> lst = db.readColumn("config", strColumnName);
		if (lst.size() > 0) {
			obj = lst.get(0);
		}
		return obj;
	}

	/**
	 * Sets a value to a column of the config table.
	 * @param strColumnName is a name of column.
	 * @param strNewValue is a new value for the column.
	 * @return true if update is successful otherwise false.
	 */
	public static boolean setConfigValue(DBAccessor db, String strColumnName, String strNewValue) {
		DBTable.Type type = DBTable.getType("config", strColumnName);
		// text values are quoted, embedded double quotes are doubled
		String sql = "UPDATE config SET "
			+ strColumnName + " = "
			+ (type == DBTable.Type.TEXT ? "\"" + String.valueOf(strNewValue).replace("\"", "\"\"") + "\"" : strNewValue);
		return db.write(sql);
	}
		
	
	/** 
	 * Stores the current date-time (GMT) as the last update.
	 * @param db is a valid instance of DBAccessor.
	 * @return true if update is successful otherwise false.
	 */	
	public static boolean setLastUpdate(DBAccessor db)
	{
		boolean bRet;
		TimeZone tz = TimeZone.getTimeZone("GMT");
		Calendar c = Calendar.getInstance(tz);
		c.setTimeZone(tz);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		fmt.setTimeZone(tz);
		String strNow = fmt.format(c.getTime());
		bRet = setConfigValue(db, "last_update", strNow);
		return bRet;
	}
	
	/** 
	 * Returns the last update.
	 * @param db is a valid instance of DBAccessor.
	 * @param tzDefault is the time zone of the output.
	 * @param strOutputFormat is output date-time string format.
	 * @return date-time string.
	 */
	public static String getLastUpdate(DBAccessor db, TimeZone tzDefault, String strOutputFormat)
	{
		String strLastUpdate = DBTable.CONFIG_DEFAULT_DATE;
		try {
			String strGMTLastUpdate = (String) getConfigValue(db, "last_update");
			if (strGMTLastUpdate.compareTo(DBTable.CONFIG_DEFAULT_DATE) != 0) {
				
				// get GMT date.
				TimeZone gmt = TimeZone.getTimeZone("GMT");
				SimpleDateFormat dbDateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				dbDateFormat.setTimeZone(gmt);
				Date gmtDate = dbDateFormat.parse(strGMTLastUpdate);
				
				// convert GMT date to the given time zone.
				SimpleDateFormat df = new SimpleDateFormat (strOutputFormat);
				df.setTimeZone(tzDefault);
				strLastUpdate = df.format(gmtDate);
			}
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015 Utility.getLastUpdate()", ex.toString());
		}
		
    	return strLastUpdate;
	}

	
	public static boolean isRVUData(DBAccessor db, OrthopaedicCode item, Integer iPid, Integer iSid)
	{
		boolean bRet = false;
		String strId = item.getID().toString();

		String strSQL = "SELECT * FROM rvu_data WHERE cpt_code = '" + strId + "' AND p_id = '" + iPid + "' AND s_id = '" + iSid + "'";
		List<Map<String, Object>> lstValues = db.read("rvu_data", strSQL);
		if (lstValues.size() > 0) {
			bRet = true;
		}

		return bRet; 

	}
	
	/**
	 * Adds a RVU data to the database.
	 * @param item
	 * @param iPid
	 * @param iSid
	 */
	public static void addToRVUData(DBAccessor db, OrthopaedicCode item, String surgerydate, Integer iPid, Integer iSid)
	{
		String strId = item.getID().toString();
		String facility = item.getFacility().toString();
		String nonfacility = item.getNonFacility().toString();
		String workRvu = item.getWorkRvu().toString();
		String mpRvu = item.getMpRvu().toString();
		
		String strSQL = "INSERT INTO rvu_data"
		+ "(s_id,surgery_date,cpt_code,facility,non_facility,work_rvu,mp_rvu,p_id) VALUES "
		+"('"+ iSid +"',"+ "'"+ surgerydate +"',"+ "'"+ strId +"',"+ "'"+ facility +"',"+ "'"+ nonfacility +"',"+ "'"+ workRvu +"',"+ "'"+ mpRvu +"',"+ "'"+ iPid +"')";
		db.write(strSQL);
	}
	
	
	/**
	 * Deletes a RVU data from the database.
	 * @param item
	 * @param iPid
	 * @param iSid
	 */
	public static void deleteFromRVUData(DBAccessor db, OrthopaedicCode item, Integer iPid, Integer iSid)
	{
		String strId = item.getID().toString();
		
		String strSQL = "DELETE FROM rvu_data WHERE p_id=" + iPid 
			+ " AND s_id=" + iSid 
			+ " AND cpt_code='" + strId + "'";
		db.write(strSQL);
		
	}
	
	/**
	 * Adds a CPT code to the database.
	 * @param item CPT item
	 */
	public static void addToFavorites(DBAccessor db, OrthopaedicCode item)
	{
		String strId = item.getID().toString();
		String strSQL = "INSERT INTO cpt_favorite VALUES('" + strId + "')";
		db.write(strSQL);
	}
	
	/**
	 * Deletes a CPT code from the database.
	 * @param item CPT item
	 */
	public static void deleteFromFavorites(DBAccessor db, OrthopaedicCode item)
	{
		String strId = item.getID().toString();
		String strSQL = "DELETE FROM cpt_favorite WHERE id= '" + strId + "'";
		db.write(strSQL);		
	}
	
	/**
	 * Adds an ICD code to the database.
	 * @param item ICD item
	 * @param db database accessor.
	 */
	public static void addToFavorites(DBAccessor db, ICDCode item)
	{
		String strId = item.getID();
		String strSQL = "INSERT INTO icd_favorite VALUES(\"" + strId + "\")";
		db.write(strSQL);
	}
	
	/**
	 * Deletes an ICD code from the database.
	 * @param item ICD item
	 * @param db database connection.
	 */
	public static void deleteFromFavorites(DBAccessor db, ICDCode item)
	{
		String strId = item.getID();
		String strSQL = "DELETE FROM icd_favorite WHERE id=\"" + strId + "\"";
		db.write(strSQL);		
	}
	
	/**
	 * Adds an ICD10 code to the database.
	 * @param item ICD10 item
	 * @param db database accessor.
	 */
	public static void addToFavorites(DBAccessor db, ICD10Code item)
	{
		String strId = item.getID();
		String strSQL = "INSERT INTO icd10_favorite VALUES(\"" + strId + "\")";
		db.write(strSQL);
	}
	
	/**
	 * Deletes an ICD10 code from the database.
	 * @param item ICD10 item
	 * @param db database connection.
	 */
	public static void deleteFromFavorites(DBAccessor db, ICD10Code item)
	{
		String strId = item.getID();
		String strSQL = "DELETE FROM icd10_favorite WHERE id=\"" + strId + "\"";
		db.write(strSQL);
	}
	
	/**
	 * Returns if a CPT code in the database or not.
	 * @param item CPT item
	 * @return true if it is in the database otherwise false.
	 */
	public static boolean isFavorite(DBAccessor db, OrthopaedicCode item)
	{
		boolean bRet = false;
		String strId = item.getID().toString();

		String strSQL = "SELECT * FROM cpt_favorite WHERE id= '" + strId + "'";
		List<Map<String, Object>> lstValues = db.read("cpt_favorite", strSQL);
		if (lstValues.size() > 0) {
			bRet = true;
		}

		return bRet; 
	}
	
	/**
	 * Returns a boolean value indicating whether a ICD code exists in the database or not.
	 * @param item ICD item
	 * @param db database connection.
	 * @return true, if it is in the database otherwise false.
	 */
	public static boolean isFavorite(DBAccessor db, ICDCode item)
	{
		boolean bRet = false;
		String strId = item.getID().toString();

		String strSQL = "SELECT * FROM icd_favorite WHERE id=\"" + strId + "\"";
		List<Map<String, Object>> lstValues = db.read("icd_favorite", strSQL);
		if (lstValues.size() > 0) {
			bRet = true;
		}

		return bRet;
	}
	
	/**
	 * Returns a boolean value indicating whether a ICD10 code exists in the database or not.
	 * @param item ICD10 item
	 * @param db database connection.
	 * @return true, if it is in the database otherwise false.
	 */
	public static boolean isFavorite(DBAccessor db, ICD10Code item)
	{
		boolean bRet = false;
		String strId = item.getID().toString();

		String strSQL = "SELECT * FROM icd10_favorite WHERE id=\"" + strId + "\"";
		List<Map<String, Object>> lstValues = db.read("icd10_favorite", strSQL);
		if (lstValues.size() > 0) {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Logs in Code-X Online.
	 * @param db
	 * @param webClient
	 * @return response code. 0 (success); 4 (time out); 5 (wrong data)
	 */
	public static int login(DBAccessor db, WebClient webClient)
	{
		int iRet = Config.ERROR;
		
		String strUsername = (String) Utility.getConfigValue(db, "username");
		String strPassword = (String) Utility.getConfigValue(db, "password");
		if (strUsername != null && strPassword != null) {
			iRet = login(webClient, strUsername, strPassword);
		}
		return iRet;
	}
	
	/**
	 * Logs in Code-X Online.
	 * @param webClient
	 * @param strUsername
	 * @param strPassword
	 * @return response code. 0 (success); 4 (time out); 5 (wrong data)
	 */
	public static int login(WebClient webClient, String strUsername, String strPassword)
	{
		int iRet = Config.ERROR;
		try {
			String strRequest = "https://api.service.example/users/login";
	       	List<NameValuePair> params = new ArrayList<NameValuePair>();
	       	params.add(new BasicNameValuePair("data[User][username]", strUsername));
	       	params.add(new BasicNameValuePair("data[User][password]", strPassword));
	       	params.add(new BasicNameValuePair("data[User][redirectTo]", "login_result"));    	
	       	params.add(new BasicNameValuePair("data[User][device]", "Android"));    	
	       	String strResponse = webClient.postMethod(strRequest, params, 30000);
	       	if (strResponse != null) {
		    	if (strResponse.compareTo("1") == 0) {
		    		// valid username & password
		    		iRet = Config.SUCCESS;
		    	}
		    	else {
		    		// invalid username/password combination
		    		iRet = Config.LOGIN_ERROR;
		    	}
	       	}
		}
		catch (SocketTimeoutException se) {
			Log.e("Code-X Lite 2015:Utility.login()", se.getLocalizedMessage());
			iRet = Config.TIMEOUT_ERROR;
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015:Utility.login()", ex.getLocalizedMessage());
			iRet = Config.UNKNOWN_ERROR;
		}
		return iRet;
	}
	
	/**
	 * Downloads JSON data from the server.
	 * @param db
	 * @param webClient
	 * @param sbResponse receives the downloaded data.
	 * @return response code. 0 (success); 1 (unknown error); 2 (server error); 4 (time out)
	 */
	public static int download(DBAccessor db, WebClient webClient, StringBuilder sbResponse)
	{
		int iRet = Config.ERROR; // 1 (unknown error); 2 (server error); 4 (time out);

		try {
			String strSQL = "SELECT * FROM config";
			List<Map<String, Object>> lstValues = db.read("config", strSQL);
			if (lstValues.size() > 0) {
				Map<String, Object> map = lstValues.get(0);
				
				// read values
				String strUsername = (String) map.get("username");
				String strPassword = (String) map.get("password");
				String strLastUpdate = (String) map.get("last_update");
				if (strLastUpdate == null) strLastUpdate = DBTable.CONFIG_DEFAULT_DATE;
				Integer iFirstTime = (Integer) map.get("firsttime");
				if (iFirstTime == null) iFirstTime = new Integer(1);
				if (strUsername != null && strPassword != null) {
					String strRequest = "https://api.service.example/users/login";
			       	List<NameValuePair> params = new ArrayList<NameValuePair>();
			       	params.add(new BasicNameValuePair("data[User][username]", strUsername));
			       	params.add(new BasicNameValuePair("data[User][password]", strPassword));
			       	if (iFirstTime.intValue() == 1) {
			       		params.add(new BasicNameValuePair("data[User][redirectTo]", "xlitesync2"));
			       	}
			       	else {
			       		params.add(new BasicNameValuePair("data[User][modified]", strLastUpdate));
			       		params.add(new BasicNameValuePair("data[User][redirectTo]", "manual_sync2"));
			       	}
			       	params.add(new BasicNameValuePair("data[User][device]", "Android"));
			       	String strResponse = webClient.postMethod(strRequest, params, 30000);
			       	if (strResponse != null) {
			       		if (strResponse.length() > 0) {
			       			sbResponse.append(strResponse);
				    		iRet = Config.SUCCESS;
			       		}
			    	}
				}
			} 
		}
		catch (SocketTimeoutException se) {
			Log.e("Code-X Lite 2015:Utility.download()", se.getLocalizedMessage());
			iRet = Config.TIMEOUT_ERROR;
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015:Utility.download()", ex.getLocalizedMessage());
			iRet = Config.UNKNOWN_ERROR;
		}

		return iRet;
	}

	/**
	 * Returns a boolean value if it exists in the table.
	 * @param strTableName is a table name.
	 * @param jsonObject is a JSON object of the row in the table.
	 * @return true, if the jsonObject exists in the table.
	 */
	public static boolean doesExist(DBAccessor dbAccessor, String strTableName, JSONObject jsonObject)
	{
		boolean doesExist = false;
		
		String strSQL = "SELECT * FROM " + strTableName + " " + createWhereStatement(strTableName, jsonObject); 
		List<Map<String, Object>> results = dbAccessor.read(strTableName, strSQL);
		if (results.size() > 0 ) {
			doesExist = true;
		}
		
		return doesExist;
	}
	
	/**
	 * Returns a boolean value to identify whether a JSON object contains all empty values or not.
	 * @param strTableName is a table name.
	 * @param jsonObject is a JSON object.
	 * @return true if all values in the JSON object are empty.
	 */
	public static boolean isDeleted(String strTableName, JSONObject jsonObject)
	{
		boolean isDeleted = true;

		if (strTableName.compareTo("icd_codes") == 0) {
			boolean isEmpty = isEmptyValue(strTableName, "line_description", jsonObject);
			if (!isEmpty) {
				isDeleted = false;
			}
		}
		else {
			String[] keys = DBTable.getTableKeys(strTableName);
			for (int iIndex = 0; iIndex < keys.length; iIndex++) {
				String strColumnName = keys[iIndex];
				if (strColumnName.compareTo("id") != 0) {
					boolean isEmpty = isEmptyValue(strTableName, strColumnName, jsonObject);
					if (!isEmpty) {
						isDeleted = false;
						break; // don't have to loop all keys.
					}
				}
			}
		}
		
		return isDeleted;
	}
	
	/**
	 * Returns whether if a value in a JSON object is empty or not.
	 * @param strTableName is a table name.
	 * @param strColumnName is a column name to be checked.
	 * @param jsonObject is a JSON object.
	 * @return true if a value in a JSON object is empty.
	 */
	private static boolean isEmptyValue(String strTableName, String strColumnName, JSONObject jsonObject)
	{
		boolean bRet = false;
		try {
			DBTable.Type type = DBTable.getType(strTableName, strColumnName);
			switch (type) {
				case TEXT:
					String stringValue = jsonObject.getString(strColumnName);
					if (stringValue.length() == 0) {
						bRet = true;
					}
					break;
				case INTEGER:
					int intValue = jsonObject.getInt(strColumnName);
					if (intValue == 0) {
						bRet = true;
					}
					break;
				case DOUBLE:
					double doubleValue = jsonObject.getDouble(strColumnName);
					if (doubleValue == 0) {
						bRet = true;
					}
					break;
				default:
					Log.e("Code-X Lite 2015 getColumnValue()", "Ignore the column because data type is unknown.");
					break;
			}
			
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015 getColumnValue()", ex.toString());
		}
		
		return bRet;
	}
	
	/**
	 * Returns a column value from JSON object for an SQL statement.
	 * @param strTableName is table name.
	 * @param strColumnName is column name.
	 * @param jsonObject is JSON object.
	 * @return column value for an SQL statement.
	 */
	private static String getColumnValueForSQL(String strTableName, String strColumnName, JSONObject jsonObject)
	{
		String strColumnValue =  "";
		try {
			DBTable.Type type = DBTable.getType(strTableName, strColumnName);
			switch (type) {
				case TEXT:
					strColumnValue = jsonObject.getString(strColumnName);
					strColumnValue = strColumnValue.replace("'", "''");
					strColumnValue = "'" + strColumnValue + "'";  
					break;
				case INTEGER:
					int intValue = jsonObject.getInt(strColumnName);
					strColumnValue = String.valueOf(intValue);
					break;
				case DOUBLE:
					double doubleValue = jsonObject.getDouble(strColumnName);
					strColumnValue = String.valueOf(doubleValue);
					break;
				default:
					Log.e("Code-X Lite 2015 getColumnValue()", "Ignore the column because data type is unknown.");
					break;
			}
			
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015 getColumnValue()", ex.toString());
		}
		
		return strColumnValue;
	}

	/**
	 * Creates an insert SQL statement for a table name and JSON object.
	 * @param strTableName
	 * @param jsonObject
	 * @return an insert SQL statement.
	 */
	public static String createInsertStatement(String strTableName, JSONObject jsonObject)
	{
		String strSQL = null;
		
		try {
			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append("INSERT INTO " + strTableName + " VALUES(");
			String[] keys = DBTable.getTableKeys(strTableName);
			for (int iCnt = 0; iCnt < keys.length; iCnt++) {
				if (iCnt > 0) {
					sbSQL.append(", ");
				}
				
				String strColumnName = keys[iCnt];
				String strColumnValue = getColumnValueForSQL(strTableName, strColumnName, jsonObject); 
				sbSQL.append(strColumnValue);
			}
			sbSQL.append(")");
			strSQL = sbSQL.toString();
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015 createInsertStatement()", ex.toString());
		}

		return strSQL;
	}

	/**
	 * Returns an update SQL statement for a table name and JSON object.
	 * @param strTableName is a table name.
	 * @param jsonObject is a JSON object.
	 * @return an update SQL statement.
	 */
	public static String createUpdateStatement(String strTableName, JSONObject jsonObject)
	{
		String strSQL = null;
		
		try {
			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append("UPDATE " + strTableName + " SET ");
			String[] keys = DBTable.getTableKeys(strTableName);
			for (int iCnt = 0; iCnt < keys.length; iCnt++) {
				if (iCnt > 0) {
					sbSQL.append(", ");
				}
				
				String strColumnName = keys[iCnt];
				String strColumnValue = getColumnValueForSQL(strTableName, strColumnName, jsonObject); 
				sbSQL.append(strColumnName + "=" + strColumnValue);
			}

			// create where statement
			String strWhere = createWhereStatement(strTableName, jsonObject);
			sbSQL.append(" " + strWhere);
			
			strSQL = sbSQL.toString();
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015 createUpdateStatement()", ex.toString());
		}
		
		return strSQL;
	}
	
	/** 
	 * Returns a delete SQL statement of a row for a table name and JSON object.
	 * Note: icd_codes table has no unique key.
	 * @param strTableName
	 * @param jsonObject
	 * @return a delete SQL statement.
	 */
	public static String createDeleteStatement(String strTableName, JSONObject jsonObject)
	{
		String strSQL = null;
		
		try {
			// create where statement
			String strWhere = createWhereStatement(strTableName, jsonObject);
			
			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append("DELETE FROM " + strTableName + " " + strWhere);
			strSQL = sbSQL.toString();
		}
		catch (Exception ex) {
			Log.e("Code-X Lite 2015 Utility.deleteJsonObject()", ex.toString());
		}
		
		return strSQL;	
	}
	
	/**
	 * Returns a where SQL statement for a table name and JSON object.
	 * @param strTableName
	 * @param jsonObject
	 * @return a where SQL statement for a table name and JSON object.
	 */
	private static String createWhereStatement(String strTableName, JSONObject jsonObject)
	{
		String strWhere;
		if (strTableName.compareTo("icd_codes") == 0) {
			String strId = getColumnValueForSQL(strTableName, "id", jsonObject);
			String strBodySiteId = getColumnValueForSQL(strTableName, "icd_body_site_id", jsonObject);
			String strDiagnosisId = getColumnValueForSQL(strTableName, "icd_diagnosis_id", jsonObject);
			strWhere = "WHERE id=" + strId + " AND icd_body_site_id=" + strBodySiteId + " AND icd_diagnosis_id=" + strDiagnosisId; 
		}
		else {
			String strId = getColumnValueForSQL(strTableName, "id", jsonObject);
			strWhere = "WHERE id = " + strId; 
		}
		return strWhere;
	}
	
	
	/** Function to update the hashmap for total RVU data entry by month
	 * 
	 * @param tempRVUObjCal
	 * @param surgeryDateEntry
	 * @param workRvuDataEntry
	 */
	public static void updateTotalRvuDataByMonth(HashMap<String, Double> tempRVUObjCal, String surgeryDateEntry, double workRvuDataEntry) {
		
		if (tempRVUObjCal.containsKey(surgeryDateEntry)){
			double doubleTemp = tempRVUObjCal.get(surgeryDateEntry) + workRvuDataEntry;
			
			NumberFormat formatter = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			tempRVUObjCal.remove(surgeryDateEntry);
			tempRVUObjCal.put(surgeryDateEntry, Double.valueOf(formatter.format(doubleTemp)));
		}
		else {
			tempRVUObjCal.put(surgeryDateEntry, workRvuDataEntry);
		}
		
	}
	
	/** Function to convert data into format yyyy-mm-dd to yyyy-mm */ 
	@SuppressLint("SimpleDateFormat")
	public static String getMonthYearOnly(String strDateTime) {
	    String outputPattern = null;
		try {
			DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = inputFormatter.parse(strDateTime);
			
			DateFormat outputFormatter = new SimpleDateFormat("yyyy-MM");
			outputPattern = outputFormatter.format(date);
		} catch (ParseException e) {
			Log.d("Utility Error on:", "getMonthYearOnly::"+ e);
			e.printStackTrace();
		}
		return outputPattern;
	}
	
	public static List<Map<String, Object>> getAllRVUDataTableValues(DBAccessor dbAccessor)
	{
		String strSQL = "SELECT * FROM rvu_data ORDER BY surgery_date";
		List<Map<String, Object>> lstValues = dbAccessor.read("rvu_data", strSQL);
		return lstValues;
	}
	
	/** Function to update the master list of RVUObjectCal for Reports View
	 * 
	 * @param tempRVUObjCal: storage of patient name and RVU data
	 * @param strPid: patient name retrieved from DB through PID
	 * @param workRvuDataEntry: Work RVU data for cumulative, values are added from all surgeries done for that patient.
	 */
	
	public static void updateTotalRvuDataByPatient(HashMap<String, Double> tempRVUObjCal, String strPid, double workRvuDataEntry) {
		
		if (tempRVUObjCal.containsKey(strPid)){
			double doubleTemp = tempRVUObjCal.get(strPid) + workRvuDataEntry;
			NumberFormat formatter = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			tempRVUObjCal.remove(strPid);
			tempRVUObjCal.put(strPid, Double.valueOf(formatter.format(doubleTemp)));
		}
		else {
			tempRVUObjCal.put(strPid, workRvuDataEntry);
		}
		
	}
	
	/** Function to get patient name by pId
	 * 
	 * @param strPid
	 */
	public static String getPatientNameByPID(String strPid){
		
		String dbPatientName = "";
		String strSQL = "SELECT * FROM patient WHERE p_id=" + strPid;
		DBAccessor dbAccessor = DBAccessor.getInstance();
		if (dbAccessor != null) {
			List<Map<String, Object>> patientList = dbAccessor.read("patient", strSQL);
			if (patientList.size() > 0){
				Map<String,Object> map = patientList.get(0);
				dbPatientName = (String) map.get("p_name");
			}
		}
		
		return dbPatientName;
	}
	
	
	/** Function to normalize the surgery date to yyyy-mm-dd
	 * 
	 * @param strDateTime: String - yyyy-mm-dd format
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getSurgeryDateMonthYearDateOnly(String strDateTime) {
	    String outputPattern = null;
		try {
			DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = inputFormatter.parse(strDateTime);
			
			DateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd");
			outputPattern = outputFormatter.format(date);
		} catch (ParseException e) {
			Log.d("Utility Error on:", "getSurgeryDateMonthYearDateOnly::"+ e);
			e.printStackTrace();
		}
		return outputPattern;
	}
	
	
	/** Function to retrieve Orthopaedic Code in object form using cptcode ID
	 * 
	 * @param cptCode
	 * @return Orthopaedic Code with obj type
	 */
	public static OrthopaedicCode getCPTObjByCPTID(String cptCode){
		
		String strSQL = "SELECT * FROM orthopaedic_codes WHERE id=" + "\"" + cptCode + "\"";
		DBAccessor dbAccessor = DBAccessor.getInstance();
		List<Map<String, Object>> cptList = dbAccessor.read("orthopaedic_codes", strSQL);
		Map<String,Object> map = cptList.get(0);
		
		String strID = (String) map.get("id");
        Integer iBodySystemID = (Integer) map.get("body_system_id");
        Integer iBodySiteID = (Integer) map.get("body_site_id");
        Integer iProcedureID = (Integer) map.get("procedure_id");
        String strShortDescription = (String) map.get("short_description");
        String strLongDescription = (String) map.get("long_description");
        String strTechnology = (String) map.get("technology");
        Double dFacility = (Double) map.get("facility");
        Double dNonFacility = (Double) map.get("non_facility");
        Double dWorkRvu = (Double) map.get("work_rvu");
        Double dMpRvu = (Double) map.get("mp_rvu");

        OrthopaedicCode objCPT = new OrthopaedicCode(strID, iBodySystemID, iBodySiteID, iProcedureID, strShortDescription, strLongDescription, strTechnology, dFacility, dNonFacility, dWorkRvu, dMpRvu);

        return objCPT;
	}
	
	/** Function to retrieve all ids of a favorites table
	 * 
	 * @param dbAccessor
	 * @param codeTableName
	 * @return rows holding the id column
	 */
	
	public static List<Map<String, Object>> getAllFavesByCodeType(DBAccessor dbAccessor, String codeTableName){
		
		String strSQL = "SELECT id FROM "+ codeTableName;
		List<Map<String, Object>> results = dbAccessor.read(codeTableName, strSQL);
		return results;
	}
	
	
	/** Function to get the description of a record based its type and id
	 * 
	 * @param dbAccessor
	 * @param descAttributeName
	 * @param tableName
	 * @param code
	 * @return
	 */
	public static String getDescByCODE(DBAccessor dbAccessor, String descAttributeName, String tableName, String code){
		
		String strSQL = "SELECT "+descAttributeName+ " FROM " + tableName + " WHERE id ='" + code + "'";
		String strDesc = "";
		List<Map<String, Object>> results = dbAccessor.read(tableName, strSQL);
		 Map<String,Object> map = results.get(0);
	     strDesc = (String) map.get(descAttributeName);
		
		return strDesc;
	}
	
	/** Function to get all values from any table
	 * 
	 * @param dbAccessor
	 * @param codeTableName
	 * @return
	 */
	public static List<Map<String, Object>> getAllValueByTableName(DBAccessor dbAccessor, String codeTableName){
		
		String strSQL = "SELECT * FROM "+ codeTableName;
		List<Map<String, Object>> results = dbAccessor.read(codeTableName, strSQL);
		return results;
	}
	
	/** Function get all surgery table values form DB by pid
	 * 	
	 * @param dbAccessor
	 * @param pid
	 * @return
	 */
	public static List<Map<String, Object>> getAllSurgeryByPid(DBAccessor dbAccessor, String pid){
		
		String strSQL = "SELECT * FROM surgery WHERE p_id='"+pid+"'";
		List<Map<String, Object>> surgeryList = dbAccessor.read("surgery", strSQL);
		return surgeryList;
	} 
	
	/** Function get all rvu_data table values form DB by pid and sid
	 * 	
	 * @param dbAccessor
	 * @param pid
	 * @param sid
	 * @return
	 */
	public static List<Map<String, Object>> getAllRVUByPidAndSid(DBAccessor dbAccessor, String pid, String sid){
		
		String strSQL = "SELECT * FROM rvu_data WHERE p_id='"+pid+"' AND s_id = '"+sid+"'";
		List<Map<String, Object>> rvuList = dbAccessor.read("rvu_data", strSQL);
		return rvuList;
	} 
}
