/*
 * Shows the patients stored in the patient table as a list and lets the user add or remove them.
 * createList rebuilds the backing array from the database on resume, after a create and after a
 * swipe, so the rows shown come from the tables rather than from in-memory edits. The options menu
 * opens a dialog. Its create button validates the ID and name, checks the ID against existing
 * rows, inserts, then reloads the list. Swiping a row deletes that patient's rows from three
 * tables by p_id, and tapping a row toggles its description between two lines and its full length.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.RVUPatientArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.RVUPatient;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists every stored patient. New patients are created through a dialog. Swiping a row away
 * deletes that patient's rows from the patient, surgery and rvu_data tables.
 */
public class RVUPatientActivity extends ActivityWithOptionMenu
{
	private static final int DIALOG_CREATE_PATIENT = 1;

	private DBAccessor m_DBAccessor   = null;
	private int iPid;
	private ListView m_RVUPatientList = null;
	private RVUPatientArrayAdapter m_RVUPatientArrayAdapter = null;
	/**
	 * Backing list shared with the adapter; createList clears and refills this same object, so the
	 * adapter never needs a new list.
	 */
	private ArrayList<RVUPatient> m_RVUPatientArray = null;
	private RVUPatient m_RVUPatient = null;
	private AlertDialog m_ListDialog = null;
    private int index = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);

		setContentView(R.layout.rvu_list);

		m_RVUPatient = (RVUPatient)getIntent().getSerializableExtra("RVUPatient");
		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());

		//header
		((TextView)findViewById(R.id.TitleText)).setText("My Patients");

		//Set up the RVUPatientList
        m_RVUPatientList = (ListView)findViewById(R.id.CodeList);
		m_RVUPatientArray = new ArrayList<RVUPatient>();
		// The adapter is handed m_RVUPatientArray itself, so refilling that list and calling
		// notifyDataSetChanged is enough to redraw the rows.
		m_RVUPatientArrayAdapter = new RVUPatientArrayAdapter(this, R.layout.code_list_item,m_RVUPatientArray);
		m_RVUPatientList.setAdapter(m_RVUPatientArrayAdapter);
		
		m_RVUPatientList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView descriptionText;
				// index holds the child position of the last tapped row, or -1 before any tap.
				if (index != -1) {
                    // the previously expanded row may no longer exist after the list shrank
                    View previousView = m_RVUPatientList.getChildAt(index);
                    if (previousView != null) {
                        TextView descriptionTextPre = (TextView) previousView.findViewById(R.id.DescriptionText);
                        descriptionTextPre.setLines(2);
                    }
                }
                descriptionText = (TextView) view.findViewById(R.id.DescriptionText);
                // Height divided by line height, minus one, is compared with 2. A 90-pixel height
                // over a 30-pixel line height gives 3 - 1 = 2, so the text expands to all
                // getLineCount() lines; any other result sets it back to two lines.
                int line = (descriptionText.getHeight() / descriptionText.getLineHeight()) - 1;
                if(line == 2){
                    descriptionText.setLines(descriptionText.getLineCount());
                }else{
                    descriptionText.setLines(2);
                }

                // indexOfChild numbers the ListView's currently attached child views, the same
                // numbering getChildAt reads on the next tap.
                index = m_RVUPatientList.indexOfChild(view);

			}
		});

		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(m_RVUPatientList, 
				new SwipeDismissListViewTouchListener.DismissCallbacks() 
				{
					@Override
					public boolean canDismiss(int position)
					{
						// Every row may be swiped away; no position is protected.
						return true;
					}

					@Override
					public void onDismiss(android.widget.ListView listView, int[] reverseSortedPositions) 
					{
						// Positions arrive highest first, so removing one item does not shift the
						// positions of those still to be handled.
						for (int position : reverseSortedPositions)
						{
							// iPid is overwritten on each pass and holds the last deleted
							// patient's ID once the loop ends.
							iPid = m_RVUPatientArray.get(position).getPID();
							String strPSQL = "DELETE FROM patient WHERE p_id=" + iPid;
							// The patient row and the surgery and rvu_data rows carrying the same
							// p_id are deleted by three separate writes.
							m_DBAccessor.write(strPSQL);

                            String strSSQL = "DELETE FROM surgery WHERE p_id=" + iPid;
                            m_DBAccessor.write(strSSQL);

                            String strRSQL = "DELETE FROM rvu_data WHERE p_id=" + iPid;
                            m_DBAccessor.write(strRSQL);
							Toast.makeText(RVUPatientActivity.this, "Patient Removed.", Toast.LENGTH_SHORT).show();

							m_RVUPatientArrayAdapter.remove(m_RVUPatientArrayAdapter.getItem(position));
						}
						m_RVUPatientArrayAdapter.notifyDataSetChanged();
						// The list is then reloaded from the patient table, so it shows what the
						// database now holds after the deletes.
						createList();
					}
				});

		m_RVUPatientList.setOnTouchListener(touchListener);
		// Setting this scroll listener is required to ensure that during ListView scrolling,
		// we don't look for swipes.
		m_RVUPatientList.setOnScrollListener(touchListener.makeScrollListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// MENU_ITEM_CREATE_PATIENT is both the menu item id and the id passed to showDialog.
		// onCreateDialog ignores the id and always builds the create dialog.
		menu.add(Menu.NONE, MENU_ITEM_CREATE_PATIENT, Menu.NONE, "Create Patient").setIcon(R.drawable.ic_menu_addtopatient);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(MENU_ITEM_CREATE_PATIENT).setVisible(true);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass handles its own menu items first; this method returns true for every
		// item, whether it handled it or not.
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case MENU_ITEM_CREATE_PATIENT:
			showDialog(MENU_ITEM_CREATE_PATIENT);
			break;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// showDialog builds this dialog once for the id and reuses it; the button listeners are
		// attached in onPrepareDialog, which runs before each showing.
		View dialogview = LayoutInflater.from(this).inflate(R.layout.rvu_patient, null);
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);

		dialogbuilder.setTitle("Create New Patient");
        dialogbuilder.setView(dialogview);

		return dialogbuilder.create();
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog)
	{
		final AlertDialog alertDialog = (AlertDialog)dialog;
		Button createbutton = (Button)alertDialog.findViewById(R.id.btn_create);
		Button cancelbutton = (Button)alertDialog.findViewById(R.id.btn_cancel);

		final EditText p_userid = (EditText)alertDialog.findViewById(R.id.p_userid);
		final EditText p_name   = (EditText)alertDialog.findViewById(R.id.p_name);

		createbutton.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				String strUserID = p_userid.getText().toString();
				String strPName  = p_name.getText().toString();

				// Byte length is zero only for an empty string, so a value made of spaces passes
				// this check.
				int iUserID_len  = strUserID.getBytes().length;
				int iPName_len  = strPName.getBytes().length;

				// Checks run in order: missing ID, missing name, duplicate ID. The first failure
				// shows a toast and leaves the dialog open for correction.
				if (iUserID_len <= 0)
				{
					Toast.makeText(RVUPatientActivity.this, "Please Input the Patient ID", Toast.LENGTH_SHORT).show();
				}
				else if(iPName_len <= 0)
				{
					Toast.makeText(RVUPatientActivity.this, "Please Input the Patient name", Toast.LENGTH_SHORT).show();
				}
				else if (checkduplicateUserID(m_DBAccessor, strUserID)){
					Toast.makeText(RVUPatientActivity.this, "Please enter a different Patient ID", Toast.LENGTH_SHORT).show();
				}
				else
				{
					createPatientToDB(m_DBAccessor, strUserID, strPName);
					Toast.makeText(RVUPatientActivity.this, "New Patient was added successfully.", Toast.LENGTH_SHORT).show();

					// The dialog closes only after a successful insert, and the list is reloaded
					// so the new patient appears.
					alertDialog.dismiss();
					createList();

				}
			}
		});

		cancelbutton.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View v)
			{
				alertDialog.dismiss();
			}
		});
	}

	// Escapes single quotes so a value can be placed inside an SQL string literal
	private static String escapeSql(String strValue)
	{
		// For example O'Neil becomes O''Neil, which reads back as O'Neil inside quotes; null is
		// returned as null.
		return strValue == null ? null : strValue.replace("'", "''");
	}

	public static void createPatientToDB(DBAccessor dbAccessor, String strUserID, String strPatientName)
	{
		// Only name and user ID are supplied; the row's p_id is not set by this statement.
		String strSQL = "INSERT INTO patient(p_name,p_user_id) VALUES('" + escapeSql(strPatientName) + "','" + escapeSql(strUserID) +"')";

		dbAccessor.write(strSQL);
	}
	public boolean checkduplicateUserID(DBAccessor dbAccessor, String strPUserid){
		boolean bUserid = false;
		String strSQL = "SELECT p_user_id FROM patient WHERE p_user_id = '" + escapeSql(strPUserid) + "'";

		List<Map<String, Object>> list = dbAccessor.read("patient", strSQL);

		// A single matching row is enough to mark the ID as taken; the comparison is an exact
		// string match.
		if(list.size() > 0) bUserid = true;
		return bUserid;
	}

	public static Object getTableValue(DBAccessor dbAccessor, String strColumnName, String strCondition)
	{
		Object tableValue = null;

		// strCondition is passed to readColumn unchanged; the first value returned is used, and
		// null means no row matched.
		List<Object> list = dbAccessor.readColumn("patient", strColumnName, strCondition);
		if(list.size() > 0)  tableValue = list.get(0);

		return tableValue;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading here picks up changes made while the activity was in the background.
		createList();

		if (m_ListDialog != null && m_ListDialog.isShowing() == false)  m_ListDialog.show();
	}

	private void createList()
	{
        Set<Integer> uniqueIdSet = new HashSet<Integer>();

		// Rows come back in p_id order, which sets the display order.
		String strSQL = "SELECT * FROM patient ORDER BY p_id";

		m_RVUPatientArray.clear();

		List<Map<String, Object>> list = m_DBAccessor.read("patient", strSQL);

		for(int iIndex = 0; iIndex < list.size(); ++iIndex)
		{
			Map<String, Object> map = list.get(iIndex);

			Integer iID = (Integer)map.get("p_id");
			// Rows without a p_id, and repeats of a p_id already added, are skipped, so each
			// patient appears once.
			if (iID != null && !uniqueIdSet.contains(iID)) {
          String strName = (String)map.get("p_name");
          String strUserID = (String)map.get("p_user_id");



			RVUPatient rvuPatient = new RVUPatient(iID, strName, strUserID);
			m_RVUPatientArray.add(rvuPatient);
            uniqueIdSet.add(iID);
        }
		}

		// The adapter is told to redraw only after the backing list has been fully refilled.
		m_RVUPatientArrayAdapter.notifyDataSetChanged();

	}
}
