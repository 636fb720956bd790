/*
 * Lists, by name, the body sites that belong to the body system passed in the "CPTBodySystem"
 * intent extra. Tapping a site opens CPTProcedureActivity with that site as the "CPTBodySite"
 * extra. The list is reloaded from the database in onResume, so it is rebuilt each time the
 * activity returns to the front.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.StringArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.CPTBodySite;
import aaos.xlite2015.model.CPTBodySystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CPTBodySiteActivity extends ActivityWithOptionMenu {
    private ListView m_ItemList = null;
    private StringArrayAdapter m_StringArrayAdapter = null;
    private ArrayList<String> m_ItemArray = null;  
    /**
     * Holds the site objects in the same order as m_ItemArray holds their names, so one tapped row
     * position indexes both lists.
     */
    private ArrayList<CPTBodySite> m_CPTBodySiteArray = null;
    private CPTBodySystem m_CPTBodySystem = null;    
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MENU_ITEM_ALL leaves all three option-menu entries available, with Mail still hidden
        // while the mail body is empty.
        super.onCreate(savedInstanceState, MENU_ITEM_ALL);
        setContentView(R.layout.list);
        
        // List title        
        TextView titleText = (TextView) findViewById(R.id.TitleText);
        titleText.setText("Body Sites");
        
        Intent intent = this.getIntent();
        // Put there by CPTBodySystemActivity when a body system row is tapped; createList reads
        // its ID on every resume.
        m_CPTBodySystem = (CPTBodySystem)intent.getSerializableExtra("CPTBodySystem");                
        
        m_ItemList = (ListView) findViewById(R.id.ItemList);
        m_ItemArray = new ArrayList<String>();    
        m_CPTBodySiteArray = new ArrayList<CPTBodySite>();
        m_StringArrayAdapter = new StringArrayAdapter(CPTBodySiteActivity.this, R.layout.list_item, m_ItemArray);
        m_ItemList.setAdapter(m_StringArrayAdapter);
        
        m_ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {       
                // The position matches the index into m_CPTBodySiteArray because createList adds
                // rows to both lists together or to neither.
                CPTBodySite cptBodySite = m_CPTBodySiteArray.get(position);        
       
                Intent intent = new Intent(CPTBodySiteActivity.this, CPTProcedureActivity.class);
                intent.putExtra("CPTBodySite", cptBodySite);
                startActivity(intent);
            }         
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();         
        createList();  
    }
    
    private void createList() {
        Integer iBodySystemID = m_CPTBodySystem.getID();
            
        // For a body system ID of 3 this becomes SELECT * FROM body_sites WHERE body_system_id = 3
        // ORDER BY name.
        String strSQL = "SELECT * FROM body_sites WHERE body_system_id = " + iBodySystemID.toString() + " ORDER BY name";
        
        // Both lists are cleared before reloading, so repeated resumes replace the rows instead of
        // appending duplicates.
        m_CPTBodySiteArray.clear();
        m_ItemArray.clear();
        
        DBAccessor dbAccessor = DBAccessor.getInstance(getApplicationContext());
        List<Map<String, Object>>  list = dbAccessor.read("body_sites", strSQL);
        
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
 
            Integer iID = (Integer)map.get("id");
            String strName = (String)map.get("name");
            
            // A row without an id goes into neither list, which keeps them aligned. Each site also
            // gets the parent system's ID.
            if (iID != null) {
                CPTBodySite cptBodySite = new CPTBodySite(iID, iBodySystemID, strName);
            
                m_CPTBodySiteArray.add(cptBodySite);                
                m_ItemArray.add(strName);
            }
        }
        
        m_StringArrayAdapter.notifyDataSetChanged();
    }
}
