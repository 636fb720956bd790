/*
 * Shows codes from orthopaedic_codes sorted by id: either all of them, or only those of the
 * CPTProcedure passed in the intent. A search box moves the selection to the first code whose ID
 * or technology value starts with the typed text. A tap expands or collapses a row's description,
 * and a long press opens a menu that adds or removes the code from the mail body and the
 * favorites. RVU values from the intent extras are handed to the adapter. The list reloads in each
 * onResume, and the long-press menu is dismissed on pause but kept and shown again on resume until
 * the user acts on it.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.CPTCodeArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.CPTProcedure;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.util.Utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CPTCodeActivity extends ActivityWithOptionMenu {        
        
    private DBAccessor m_DBAccessor = null;
    /**
     * Separate from the base class's private field but fetched by the same MailBody.getInstance()
     * call; the long-press menu reads and changes it.
     */
    private MailBody m_MailBody = null;        
    private EditText m_SearchEdit = null;
    private ListView m_CPTCodeList = null;
    private CPTCodeArrayAdapter m_CPTCodeArrayAdapter = null;
    /**
     * Backs the adapter. afterTextChanged scans it by index, and those indexes are the list
     * positions passed to setSelection.
     */
    private ArrayList<OrthopaedicCode> m_CPTCodeArray = null;
    /**
     * Null when the intent has no "CPTProcedure" extra, in which case createList loads every code.
     */
    private CPTProcedure m_CPTProcedure = null;
    /**
     * The long-press menu: set while it is open or paused, null once the user picks an item,
     * presses Cancel or cancels it.
     */
    private AlertDialog m_ListDialog = null;
    // Back or a touch outside cancels the menu, which then must not come back on resume
    private final DialogInterface.OnCancelListener m_ClearListDialog = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            m_ListDialog = null;
        }
    };
    /**
     * Child index of the currently expanded row among the visible list children, not an adapter
     * position. -1 means no row is expanded.
     */
    private int index=-1;
                    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, MENU_ITEM_ALL);
        setContentView(R.layout.code_list);
        
        Intent intent = this.getIntent();
        m_CPTProcedure = (CPTProcedure)intent.getSerializableExtra("CPTProcedure");        
        
        // List title        
        TextView titleText = (TextView) findViewById(R.id.TitleText);
        titleText.setText("CPT Codes");
                
        m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
        m_MailBody = MailBody.getInstance();
          
        m_SearchEdit = (EditText) findViewById(R.id.SearchEdit);
        m_SearchEdit.setHint("Type CPT Code/T Code to search");
        m_SearchEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Scans in list order, which is id order, and stops at the first row whose ID or
            // technology starts with the text. So a row matched through its technology beats a
            // later row matched through its ID. An empty box selects the first row, because every
            // string starts with the empty string.
            public void afterTextChanged(Editable s) {
                String strPrefix = s.toString();
            
                for (int i=0; i<m_CPTCodeArray.size(); i++) {
                    OrthopaedicCode orthopaedicCode = m_CPTCodeArray.get(i);
                
                    String strID = orthopaedicCode.getID();   
                    String strTCode = orthopaedicCode.getTechnology();
                    
                    if (strID.startsWith(strPrefix)) {
                        m_CPTCodeList.setSelection(i);
                        
                        break;
                    } else if (strTCode.startsWith(strPrefix)) {
                        m_CPTCodeList.setSelection(i);
                        
                        break;
                    } 
                }
            }
        });    
        
        m_SearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        
            public void onFocusChange(View v, boolean hasFocus) {
           
                // Hides the soft keyboard once the search box loses focus.
                if (!hasFocus) {
                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        
        m_CPTCodeList = (ListView) findViewById(R.id.CodeList);
        m_CPTCodeArray = new ArrayList<OrthopaedicCode>();
        m_CPTCodeArrayAdapter = new CPTCodeArrayAdapter(CPTCodeActivity.this, R.layout.code_list_item, m_CPTCodeArray);
        m_CPTCodeList.setAdapter(m_CPTCodeArrayAdapter);
        
        
        // The extras keys below are looked up exactly as written, so the starting activity must
        // use the same strings.
        intent = this.getIntent();
        
        // getBoolean gives false when the key is absent, so an intent without the flag takes the
        // else branch. The adapter then gets false, null and two zeros.
        if(intent.getExtras().getBoolean("RVUSugeryDataFlg")){
        	m_CPTCodeArrayAdapter.setRVUDataFlag(intent.getExtras().getBoolean("RVUSugeryDataFlg"));
            m_CPTCodeArrayAdapter.setRVUSurgeryDate(intent.getExtras().getString("RVUSurgeryDate"));
            m_CPTCodeArrayAdapter.setRVUSurgeryPID(intent.getExtras().getInt("RUVPatientID"));
            m_CPTCodeArrayAdapter.setRVUSurgerySID(intent.getExtras().getInt("RVUSurgeryID"));
        }else{
        	m_CPTCodeArrayAdapter.setRVUDataFlag(false);
        	m_CPTCodeArrayAdapter.setRVUSurgeryDate(null);
        	m_CPTCodeArrayAdapter.setRVUSurgeryPID(0);
            m_CPTCodeArrayAdapter.setRVUSurgerySID(0);
        }
        
        m_CPTCodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {                   	

            	// Collapses the previously expanded row back to two lines before toggling the
            	// tapped one. Its slot may be gone when fewer rows are shown now.
            	if(index!=-1&&m_CPTCodeList.getChildAt(index)!=null)
            	{         		
            		TextView descriptionTextPre=(TextView)m_CPTCodeList.getChildAt(index).findViewById(R.id.DescriptionText);
        			descriptionTextPre.setLines(2);
            	}
            		
            	TextView descriptionText=(TextView)view.findViewById(R.id.DescriptionText);

        		// Estimates the shown line count from the row's laid-out height. A height of 120
        		// with a line height of 40 gives 120/40 - 1 = 2, which counts as collapsed, so the
        		// row grows to its full line count; any other result sets two lines. The height
        		// comes from the last layout pass, so a row shrunk just above still measures as
        		// expanded and is set to two lines, which lets a second tap on the same row close
        		// it.
        		int line=descriptionText.getHeight()/descriptionText.getLineHeight()-1;
        		
        		if(line==2){
        			descriptionText.setLines(descriptionText.getLineCount());
        		}else{
        			descriptionText.setLines(2);
        		}

        		// Recorded even when the row was just collapsed, so index stays set and the next
        		// tap or touch scroll sets that slot to two lines again.
        		index=m_CPTCodeList.indexOfChild(view);
            	
            }
            
            
        });
        
        
        AbsListView.OnScrollListener listener=new AbsListView.OnScrollListener(){
             
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        		
        	}

        	@Override
        	public void onScrollStateChanged(AbsListView view, int scrollState){
        		// Starting a touch scroll collapses the expanded row.
        		if(scrollState==SCROLL_STATE_TOUCH_SCROLL&&index!=-1&&m_CPTCodeList.getChildAt(index)!=null)
        		{         		
        			TextView descriptionTextPre=(TextView)m_CPTCodeList.getChildAt(index).findViewById(R.id.DescriptionText);
        			descriptionTextPre.setLines(2);
        		}

        	}

        };
        
        m_CPTCodeList.setOnScrollListener(listener);
        
        m_CPTCodeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                ListView listView = (ListView)adapterView;               
                // Declared final so the dialog's click listener can still use this code after the
                // method returns.
                final OrthopaedicCode orthopaedicCode = (OrthopaedicCode)listView.getItemAtPosition(position);
                
                // The labels follow the current mail and favorites state. The click handler checks
                // that state again rather than trusting the label, so it toggles correctly even if
                // the state changed meanwhile.
                CharSequence[] items = {"Add to Email", "Add to Favorites"};
                                                
                if (m_MailBody.contains(orthopaedicCode) == true) {
                    items[0] = "Delete from Email";
                }
                
                if (Utility.isFavorite(m_DBAccessor, orthopaedicCode) == true) {
                    items[1] = "Delete from Favorites";
                }
                
                // Assigned before the dialog opens, so onPause can dismiss it and onResume can
                // show it again.
                m_ListDialog = new AlertDialog.Builder(CPTCodeActivity.this)
                            .setTitle("Menu")
                            .setItems(items, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the mail entry and any other index is the
                                    // favorites entry, matching the order of items.
                                    if (which == 0) {
                                     
                                        // which is 0, either "add to email" or "delete from email"
                                        if (m_MailBody.contains(orthopaedicCode) == false) {
                                            m_MailBody.add(orthopaedicCode);
                                        
                                            String strMessage = orthopaedicCode.getID().toString() + " has been added to email.";
                                            Toast.makeText(CPTCodeActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                                        } else {
                                            m_MailBody.remove(orthopaedicCode);
                                        
                                            String strMessage = orthopaedicCode.getID().toString() + " has been deleted from email.";
                                            Toast.makeText(CPTCodeActivity.this, strMessage, Toast.LENGTH_SHORT).show();                                        
                                        }                                    
                                    } else {
                                        // which is 1, either "add to favorites" or "delete from favorites"
                                        if (Utility.isFavorite(m_DBAccessor, orthopaedicCode) == false) {
                                            Utility.addToFavorites(m_DBAccessor, orthopaedicCode);
                                        
                                            String strMessage = orthopaedicCode.getID().toString() + " has been added to favorites.";
                                            Toast.makeText(CPTCodeActivity.this, strMessage, Toast.LENGTH_SHORT).show();                                        
                                        } else {
                                            Utility.deleteFromFavorites(m_DBAccessor, orthopaedicCode);
                                        
                                            String strMessage = orthopaedicCode.getID().toString() + " has been deleted from favorites.";
                                            Toast.makeText(CPTCodeActivity.this, strMessage, Toast.LENGTH_SHORT).show(); 
                                        }
                                    }
                                    
                                    // Cleared after either action, so a later resume does not
                                    // bring this menu back.
                                    m_ListDialog = null;
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                // set negative button to dismiss alert dialog (click "Cancel" button)
                                public void onClick(DialogInterface dialog, int which) {
                                    m_ListDialog = null;
                                }
                            }).setOnCancelListener(m_ClearListDialog).show();
                
                return true;
            }
        });        
    }
    
    @Override
    protected void onResume() {
        super.onResume();         
        // Reloads the codes first, then shows again any long-press menu kept from onPause. That
        // menu still acts on the code object captured when it was opened.
        createList(); 
        
        if (m_ListDialog != null && !m_ListDialog.isShowing()) {
            m_ListDialog.show();
        }        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // if alert dialog is showing when putting the application to background, dismiss alert dialog
        if (m_ListDialog != null && m_ListDialog.isShowing()) {
            m_ListDialog.dismiss();
        }        
    }
    
    private void createList() {
        String strSQL;
        // For procedure ID 12 the query becomes SELECT * FROM orthopaedic_codes WHERE procedure_id
        // = 12 ORDER BY id. Without a procedure, every code is read in the same order.
        if(m_CPTProcedure == null) {
            strSQL = "SELECT * FROM orthopaedic_codes ORDER BY id";
        } else {
            Integer iProcedureID = m_CPTProcedure.getID();
            strSQL = "SELECT * FROM orthopaedic_codes WHERE procedure_id = " + iProcedureID.toString() + " ORDER BY id";
        }
        
        // Cleared so that each resume replaces the rows rather than appending to them.
        m_CPTCodeArray.clear();
        
        List<Map<String, Object>>  list = m_DBAccessor.read("orthopaedic_codes", strSQL);        
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            
            // Each column is cast to the type the model expects, so a value of another type raises
            // ClassCastException, while a missing column gives null.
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
            
            // Rows without an id are skipped; any other field may be null and is passed on as it
            // is.
            if (strID != null) {   
                OrthopaedicCode orthopaedicCode = new OrthopaedicCode(strID, iBodySystemID, iBodySiteID, iProcedureID, strShortDescription, strLongDescription, 
                        strTechnology, dFacility, dNonFacility, dWorkRvu, dMpRvu);
                
                m_CPTCodeArray.add(orthopaedicCode);                
            }
        }

        // Refreshes the list from the refilled array so the search scan and the displayed rows
        // agree.
        m_CPTCodeArrayAdapter.notifyDataSetChanged();          
    }    
}
