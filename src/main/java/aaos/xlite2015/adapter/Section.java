/*
 * Holds a section name that is set once at construction and returned by getName.
 */
package aaos.xlite2015.adapter;

public class Section 
{
	private String m_Name = null;
	
	public Section(String strName)
	{
		m_Name = strName;
	}
	
	public String getName()
	{
		return m_Name;
	}
}
