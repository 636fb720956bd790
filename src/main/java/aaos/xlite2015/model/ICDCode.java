package aaos.xlite2015.model;

import aaos.xlite2015.db.DBAccessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serializable ICD code. Body site name, diagnosis name and parent codes are read from the
 * database on each call, not stored.
 */
public class ICDCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	m_ID			= null;
	private Integer m_BodySiteID	= null;
	private Integer	m_DiagnosisID	= null;
	private String 	m_Description 	= null;
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	ICDCode															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |	Constructor
	 +-------------------------------------------------------------------------------*/
	public ICDCode(String id, Integer bodySiteID, Integer diagnosisID, String description) {
		
		m_ID = id;
		m_BodySiteID = bodySiteID;
		m_DiagnosisID = diagnosisID;
		m_Description = description;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getID															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getID() {
		
		return m_ID;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getBodySiteID													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getBodySiteID() {
		
		return m_BodySiteID;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getBodySiteName													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getBodySiteName() {
		
		// Stays "" when no accessor is available or no row matches. A row whose name column is
		// null yields null instead. m_BodySiteID must be non-null, because toString() is called on
		// it.
		String strBodySiteName = "";
		
		// Build a SQL statement to select body site name based upon body site ID value
		String strSQL = "SELECT name FROM icd_body_sites WHERE id = " + m_BodySiteID.toString();
		
		// Obtain database accessor object
		DBAccessor dbAccessor = DBAccessor.getInstance();
		
		// Make sure we get database accessor object
		if (dbAccessor != null) {
			
			List<Map<String, Object>> list = dbAccessor.read("icd_body_sites", strSQL);

			// Make sure a record already exists; if that's the case, read it
			if (list.size() > 0) {
				
				// Get first element of the list
				Map <String, Object> map = list.get(0);
				
				// Get body site name for the specified record
				strBodySiteName = (String)map.get("name");
			}
		}
		
		return strBodySiteName;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getDiagnosisID													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getDiagnosisID() {
		
		return m_DiagnosisID;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getDiagnosisName												  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getDiagnosisName() {
		
		// Same fallback as getBodySiteName(). The row must match both the diagnosis ID and the
		// body site ID, and both must be non-null.
		String strDiagnosisName = "";
		
		// Build a SQL statement to select diagnosis name based upon diagnosis ID and body site ID values
		String strSQL = "SELECT name FROM diagnoses WHERE id = " + m_DiagnosisID.toString() + 
				" AND icd_body_site_id = " + m_BodySiteID.toString();
		
		// Obtain database accessor object
		DBAccessor dbAccessor = DBAccessor.getInstance();
		
		// Make sure we get database accessor object
		if (dbAccessor != null) {
			
			List<Map<String, Object>> list = dbAccessor.read("diagnoses", strSQL);

			// Make sure a record already exists; if that's the case, read it
			if (list.size() > 0) {
				
				// Get first element of the list
				Map <String, Object> map = list.get(0);
				
				// Get diagnosis name for the specified record
				strDiagnosisName = (String)map.get("name");
			}
		}
		
		return strDiagnosisName;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getDescription													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getDescription() {
		
		return m_Description;
	}

	// Codes are equal by ID, so MailBody.toString() lists a parent shared by several codes once
	@Override
	public boolean equals(Object object) {
		return object instanceof ICDCode && m_ID.equals(((ICDCode) object).m_ID);
	}

	@Override
	public int hashCode() {
		return m_ID.hashCode();
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getParentCode													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public List<ICDCode> getParentCode() {

		// A new list on every call, never null. It is empty when the ID has no dot or starts with
		// one.
		List<ICDCode> parentList = new ArrayList<ICDCode>();
		
		// Strategy for getting parent ICD codes:
		// Every prefix of the ID that ends at or after the part before the dot
		// and excludes the last character is looked up as a parent.
		
		// Get the index of dot because we are going to get all the elements to the right side of it
		int iIndexOfDot = m_ID.indexOf(".");

		// Since it's an ICD codes, index of dot should be greater than 0
		if (iIndexOfDot > 0) {

			// This is the part where we will be working with
			String strBaseCode = m_ID.substring(0, iIndexOfDot);

			// Dot and following characters, without the last character
			String strAppendCode = m_ID.substring(iIndexOfDot, m_ID.length() - 1);

			// Same candidate rule as ICD10Code. For "123.45", the base is "123", the slice is
			// ".4", and the candidates are "123" and "123.4", shortest first.
			for (int iIndex = 0; iIndex < strAppendCode.length(); iIndex++) {

				String strParentCode = strBaseCode;

				if (iIndex > 0) {
					
					// At iIndex 1 two characters are appended, so "123." alone is never looked up.
					strParentCode += strAppendCode.substring(0, iIndex + 1);
				}

				// Make sure this value is not the same as ICD ID that is being passed to this object
				if (strParentCode.compareTo(m_ID) != 0) {
					
					// Let's build a SQL statement to execute now
					String strSQL = "SELECT * FROM icd_codes WHERE id = \"" + strParentCode.replace("\"", "\"\"") + "\"";
					
					// Obtain database accessor object
					DBAccessor dbAccessor = DBAccessor.getInstance();
					
					// Make sure we get database accessor object
					if (dbAccessor != null) {
						
						// One query runs per candidate, and only the first row is used.
						List<Map<String, Object>> itemList = dbAccessor.read("icd_codes", strSQL);

						// Use the record only if parent code has been found
						if (itemList.size() > 0) {
							
							// Get first element of the list
							Map <String, Object> map = itemList.get(0);

							// Get ICD ID value
							String strID = (String) map.get("id");

							// Get ICD Body Site ID value
							Integer iBodySiteID = (Integer) map.get("icd_body_site_id");
							
							// Get ICD Diagnosis ID value
							Integer iDiagnosisID = (Integer) map.get("icd_diagnosis_id");	
							
							// Get ICD Description value
							String strDescription = (String) map.get("line_description");

							// Make sure we get valid value from the table
							if (strID != null && strID.length() > 0) {

								// The casts above require String and Integer values under those
								// keys; any other type throws ClassCastException. Parents built
								// here keep the row's body site and diagnosis IDs. Those may be
								// null, and then the name getters throw on them.
								ICDCode parentCode = new ICDCode(strID, iBodySiteID, iDiagnosisID, strDescription);

								// Add received database result to ICDCode item list
								parentList.add(parentCode);
							}
						} 
					}
				}
			}

			return parentList;
		} 

		return parentList;
	}
}
