package aaos.xlite2015.mail;

import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.OrthopaedicCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide holder for the codes chosen for one mail message. Each of the three lists is
 * re-sorted by ID after every add. toString() renders the CPT, ICD and ICD10 sections in that
 * order, and expands the ICD and ICD10 codes with their parent codes.
 */
public class MailBody {
	
	// Singleton design pattern variable
	static private MailBody m_Instance = null;
	
	// Orthopaedic code list
	private List<OrthopaedicCode> m_OrthopaedicCodeList = null;
	
	// ICD code list
	private List<ICDCode> m_ICDCodeList = null;
	
	// ICD10 code list
	private List<ICD10Code> m_ICD10CodeList = null;
	
	// Private Singleton constructor
	private MailBody() {

		// The lists are created only here, and clear() empties them in place, so they are never
		// null while the instance lives.
		m_OrthopaedicCodeList = new ArrayList<OrthopaedicCode>();
		m_ICDCodeList = new ArrayList<ICDCode>();
		m_ICD10CodeList = new ArrayList<ICD10Code>();
	}
	
	/********************************************************************
	 * Singleton design pattern 
	 * Returns single instance of MailBody
	 ********************************************************************/
	public static MailBody getInstance() {

		// If instance has not been created, create a new instance of it
		if (m_Instance == null) {
			
			// Created on the first call. Every later call returns this same object, so all callers
			// share and change the same lists.
			m_Instance = new MailBody();
		}
		
		return m_Instance;
	}
	
	/********************************************************************
	 * Returns number of items in the mail body
	 ********************************************************************/
	public int size() {
		
		// Sum up number of each type of code in order to get total size
		int iRetSz = m_OrthopaedicCodeList.size() + m_ICDCodeList.size() + m_ICD10CodeList.size();

		// Counts stored entries only. Parent codes added by toString() are not included, so the
		// printed code count can be higher than this value.
		return iRetSz;
	}

	/********************************************************************
	 * Clears CPT, ICD and ICD10 code lists
	 ********************************************************************/
	public void clear() {
		
		// Clear each type of code lists
		m_OrthopaedicCodeList.clear();
		// Emptied in place, after which size() returns 0.
		m_ICDCodeList.clear();
		m_ICD10CodeList.clear();
	}
	
    /********************************************************************
     * Returns true if CPT code exists in the mail body; otherwise false
     ********************************************************************/
    public boolean contains(OrthopaedicCode orthopaedicCode) {
    	
    	// Find CPT code in the list
    	int iIndex = findInOrthopaedicCodeList(orthopaedicCode);

    	// If index is >= 0 (which means it's found), return true value
    	return (iIndex >= 0);
    }
    
    /********************************************************************
     * Add CPT code to mail body
     ********************************************************************/
    public void add(OrthopaedicCode orthopaedicCode) {

    	// Add initial CPT code to mail body
    	m_OrthopaedicCodeList.add(orthopaedicCode);
    	
    	// Sort orthopaedic code list
    	Collections.sort(m_OrthopaedicCodeList, new OrthopaedicCodeComparator());
    }
    
    /********************************************************************
     * Removes CPT code from mail body
     ********************************************************************/
    public void remove(OrthopaedicCode orthopaedicCode) {
    	
    	// Find index of CPT code
    	int iIndex = findInOrthopaedicCodeList(orthopaedicCode);
    	
    	// Only remove if it's already in the list
    	if (iIndex >= 0) {
    		
    		// Removes only the first entry whose ID matches. add() does not check for duplicates,
    		// so a second copy with the same ID stays. Removing by index keeps the list sorted,
    		// and an absent code is ignored.
    		m_OrthopaedicCodeList.remove(iIndex);
    	}
    }
    
    /********************************************************************
     * Returns true if ICD code exists in the mail body; otherwise false
     ********************************************************************/
    public boolean contains(ICDCode icdCode) {

    	// Find ICD code in the list
    	int iIndex = findInICDCodeList(icdCode);
    	
    	// If index is >= 0 (which means it's found), return true value
    	return (iIndex >= 0);
    }

    /********************************************************************
     * Add ICD code to mail body
     ********************************************************************/
    public void add(ICDCode icdCode) {
    	
    	// Add initial ICD code to mail body
    	m_ICDCodeList.add(icdCode);
    	
    	// Sort ICD code list
    	Collections.sort(m_ICDCodeList, new ICDCodeComparator());
    	
    }

