/*
 * Lists the procedures that belong to the body site passed in the intent, sorted by name, and
 * opens CPTCodeActivity for the one tapped. The list is rebuilt from the database in onResume, so
 * it reflects the stored rows each time the screen returns to the front.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.StringArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.CPTBodySite;
import aaos.xlite2015.model.CPTProcedure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CPTProcedureActivity extends ActivityWithOptionMenu {

	private ListView 				m_ItemList 					= null;
	private StringArrayAdapter		m_StringArrayAdapter 		= null;
	/**
	 * Display names kept in step with m_CPTProcedureArray. Index i in both lists refers to the
	 * same procedure, which is how a click position finds its procedure.
	 */
	private ArrayList<String> 		m_ItemArray 				= null;
	private ArrayList<CPTProcedure>	m_CPTProcedureArray			= null;

	private CPTBodySite				m_CPTBodySite = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);
		setContentView(R.layout.list);

		//
		// Header
		//
		TextView titleText = (TextView)findViewById(R.id.TitleText);
		titleText.setText("Procedures");

		//
		// Body
		//
		m_CPTBodySite = (CPTBodySite)getIntent().getSerializableExtra("CPTBodySite");
		
		m_ItemList = (ListView)findViewById(R.id.ItemList);
		m_ItemArray = new ArrayList<String>();
		m_CPTProcedureArray = new ArrayList<CPTProcedure>();

		m_StringArrayAdapter = new StringArrayAdapter(this, R.layout.list_item, m_ItemArray);
		m_ItemList.setAdapter(m_StringArrayAdapter);
		m_ItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the procedure list directly, relying on the two lists
				// staying aligned.
				CPTProcedure cptProcedure = m_CPTProcedureArray.get(position);

				Intent intent = new Intent(CPTProcedureActivity.this, CPTCodeActivity.class);
				intent.putExtra("CPTProcedure", cptProcedure);
				startActivity(intent);
			}
		});	

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs after onCreate, so this call builds the first list as well as
		// refreshing it later.
		createList();
	}

	private void createList() {
		Integer iBodySiteID = m_CPTBodySite.getID();

		// The body site id is an Integer joined into the query text, so only its decimal digits
		// reach the SQL.
		String strSQL = "SELECT * FROM procedures WHERE body_site_id = " +iBodySiteID.toString() +" ORDER BY name";
		// Both lists are cleared together before refilling, so they stay aligned and repeated
		// resumes don't duplicate rows.
		m_CPTProcedureArray.clear();
		m_ItemArray.clear();

		List<Map<String,Object>> items = DBAccessor.getInstance(getApplicationContext()).read("procedures", strSQL);
		for (int iIndex = 0; iIndex < items.size(); iIndex++) {
			Map<String, Object> item = items.get(iIndex);
			Integer iID = (Integer)item.get("id");
			String strName = (String)item.get("name");

			// A row without an id is skipped in both lists, which keeps their indexes equal.
			if (iID != null) {
				CPTProcedure cptProcedure = new CPTProcedure(iID, iBodySiteID, strName);

				m_CPTProcedureArray.add(cptProcedure);
				m_ItemArray.add(strName);
			}
		}

		// The adapter wraps m_ItemArray, which was refilled in place, so it has to be told the
		// data changed.
		m_StringArrayAdapter.notifyDataSetChanged();	
	}
}
