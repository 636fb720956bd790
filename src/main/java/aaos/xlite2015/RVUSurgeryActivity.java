/*
 * Lists the surgeries of one patient, whose ID arrives in the RVUPatientID intent extra, and lets
 * the user add or remove them. createList(iRvuPatient) rebuilds the backing array from the surgery
 * table on resume, after a create and after a swipe. The create dialog takes a name and a
 * DatePicker date, stores the date as zero-padded yyyy-MM-dd text and reloads the list. Swiping a
 * row deletes the surgery and its rvu_data rows by s_id. Each loaded row keeps both the stored
 * date and a month-and-year label built from it.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.RVUSurgeryArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.RVUSurgery;
import aaos.xlite2015.util.SwipeDismissListViewTouchListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RVUSurgeryActivity extends ActivityWithOptionMenu {
    private static final int DIALOG_CREATE_PATIENT = 1;
    /**
     * Patient whose surgeries are listed and to whom new surgeries are attached; every query and
     * insert in this screen uses it.
     */
    private Integer iRvuPatient = 0;
    private DBAccessor m_DBAccessor = null;
    private int iSid;
    private ListView m_RVUSurgeryList = null;
    private RVUSurgeryArrayAdapter m_RVUSurgeryArrayAdapter = null;
    private ArrayList<RVUSurgery> m_RVUSurgeryArray = null;
    private RVUSurgery m_RVUSurgery = null;
    private AlertDialog m_ListDialog = null;
    /**
     * index holds the child position of the last tapped row, or -1 before any tap on this screen.
     */
    private int index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, MENU_ITEM_ALL);

        setContentView(R.layout.rvu_list);
        // Without the extra the ID is 0, and the list then shows only surgeries stored with p_id
        // 0.
        iRvuPatient = getIntent().getIntExtra("RVUPatientID", 0);
        m_RVUSurgery = (RVUSurgery) getIntent().getSerializableExtra("RVUSurgery");
        m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
        //header
        ((TextView) findViewById(R.id.TitleText)).setText("My Surgery");

        //Set up the RVUSurgeryList
        m_RVUSurgeryList = (ListView) findViewById(R.id.CodeList);
        m_RVUSurgeryArray = new ArrayList<RVUSurgery>();
        // The adapter wraps m_RVUSurgeryArray itself, so createList refills that list in place and
        // then notifies the adapter.
        m_RVUSurgeryArrayAdapter = new RVUSurgeryArrayAdapter(this, R.layout.code_list_item, m_RVUSurgeryArray);
        m_RVUSurgeryList.setAdapter(m_RVUSurgeryArrayAdapter);

        m_RVUSurgeryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView descriptionText;
                if (index != -1) {
                    // the previously expanded row may no longer exist after the list shrank
                    View previousView = m_RVUSurgeryList.getChildAt(index);
                    if (previousView != null) {
                        TextView descriptionTextPre = (TextView) previousView.findViewById(R.id.DescriptionText);
                        descriptionTextPre.setLines(2);
                    }
                }
                descriptionText = (TextView) view.findViewById(R.id.DescriptionText);
                // This is the same expand test as on the patient screen. 100 pixels over a
                // 32-pixel line gives 3 - 1 = 2 and expands the text to all its lines; 70 over 32
                // gives 1 and sets it to two lines.
                int line = (descriptionText.getHeight() / descriptionText.getLineHeight()) - 1;
                if(line == 2){
                    descriptionText.setLines(descriptionText.getLineCount());
                }else{
                    descriptionText.setLines(2);
                }

                // Stored as the slot among visible child views, matching what getChildAt reads on
                // the next tap.
                index = m_RVUSurgeryList.indexOfChild(view);

            }
        });

        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(m_RVUSurgeryList,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onDismiss(android.widget.ListView listView, int[] reverseSortedPositions) {
                        // Reverse-sorted positions let each removal leave the lower, still pending
                        // positions unchanged.
                        for (int position : reverseSortedPositions) {
                            iSid = m_RVUSurgeryArray.get(position).getSID();
                            // Only the surgery and its rvu_data rows are removed; the patient row
                            // is kept.
                            String strSSQL = "DELETE FROM surgery WHERE s_id=" + iSid;
                            m_DBAccessor.write(strSSQL);

                            String strRSQL = "DELETE FROM rvu_data WHERE s_id=" + iSid;
                            m_DBAccessor.write(strRSQL);
                            Toast.makeText(RVUSurgeryActivity.this, "Surgery Removed.", Toast.LENGTH_SHORT).show();

                            m_RVUSurgeryArrayAdapter.remove(m_RVUSurgeryArrayAdapter.getItem(position));
                        }
                        m_RVUSurgeryArrayAdapter.notifyDataSetChanged();
                        // Reloading from the surgery table for the same patient makes the list
                        // match what the deletes left.
                        createList(iRvuPatient);
                    }
                });

        m_RVUSurgeryList.setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        m_RVUSurgeryList.setOnScrollListener(touchListener.makeScrollListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // MENU_ITEM_CREATE_SURGERY is both the menu item id and the dialog id. onCreateDialog
        // ignores the id and always builds the surgery dialog.
        menu.add(Menu.NONE, MENU_ITEM_CREATE_SURGERY, Menu.NONE, "Create Surgery").setIcon(R.drawable.ic_menu_addtosurgery);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(MENU_ITEM_CREATE_SURGERY).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass runs first; true is returned for any item.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case MENU_ITEM_CREATE_SURGERY:
                showDialog(MENU_ITEM_CREATE_SURGERY);
                break;
        }
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The view is inflated once, when showDialog first uses this id; onPrepareDialog rebinds
        // the buttons before every showing.
        View dialogview = LayoutInflater.from(this).inflate(R.layout.rvu_surgery, null);
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);

        dialogbuilder.setTitle("Create New Surgery");
        dialogbuilder.setView(dialogview);

        return dialogbuilder.create();
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        final AlertDialog alertDialog = (AlertDialog) dialog;
        Button createbutton = (Button) alertDialog.findViewById(R.id.btn_create);
        Button cancelbutton = (Button) alertDialog.findViewById(R.id.btn_cancel);

        final EditText s_name = (EditText) alertDialog.findViewById(R.id.s_name);

        final DatePicker s_surgerydate = (DatePicker) alertDialog.findViewById(R.id.s_datePicker);

        createbutton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {

                String strPName = s_name.getText().toString();

                // A zero byte length means an empty name; the date is not checked because the
                // picker always holds one.
                int iPName_len = strPName.getBytes().length;

                if (iPName_len <= 0) {
                    Toast.makeText(RVUSurgeryActivity.this, "Please Input the Surgery name", Toast.LENGTH_SHORT).show();
                } else {
                    int day = s_surgerydate.getDayOfMonth();
                    // DatePicker months run from 0 to 11, so 1 is added. Month and day are
                    // zero-padded so that the dates sort as text: 7 March 2015 becomes "2015-03-07".
                    int month = s_surgerydate.getMonth() + 1;
                    int year = s_surgerydate.getYear();
                    String timeToFormat = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
                    // The new row is tied to iRvuPatient, so it appears in this patient's list on
                    // the reload below.
                    createSurgeryToDB(m_DBAccessor, iRvuPatient, timeToFormat, strPName);
                    Toast.makeText(RVUSurgeryActivity.this, "New Surgery was added successfully.", Toast.LENGTH_SHORT).show();

                    alertDialog.dismiss();
                    createList(iRvuPatient);

                }
            }
        });

        cancelbutton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    // Escapes single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String strValue) {
        // A quote is doubled, so Knee 'A' is written inside the literal as Knee ''A''; null stays
        // null.
        return strValue == null ? null : strValue.replace("'", "''");
    }

    public static void createSurgeryToDB(DBAccessor dbAccessor, Integer iPatientID, String strSurgeryDate, String strSurgeryName) {
        // The patient ID is written inside quotes like the text values; the date is the yyyy-MM-dd
        // string built in onPrepareDialog.
        String strSQL = "INSERT INTO surgery(p_id,surgery_date,s_surgery_name) VALUES('" + iPatientID + "','" + escapeSql(strSurgeryDate) + "','" + escapeSql(strSurgeryName) + "')";

        dbAccessor.write(strSQL);
    }

    public static Object getTableValue(DBAccessor dbAccessor, String strColumnName, String strCondition) {
        Object tableValue = null;

        // Reads the named column of the surgery table under strCondition and returns its first
        // value, or null when nothing matches.
        List<Object> list = dbAccessor.readColumn("surgery", strColumnName, strCondition);
        if (list.size() > 0) tableValue = list.get(0);

        return tableValue;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads the list for the same patient.
        createList(iRvuPatient);

        if (m_ListDialog != null && m_ListDialog.isShowing() == false) m_ListDialog.show();
    }

    private void createList(Integer iPatientID) {
        Set<Integer> uniqueIdSet = new HashSet<Integer>();

        // Sorting by this text column is chronological because dates are stored year first and
        // zero-padded.
        String strSQL = "SELECT * FROM surgery WHERE p_id = " + iPatientID + " ORDER BY surgery_date";

        m_RVUSurgeryArray.clear();

        List<Map<String, Object>> list = m_DBAccessor.read("surgery", strSQL);

        for (int iIndex = 0; iIndex < list.size(); ++iIndex) {
            Map<String, Object> map = list.get(iIndex);

            Integer iSID = (Integer) map.get("s_id");
            // A null s_id, or one already added, is skipped, so each surgery is listed once.
            if (iSID != null && !uniqueIdSet.contains(iSID)) {

                String strName = (String) map.get("s_surgery_name");
                String strSDate = (String) map.get("surgery_date");
                String surgeryDate = null;
                // The pattern matches the stored format. For 2015-03-07 the Calendar month is 2,
                // getMonth(2) gives March in an English locale, and the label is March 2015.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dSDate = dateformat.parse(strSDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dSDate);
                    surgeryDate = ( getMonth(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Both the formatted label and the original date string are kept on the model.
                RVUSurgery rvuSurgery = new RVUSurgery(iSID, iPatientID, strName, surgeryDate,strSDate);
                m_RVUSurgeryArray.add(rvuSurgery);
                uniqueIdSet.add(iSID);
            }

        }

        m_RVUSurgeryArrayAdapter.notifyDataSetChanged();

    }
    public String getMonth(int month) {
        // Calendar.MONTH is zero-based like this array, so no offset is needed; names follow the
        // device's default locale.
        return new DateFormatSymbols().getMonths()[month];
    }
}
