package aaos.xlite2015.model;

import aaos.xlite2015.db.DBAccessor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable CPT record with fee and RVU values. Only IDs are stored for body system, body site
 * and procedure. Their names are fetched from the database on every call to the matching getter,
 * with no caching.
 */
public class OrthopaedicCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String	m_ID					= null;
	private Integer m_BodySystemID			= null;
	private Integer m_BodySiteID			= null;
	private Integer m_ProcedureID			= null;
	private String  m_ShortDescription		= null;
	private String  m_LongDescription		= null;
	private String  m_Technology			= null;
	/**
	 * These four values may be null here, but MailBody.toString() calls toString() on each and
	 * fails on null.
	 */
	private Double  m_Facility				= null;
	private Double  m_NonFacility			= null;
	private Double  m_WorkRvu				= null;
	private Double  m_MpRvu					= null;
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	OrthopaedicCode													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |	Constructor
	 +-------------------------------------------------------------------------------*/
	public OrthopaedicCode(String ID, Integer BodySystemID, Integer BodySiteID, Integer ProcedureID,
			String ShortDescription, String LongDescription, String Technology,
			Double Facility, Double NonFacility, Double WorkRvu, Double MpRvu) {
		
		// Eleven positional parameters with runs of the same type: three Integers, three Strings,
		// four Doubles. Swapped arguments compile without error and are stored as given.
		m_ID = ID;
		m_BodySystemID = BodySystemID;
		m_BodySiteID = BodySiteID;
		m_ProcedureID = ProcedureID;
		m_ShortDescription = ShortDescription;
		m_LongDescription = LongDescription;
		m_Technology = Technology;
		m_Facility = Facility;
		m_NonFacility = NonFacility;
		m_WorkRvu = WorkRvu;
		m_MpRvu = MpRvu;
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
	 |	FUNCTION:	getBodySystemID													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getBodySystemID() {
		
		return m_BodySystemID;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getBodySystemName												  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getBodySystemName() {
		
		// Stays "" when no accessor is available or no row matches. A null name column yields
		// null. m_BodySystemID must be non-null.
		String strBodySystemName = "";
		
		// Build a SQL statement to select body system name based upon body system ID value
		String strSQL = "SELECT name FROM body_systems WHERE id = " + m_BodySystemID.toString();
		
		// Obtain database accessor object
		DBAccessor dbAccessor = DBAccessor.getInstance();
		
		// Make sure we get database accessor object
		if (dbAccessor != null) {
			
			List<Map<String, Object>> list = dbAccessor.read("body_systems", strSQL);

			// Make sure a record already exists; if that's the case, read it
			if (list.size() > 0) {
				
				// Get first element of the list
				Map <String, Object> map = list.get(0);
				
				// Get body system name for the specified record
				strBodySystemName = (String)map.get("name");
			}
		}
		
		return strBodySystemName;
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
		
		// The site is matched on both its ID and m_BodySystemID, so a site ID under another body
		// system gives "". Both IDs must be non-null.
		String strBodySiteName = "";
		
		// Build a SQL statement to select body site name based upon body site ID and body system ID values
		String strSQL = "SELECT name FROM body_sites WHERE id = " + m_BodySiteID.toString() + " AND body_system_id = " + m_BodySystemID.toString();
		
		// Obtain database accessor object
		DBAccessor dbAccessor = DBAccessor.getInstance();
		
		// Make sure we get database accessor object
		if (dbAccessor != null) {
			
			List<Map<String, Object>> list = dbAccessor.read("body_sites", strSQL);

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
	 |	FUNCTION:	getProcedureID													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getProcedureID() {
		
		return m_ProcedureID;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getProcedureName												  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getProcedureName() {
		
		// The procedure is matched on both its ID and m_BodySiteID, so a mismatch gives "". Both
		// IDs must be non-null.
		String strProcedure = "";
		
		// Build a SQL statement to select procedure name based upon procedure ID and body site ID values
		String strSQL = "SELECT name FROM procedures WHERE id = " + m_ProcedureID.toString() + " AND body_site_id = " + m_BodySiteID.toString();
		
		// Obtain database accessor object
		DBAccessor dbAccessor = DBAccessor.getInstance();
		
		// Make sure we get database accessor object
		if (dbAccessor != null) {
			
			List<Map<String, Object>> list = dbAccessor.read("procedures", strSQL);

			// Make sure a record already exists; if that's the case, read it
			if (list.size() > 0) {
				
				// Get first element of the list
				Map <String, Object> map = list.get(0);
				
				// Get procedure name for the specified record
				strProcedure = (String)map.get("name");
			}
		}
		
		return strProcedure;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getShortDescription												  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getShortDescription() {
		
		return m_ShortDescription;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getLongDescription												  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getLongDescription() {
		
		return m_LongDescription;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getTechnology													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getTechnology() {
		
		return m_Technology;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getFacility														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Double getFacility() {
		
		return m_Facility;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getNonFacility													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Double getNonFacility() {
		
		return m_NonFacility;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getWorkRvu														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Double getWorkRvu() {
		
		return m_WorkRvu;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getMpRvu														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Double getMpRvu() {
		
		return m_MpRvu;
	}
 }
