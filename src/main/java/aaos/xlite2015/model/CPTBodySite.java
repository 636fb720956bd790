/*
 * Holds one body site as its ID, the ID of the body system it belongs to, and a name. All three
 * are set once in the constructor and only read back through getters. Equality is by reference,
 * since equals is not overridden.
 */
package aaos.xlite2015.model;

import java.io.Serializable;

public class CPTBodySite implements Serializable {

	/**
	 * Java serialization compares this value with the one in a stream and rejects a mismatch, so
	 * changing it stops previously serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer m_ID			= null;
	/**
	 * OrthopaedicCode.getBodySiteName looks up a body site by this pairing, filtering on both id
	 * and body_system_id together.
	 */
	private Integer m_BodySystemID	= null;
	private String  m_Name			= null;
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	CPTBodySite														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |	Constructor
	 +-------------------------------------------------------------------------------*/
	public CPTBodySite(Integer ID, Integer BodySystemID, String Name) {
		
		// ID and BodySystemID are both Integer, so swapping them at a call site still compiles;
		// nulls are stored unchecked.
		m_ID = ID;
		m_BodySystemID = BodySystemID;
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
	 |	FUNCTION:	getBodySystemID													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getBodySystemID() {
		
		return m_BodySystemID;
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
