/*
 * Shows orthopaedic CPT codes, either all of them or only those of the procedure passed in the
 * launching intent, and lets the user jump to, expand and act on entries. onCreate wires the
 * search box, tap, scroll and long-press handlers around one shared array that the adapter
 * displays. onResume refills that array from the database through createList each time the screen
 * returns. A long press opens a menu that adds a code to, or removes it from, the shared mail body
 * or the favorites. The menu is kept in a field so onPause can dismiss it and onResume can show it
 * again.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.CPTCodeArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.CPTProcedure;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.util.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RVUCPTCodeActivity extends ActivityWithOptionMenu {
	/**
	 * Child slot within the ListView of the last tapped row, not its adapter position; -1 means
	 * none. Because rows are recycled, that slot may show another code after scrolling.
	 */
	private int index = -1;
	private DBAccessor m_DBAccessor = null;
	private MailBody m_MailBody = null;
	
	private EditText m_SearchEdit = null;

	private ListView m_CPTCodeList = null;
	private CPTCodeArrayAdapter m_CPTCodeArrayAdapter = null;
	/**
	 * The adapter holds this same list object, so createList clears and refills it in place
	 * instead of replacing it.
	 */
	private ArrayList<OrthopaedicCode> m_CPTCodeArray = null;
	private CPTProcedure m_CPTProcedure = null;

	/**
	 * Non-null while the long-press menu is open or was hidden by onPause; it is set to null by a
	 * choice, by Cancel or by a cancel.
	 */
	private AlertDialog m_ListDialog = null;
	// Back or a touch outside cancels the menu, which then must not come back on resume
	private final DialogInterface.OnCancelListener m_ClearListDialog = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			m_ListDialog = null;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);
		setContentView(R.layout.code_list);
		
		// Get parameter.
		m_CPTProcedure = (CPTProcedure)getIntent().getSerializableExtra("CPTProcedure");
		
		TextView tvTitle = (TextView) findViewById(R.id.TitleText);
		tvTitle.setText("CPT Codes");
		
		// Initialize parameters.
		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
		m_MailBody = MailBody.getInstance();
		
		// Search Edit.
		m_SearchEdit = (EditText) findViewById(R.id.SearchEdit);
		m_SearchEdit.setHint("Type CPT Code/T Code to search");
		m_SearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rows are scanned in list order and the first row whose ID or T code starts with
				// the text is selected, with the ID checked first on each row. Empty text matches
				// the first row, since every string starts with "".
				String strPrefix = s.toString();
				for(int index = 0; index < m_CPTCodeArray.size(); index++) {
					OrthopaedicCode oc = m_CPTCodeArray.get(index);
					String strID = oc.getID();
					String strTCode = oc.getTechnology();
					if(strID.startsWith(strPrefix)) {
						m_CPTCodeList.setSelection(index);
						break;
					}
					else if(strTCode.startsWith(strPrefix)) {
						m_CPTCodeList.setSelection(index);
						break;
					}
				}
			}
		});
		m_SearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Hides the soft keyboard once the search box loses focus.
				if(!hasFocus) {
					InputMethodManager inputMethodManager = 
						(InputMethodManager)RVUCPTCodeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		});
		
		// Create CPT Code List.
		m_CPTCodeList = (ListView)findViewById(R.id.CodeList);
		m_CPTCodeArray = new ArrayList<OrthopaedicCode>();
		m_CPTCodeArrayAdapter = new CPTCodeArrayAdapter(this, 
				R.layout.code_list_item, 
				m_CPTCodeArray);
		m_CPTCodeList.setAdapter(m_CPTCodeArrayAdapter);
		m_CPTCodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter , View view , int position , long id ) {
				// Collapse the previously expanded description, if its slot is still shown.
				if(index != -1 && m_CPTCodeList.getChildAt(index) != null) {
					TextView preTv = (TextView)m_CPTCodeList.getChildAt(index).findViewById(R.id.DescriptionText);
					preTv.setLines(2);
				}
					
				// Toggle between two lines and the full description.
				TextView tv = (TextView)view.findViewById(R.id.DescriptionText);
				// Estimates the shown line count: with a height of 90 and a line height of 30, 90
				// / 30 - 1 = 2, so the row expands to its full line count. Integer division drops
				// any remainder, and any result other than 2 collapses the row back to two lines.
				int lineNumber = tv.getHeight() / tv.getLineHeight() - 1;
				if(lineNumber == 2)
					tv.setLines(tv.getLineCount());
				else
					tv.setLines(2);
				// Stores the child slot, matching how the collapse step above and the scroll
				// handler look the view up with getChildAt.
				index = m_CPTCodeList.indexOfChild(view);
			}
		});
		
		OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Collapses the expanded row as soon as a touch scroll starts, since the stored
				// slot will soon hold a different, recycled row.
				if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if(index != -1 && m_CPTCodeList.getChildAt(index) != null) {
						TextView preTv = (TextView)m_CPTCodeList.getChildAt(index).findViewById(R.id.DescriptionText);
						preTv.setLines(2);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
		
		m_CPTCodeList.setOnScrollListener(scrollListener);
		
		// CPT code list long-press event.
		m_CPTCodeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ListView listView = (ListView)parent;
				final OrthopaedicCode orthopaedicCode = (OrthopaedicCode)listView.getItemAtPosition(position);
				// Labels follow the current state; item 0 always acts on the email and item 1 on
				// the favorites, whatever the label reads.
				CharSequence[] items = {"Add to Email", "Add to Favorites"};
				if(m_MailBody.contains(orthopaedicCode)) {
					items[0] = "Delete from Email";
				}
				if(Utility.isFavorite(m_DBAccessor, orthopaedicCode)) {
					items[1] = "Delete from Favorites";
				}
				m_ListDialog = new AlertDialog.Builder(RVUCPTCodeActivity.this)
				.setTitle("Menu")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == 0) {
							// State is checked again at click time, so the action matches the data
							// even if it changed after the menu was built.
							if(!m_MailBody.contains(orthopaedicCode)) {
								m_MailBody.add(orthopaedicCode);
								Toast.makeText(RVUCPTCodeActivity.this, 
										orthopaedicCode.getID().toString() + " has been added to email.", 
										Toast.LENGTH_SHORT).show();
							}
							else {
								m_MailBody.remove(orthopaedicCode);
								Toast.makeText(RVUCPTCodeActivity.this, 
										orthopaedicCode.getID().toString() + " has been deleted from email.", 
										Toast.LENGTH_SHORT).show();
							}
						}
						else {
							if(!Utility.isFavorite(m_DBAccessor, orthopaedicCode)) {
								Utility.addToFavorites(m_DBAccessor, orthopaedicCode);
								Toast.makeText(RVUCPTCodeActivity.this, 
										orthopaedicCode.getID().toString() + " has been added to favorites.", 
										Toast.LENGTH_SHORT).show();
							}
							else {
								Utility.deleteFromFavorites(m_DBAccessor, orthopaedicCode);
								Toast.makeText(RVUCPTCodeActivity.this, 
										orthopaedicCode.getID().toString() + " has been deleted from favorites.", 
										Toast.LENGTH_SHORT).show();
							}
						}
						// Clearing the reference after a choice keeps onResume from showing the
						// menu again.
						m_ListDialog = null;
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_ListDialog = null;
					}
				})
				.setOnCancelListener(m_ClearListDialog)
				.show();
				// Returning true consumes the long press, so the item click listener does not also
				// toggle the row.
				return true;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reading happens here rather than in onCreate, so the list is loaded on first show and
		// reloaded on every return to the screen.
		createList();

		// Shows again a menu that onPause dismissed while it was open.
		if(m_ListDialog != null && !m_ListDialog.isShowing())
			m_ListDialog.show();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// dismiss, unlike cancel, does not run the cancel listener, so the reference survives and
		// onResume can restore the menu.
		if(m_ListDialog != null && m_ListDialog.isShowing())
			m_ListDialog.dismiss();
	}
	
	// -------------------------------------------------------
	// DB Operation Methods.
	// -------------------------------------------------------
	private void createList() {
		String strSQL = null;
		
		// Without a procedure every code is listed; otherwise the procedure ID is appended to the
		// WHERE clause. Both queries sort by id.
		if(m_CPTProcedure == null) {
			strSQL = "SELECT * FROM orthopaedic_codes ORDER BY id";
		}
		else {
			Integer iProcedureID = m_CPTProcedure.getID();
			strSQL = "SELECT * FROM orthopaedic_codes WHERE procedure_id = " + iProcedureID.toString() + " ORDER BY id";
		}
		
		// Clearing first keeps repeated resumes from adding the same rows twice.
		m_CPTCodeArray.clear();
		
		List<Map<String, Object>> lstMap = m_DBAccessor.read("orthopaedic_codes", strSQL);
		for(int iIndex = 0; iIndex < lstMap.size(); iIndex++) {
			Map<String, Object> mpOrthopaedicCode = lstMap.get(iIndex);
			
			// Each cast requires the column value to be null or exactly this type; a value of any
			// other type throws ClassCastException.
			String strID = (String)mpOrthopaedicCode.get("id");
			Integer iBodySystemID = (Integer)mpOrthopaedicCode.get("body_system_id");
			Integer iBodySiteID = (Integer)mpOrthopaedicCode.get("body_site_id");
			Integer iProcedureID = (Integer)mpOrthopaedicCode.get("procedure_id");
			String strShortDescription = (String)mpOrthopaedicCode.get("short_description");
			String strLongDescription = (String)mpOrthopaedicCode.get("long_description");
			String strTechnology = (String)mpOrthopaedicCode.get("technology");
			Double dFacility = (Double)mpOrthopaedicCode.get("facility");
			Double dNonFacility = (Double)mpOrthopaedicCode.get("non_facility");
			Double dWorkRvu = (Double)mpOrthopaedicCode.get("work_rvu");
			Double dMpRvu = (Double)mpOrthopaedicCode.get("mp_rvu");
			
			// Rows without an id are skipped; other null columns are passed on as null.
			if(strID != null) {
				OrthopaedicCode orthopaedicCode = new OrthopaedicCode(
						strID,
						iBodySystemID,
						iBodySiteID, 
						iProcedureID, 
						strShortDescription, 
						strLongDescription,
						strTechnology,
						dFacility,
						dNonFacility,
						dWorkRvu,
						dMpRvu);
				
				m_CPTCodeArray.add(orthopaedicCode);
			}
		}
		
		// Tells the adapter the shared list changed so the ListView redraws with the new rows.
		m_CPTCodeArrayAdapter.notifyDataSetChanged();
	}
}
