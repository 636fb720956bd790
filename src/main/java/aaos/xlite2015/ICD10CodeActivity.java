package aaos.xlite2015;

import aaos.xlite2015.adapter.ICD10CodeArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.util.Utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
 * Shows ICD-10 codes from icd10_codes as a window of at most LIMIT rows in id order, starting at
 * offset. Scrolling to either end moves the window, typing a prefix jumps it, and a long press
 * toggles email and favorites.
 */
public class ICD10CodeActivity extends ActivityWithOptionMenu {
	/**
	 * Page size. Paging steps move offset by LIMIT - 8 = 42 rows, so 8 rows of the old page
	 * reappear on the new one.
	 */
	private static final int LIMIT = 50;
	/**
	 * A child index among the visible row views, not an adapter position; -1 means no item is
	 * expanded.
	 */
	private int index = -1;

	private DBAccessor m_DBAccessor = null;
	private MailBody m_MailBody = null;

	private EditText m_SearchEdit = null;
	private ListView m_ICD10CodeList = null;
	private ICD10CodeArrayAdapter m_ICD10CodeArrayAdapter = null;
	private ArrayList<ICD10Code> m_ICD10CodeArray = null;

	private AlertDialog m_ListDialog = null;
	// Back or a touch outside cancels the menu, which then must not come back on resume
	private final DialogInterface.OnCancelListener m_ClearListDialog = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			m_ListDialog = null;
		}
	};
	public int offset = 0;
	public int selectPosition = 0;
	/**
	 * True when the last createList or searchList read LIMIT rows, meaning more rows may follow.
	 */
	public boolean pageflg = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);
		setContentView(R.layout.code_list);

		TextView titleText = (TextView) findViewById(R.id.TitleText);
		titleText.setText("ICD-10 Codes");

		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
		m_MailBody = MailBody.getInstance();

		//edit text function
		m_SearchEdit = (EditText) findViewById(R.id.SearchEdit);
		m_SearchEdit.setHint("Type ICD-10 code to search");
		m_SearchEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				String strVal = s.toString();
				searchList(strVal);
				m_ICD10CodeList.setSelection(0);// scroll to top
			}
		});
		//hide keyboard function
		m_SearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

			}
		});

		m_ICD10CodeList = (ListView) findViewById(R.id.CodeList);

		// ICD-10 List
		m_ICD10CodeArray = new ArrayList<ICD10Code>();
		m_ICD10CodeArrayAdapter = new ICD10CodeArrayAdapter(this,
				R.layout.code_list_item, m_ICD10CodeArray);
		m_ICD10CodeList.setAdapter(m_ICD10CodeArrayAdapter);
		m_ICD10CodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				//text lines function
				TextView textView = null;
				// Collapse the previously tapped item first, so at most one item is expanded. Its
				// slot may be gone after a search or page left fewer rows.
				if(index != -1 && m_ICD10CodeList.getChildAt(index) != null){
					textView = (TextView)m_ICD10CodeList.getChildAt(index).findViewById(R.id.DescriptionText);
					textView.setLines(2);
				}
				textView = (TextView) v.findViewById(R.id.DescriptionText);
				// A collapsed item is about three line heights tall, so this gives 2 and the item
				// expands to its full line count. For example, height 90 with line height 30 gives
				// 90/30 - 1 = 2. Any other value collapses the item back to two lines, so a tap
				// toggles it.
				int NumFirst = textView.getHeight()/textView.getLineHeight()-1;
				if(NumFirst == 2){
					textView.setLines(textView.getLineCount());
				}
				else{
					textView.setLines(2);
				}

				// Child index of the tapped view, used by the next tap or scroll to collapse it.
				index = m_ICD10CodeList.indexOfChild(v);
			}
		});
		// listview scroll function
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.d("test",Integer.toString(firstVisibleItem)+":"+Integer.toString(visibleItemCount)+":"+Integer.toString(totalItemCount)
						+":"+Integer.toString(offset));
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// collapse the expanded item when touch scrolling starts
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL&& index != -1 && m_ICD10CodeList.getChildAt(index) != null) {
					TextView textView = (TextView) m_ICD10CodeList
							.getChildAt(index).findViewById(R.id.DescriptionText);
					textView.setLines(2);
				}
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getFirstVisiblePosition() == 0) {//up scroll
						selectPosition = offset;
						// Step back 42 rows, for example offset 100 becomes 58, but not below
						// zero: 20 becomes 0.
						offset = Math.max(offset - LIMIT + 8, 0);
						createList();
						// the row that was first stands selectPosition - offset rows into the new window
						view.setSelection(selectPosition - offset);
					}
					if (view.getLastVisiblePosition() >= view.getCount() - 1) {//down scroll
						// Only page forward when the last load was full. With offset 0 the next
						// window starts at 42.
						if(pageflg){
							selectPosition = offset;
							offset = offset + LIMIT - 8;
							createList();
							view.setSelection(0);
						}
					}
				}
			}
		};
		m_ICD10CodeList.setOnScrollListener(scrollListener);

		m_ICD10CodeList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View v, int position, long id) {
						ListView lv = (ListView) parent;
						final ICD10Code icd10Code = (ICD10Code) lv
								.getItemAtPosition(position);
						// Labels switch to "Delete" when the code is already present. Index 0 is
						// email and index 1 is favorites, matching which below.
						final CharSequence[] items = { "Add to Email",
								"Add to Favorites" };

						if (m_MailBody.contains(icd10Code)) {
							items[0] = "Delete from Email";
						}
						if (Utility.isFavorite(m_DBAccessor, icd10Code)) {
							items[1] = "Delete from Favorites";
						}

						// Kept so onPause can dismiss it and onResume can show it again. It is
						// cleared once an item or Cancel is chosen, or the menu is cancelled.
						m_ListDialog = new AlertDialog.Builder(
								ICD10CodeActivity.this)
								.setTitle("Menu")
								.setItems(items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 0: Add to / Delete from Email
												// 1: Add to / Delete from Favorites
												if (which == 0) {
													if (!m_MailBody
															.contains(icd10Code)) {
														m_MailBody
																.add(icd10Code);
														Toast.makeText(
																ICD10CodeActivity.this,
																icd10Code
																		.getID()
																		.toString()
																		+ " has been added to email.",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														m_MailBody
																.remove(icd10Code);
														Toast.makeText(
																ICD10CodeActivity.this,
																icd10Code
																		.getID()
																		.toString()
																		+ " has been deleted from email.",
																Toast.LENGTH_SHORT)
																.show();
													}
												} else {
													if (!Utility.isFavorite(
															m_DBAccessor,
															icd10Code)) {
														Utility.addToFavorites(
																m_DBAccessor,
																icd10Code);
														Toast.makeText(
																ICD10CodeActivity.this,
																icd10Code
																		.getID()
																		.toString()
																		+ " has been added to favorites.",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Utility.deleteFromFavorites(
																m_DBAccessor,
																icd10Code);
														Toast.makeText(
																ICD10CodeActivity.this,
																icd10Code
																		.getID()
																		.toString()
																		+ " has been deleted from favorites.",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
												m_ListDialog = null;
											}
										})
								.setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												m_ListDialog = null;
											}
										}).setOnCancelListener(m_ClearListDialog).show();
						return true;
					}
				});
		
	}

	/**
	 * Reloads the window at the current offset, so a position reached by scrolling or search is
	 * kept.
	 */
	protected void onResume() {
		super.onResume();

		// List
		createList();

		if (m_ListDialog != null && !m_ListDialog.isShowing()) {
			m_ListDialog.show();
		}
	}

	protected void onPause() {
		super.onPause();

		if (m_ListDialog != null && m_ListDialog.isShowing()) {
			m_ListDialog.dismiss();
		}
	}

	/**
	 * Returns the first value read for strTableColumn and strValue from the config table, or null
	 * when nothing matches.
	 */
	public static Object getTableValue(DBAccessor dbAccessor,
			String strTableColumn, String strValue) {
		Object value = null;
		List<Object> ids = dbAccessor.readColumn("config", strTableColumn,
				strValue);
		if (ids.size() > 0) {
			value = ids.get(0);
		}
		return value;
	}

	
	/**
	 * Jumps the window to the first id starting with strVal. rowid counts from 1 and OFFSET from 0,
	 * so the smallest matching rowid less one is the OFFSET into id-ordered rows; this relies on
	 * rowid order following id order. Without a match the window starts at the first code.
	 */
	private void searchList(String strVal){
		Set<String> uniqueID_Set = new HashSet<String>();
		// Quotes are doubled to keep the value inside the SQL literal. The trailing % makes a
		// prefix match, and % or _ typed by the user also act as wildcards.
		String strSQL = "SELECT min(rowid) as " +
				"rowid,* FROM icd10_codes where id like '"+strVal.replace("'", "''")+"%'";

		//find the first matching row number
		List<Map<String, Object>> rows = m_DBAccessor.read("icd10_codes", strSQL);
		// An aggregate query without GROUP BY always returns exactly one row.
		Integer RowId = Math.max((Integer) rows.get(0).get("rowid") - 1, 0);

		// List
		strSQL = "SELECT * FROM icd10_codes ORDER BY id LIMIT " + LIMIT+" offset "+RowId;

		m_ICD10CodeArray.clear();
		rows = m_DBAccessor.read("icd10_codes", strSQL);
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> map = rows.get(i);
			String strICD10CodeID = (String) map.get("id");
			// Null or empty ids and ids repeated within the page are skipped.
			if (strICD10CodeID != null && strICD10CodeID.length() > 0
					&& !uniqueID_Set.contains(strICD10CodeID)) {
				String strICD10CodeDesc = (String) map.get("desc");

				ICD10Code icd10Code = new ICD10Code(strICD10CodeID,
						strICD10CodeDesc);
				m_ICD10CodeArray.add(icd10Code);
				uniqueID_Set.add(strICD10CodeID);
			}
		}

		// Later scroll paging continues from the search result.
		offset = RowId;
		pageflg = rows.size() >= LIMIT;

		// Data set in the list changed
		m_ICD10CodeArrayAdapter.notifyDataSetChanged();
	}
	
	private void createList() {
		Set<String> uniqueID_Set = new HashSet<String>();
		String strSQL = "SELECT * FROM icd10_codes ORDER BY id LIMIT " + LIMIT+" offset "+offset;

		m_ICD10CodeArray.clear();
		List<Map<String, Object>> rows = m_DBAccessor.read("icd10_codes", strSQL);
		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> map = rows.get(i);
			String strICD10CodeID = (String) map.get("id");
			if (strICD10CodeID != null && strICD10CodeID.length() > 0
					&& !uniqueID_Set.contains(strICD10CodeID)) {
				String strICD10CodeDesc = (String) map.get("desc");

				ICD10Code icd10Code = new ICD10Code(strICD10CodeID,
						strICD10CodeDesc);
				m_ICD10CodeArray.add(icd10Code);
				uniqueID_Set.add(strICD10CodeID);
			}
		}

		// The count is of raw rows before duplicates are skipped, so a full page of duplicates
		// still allows paging forward.
		if(rows.size() < LIMIT){
			pageflg = false;
		}else{
			pageflg = true;
		}

		// Data set in the list changed
		m_ICD10CodeArrayAdapter.notifyDataSetChanged();
	}
}
