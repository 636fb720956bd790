/*
 * Lists the individual RVU rows, each with its surgery id, CPT code and work RVU, for one patient
 * on one surgery date. No totals are computed. The date and patient come either from plain intent
 * extras, when the boolean flag is set, or from the RVUData passed under
 * "selectRVUDataBySurgeryView". On every resume it reloads all rows and keeps those whose date and
 * p_id both match exactly.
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
import java.util.List;
import java.util.Map;

public class TotalWorkRVUDetailSurgeryListActivity extends ActivityWithOptionMenu{
	
	private RVUData m_RVUData = null;
    private ListView m_ItemList = null;
    private RVUDataArrayAdapter m_RVUDataArrayAdapter = null;
    private ArrayList<RVUData> m_RVUArray = null;

    private String m_SelectedDate = null;
    private String m_SelectedPID = null;
    private DBAccessor m_DBAccessor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, MENU_ITEM_DEL_TO_RVUS);
        setContentView(R.layout.list);

        TextView titleText = (TextView)this.findViewById(R.id.TitleText);
        titleText.setText("Detail Of Surgery");
        
        Intent intent = getIntent();
        m_RVUData = (RVUData)intent.getSerializableExtra("selectRVUDataBySurgeryView");
        m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
        
        m_ItemList = (ListView) findViewById(R.id.ItemList);

        intent = getIntent();
        // getBoolean returns false when the flag is absent, so the RVUData path is used by
        // default. Either way getExtras() must not be null.
        if(intent.getExtras().getBoolean("RVUSugeryDataFlg")) {
            // Normalized with the same helper applied to each row below, so the equals comparison
            // sees both dates in one form.
            m_SelectedDate = Utility.getSurgeryDateMonthYearDateOnly(intent.getExtras().getString("RVUSurgeryDate"));
            m_SelectedPID = String.valueOf(intent.getExtras().getInt("RUVPatientID"));
        } else {
            // Used as is, so this date must already be in the form getSurgeryDateMonthYearDateOnly
            // returns, or no row will match.
            m_SelectedDate = m_RVUData.getSurger_Date().toString();
            m_SelectedPID = String.valueOf(m_RVUData.getPID());
        }

        m_RVUArray = new ArrayList<RVUData>();
        m_RVUDataArrayAdapter = new RVUDataArrayAdapter(this, R.layout.rvu_list_item, m_RVUArray, Config.RVUACTIVITINAME_BY_DETAIL);
        m_ItemList.setAdapter(m_RVUDataArrayAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        createList();
    }

    private void createList() {

        m_RVUArray.clear();

        // Rows are rebuilt from the full table on each resume, so a row deleted from this screen's
        // menu disappears once the screen comes back.
        List<Map<String, Object>> list = Utility.getAllRVUDataTableValues(m_DBAccessor);
        for(int iIndex = 0; iIndex < list.size(); iIndex++) {

            Map<String, Object> map = list.get(iIndex);

            String strSurgeryDate = Utility.getSurgeryDateMonthYearDateOnly((String)map.get("surgery_date"));
            String strP_id = String.valueOf(map.get("p_id"));
            Double dWorkRvuData = (Double)map.get("work_rvu");
            String strCPTCode = (String)map.get("cpt_code");
            Integer iSID = (Integer)map.get("s_id");
            
            // Each matching row becomes its own entry, so two procedures on the same day for the
            // same patient appear separately.
            if(strSurgeryDate.equals(m_SelectedDate)
            		&& strP_id.equals(m_SelectedPID)){
            	// Unlike the total screens, the entry carries s_id and cpt_code, the fields that
            	// identify one stored procedure row.
            	RVUData rvuDataObj = new RVUData(null, iSID, strSurgeryDate, strCPTCode, null ,null, dWorkRvuData, null, Integer.parseInt(strP_id) );
            	m_RVUArray.add(rvuDataObj);
            }
        }
        m_RVUDataArrayAdapter.notifyDataSetChanged();
        
    }
}
