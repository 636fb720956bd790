/*
 * Shows the user's favorite codes as a ListView in up to three sections, CPT, ICD and ICD-10, each
 * a Section header followed by its code objects, all held in one list that backs the adapter.
 * createList clears that list, fills it from three favorite queries and then notifies the adapter;
 * refresh and removing a favorite both rebuild it this way. Tapping a code opens the detail
 * activity for its type with the code as an extra, and a long press opens a menu that toggles the
 * code in the MailBody instance or removes it from favorites. The pending menu is kept in a field
 * so it is dismissed on detach and shown again on reattach.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.FavoriteSectionArrayAdapter;
import aaos.xlite2015.adapter.Section;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.util.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The view registers itself as both the tap and long-press listener, so all row handling lives
 * here.
 */
public class FavoriteList extends ListView 
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private DBAccessor m_DBAccessor = null;
	private MailBody m_MailBody = null;
	private FavoriteSectionArrayAdapter m_SectionArrayAdapter = null;
	/**
	 * Mixes Section headers and code objects in display order; it is handed to the adapter once
	 * and afterwards only changed in place, never replaced, with notifyDataSetChanged after each
	 * rebuild.
	 */
	private ArrayList<Object> m_ArrayList = null;

	/**
	 * Non-null only while a long-press menu is pending; each menu branch sets it back to null when
	 * it ends.
	 */
	private AlertDialog m_ListDialog = null;
	// Back or a touch outside cancels the menu, which then must not come back on reattach
	private final DialogInterface.OnCancelListener m_ClearListDialog = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			m_ListDialog = null;
		}
	};

	/**
	 * The list starts empty and shows no rows until createList or refresh is called.
	 */
	public FavoriteList(Context context, AttributeSet attrs) {
		super(context, attrs);	
	
		//--- Initialize the database accessor ---//
        m_DBAccessor = DBAccessor.getInstance(context.getApplicationContext());
		
		//--- Initialize the mail body ---//
		m_MailBody = MailBody.getInstance();
		
        // The database accessor is fetched with the application context rather than the view's
        // context.
        m_ArrayList = new ArrayList<Object>();
		m_SectionArrayAdapter = new FavoriteSectionArrayAdapter(context, R.layout.code_list_item, m_ArrayList); 
		this.setAdapter(m_SectionArrayAdapter);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
	}

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the menu again if it was still pending when the view was detached. The reference
        // is cleared only when the user picks an item, taps Cancel or cancels the menu.
        if (m_ListDialog != null && !m_ListDialog.isShowing()) {
       	 m_ListDialog.show();
        }            
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // dismiss, unlike a cancel, does not run m_ClearListDialog, so the field stays set and
        // onAttachedToWindow can show the same menu again.
        if (m_ListDialog != null && m_ListDialog.isShowing()) {
       	 m_ListDialog.dismiss();
        }                     
    }
	
	/**
	 * Clearing first keeps a rebuild from repeating rows; the sections are then appended in a
	 * fixed order, CPT, ICD and ICD-10, and a section whose query returns no rows gets no header
	 * at all.
	 */
	public void createList() {
		m_ArrayList.clear();
		createCPTList();
		createICDList();
		createICD10List();
		m_SectionArrayAdapter.notifyDataSetChanged();
	}
	
	public void refresh() {
		createList();
	}

	private void createCPTList() {
		//--- Read the codes from the database ---//
    	String strSQL = "SELECT * FROM orthopaedic_codes WHERE id IN (SELECT id FROM cpt_favorite) " +
    					"ORDER BY id";
        // Returns one map per row keyed by column name, with rows ordered by id.
        List<Map<String,Object>> list = m_DBAccessor.read("orthopaedic_codes", strSQL);
        
        //--- CPT ---//
        if ( list.size() > 0 ) {
        	// The header is added on the row count alone, before any row's id is checked.
        	m_ArrayList.add(new Section("CPT"));

            for ( int iIndex = 0; iIndex < list.size(); iIndex++ ) {
            	Map<String, Object> map = list.get(iIndex);
            	
            	// These casts fix the Java type expected for each column; a value stored as
            	// another type throws ClassCastException here.
            	String strID = (String)map.get("id");
            	Integer iBodySystemID = (Integer)map.get("body_system_id");
            	Integer iBodySiteID = (Integer)map.get("body_site_id");
            	Integer iProcedureID = (Integer)map.get("procedure_id");
            	String strShortDescription = (String)map.get("short_description");
            	String strLongDescription = (String)map.get("long_description");
            	String strTechnology = (String)map.get("technology");
                Double dFacility = (Double)map.get("facility");
                Double dNonFacility = (Double)map.get("non_facility");
                Double dWorkRvu = (Double)map.get("work_rvu");
                Double dMpRvu = (Double)map.get("mp_rvu");
            	
                // Rows with a null id are skipped, but CPT rows are not de-duplicated, so every
                // row with an id becomes its own entry.
                if ( strID != null ) {
                	OrthopaedicCode orthopaedicCode = 
 						   new OrthopaedicCode(strID, iBodySystemID, iBodySiteID, iProcedureID, 
 								   			   strShortDescription, strLongDescription, strTechnology, 
 								   			   dFacility, dNonFacility, dWorkRvu, dMpRvu);
 							
                	m_ArrayList.add(orthopaedicCode);
                }
            }
        }
	}

	private void createICDList() {
		//--- Read the codes from the database ---//
    	String strSQL = "SELECT * FROM icd_codes WHERE id IN (SELECT id FROM icd_favorite) ORDER BY id";
        List<Map<String,Object>> list = m_DBAccessor.read("icd_codes", strSQL);

        //--- ICD ---//
        if ( list.size() > 0 ) {
        	m_ArrayList.add(new Section("ICD"));
        	
    		// Only the first row returned for each id is kept, so its line_description is the one
    		// shown; for rows (A, "x"), (A, "y"), (B, "z") the section lists A with "x" and B with
    		// "z".
    		Set<String> uniqueIdSet = new HashSet<String>();

            for ( int iIndex = 0; iIndex < list.size(); iIndex++ ) {
            	Map<String, Object> map = list.get(iIndex);
            	
            	String strID = (String)map.get("id");
            	String strDescription = (String)map.get("line_description");
            	Integer iBodySiteID = (Integer)map.get("icd_body_site_id");
            	Integer iDiagnosisID = (Integer)map.get("icd_diagnosis_id");
            	
        		/*
        		 * Because the database contains multiple entries for one code, we 
        		 * should avoid adding the code twice in the list. But, we have to 
        		 * show the description of the first line. 
        		 */
            	if ( (strID != null) 
            		&& (strID.length() > 0) 
            		&& ( !uniqueIdSet.contains(strID) ) ) {
                	// Empty ids are skipped here as well as null ones, unlike the CPT loop.
                	ICDCode icdCode = 
					   new ICDCode(strID, iBodySiteID, iDiagnosisID, strDescription);
							
                	m_ArrayList.add(icdCode);
            		
                	uniqueIdSet.add(strID);
            	}
            }
        }
	}

	private void createICD10List() {
		//--- Read the codes from the database ---//
    	String strSQL = "SELECT * FROM icd10_codes WHERE id IN (SELECT id FROM icd10_favorite) ORDER BY id";
        List<Map<String,Object>> list = m_DBAccessor.read("icd10_codes", strSQL);

        //--- ICD-10 ---//
        if ( list.size() > 0 ) {
        	m_ArrayList.add(new Section("ICD-10"));
        	
    		// A new set per call means duplicates are filtered only within this section; an id
    		// that also appears in the ICD section is unaffected.
    		Set<String> uniqueIdSet = new HashSet<String>();

            for ( int iIndex = 0; iIndex < list.size(); iIndex++ ) {
            	Map<String, Object> map = list.get(iIndex);
            	
            	String strID = (String)map.get("id");
            	// Only id and desc are read, so ICD-10 entries carry no body site or diagnosis
            	// ids.
            	String strDescription = (String)map.get("desc");
            	
        		/*
        		 * Because the database contains multiple entries for one code, we 
        		 * should avoid adding the code twice in the list. But, we have to 
        		 * show the description of the first line. 
        		 */
            	if ( (strID != null) 
            		&& (strID.length() > 0) 
            		&& ( !uniqueIdSet.contains(strID) ) ) {
                	ICD10Code icd10Code = 
							   new ICD10Code(strID, strDescription);
									
                	m_ArrayList.add(icd10Code);
            		
                	uniqueIdSet.add(strID);
            	}
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the object from the backing list; a Section header matches
        // none of the branches below, so tapping it does nothing.
        ListView listView = (ListView) parent;
        Object item = listView.getItemAtPosition(position);
        // The type is matched by its exact class name, so an instance of a subclass would fall
        // through every branch.
        String strClassName = item.getClass().getName();
        
        //--- Let's see what kind of class instance this happens to be ---//
        if ( strClassName.compareTo("aaos.xlite2015.model.OrthopaedicCode") == 0 ) {
	    		// This is an instance of OrthopaedicCode
	    		OrthopaedicCode orthopaedicCode = (OrthopaedicCode)item;
	    		// The extra key is the model class's simple name; the receiving activity must read
	    		// the code back under that same key.
	    		Intent intent = new Intent(getContext(), CPTDetailActivity.class);
	    		intent.putExtra("OrthopaedicCode", orthopaedicCode);
	    		getContext().startActivity(intent);
        }
        else if ( strClassName.compareTo("aaos.xlite2015.model.ICDCode") == 0 ) {
        	// This is an instance of ICDCode
        	ICDCode icdCode = (ICDCode)item;
    		Intent intent = new Intent(getContext(), ICDDetailActivity.class);
    		intent.putExtra("ICDCode", icdCode);
    		getContext().startActivity(intent);
        }
        else if ( strClassName.compareTo("aaos.xlite2015.model.ICD10Code") == 0 ) {
        	// This is an instance of ICD10Code
        	ICD10Code icd10Code = (ICD10Code)item;
    		Intent intent = new Intent(getContext(), ICD10DetailActivity.class);
    		intent.putExtra("ICD10Code", icd10Code);
    		getContext().startActivity(intent);
        }
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
        ListView listView = (ListView) parent;
        Object item = listView.getItemAtPosition(position);
        // Same exact-name dispatch as onItemClick, sending each code type to its own menu
        // overload.
        String strClassName = item.getClass().getName();
        
        //--- Let's see what kind of class instance this happens to be ---//
        if ( strClassName.compareTo("aaos.xlite2015.model.OrthopaedicCode") == 0 ) {
	    		// This is an instance of OrthopaedicCode
	    		OrthopaedicCode orthopaedicCode = (OrthopaedicCode)item;
	    		itemLongClicked(orthopaedicCode);
        }
        else if ( strClassName.compareTo("aaos.xlite2015.model.ICDCode") == 0 ) {
        	// This is an instance of ICDCode
        	ICDCode icdCode = (ICDCode)item;
    		itemLongClicked(icdCode);
        }
        else if ( strClassName.compareTo("aaos.xlite2015.model.ICD10Code") == 0 ) {
        	// This is an instance of ICD10Code
        	ICD10Code icd10Code = (ICD10Code)item;
    		itemLongClicked(icd10Code);
        }
		
		// Returning true consumes the long press even on a Section header, so the tap handler does
		// not also run for it.
		return true;
	}

	private void itemLongClicked(final OrthopaedicCode orthopaedicCode) {
		// The first label reflects whether the code is in the mail body when the menu opens; the
		// click handler checks again when an item is picked, so the action follows the state at
		// that moment.
		CharSequence[] items = {"Add to Email", "Remove from Favorites"};
		
		if ( m_MailBody.contains(orthopaedicCode) ) {
			items[0] = "Delete from Email";
		}
		
		// Builder.show() returns the dialog it shows, which is kept so onDetachedFromWindow and
		// onAttachedToWindow can act on it.
		m_ListDialog = new AlertDialog.Builder(getContext())
					    .setTitle("Menu")
					    .setItems(items, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					            // The 'which' argument contains the index position
					            // of the selected item.
					        	if ( which == 0 ) {
	        		    			// Picking the first item toggles the code: added if absent,
	        		    			// removed if present, each with a short toast naming its id.
	        		    			if ( !m_MailBody.contains(orthopaedicCode) ) {
	        		    				m_MailBody.add(orthopaedicCode);
	        		    				Toast.makeText(getContext(), orthopaedicCode.getID().toString() + " has been added to email." , Toast.LENGTH_SHORT).show();
	        		    			}
	        		    			else {
	        		    				m_MailBody.remove(orthopaedicCode);
	        		    				Toast.makeText(getContext(), orthopaedicCode.getID().toString() + " has been deleted from email." , Toast.LENGTH_SHORT).show();
	        		    			}
					        	}
					        	else {
									//--- Let's delete this code from the favorites and rebuild the list ---//
									Utility.deleteFromFavorites(m_DBAccessor, orthopaedicCode);
									// The rebuild reads the favorites again, so the removed code
									// disappears, and if it was the last one in its section the
									// header goes too.
									createList();
					        		Toast.makeText(getContext(), orthopaedicCode.getID().toString() + " has been deleted from favorites." , Toast.LENGTH_SHORT).show();
					        	}
					        	// Cleared after any choice so a later reattach does not show a
					        	// menu that has already been answered.
					        	m_ListDialog = null;
					        }
					    })
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						        // The Cancel button clears the field just as a back press or
						        // outside touch does through m_ClearListDialog.
						        public void onClick(DialogInterface dialog, int id) {
						            // Cancel
								    m_ListDialog = null;
						        }
						    })
						.setOnCancelListener(m_ClearListDialog)
					    .show();
	}

	/**
	 * Same menu as the CPT overload, acting on an ICD code through the same MailBody and favorites
	 * calls.
	 */
	private void itemLongClicked(final ICDCode icdCode) {
		CharSequence[] items = {"Add to Email", "Remove from Favorites"};
		
		if ( m_MailBody.contains(icdCode) ) {
			items[0] = "Delete from Email";
		}
		
        m_ListDialog = new AlertDialog.Builder(getContext())
					    .setTitle("Menu")
					    .setItems(items, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					            // The 'which' argument contains the index position
					            // of the selected item.
					        	if ( which == 0 ) {
	        		    			if ( !m_MailBody.contains(icdCode) ) {
	        		    				m_MailBody.add(icdCode);
	        		    				Toast.makeText(getContext(), icdCode.getID().toString() + " has been added to email." , Toast.LENGTH_SHORT).show();
	        		    			}
	        		    			else {
	        		    				m_MailBody.remove(icdCode);
	        		    				Toast.makeText(getContext(), icdCode.getID().toString() + " has been deleted from email." , Toast.LENGTH_SHORT).show();
	        		    			}
					        	}
					        	else {
									//--- Let's delete this code from the favorites and rebuild the list ---//
									Utility.deleteFromFavorites(m_DBAccessor, icdCode);
									// Rebuilding drops the removed ICD code, and its section
									// header when no ICD favorites remain.
									createList();
					        		Toast.makeText(getContext(), icdCode.getID().toString() + " has been deleted from favorites." , Toast.LENGTH_SHORT).show();
					        	}  
					        	m_ListDialog = null;
					        }
					    })
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						            // Cancel
						        	m_ListDialog = null;
						        }
						    })
						.setOnCancelListener(m_ClearListDialog)
					    .show();
	}
	
	/**
	 * Same menu again for an ICD-10 code; the three overloads differ only in the code type they
	 * pass on.
	 */
	private void itemLongClicked(final ICD10Code icd10Code) {
		CharSequence[] items = {"Add to Email", "Remove from Favorites"};
		
		if ( m_MailBody.contains(icd10Code) ) {
			items[0] = "Delete from Email";
		}
		
        m_ListDialog = new AlertDialog.Builder(getContext())
					    .setTitle("Menu")
					    .setItems(items, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					            // The 'which' argument contains the index position
					            // of the selected item.
					        	if ( which == 0 ) {
	        		    			if ( !m_MailBody.contains(icd10Code) ) {
	        		    				m_MailBody.add(icd10Code);
	        		    				Toast.makeText(getContext(), icd10Code.getID().toString() + " has been added to email." , Toast.LENGTH_SHORT).show();
	        		    			}
	        		    			else {
	        		    				m_MailBody.remove(icd10Code);
	        		    				Toast.makeText(getContext(), icd10Code.getID().toString() + " has been deleted from email." , Toast.LENGTH_SHORT).show();
	        		    			}
					        	}
					        	else {
									//--- Let's delete this code from the favorites and rebuild the list ---//
									Utility.deleteFromFavorites(m_DBAccessor, icd10Code);
									// Rebuilding drops the removed ICD-10 code, and its section
									// header when no ICD-10 favorites remain.
									createList();
					        		Toast.makeText(getContext(), icd10Code.getID().toString() + " has been deleted from favorites." , Toast.LENGTH_SHORT).show();
					        	}  
					        	m_ListDialog = null;
					        }
					    })
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						            // Cancel
						        	m_ListDialog = null;
						        }
						    })
						.setOnCancelListener(m_ClearListDialog)
					    .show();
	}

}
