package aaos.xlite2015.model;

import aaos.xlite2015.db.DBAccessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serializable ICD10 ID and description. Parent codes are not stored; getParentCode() looks them
 * up in the database on every call.
 */
public class ICD10Code implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String m_ID				= null;
	private String m_Description	= null;
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	ICD10Code														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |	Constructor
	 +-------------------------------------------------------------------------------*/
	public ICD10Code(String id, String desc) {
	
		// ICD10 ID
		m_ID = id;
		
		// ICD10 description
		m_Description = desc;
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
		return object instanceof ICD10Code && m_ID.equals(((ICD10Code) object).m_ID);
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
	public List<ICD10Code> getParentCode() {

		// A new list on every call, never null. It is empty when the ID has no dot, starts with a
		// dot, or has no candidate in the table. m_ID must be non-null.
		List<ICD10Code> parentList = new ArrayList<ICD10Code>();
		
		// Strategy for getting parent ICD10 codes:
		// Every prefix of the ID that ends at or after the part before the dot
		// and excludes the last character is looked up as a parent.
		
		// Get the index of dot because we are going to get all the elements to the right side of it
		int iIndexOfDot = m_ID.indexOf(".");

		// Since it's an ICD10 codes, index of dot should be greater than 0
		if (iIndexOfDot > 0) {

			// This is the part where we will be working with
			String strBaseCode = m_ID.substring(0, iIndexOfDot);

			// Dot and following characters, without the last character
			String strAppendCode = m_ID.substring(iIndexOfDot, m_ID.length() - 1);

			// Each candidate is the part before the dot plus a growing slice of the rest, and is
			// never the full ID. For "A12.34", the base is "A12", the slice is ".3", and the
			// candidates are "A12" and "A12.3". Results come out shortest first.
			for (int iIndex = 0; iIndex < strAppendCode.length(); iIndex++) {

				// This is going to be the value that's going to be used to look up ICD10 table
				String strParentCode = strBaseCode;

				// On the first iteration, we are NOT going to do it because iIndex = 0
				if (iIndex > 0) {
					
					// At iIndex 1 two characters are appended, so a prefix ending in the bare dot
					// ("A12.") is never looked up.
					strParentCode += strAppendCode.substring(0, iIndex + 1);
				}

				// Make sure this value is not the same as ICD10 ID that is being passed to this object
				if (strParentCode.compareTo(m_ID) != 0) {
					
					// Build a SQL statement to look up the parent code
					String strSQL = "SELECT * FROM icd10_codes WHERE id = \"" + strParentCode.replace("\"", "\"\"") + "\"";
					
					// Obtain database accessor object
					DBAccessor dbAccessor = DBAccessor.getInstance();
					
					// Make sure we get database accessor object
					if (dbAccessor != null) {
						
						// One database query runs per candidate. Only the first row is used, and
						// rows with a null or empty id are skipped.
						List<Map<String, Object>> itemList = dbAccessor.read("icd10_codes", strSQL);

						// Use the record only if parent code has been found
						if (itemList.size() > 0) {
							
							// Get first element of the list
							Map <String, Object> map = itemList.get(0);

							// Get ICD10 ID value
							String strID = (String) map.get("id");

							// Get ICD10 Description value
							String strDescription = (String) map.get("desc");

							// Make sure we get valid value from the table
							if (strID != null && strID.length() > 0) {

								ICD10Code parentCode = new ICD10Code(strID, strDescription);

								// Add received database result to ICD10Code list
								parentList.add(parentCode);
							}
						} 
					}
				}
			}

			return parentList;

		} else {

			return parentList;
		}		
	}
}
