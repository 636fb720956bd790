/*
 * Lists ICD codes, either every code or only those of the diagnosis passed in the intent. Typing
 * in the search box jumps to the first code whose ID starts with the typed text. Tapping a row
 * expands or collapses its description, and a long press opens a menu that toggles the code in the
 * shared email body or in the favorites. createList rebuilds m_ICDCodeArray in place on each
 * resume, and the adapter renders that array. index remembers the expanded row so a later tap or
 * touch scroll can collapse it. m_ListDialog keeps the long-press menu so onPause can dismiss it
 * and onResume can show it again.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.ICDCodeArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.ICDDiagnosis;
import aaos.xlite2015.util.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ICDCodeActivity extends ActivityWithOptionMenu {
	/**
	 * Index among the ListView's currently attached child views, not the adapter position, of the
	 * row whose description was last toggled; it is -1 until the first tap.
	 */
	private int index = -1;

	private DBAccessor m_DBAccessor = null;
	private MailBody m_MailBody = null;
	private EditText m_SearchEdit = null;
	private ListView m_ICDCodeList = null;
	private ICDCodeArrayAdapter m_ICDCodeArrayAdapter = null;
	private ArrayList<ICDCode> m_ICDCodeArray = null;
	private ICDDiagnosis m_ICDDiagnosis = null;
	/**
	 * Long-press menu, kept so it can be hidden in onPause and restored in onResume; it is reset
	 * to null once a menu item or Cancel closes it.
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

		Intent intent = getIntent();
		// The extra may be absent; a null diagnosis makes createList load every code instead of
		// filtering.
		m_ICDDiagnosis = (ICDDiagnosis)intent.getSerializableExtra("ICDDiagnosis");
    	TextView txtTitle = (TextView)findViewById(R.id.TitleText);
		txtTitle.setText("ICD Codes");

		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
		m_MailBody = MailBody.getInstance();
		m_SearchEdit = (EditText)findViewById(R.id.SearchEdit);
		m_SearchEdit.setHint("Type ICD code to search");
		m_SearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int iCount;
				String strPrefix = s.toString();

				// Linear scan of the ID-ordered list that selects the first code whose ID starts
				// with the text; for codes M00, M10, M11, typing M1 selects index 1, and text that
				// matches nothing leaves the selection unchanged.
				for(iCount = 0; iCount < m_ICDCodeArray.size(); iCount++) {
					ICDCode icdCode = m_ICDCodeArray.get(iCount);
					String strID = icdCode.getID();
					if (strID.startsWith(strPrefix)) {
						m_ICDCodeList.setSelection(iCount);
						break;
					}
				}
			}
		});
		m_SearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

	        @Override
	        public void onFocusChange(View view, boolean hasFocus) {
	            if (!hasFocus) {
	                //Hide keyboard
	                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	            }
	        }
		});

    	m_ICDCodeList = (ListView)findViewById(R.id.CodeList);
    	m_ICDCodeArray = new ArrayList<ICDCode>();
    	// The adapter shares m_ICDCodeArray, so createList must clear and refill this same list
    	// rather than assign a new one, or the adapter would keep showing stale rows.
    	m_ICDCodeArrayAdapter = new ICDCodeArrayAdapter(this, R.layout.code_list_item, m_ICDCodeArray);
    	m_ICDCodeList.setAdapter(m_ICDCodeArrayAdapter);
	    m_ICDCodeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the slot of the expanded row may be gone when fewer rows are shown now
				if (index != -1 && m_ICDCodeList.getChildAt(index) != null) {
					View viewPre = m_ICDCodeList.getChildAt(index);
					TextView txtDescriptionPre = (TextView)viewPre.findViewById(R.id.DescriptionText);
					txtDescriptionPre.setLines(2);
				}
				TextView txtDescription = (TextView)view.findViewById(R.id.DescriptionText);
				// Row height divided by line height, minus one, is taken as the visible line
				// count; with height 96 and line height 32 this gives 3 - 1 = 2, so a collapsed
				// row expands to all its lines, while any other result collapses it back to two.
				int iCount = txtDescription.getHeight() / txtDescription.getLineHeight();
				iCount--;
				if (iCount == 2) {
					txtDescription.setLines(txtDescription.getLineCount());
				} else {
					txtDescription.setLines(2);
				}
				// Store the child index of the tapped row so the next tap or touch scroll
				// collapses it.
				index = m_ICDCodeList.indexOfChild(view);
			}
		});

	    OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll collapses the expanded row; a fling or the idle
				// state leaves it alone.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					if (index != -1 && m_ICDCodeList.getChildAt(index) != null) {
						View viewPre = m_ICDCodeList.getChildAt(index);
						TextView txtDescriptionPre = (TextView)viewPre.findViewById(R.id.DescriptionText);
						txtDescriptionPre.setLines(2);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
	    };
	    m_ICDCodeList.setOnScrollListener(onScrollListener);

	    m_ICDCodeList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ListView listView = (ListView)parent;
    			// Looked up by adapter position, so the code is correct even when child views are
    			// recycled.
    			final ICDCode icdCode = (ICDCode)listView.getItemAtPosition(position);

    			// Labels reflect the state when the menu opens; the click handler checks the state
    			// again, so it still does the right thing if that state changed meanwhile.
    			CharSequence[] arrText = new CharSequence[] {"Add to Email", "Add to Favorites"};
    			if (m_MailBody.contains(icdCode)) {
    				arrText[0] = "Delete from Email";
    			}
    			if (Utility.isFavorite(m_DBAccessor, icdCode)) {
    				arrText[1] = "Delete from Favorites";
    			}

    			m_ListDialog = new AlertDialog.Builder(ICDCodeActivity.this)
    				.setTitle("Menu")
    				.setItems(arrText, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
			    			// Item 0 is the email entry, and any other item is the favorites
			    			// entry.
			    			if (which == 0) {
			    				if (!m_MailBody.contains(icdCode)) {
			    					m_MailBody.add(icdCode);
			    					Toast.makeText(ICDCodeActivity.this, icdCode.getID().toString() + " has been added to email.", Toast.LENGTH_SHORT).show();
			    				} else {
			    					m_MailBody.remove(icdCode);
			    					Toast.makeText(ICDCodeActivity.this, icdCode.getID().toString() + " has been deleted from email.", Toast.LENGTH_SHORT).show();
			    				}
			    			} else {
			    				if (!Utility.isFavorite(m_DBAccessor, icdCode)) {
			    					Utility.addToFavorites(m_DBAccessor, icdCode);
			    					Toast.makeText(ICDCodeActivity.this, icdCode.getID().toString() + " has been added to favorites.", Toast.LENGTH_SHORT).show();
			    				} else {
			    					Utility.deleteFromFavorites(m_DBAccessor, icdCode);
			    					Toast.makeText(ICDCodeActivity.this, icdCode.getID().toString() + " has been deleted from favorites.", Toast.LENGTH_SHORT).show();
			    				}
			    			}
			    			// Clearing the field keeps onResume from showing the menu again after
			    			// a choice was made.
			    			m_ListDialog = null;
						}
					})
					.setNegativeButton("Cancel", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
			    			m_ListDialog = null;
						}
					})
					.setOnCancelListener(m_ClearListDialog)
					.show();

    			return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilt on every resume, so the list is reloaded each time the screen returns to the
		// front.
		createList();

		// Brings back a menu that onPause dismissed while it was still open.
		if (m_ListDialog != null && !m_ListDialog.isShowing()) {
			m_ListDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The reference is kept after dismissing, which is what lets onResume show the menu again.
		if (m_ListDialog != null && m_ListDialog.isShowing()) {
			m_ListDialog.dismiss();
		}
	}

	private void createList() {
		// Keeps only the first row for each ID; rows A1, A1, A2 give two entries.
		Set<String> uniqueIDSet = new HashSet<String>();
		String strSQL;
		// Without a diagnosis every code is read; otherwise the diagnosis ID is concatenated into
		// the WHERE clause, and both queries are ordered by id for the prefix search.
		if (m_ICDDiagnosis == null) {
			strSQL = "SELECT * FROM icd_codes ORDER BY id";
		} else {
			Integer iDiagnosisID = m_ICDDiagnosis.getID();
			strSQL = "SELECT * FROM icd_codes WHERE icd_diagnosis_id = " + iDiagnosisID.toString() + " ORDER BY id";
		}
    	// Cleared before reading so repeated resumes do not append rows twice.
    	m_ICDCodeArray.clear();
		List<Map<String, Object>> lstResults = m_DBAccessor.read("icd_codes", strSQL);
		int iCount;
		for(iCount = 0; iCount < lstResults.size(); iCount++) {
			Map<String, Object> mapRow = lstResults.get(iCount);
			String strID = (String)mapRow.get("id");
			// Rows with a null or empty ID are skipped, as are IDs already added.
			if (strID != null && strID.length() > 0 && !uniqueIDSet.contains(strID)) {
				Integer iBodySiteID = (Integer)mapRow.get("icd_body_site_id");
				Integer iDiagnosisID = (Integer)mapRow.get("icd_diagnosis_id");
				String strDescription = (String)mapRow.get("line_description");
				ICDCode icdCode = new ICDCode(strID, iBodySiteID, iDiagnosisID, strDescription);
				m_ICDCodeArray.add(icdCode);
				uniqueIDSet.add(strID);
			}
		}
		// Notify once, after the whole rebuild.
		m_ICDCodeArrayAdapter.notifyDataSetChanged();
	}
}
