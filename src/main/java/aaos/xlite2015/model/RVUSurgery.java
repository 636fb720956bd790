/*
 * Carries one surgery record as a serializable value; the constructor sets every field and,
 * lacking setters, each getter returns what was passed.
 */
package aaos.xlite2015.model;

import java.io.Serializable;

/**
 * RVUSurgery holds a surgery's id, patient id, name and dates
 */
public class RVUSurgery implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private Integer m_SID = null;
	/**
	 * Plain id, not an object reference; finding the patient is left to callers.
	 */
	private Integer m_PID = null;
	private String m_SName = null;
	/**
	 * Both dates stay unparsed strings with no format check, stored independently of each other.
	 */
	private String m_SDate = null;
	private String m_SDate_Original = null; // original surgery date
	
	public RVUSurgery(Integer iSID, Integer iPID, String strName, String strSurgeryDate, String strSurgeryDate_Original)
	{
		this.m_SID = iSID;
		this.m_PID = iPID;
		this.m_SName = strName;
		this.m_SDate = strSurgeryDate;
		this.m_SDate_Original = strSurgeryDate_Original;
	}
	
	public Integer getSID()
	{
		return m_SID;
	}
	
	public Integer getPID()
	{
		return m_PID;
	}
	
	public String getSurgeryName()
	{
		return m_SName;
	}
	
	public String getSurgeryDate()
	{
		return m_SDate;
	}
	
	public String getSurgeryDate_Original()
	{
		return m_SDate_Original;
	}
}
