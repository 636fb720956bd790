/*
 * Lists the body sites from icd_body_sites, ordered by name, and reloads them on every resume.
 * Tapping a row opens ICDDiagnosisActivity with the matching ICDBodySite as the "ICDBodySite"
 * extra. The adapter holds only name strings in m_ItemArray, while m_ICDBodySiteArray holds the
 * matching objects in the same order.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.StringArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.ICDBodySite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICDBodySiteActivity extends ActivityWithOptionMenu {
	// Views
	private ListView m_ItemList = null;
	
	// List
	private StringArrayAdapter m_StringArrayAdapter = null;
	private ArrayList<String> m_ItemArray = null;
	
	// Objects
	private ArrayList<ICDBodySite> m_ICDBodySiteArray = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);
		setContentView(R.layout.list);
		
		TextView titleText = (TextView) findViewById(R.id.TitleText);
		titleText.setText("Body Sites");
		
		m_ItemList = (ListView) findViewById(R.id.ItemList);
		
		// Body site list
		m_ItemArray = new ArrayList<String>();
		m_ICDBodySiteArray = new ArrayList<ICDBodySite>();
		
		m_StringArrayAdapter = new StringArrayAdapter(this, R.layout.list_item, m_ItemArray);
		m_ItemList.setAdapter(m_StringArrayAdapter);
		
		m_ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
				// The click position indexes the object list directly, which works only while both
				// lists stay the same length and order.
				ICDBodySite icdBodySite = m_ICDBodySiteArray.get(position);
				
				Intent intent = new Intent(ICDBodySiteActivity.this,
						ICDDiagnosisActivity.class);
				intent.putExtra("ICDBodySite", icdBodySite);
				startActivity(intent);
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		
		// Rebuilding on each resume lets the list pick up database changes made while another
		// screen was showing.
		createList();
	}
	
	private void createList() {
		// List
		String strSQL = "SELECT * FROM icd_body_sites ORDER BY name";
		
		// Both lists are cleared together, so they stay aligned entry for entry.
		m_ICDBodySiteArray.clear();
		m_ItemArray.clear();

		DBAccessor dba = DBAccessor.getInstance(getApplicationContext());
		
		List<Map<String, Object>> rows = dba.read("icd_body_sites", strSQL );
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> map = rows.get(i);
			
			Integer iID = (Integer) map.get("id");
			String strName =(String) map.get("name"); 		
			// A row with a null id is left out of both lists, so positions still line up. A null
			// name is still added.
			if (iID != null) {			
				ICDBodySite icdBodySite = new ICDBodySite(iID,strName);
				m_ICDBodySiteArray.add(icdBodySite);
				m_ItemArray.add(strName);				
			}
		}
		
		// Data set in the list changed		
		m_StringArrayAdapter.notifyDataSetChanged();
	}
}
