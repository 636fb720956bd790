/*
 * Carries one patient record as a serializable value; the constructor sets all three fields once
 * and, with no setters, each getter returns exactly what was passed, nulls included.
 */
package aaos.xlite2015.model;

import java.io.Serializable;

/**
 * RVUPatient holds a patient's id, name and user id
 */
public class RVUPatient implements Serializable
{
	private static final long serialVersionUID = 1L;	
	private Integer m_PID = null;
	private String m_PName = null;
	private String m_UserID = null;
	
	public RVUPatient(Integer iID, String strName, String strUserID)
	{
		m_PID = iID;
		m_PName = strName;
		m_UserID = strUserID;
	}
	
	public Integer getPID()
	{
		return m_PID;
	}
	
	public String getPatientName()
	{
		return m_PName;
	}
	
	public String getUserID()
	{
		return m_UserID;
	}

}
