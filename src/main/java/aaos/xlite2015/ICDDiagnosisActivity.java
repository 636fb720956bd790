/*
 * Lists the diagnoses of the body site passed in the intent, sorted by name, and a tap opens
 * ICDCodeActivity filtered to the chosen diagnosis. Two parallel lists are kept: names for the
 * string adapter and ICDDiagnosis objects at the same positions. Because of this, the clicked
 * position indexes the object list directly. Both lists are rebuilt from the database on every
 * resume.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.StringArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.ICDBodySite;
import aaos.xlite2015.model.ICDDiagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICDDiagnosisActivity extends ActivityWithOptionMenu {
	private ListView m_ItemList = null;
	private StringArrayAdapter m_StringArrayAdapter = null;
	private ArrayList<String> m_ItemArray = null;
	/**
	 * Must stay index-aligned with m_ItemArray, because clicks are resolved by position.
	 */
	private ArrayList<ICDDiagnosis> m_ICDDiagnosisArray = null;
	private ICDBodySite m_ICDBodySite = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);

    	setContentView(R.layout.list);
		TextView txtTitle = (TextView)findViewById(R.id.TitleText);
		txtTitle.setText("Diagnoses");

		Intent intent = getIntent();
		m_ICDBodySite = (ICDBodySite)intent.getSerializableExtra("ICDBodySite");
    	m_ItemList = (ListView)findViewById(R.id.ItemList);
    	m_ItemArray = new ArrayList<String>();
    	m_ICDDiagnosisArray = new ArrayList<ICDDiagnosis>();
    	m_StringArrayAdapter = new StringArrayAdapter(this, R.layout.list_item, m_ItemArray);
    	m_ItemList.setAdapter(m_StringArrayAdapter);
    	m_ItemList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is valid here only because createList appends to both lists
				// together.
				ICDDiagnosis icdDiagnosis = m_ICDDiagnosisArray.get(position);
				Intent intent = new Intent(ICDDiagnosisActivity.this, ICDCodeActivity.class);
				intent.putExtra("ICDDiagnosis", icdDiagnosis);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded on every resume, so the list is reread each time the screen returns.
		createList();
	}

	private void createList() {
		Integer iBodySiteID = m_ICDBodySite.getID();
		// Requires the ICDBodySite extra; if it is missing, getID on null throws when the screen
		// resumes.
		String strSQL = "SELECT * FROM diagnoses WHERE icd_body_site_id = " + iBodySiteID.toString() + " ORDER BY name";
    	m_ICDDiagnosisArray.clear();
    	m_ItemArray.clear();
		DBAccessor dbAccessor = DBAccessor.getInstance(getApplicationContext());
		List<Map<String, Object>> lstResults = dbAccessor.read("diagnoses", strSQL);
		int iCount;
		for(iCount = 0; iCount < lstResults.size(); iCount++) {
			Map<String, Object> mapRow = lstResults.get(iCount);
			Integer iID = (Integer)mapRow.get("id");
			String strName = (String)mapRow.get("name");
			// Rows without an id are left out of both lists, which keeps them aligned; a null name
			// is still added.
			if (iID != null) {
				ICDDiagnosis icdDiagnosis = new ICDDiagnosis(iID, iBodySiteID, strName);
				m_ICDDiagnosisArray.add(icdDiagnosis);
				m_ItemArray.add(strName);
			}
		}
		m_StringArrayAdapter.notifyDataSetChanged();
	}
}