    /********************************************************************
     * Removes ICD code from mail body
     ********************************************************************/
    public void remove(ICDCode icdCode) {
 
    	// Find index of ICD code
    	int iIndex = findInICDCodeList(icdCode);

    	// Only remove if it's already in the list
    	if (iIndex >= 0) {
    		
    		// Same rule as the CPT list: only the first ID match is removed, and nothing happens
    		// when the code is absent.
    		m_ICDCodeList.remove(iIndex);
    	}
    }

    /********************************************************************
     * Returns true if ICD10 code exists in the mail body; otherwise false
     ********************************************************************/
    public boolean contains(ICD10Code icd10Code) {
    	
    	// Find ICD10 code in the list
    	int iIndex = findInICD10CodeList(icd10Code);

    	// If index is >= 0 (which means it's found), return true value
    	return (iIndex >= 0);
    }

    /********************************************************************
     * Add ICD10 code to mail body
     ********************************************************************/
    public void add(ICD10Code icd10Code) {
    	
    	// Add initial ICD10 code to mail body
    	m_ICD10CodeList.add(icd10Code);
    	
    	// Sort ICD10 code list
    	Collections.sort(m_ICD10CodeList, new ICD10CodeComparator());
    }

    /********************************************************************
     * Removes ICD10 code from mail body
     ********************************************************************/
    public void remove(ICD10Code icd10Code) {

    	// Find index of ICD10 code
    	int iIndex = findInICD10CodeList(icd10Code);

    	// Only remove if it's already in the list
    	if (iIndex >= 0) {
    		
    		// Same rule as the CPT list: only the first ID match is removed, and nothing happens
    		// when the code is absent.
    		m_ICD10CodeList.remove(iIndex);
    	}
    }
    
