/*
 * Holds one body system as an ID and a name, set once in the constructor and exposed through
 * getters only. Equality is by reference, since equals is not overridden.
 */
package aaos.xlite2015.model;

import java.io.Serializable;

public class CPTBodySystem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer m_ID	= null;
	private String  m_Name	= null;
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	CPTBodySystem													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |	Constructor
	 +-------------------------------------------------------------------------------*/
	public CPTBodySystem(Integer ID, String Name) {
		
		// Values are stored as given with no check, so a null ID or name comes back as null from
		// the getters.
		m_ID = ID;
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
	 |	FUNCTION:	getName															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getName() {
		
		return m_Name;
	}
}
