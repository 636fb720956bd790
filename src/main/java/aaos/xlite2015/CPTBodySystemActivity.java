/*
 * Top level of the body system, body site and procedure chain. It lists every row of body_systems
 * by name and opens CPTBodySiteActivity for a tapped system, passing it as the "CPTBodySystem"
 * extra. The list is rebuilt from the database in each onResume.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.StringArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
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

public class CPTBodySystemActivity extends ActivityWithOptionMenu {
    private ListView m_ItemList = null;
    private StringArrayAdapter m_StringArrayAdapter = null;
    private ArrayList<String> m_ItemArray = null;  
    /**
     * Parallel to m_ItemArray: index i holds the system whose name is displayed at index i.
     */
    private ArrayList<CPTBodySystem> m_CPTBodySystemArray = null;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, MENU_ITEM_ALL);
        setContentView(R.layout.list);
        
        // List title        
        TextView titleText = (TextView) findViewById(R.id.TitleText);
        titleText.setText("Body Systems");
        
        m_ItemList = (ListView) findViewById(R.id.ItemList);
        m_ItemArray = new ArrayList<String>();    
        m_CPTBodySystemArray = new ArrayList<CPTBodySystem>();
        m_StringArrayAdapter = new StringArrayAdapter(CPTBodySystemActivity.this, R.layout.list_item, m_ItemArray);
        m_ItemList.setAdapter(m_StringArrayAdapter);
        
        m_ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {       
                // The position indexes m_CPTBodySystemArray directly, since createList fills it in
                // step with the displayed names.
                CPTBodySystem cptBodySystem = m_CPTBodySystemArray.get(position);        
       
                Intent intent = new Intent(CPTBodySystemActivity.this, CPTBodySiteActivity.class);
                intent.putExtra("CPTBodySystem", cptBodySystem);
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
        String strSQL = "SELECT * FROM body_systems ORDER BY name";
        
        // Cleared first, so each resume replaces the rows instead of adding a second copy.
        m_CPTBodySystemArray.clear();
        m_ItemArray.clear();
        
        DBAccessor dbAccessor = DBAccessor.getInstance(getApplicationContext());
        List<Map<String, Object>>  list = dbAccessor.read("body_systems", strSQL);
        
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
 
            Integer iID = (Integer)map.get("id");
            String strName = (String)map.get("name");
            
            // A row lacking an id is added to neither list, so positions stay aligned.
            if (iID != null) {
                CPTBodySystem cptBodySystem = new CPTBodySystem(iID, strName);
            
                m_CPTBodySystemArray.add(cptBodySystem);                
                m_ItemArray.add(strName);
            }
        }
        
        // m_ItemArray is the list given to the adapter; it is refilled in place, and this call
        // lets the ListView redraw.
        m_StringArrayAdapter.notifyDataSetChanged();
    }
}
