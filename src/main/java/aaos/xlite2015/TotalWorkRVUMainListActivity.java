package aaos.xlite2015;

import aaos.xlite2015.adapter.RVUDataArrayAdapter;
import aaos.xlite2015.config.Config;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.RVUData;
import aaos.xlite2015.util.Utility;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main Total Work RVU List Activity.
 * This is the main activity list view, will show all Total RVU data month wise.
 * All recorded RVU data table rows are summed into a Work RVU total per month.
 */
public class TotalWorkRVUMainListActivity extends ActivityWithOptionMenu {

	/** ListView for the Total Work RVU items. */
	private ListView		      m_ItemList = null;
	/** RVU data list row array adapter. */
	private RVUDataArrayAdapter	  m_RVUDataArrayAdapter = null;
	/** Array List for all RVU data. */
	private ArrayList<RVUData>    m_RVUArray = null;		
	
	/**
	 * Initialization of Object, allocate memory for all models.
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Option menu flags
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);
		
		// Set the content (list view) for this activity
		setContentView(R.layout.list);
		
		// Get the title view and set
		TextView titleText = (TextView) findViewById(R.id.TitleText);
		titleText.setText("Total Work RVU");
		
		// Get list view
		m_ItemList = (ListView) findViewById(R.id.ItemList);
		
		// Create Array List 
		m_RVUArray = new ArrayList<RVUData>();
		// The adapter holds this same list object, so later refreshes must change it in place
		// rather than assign a new list.
		m_RVUDataArrayAdapter = new RVUDataArrayAdapter(this, R.layout.rvu_list_item, m_RVUArray, Config.RVUACTIVITINAME_MAIN);
		
		m_ItemList.setAdapter(m_RVUDataArrayAdapter);
	}
	
	/**
	 * This method calls Super's onResume and then re-creates the whole
	 * list view from the current RVU data.
	 */
	protected void onResume() {	
		// Rebuilding on every resume lets the totals pick up RVU rows added or edited in other
		// screens before the user returns here.
		super.onResume();

		// Create the list
		createList();
	}
	
	/**
	 * This is called when the list view need to be re-created or changed.
	 * Delete the old data and reload it from all RVU table records,
	 * summing the Work RVU values per month of the surgery date.
	 * Create Model object per month and store in the Array list.
	 */
	private void createList() {
		 //Clearing previous data 
        m_RVUArray.clear();
				
	    // A LinkedHashMap keeps months in the order they are first met among the table rows, and
	    // that order becomes the list order. A plain HashMap would not keep it.
	    HashMap<String, Double> tempRVUObj = new LinkedHashMap<String, Double>();
		DBAccessor dbAccessor = DBAccessor.getInstance(getApplicationContext());
		
		List<Map<String, Object>> list = Utility.getAllRVUDataTableValues(dbAccessor);
		
		for(int iIndex = 0; iIndex<list.size(); iIndex++) {
	          Map<String, Object> map = list.get(iIndex);
	          Double dWorkRvuData = (Double) map.get("work_rvu");
	          String strSurgeryDate = (String) map.get("surgery_date");
	          strSurgeryDate = Utility.getMonthYearOnly(strSurgeryDate);
	          
	          // Rows whose surgery date gives no month (null) count toward no total.
	          if(strSurgeryDate != null) {
	        	  Utility.updateTotalRvuDataByMonth(tempRVUObj, strSurgeryDate, dWorkRvuData);    		  
	          }
		}
		
		Iterator it = tempRVUObj.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			// Each list entry carries only the month string and its summed Work RVU; every other
			// field is null.
			RVUData rvuDataObj = new RVUData(null, null, pairs.getKey().toString(), null, null, null, (Double) pairs.getValue(), null, null);
			m_RVUArray.add(rvuDataObj);
		}
		
		tempRVUObj.clear();
		// Needed because the list was changed directly, not through the adapter's own add or clear
		// methods.
		m_RVUDataArrayAdapter.notifyDataSetChanged();
	}


}
