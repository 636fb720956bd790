/*
 * Holds one diagnosis as its ID, the ID of its ICD body site, and a name, set once by the
 * constructor and read through getters only. It is Serializable and uses reference equality, since
 * equals is not overridden.
 */
package aaos.xlite2015.model;

import java.io.Serializable;

public class ICDDiagnosis implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer m_ID			= null;
	/**
	 * ICDCode.getDiagnosisName selects from diagnoses by both id and icd_body_site_id, so that
	 * query matches on this pair, not on the ID alone.
	 */
	private Integer m_BodySiteID	= null;
	private String  m_Name			= null;
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	ICDDiagnosis													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |	Constructor
	 +-------------------------------------------------------------------------------*/
	public ICDDiagnosis(Integer ID, Integer BodySiteID, String Name) {
		
		// ID and BodySiteID are both Integer, so swapping them still compiles; nothing is
		// validated.
		m_ID = ID;
		m_BodySiteID = BodySiteID;
		m_Name = Name;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getID															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getID() {
		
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
	 |	FUNCTION:	getName															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getName() {
		
		return m_Name;
	}
}
