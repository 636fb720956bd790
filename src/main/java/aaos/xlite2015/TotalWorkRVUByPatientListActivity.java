/*
 * Lists, for the one month passed in the intent, a work RVU total for each patient. On every
 * resume it reloads all RVU rows and keeps those whose month-year text contains the selected
 * month. It groups their work_rvu by p_id through a helper into a map that keeps insertion order,
 * then shows one RVUData per patient. The month is carried in the surgery date field of both the
 * incoming and the outgoing objects.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.RVUDataArrayAdapter;
import aaos.xlite2015.config.Config;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.RVUData;
import aaos.xlite2015.util.Utility;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TotalWorkRVUByPatientListActivity extends ActivityWithOptionMenu{
	
	private RVUData m_RVUData = null;
	private DBAccessor m_DBAccessor = null;

    private ListView m_ItemList = null;
    private RVUDataArrayAdapter m_RVUDataArrayAdapter = null;
    private ArrayList<RVUData> m_RVUArray = null;

    private String m_selectedMonth = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, MENU_ITEM_ALL);
        setContentView(R.layout.list);

        TextView titleText = (TextView)this.findViewById(R.id.TitleText);
        titleText.setText("Total By Patient");
        
        Intent intent = getIntent();
        m_RVUData = (RVUData)intent.getSerializableExtra("rvudataMonthAndTotalWorkRVU");
        m_DBAccessor = DBAccessor.getInstance(getApplicationContext());

        m_ItemList = (ListView) findViewById(R.id.ItemList);

        // The month text taken from the tapped entry. It is matched with contains, not equals,
        // against each row's month-year.
        m_selectedMonth = m_RVUData.getSurger_Date().toString();

        m_RVUArray = new ArrayList<RVUData>();
        m_RVUDataArrayAdapter = new RVUDataArrayAdapter(this, R.layout.rvu_list_item, m_RVUArray, Config.RVUACTIVITINAME_BY_PATIENT);
        m_ItemList.setAdapter(m_RVUDataArrayAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume, so returning from another screen shows the current database
        // contents.
        createList();
    }
    
    private void createList() {

        // Emptied first so that repeated resumes do not append duplicate patients.
        m_RVUArray.clear();

        List<Map<String, Object>> list = Utility.getAllRVUDataTableValues(m_DBAccessor);
        // A LinkedHashMap, so patients appear in the order their first matching row was read.
        HashMap<String, Double> tempRVUObj = new LinkedHashMap<String, Double>();
        for(int iIndex = 0; iIndex < list.size(); iIndex++) {

            Map<String, Object> map = list.get(iIndex);

            String strSurgeryDate = Utility.getMonthYearOnly((String) map.get("surgery_date"));
            String strP_id = String.valueOf(map.get("p_id"));
            Double dWorkRvuData = (Double)map.get("work_rvu");

            // as in the month list, a date that gives no month counts toward no total
            if(strSurgeryDate != null && strSurgeryDate.contains(m_selectedMonth)){
            	Utility.updateTotalRvuDataByPatient(tempRVUObj, strP_id, dWorkRvuData);
            }
        }
        
        Iterator<Map.Entry<String, Double>> it = tempRVUObj.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            // Each entry becomes an RVUData holding the month as its date, the map value as its
            // work RVU, and the key parsed back to an int as its patient id.
            RVUData rvuDataObj = new RVUData(null, null, m_selectedMonth, null, null, null, (Double)pairs.getValue(), null, Integer.parseInt(pairs.getKey().toString()));
            m_RVUArray.add(rvuDataObj);
        }
        
        tempRVUObj.clear();

        // The list was refilled in place, so a change notice is enough to redraw it.
        m_RVUDataArrayAdapter.notifyDataSetChanged();
    }
}