	/********************************************************************
	 * Returns string value that represents CPT, ICD and ICD10 code lists
	 ********************************************************************/
	@Override
	public String toString() {
		
		// Every record block ends with "\n", and another "\n" goes before each block after the
		// first, so blocks are separated by one blank line.
		StringBuilder sbBuffer = new StringBuilder();
		
		// Get CPT code list
		for (int iCPTIndex = 0; iCPTIndex < m_OrthopaedicCodeList.size(); iCPTIndex++) {
			
			// If it's not starting record, append a carriage return
			if (iCPTIndex > 0) {
				
				sbBuffer.append("\n");
			}
			
			// Get item in the list
			OrthopaedicCode orthopaedicCode = m_OrthopaedicCodeList.get(iCPTIndex);
			
			// Get CPT code
			String strCPTCode = orthopaedicCode.getID();
			// String concatenation prints a null ID or description as the text "null".
			sbBuffer.append("CPT Code: " + strCPTCode + "\n");
			
			// Get body system name
			String strBodySystem = orthopaedicCode.getBodySystemName();
			// Each name getter runs one database query per record, so rendering cost grows with
			// the number of stored CPT codes. A missing row prints as an empty value.
			sbBuffer.append("Body System: " + strBodySystem + "\n");
			
			// Get body site name
			String strBodySite = orthopaedicCode.getBodySiteName();
			sbBuffer.append("Body Site: " + strBodySite + "\n");

			// Get procedure name
			String strProcedure = orthopaedicCode.getProcedureName();
			sbBuffer.append("Procedure: " + strProcedure + "\n");
			
			// Get facility value
			String strFacility = orthopaedicCode.getFacility().toString();
			// getFacility(), getNonFacility(), getWorkRvu() and getMpRvu() must not return null
			// here. Calling toString() on null throws NullPointerException, and no text is
			// produced at all.
			sbBuffer.append("Facility: " + strFacility + "\n");
			
			// Get Non-facility value
			String strNonFacility = orthopaedicCode.getNonFacility().toString();
			sbBuffer.append("Non Facility: " + strNonFacility + "\n");
			
			// Get Work RVU value
			String strWorkRvu = orthopaedicCode.getWorkRvu().toString();
			sbBuffer.append("Work RVU: " + strWorkRvu + "\n");

			// Get MP RVU value
			String strMpRvu = orthopaedicCode.getMpRvu().toString();
			sbBuffer.append("MP RVU: " + strMpRvu + "\n");

			// Get long description
			String strDescription = orthopaedicCode.getLongDescription();
			sbBuffer.append("Description: " + strDescription + "\n");
		}
		
		// Put a carriage return between last CPT code and first ICD code
		if (sbBuffer.length() > 0 && m_ICDCodeList.size() > 0) {
			
			// A blank line separates sections only when an earlier section produced text. With an
			// empty CPT list, the ICD section starts at the beginning.
			sbBuffer.append("\n");
		}
		
		// List that contains all ICD codes that are going to be displayed/sent
		List<ICDCode> sendCodeList = new ArrayList<ICDCode>();

		// Add all ICD codes to the list
		for (int iICDIndex = 0; iICDIndex < m_ICDCodeList.size(); iICDIndex++) {
			
			// Get current element
			ICDCode storedICDCode = m_ICDCodeList.get(iICDIndex);

			// If element is not in the list, add to the list
			if (sendCodeList.contains(storedICDCode) == false) {
				
				// Add current element to the list
				sendCodeList.add(storedICDCode);
			}
			
			// Get parent code list and add parent codes to the list
			List<ICDCode> parentList = storedICDCode.getParentCode();
			
			// Now add all parent codes of current element to send list
			for (int iParentIndex = 0; iParentIndex < parentList.size(); iParentIndex++) {
				
				// Get item from parent list
				ICDCode parentCode = parentList.get(iParentIndex);
				
				// If item has not already added to final send list, add item to final send list
				if (sendCodeList.contains(parentCode) == false) {
					
					// Parent codes are gathered for every stored code, so this section can list
					// codes that were never passed to add().
					sendCodeList.add(parentCode);
				}
			}
		}

		// Sort ICD codes when they are obtained
		Collections.sort(sendCodeList, new ICDCodeComparator());
		
		// Sorting after the parents are merged puts each parent ahead of its children, because a
		// proper prefix compares lower: "A12" < "A12.3" < "A12.34".
		for (int iMsgIndex = 0; iMsgIndex < sendCodeList.size(); iMsgIndex++) {
			
			// If it's not starting record, append a carriage return
			if (iMsgIndex > 0) {
				
				sbBuffer.append("\n");
			}
			
			// Get current ICD code
			ICDCode sendICDCode = sendCodeList.get(iMsgIndex);
			
			// Get ICD code for current element
			String strICDCode = sendICDCode.getID();
			sbBuffer.append("ICD Code: " + strICDCode + "\n");
			
			// Get description for current element
			String strDescription = sendICDCode.getDescription();
			sbBuffer.append("Description: " + strDescription + "\n");
		}
		
		// Put a carriage return between last ICD code and first ICD10 code
		if (sbBuffer.length() > 0 && m_ICD10CodeList.size() > 0) {
			
			// This tests the whole buffer, so the blank line also appears when only the CPT
			// section has text.
			sbBuffer.append("\n");
		}

		// Built the same way as the ICD section above: stored codes plus their parents, then
		// sorted by ID.
		List<ICD10Code> sendCode10List = new ArrayList<ICD10Code>();

		// Add all ICD10 codes to the list
		for (int iICD10Index = 0; iICD10Index < m_ICD10CodeList.size(); iICD10Index++) {
			
			// Get current element
			ICD10Code storedICD10Code = m_ICD10CodeList.get(iICD10Index);

			// If element is not in the list, add to the list
			if (sendCode10List.contains(storedICD10Code) == false) {
				
				// Add current element to the list
				sendCode10List.add(storedICD10Code);
			}
			
			// Get parent code list and add parent codes to the list
			List<ICD10Code> parentList = storedICD10Code.getParentCode();
			
			// Now add all parent codes of current element to send list
			for (int iParentIndex = 0; iParentIndex < parentList.size(); iParentIndex++) {
				
				// Get item from parent list
				ICD10Code parent10Code = parentList.get(iParentIndex);
				
				// If item has not already added to final send list, add item to final send list
				if (sendCode10List.contains(parent10Code) == false) {
					
					sendCode10List.add(parent10Code);
				}
			}
		}

		// Sort ICD10 codes when they are obtained
		Collections.sort(sendCode10List, new ICD10CodeComparator());
		
		for (int iMsgIndex = 0; iMsgIndex < sendCode10List.size(); iMsgIndex++) {
			
			// If it's not starting record, append a carriage return
			if (iMsgIndex > 0) {
				
				sbBuffer.append("\n");
			}
			
			// Get current ICD10 code
			ICD10Code sendICD10Code = sendCode10List.get(iMsgIndex);
			
			// Get ICD10 code for current element
			String strICD10Code = sendICD10Code.getID();
			sbBuffer.append("ICD10 Code: " + strICD10Code + "\n");
			
			// Get description for current element
			String strDescription = sendICD10Code.getDescription();
			sbBuffer.append("Description: " + strDescription + "\n");
		}
  
		// Returns an empty string when all three lists are empty.
		return sbBuffer.toString();
	}
	
