package aaos.xlite2015.export;

import aaos.xlite2015.config.Config;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.util.Utility;
import aaos.xlite2015.web.WebClient;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Export of the 2015 data for import into the 2016 app: the CPT, ICD and ICD-10 favorites with
 * their descriptions and every patient with its surgeries and their RVU rows, as one JSON string
 * posted to the export service together with the stored username.
 */
public class ExportDB {

	private static final String EXPORT_URL = "http://" + Config.HOST_NAME + "/export2015data";
	private static final int TIMEOUT = 30000;

	private DBAccessor m_DBAccessor = null;
	private String m_StrExportJSON = null;
	private boolean m_ExportDBErrorFlag = false;
	private boolean m_WebClientErrorFlag = false;

	public ExportDB() {
		m_DBAccessor = DBAccessor.getInstance();
	}

	/**
	 * Builds the export JSON; on any failure the export error flag is set.
	 */
	public void exportDBToJsonString() {
		m_ExportDBErrorFlag = false;
		try {
			JSONObject jsonExport = new JSONObject();
			jsonExport.put("cpt_favorite", getFavorites("cpt_favorite", "orthopaedic_codes", "long_description"));
			jsonExport.put("icd_favorite", getFavorites("icd_favorite", "icd_codes", "line_description"));
			jsonExport.put("icd10_favorite", getFavorites("icd10_favorite", "icd10_codes", "desc"));

			JSONArray jsonPatients = new JSONArray();
			for (Map<String, Object> mapPatient : Utility.getAllValueByTableName(m_DBAccessor, "patient")) {
				String strPid = String.valueOf(mapPatient.get("p_id"));
				JSONArray jsonSurgeries = new JSONArray();
				for (Map<String, Object> mapSurgery : Utility.getAllSurgeryByPid(m_DBAccessor, strPid)) {
					String strSid = String.valueOf(mapSurgery.get("s_id"));
					JSONArray jsonRVUs = new JSONArray();
					for (Map<String, Object> mapRVU : Utility.getAllRVUByPidAndSid(m_DBAccessor, strPid, strSid)) {
						jsonRVUs.put(new JSONObject(mapRVU));
					}
					jsonSurgeries.put(new JSONObject(mapSurgery).put("rvu_data", jsonRVUs));
				}
				jsonPatients.put(new JSONObject(mapPatient).put("surgery", jsonSurgeries));
			}
			jsonExport.put("patient", jsonPatients);

			m_StrExportJSON = jsonExport.toString();
		} catch (Exception ex) {
			Log.e("ExportDB.exportDBToJsonString()", ex.toString());
			m_ExportDBErrorFlag = true;
		}
	}

	private JSONArray getFavorites(String strFavoriteTable, String strCodeTable, String strDescColumn) throws JSONException {
		JSONArray jsonFavorites = new JSONArray();
		List<Map<String, Object>> lstFavorites = Utility.getAllFavesByCodeType(m_DBAccessor, strFavoriteTable);
		for (Map<String, Object> map : lstFavorites) {
			String strId = (String) map.get("id");
			JSONObject jsonFavorite = new JSONObject();
			jsonFavorite.put("id", strId);
			jsonFavorite.put("description", Utility.getDescByCODE(m_DBAccessor, strDescColumn, strCodeTable, strId));
			jsonFavorites.put(jsonFavorite);
		}
		return jsonFavorites;
	}

	public boolean getExportDBErrorFlag() {
		return m_ExportDBErrorFlag;
	}

	public String getStrExportJSON() {
		return m_StrExportJSON;
	}

	/**
	 * Posts the export with the stored username and the overwrite flag ("no" or "yes").
	 * @return the service's answer, or null when the post failed; then the web client error flag is set.
	 */
	public String exportSaveWebService(final WebClient webClient, String strExportJson, String strOverWrite) {
		m_WebClientErrorFlag = false;
		final String[] response = new String[1];
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("username", Utility.getConfigValue(m_DBAccessor, "username"));
			jsonRequest.put("overwrite", strOverWrite);
			jsonRequest.put("data", new JSONObject(strExportJson));
			final String strBody = jsonRequest.toString();

			// Network access is not allowed on the UI thread, so the post runs on its own thread.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						response[0] = webClient.postMethodWithAPIKey(EXPORT_URL, strBody, TIMEOUT);
					} catch (Exception ex) {
						Log.e("ExportDB.exportSaveWebService()", String.valueOf(ex));
					}
				}
			});
			thread.start();
			thread.join();
		} catch (Exception ex) {
			Log.e("ExportDB.exportSaveWebService()", ex.toString());
		}
		if (response[0] == null || response[0].length() == 0) {
			m_WebClientErrorFlag = true;
		}
		return response[0];
	}

	public boolean getWebClientErrorFlag() {
		return m_WebClientErrorFlag;
	}

	public String getWSResponseByJSONKey(String strResponse, String strKey) throws JSONException {
		return new JSONObject(strResponse).getString(strKey);
	}
}
