/*
 * Holds one record that ties a code string to facility, non-facility, work RVU and MP RVU values,
 * plus three Integer fields and a date kept as text. All nine fields are set once by the
 * constructor and only read back through getters. There are no setters and no validation, so every
 * argument, null included, comes back exactly as passed. Because equals is not overridden, two
 * instances with the same values are still distinct in list or set lookups.
 */
package aaos.xlite2015.model;

import java.io.Serializable;

public class RVUData implements Serializable {

	/**
	 * Java serialization compares this value with the one in a stream and rejects a mismatch, so
	 * changing it stops earlier serialized records from loading.
	 */
	private static final long serialVersionUID = 1L;

	private Integer m_RID			= null;
	private Integer m_SID			= null;
	/**
	 * Kept as a String; nothing here parses or checks its format, so sorting on this field would
	 * compare text, not dates.
	 */
	private String  m_Surger_Date	= null;
	private String 	m_CPT_code		= null;
	/**
	 * The four Double values match OrthopaedicCode's facility, non-facility, work RVU and MP RVU
	 * fields and may be null; unboxing a null one in arithmetic throws NullPointerException.
	 */
	private Double 	m_Facility		= null;
	private Double 	m_Non_Facility	= null;
	private Double 	m_Work_rvu		= null;
	private Double 	m_Mp_rvu		= null;
	private Integer m_PID			= null;
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	RVUData															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |	Constructor
	 +-------------------------------------------------------------------------------*/
	public RVUData(Integer rid, Integer sid, String surgerdate, String cpt_code,
			Double facility, Double non_facility, Double work_rvu, Double mp_rvu, Integer pid) {
		
		// Parameters run rid, sid, date, code, four Doubles, then pid. Since rid, sid and pid are
		// all Integer and the four values are all Double, a positional mix-up among them compiles
		// and goes unnoticed.
		m_RID = rid;
		m_SID = sid;
		m_Surger_Date = surgerdate;
		m_CPT_code = cpt_code;
		m_Facility = facility;
		m_Non_Facility = non_facility;
		m_Work_rvu = work_rvu;
		m_Mp_rvu = mp_rvu;
		m_PID = pid;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getRID															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getRID() {
		
		return m_RID;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getSID															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getSID() {
		
		return m_SID;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getSurger_Date													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getSurger_Date() {
		
		return m_Surger_Date;
	}
	
	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getCPT_code														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public String getCPT_code() {
		
		return m_CPT_code;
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
	 |	FUNCTION:	getNon_Facility													  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Double getNon_Facility() {
		
		return m_Non_Facility;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getWork_rvu														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Double getWork_rvu() {
		
		return m_Work_rvu;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getMp_rvu														  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Double getMp_rvu() {
		
		return m_Mp_rvu;
	}

	/*--------------------------------------------------------------------------------+
	 |	FUNCTION:	getPID															  |	 		  
	 +--------------------------------------------------------------------------------+
	 |
	 +-------------------------------------------------------------------------------*/
	public Integer getPID() {
		
		return m_PID;
	}
}