	/********************************************************************
     *	Searches orthopaedic code list	
	 ********************************************************************/
	private int findInOrthopaedicCodeList(OrthopaedicCode orthopaedicCode) {
		
		// -1 means not found; contains() and remove() test for >= 0. The argument must be
		// non-null, since getID() is called on it.
		int iRet = -1;
		
		// Get CPT code for element that we are looking for
		String strId = orthopaedicCode.getID();
		
		// Iterate through the list and find record
		for (int iIndex = 0; iIndex < m_OrthopaedicCodeList.size(); iIndex++) {
			
			// Get element from the list
			OrthopaedicCode orthopaedicCodeItem = m_OrthopaedicCodeList.get(iIndex);
			
			// Get ID from the item in the list
			String strListId = orthopaedicCodeItem.getID();
			
			// If input orthopaedic code id matches the one in the list, return index of current loop
			if (strListId.compareTo(strId) == 0) {
				
				// Matching is by ID string, not by object identity, so a different object with the
				// same ID counts as present. The first match wins. Stored IDs and the searched ID
				// must be non-null, or compareTo throws NullPointerException.
				iRet = iIndex;
				
				break;
			}
		}
		
		return iRet;
	}
	
	/********************************************************************
	 * Searches ICD code list
	 ********************************************************************/
	private int findInICDCodeList(ICDCode icdCode) {

		int iRet = -1;
		
		// Get ID for element that we are looking for
		String strId = icdCode.getID();

		// Iterate through the list and find record
		for (int iIndex = 0; iIndex < m_ICDCodeList.size(); iIndex++) {
			
			// Get element from the list
			ICDCode icdCodeItem = m_ICDCodeList.get(iIndex);
			
			// Get ID from the item in the list
			String strListId = icdCodeItem.getID();
			
			// If input ICD code id matches the one in the list, return index of current loop
			if (strListId.compareTo(strId) == 0) {
				
				// Same rule as the CPT search: matched by ID, and the first equal ID wins.
				iRet = iIndex;
				
				break;
			}
		}
		
		return iRet;
	}

	/********************************************************************
	 * Searches ICD10 code list
	 ********************************************************************/
	private int findInICD10CodeList(ICD10Code icd10Code) {

		int iRet = -1;
		
		// Get ID for element that we are looking for
		String strId = icd10Code.getID();

		// Iterate through the list and find record
		for (int iIndex = 0; iIndex < m_ICD10CodeList.size(); iIndex++) {
			
			// Get element from the list
			ICD10Code icd10CodeItem = m_ICD10CodeList.get(iIndex);
			
			// Get ID from the item in the list
			String strListId = icd10CodeItem.getID();
			
			// If input ICD10 code id matches the one in the list, return index of current loop
			if (strListId.compareTo(strId) == 0) {
				
				// Same rule as the CPT search: matched by ID, and the first equal ID wins.
				iRet = iIndex;
				
				break;
			}
		}
		
		return iRet;
	}

	
	/**
	 * Orders by String.compareTo on the ID, which compares character codes, not numeric value. So
	 * "100" sorts before "99", and upper-case letters sort before lower-case. A null ID throws
	 * NullPointerException.
	 */
	private class OrthopaedicCodeComparator implements Comparator<OrthopaedicCode> {

		@Override
		public int compare(OrthopaedicCode object1, OrthopaedicCode object2) {
			
			String strCPTCode1 = object1.getID();
			String strCPTCode2 = object2.getID();
			return strCPTCode1.compareTo(strCPTCode2);
		}
	}
	
	/**
	 * Same ordering as the CPT comparator. toString() relies on it to place parent codes ahead of
	 * their children.
	 */
	private class ICDCodeComparator implements Comparator<ICDCode> {

		@Override
		public int compare(ICDCode object1, ICDCode object2) {
			
			String strICDCode1 = object1.getID();
			String strICDCode2 = object2.getID();
			return strICDCode1.compareTo(strICDCode2);
		}
	}
	
	/**
	 * Same ordering as the CPT comparator. toString() relies on it to place parent codes ahead of
	 * their children.
	 */
	private class ICD10CodeComparator implements Comparator<ICD10Code> {

		@Override
		public int compare(ICD10Code object1, ICD10Code object2) {
			
			String strICD10Code1 = object1.getID();
			String strICD10Code2 = object2.getID();
			return strICD10Code1.compareTo(strICD10Code2);
		}
	}
}
