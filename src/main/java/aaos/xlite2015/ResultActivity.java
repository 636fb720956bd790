/*
 * Shows search results for a keyword passed in the launching intent, grouped into CPT, ICD and
 * ICD10 sections. On every resume createList clears one shared list, runs a LIKE query against
 * each of three tables in that order, and appends a Section header plus code objects for each
 * query that returned rows. It then refreshes the adapter, which wraps that same list. A tap
 * expands or collapses a row's description, and the last tapped row is tracked by its visible
 * child slot. A long press opens a two-item menu that toggles the code in the shared mail body or
 * in favorites; the open menu is kept in a field so a pause can dismiss it and the next resume can
 * show it again.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.Section;
import aaos.xlite2015.adapter.SectionArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.util.Utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultActivity extends ActivityWithOptionMenu implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private DBAccessor m_DBAccessor = null;
	private MailBody m_MailBody = null;
	
	private String m_Keyword = null;

	private TextView m_TitleText = null;
	private ListView m_ResultList = null;

	/**
	 * Mixes Section headers with OrthopaedicCode, ICDCode and ICD10Code objects. The adapter is
	 * built on this same instance, so the list is cleared and refilled in place and never
	 * replaced.
	 */
	private ArrayList<Object> m_ArrayList = null;
	private SectionArrayAdapter m_SectionArrayAdapter = null;

	/**
	 * Non-null only while a long-press menu is pending. Every menu choice and the Cancel button
	 * set it back to null, so onResume re-shows only a menu that onPause dismissed.
	 */
	private AlertDialog m_ListDialog = null;
	// Back or a touch outside cancels the menu, which then must not come back on resume
	private final DialogInterface.OnCancelListener m_ClearListDialog = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			m_ListDialog = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);
		
		setContentView(R.layout.result_list);
		
		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
		m_MailBody = MailBody.getInstance();
		
		// The keyword comes from the launching intent and is read once, so every later rebuild of
		// the list repeats the same search.
		m_Keyword = (String)getIntent().getSerializableExtra("Keyword");

		m_TitleText = (TextView)findViewById(R.id.TitleText);
		m_ResultList = (ListView)findViewById(R.id.ResultList);

		m_ArrayList = new ArrayList<Object>();
		m_SectionArrayAdapter = new SectionArrayAdapter(this, R.layout.code_list_item, m_ArrayList);
		
		m_ResultList.setAdapter(m_SectionArrayAdapter);
		m_ResultList.setOnItemClickListener(this);
		m_ResultList.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
	
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					// On the first finger-drag the previously tapped row is set back to two lines,
					// so an expanded description is not left behind while rows scroll. index
					// itself is not reset here.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && index != -1 && m_ResultList.getChildAt(index) != null)
					{
						TextView descriptionTextPre = (TextView)m_ResultList.getChildAt(index).findViewById(R.id.DescriptionText);
						descriptionTextPre.setLines(2);
					}
				}
			});
		m_ResultList.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The list is rebuilt from the database on every resume, not only on creation.
		createList();

		// Only a menu that onPause dismissed is still referenced here. A menu the user answered or
		// cancelled has already been set to null.
		if (m_ListDialog != null && !m_ListDialog.isShowing())
		{
			m_ListDialog.show();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// The reference is kept after dismissing, so that onResume can show the same menu again.
		if (m_ListDialog != null && m_ListDialog.isShowing())
		{
			m_ListDialog.dismiss();
		}
	}
	
	private void createList()
	{
		// Clearing first keeps the earlier results from piling up, because onResume runs this
		// method each time.
		m_ArrayList.clear();
		
		int iCPTNum = createCPTList();
		int iICDNum = createICDList();
		int iICD10Num = createICD10List();

		// Only codes are counted, not Section headers. For example, 3 CPT rows, no ICD rows and 2
		// ICD10 rows give "5 Results", while the list holds 2 headers plus 5 codes, 7 entries in
		// all.
		if (iCPTNum + iICDNum + iICD10Num == 0)
		{
			m_TitleText.setText("No Result");
		}
		else if (iCPTNum + iICDNum + iICD10Num == 1)
		{
			m_TitleText.setText("1 Result");
		}
		else
		{
			m_TitleText.setText(String.valueOf(iCPTNum + iICDNum + iICD10Num) + " Results");
		}

		// A single notify comes after all three sections are added, so the view is refreshed once
		// with the complete list.
		m_SectionArrayAdapter.notifyDataSetChanged();
	}

	// Doubles the quotes so the keyword cannot leave the double-quoted SQL literal
	private static String escapeSQL(String str)
	{
		// For example, a keyword written as ab"c becomes ab""c, which SQL reads back as the single
		// character sequence ab"c inside the literal.
		return str == null ? null : str.replace("\"", "\"\"");
	}

	private int createCPTList()
	{
		int iCPTNum = 0;
		
		String strKeyword = escapeSQL(m_Keyword);
		// The keyword is matched as a substring of any of the four columns, and ORDER BY id sorts
		// the section by code.
		String strSQL = "SELECT * FROM orthopaedic_codes WHERE (id LIKE \"%" + strKeyword + "%\" OR short_description LIKE \"%" + strKeyword + "%\" OR long_description LIKE \"%" + strKeyword + "%\" OR technology LIKE \"%" + strKeyword + "%\") ORDER BY id";
		List<Map<String, Object>> list = m_DBAccessor.read("orthopaedic_codes", strSQL);

		// The header is added from the raw row count, before any id is checked.
		if (list.size() > 0)
		{
			m_ArrayList.add(new Section("CPT"));

			for (int iIndex = 0; iIndex < list.size(); iIndex++)
			{
				Map<String, Object> map = list.get(iIndex);
	
				String strID = (String)map.get("id");
				// These casts require read() to return the columns as String, Integer and Double.
				// Any other type throws ClassCastException.
				Integer iBodySystemID = (Integer)map.get("body_system_id");
				Integer iBodySiteID = (Integer)map.get("body_site_id");
				Integer iProcedureID = (Integer)map.get("procedure_id");
				String strShortDescription = (String)map.get("short_description");
				String strLongDescription = (String)map.get("long_description");
				String strTechnology = (String)map.get("technology");
				Double dFacility = (Double)map.get("facility");
				Double dNonFacility = (Double)map.get("non_facility");
				Double dWorkRvu = (Double)map.get("work_rvu");
				Double dMpRvu = (Double)map.get("mp_rvu");
				// Rows with a null id are skipped. Unlike the ICD lists, this section keeps
				// duplicate ids.
				if(strID != null)
				{
					OrthopaedicCode orthopaedicCode = new OrthopaedicCode(strID, iBodySystemID, iBodySiteID, iProcedureID, strShortDescription, strLongDescription, strTechnology, dFacility, dNonFacility, dWorkRvu, dMpRvu);
					
					m_ArrayList.add(orthopaedicCode);
					
					iCPTNum++;
				}
			}
		}

		return iCPTNum;
	}
	
	private int createICDList()
	{
		int ICDNum = 0;

		String strKeyword = escapeSQL(m_Keyword);
		String strSQL = "SELECT * FROM icd_codes WHERE (id LIKE \"%" + strKeyword + "%\" OR line_description LIKE \"%" + strKeyword + "%\") ORDER BY id";
		List<Map<String, Object>> list = m_DBAccessor.read("icd_codes", strSQL);
	
		if (list.size() > 0)
		{
			m_ArrayList.add(new Section("ICD"));

			// Keeps the first row for each id. Because of ORDER BY id, a repeated id appears next
			// to its first occurrence, and only that first row is shown.
			Set<String> uniqueIdSet = new HashSet<String>();
			
			for (int iIndex = 0; iIndex < list.size(); iIndex++)
			{
				Map<String, Object> map = list.get(iIndex);
	
				String strID = (String)map.get("id");
				String strDescription = (String)map.get("line_description");
				Integer iBodySiteID = (Integer)map.get("icd_body_site_id");
				Integer iDiagnosisID = (Integer)map.get("icd_diagnosis_id");
				// Empty ids and ids already seen are dropped, so the count reflects distinct codes
				// only.
				if (strID != null && strID.length() > 0 && !uniqueIdSet.contains(strID))
				{
					ICDCode icdCode = new ICDCode(strID, iBodySiteID, iDiagnosisID, strDescription);
					
					m_ArrayList.add(icdCode);
					uniqueIdSet.add(strID);
					
					ICDNum++;
				}
			}
		}

		return ICDNum;
	}

	private int createICD10List()
	{
		int ICD10Num = 0;

		String strKeyword = escapeSQL(m_Keyword);
		String strSQL = "SELECT * FROM icd10_codes WHERE (id LIKE \"%" + strKeyword + "%\" OR desc LIKE \"%" + strKeyword + "%\") ORDER BY id";
		List<Map<String, Object>> list = m_DBAccessor.read("icd10_codes", strSQL);
	
		if (list.size() > 0)
		{
			m_ArrayList.add(new Section("ICD10"));

			// Same first-row-wins removal of duplicates as in the ICD list, this time over the
			// icd10_codes rows.
			Set<String> uniqueIdSet = new HashSet<String>();
			
			for (int iIndex = 0; iIndex < list.size(); iIndex++)
			{
				Map<String, Object> map = list.get(iIndex);
	
				String strID = (String)map.get("id");
				String strDescription = (String)map.get("desc");
				
				if (strID != null && strID.length() > 0 && !uniqueIdSet.contains(strID))
				{
					ICD10Code icd10Code = new ICD10Code(strID, strDescription);
					
					m_ArrayList.add(icd10Code);
					uniqueIdSet.add(strID);
					
					ICD10Num++;
				}
			}
		}

		return ICD10Num;
	}
	
	/**
	 * Holds a child slot among the currently visible rows (indexOfChild), not an adapter position.
	 * It is -1 until the first tap on this screen.
	 */
	private int index = -1;
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row is tracked by view slot, and its description is resized with setLines. The
		// adapter data is not changed.
		TextView descriptionText = (TextView)view.findViewById(R.id.DescriptionText);
		// The previously expanded row is collapsed before this row is measured. If the same row is
		// tapped again, getHeight() still reports the size from the last layout, so the row reads
		// as expanded and the else branch collapses it. The slot may be gone when fewer rows are shown.
		if (index != -1 && m_ResultList.getChildAt(index) != null)
		{
			TextView descriptionTextPre = (TextView)m_ResultList.getChildAt(index).findViewById(R.id.DescriptionText);
			descriptionTextPre.setLines(2);
		}

		// Estimates the displayed lines from pixel height. For example, a height of 60 with a line
		// height of 20 gives 60/20-1 = 2, so the row expands to its full line count. A height of
		// 100 gives 4, so the row collapses back to two lines.
		int line = descriptionText.getHeight() / descriptionText.getLineHeight() - 1;
		if (line == 2)
		{
			descriptionText.setLines(descriptionText.getLineCount());
		}
		else
		{
			descriptionText.setLines(2);
		}
		// Stores the slot among the visible children, so after scrolling the stored slot may refer
		// to a different item.
		index = m_ResultList.indexOfChild(view);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		ListView listView = (ListView)parent;
		final Object item = listView.getItemAtPosition(position);

		// Matching on the exact class name means subclasses fall through. Section headers match no
		// branch and get no menu.
		String strClassName = item.getClass().getName();
		if (strClassName.compareTo("aaos.xlite2015.model.OrthopaedicCode") == 0)
		{
			final OrthopaedicCode orthopaedicCode = (OrthopaedicCode)item;
			itemLongClicked(orthopaedicCode);
		}
		else if (strClassName.compareTo("aaos.xlite2015.model.ICDCode") == 0)
		{
			final ICDCode icdCode = (ICDCode)item;
			itemLongClicked(icdCode);
		}
		else if (strClassName.compareTo("aaos.xlite2015.model.ICD10Code") == 0)
		{
			final ICD10Code icd10Code = (ICD10Code)item;
			itemLongClicked(icd10Code);
		}
		// Returning true consumes the long press even for headers, so it is not also handled as a
		// tap.
		return true;
	}
	
	private void itemLongClicked(final OrthopaedicCode orthopaedicCode)
	{
		// The labels show the state when the menu opens, item 0 for email and item 1 for
		// favorites.
		String [] items = {"Add to Email", "Add to Favorites"};
		if (m_MailBody.contains(orthopaedicCode))
		{
			items[0] = "Delete from Email";
		}
		if (Utility.isFavorite(m_DBAccessor, orthopaedicCode))
		{
			items[1] = "Delete from Favorites";
		}
		m_ListDialog = new AlertDialog.Builder(this).setTitle("Menu").setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (which == 0)
					{
						// The state is checked again at click time, so the action follows the
						// current state, not the label that was shown.
						if(!m_MailBody.contains(orthopaedicCode))
						{
							m_MailBody.add(orthopaedicCode);
							Toast.makeText(ResultActivity.this, orthopaedicCode.getID().toString() + " has been added to email.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							m_MailBody.remove(orthopaedicCode);
							Toast.makeText(ResultActivity.this, orthopaedicCode.getID().toString() + " has been deleted from email.", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						if (!Utility.isFavorite(m_DBAccessor, orthopaedicCode))
						{
							Utility.addToFavorites(m_DBAccessor, orthopaedicCode);
							Toast.makeText(ResultActivity.this, orthopaedicCode.getID().toString() + " has been added to favorites.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Utility.deleteFromFavorites(m_DBAccessor, orthopaedicCode);
							Toast.makeText(ResultActivity.this, orthopaedicCode.getID().toString() + " has been deleted from favorites.", Toast.LENGTH_SHORT).show();
						}
					}
					// Clearing the reference after a choice stops onResume from showing an
					// answered menu again.
					m_ListDialog = null;
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						m_ListDialog = null;
					}
				}).setOnCancelListener(m_ClearListDialog).show();
	}
	/**
	 * Same menu as the OrthopaedicCode overload, but it toggles an ICD code in the mail body and
	 * in favorites.
	 */
	private void itemLongClicked(final ICDCode icdCode)
	{
		String [] items = {"Add to Email", "Add to Favorites"};
		if (m_MailBody.contains(icdCode))
		{
			items[0] = "Delete from Email";
		}
		if (Utility.isFavorite(m_DBAccessor, icdCode))
		{
			items[1] = "Delete from Favorites";
		}
		m_ListDialog = new AlertDialog.Builder(this).setTitle("Menu").setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (which == 0)
					{
						if(!m_MailBody.contains(icdCode))
						{
							m_MailBody.add(icdCode);
							Toast.makeText(ResultActivity.this, icdCode.getID().toString() + " has been added to email.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							m_MailBody.remove(icdCode);
							Toast.makeText(ResultActivity.this, icdCode.getID().toString() + " has been deleted from email.", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						if (!Utility.isFavorite(m_DBAccessor, icdCode))
						{
							Utility.addToFavorites(m_DBAccessor, icdCode);
							Toast.makeText(ResultActivity.this, icdCode.getID().toString() + " has been added to favorites.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Utility.deleteFromFavorites(m_DBAccessor, icdCode);
							Toast.makeText(ResultActivity.this, icdCode.getID().toString() + " has been deleted from favorites.", Toast.LENGTH_SHORT).show();
						}
					}
					m_ListDialog = null;
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						m_ListDialog = null;
					}
				}).setOnCancelListener(m_ClearListDialog).show();
	}
	/**
	 * Same menu as the other overloads, for ICD10 codes; which 0 toggles the email entry and any
	 * other index toggles the favorite.
	 */
	private void itemLongClicked(final ICD10Code icd10Code)
	{
		String [] items = {"Add to Email", "Add to Favorites"};
		if (m_MailBody.contains(icd10Code))
		{
			items[0] = "Delete from Email";
		}
		if (Utility.isFavorite(m_DBAccessor, icd10Code))
		{
			items[1] = "Delete from Favorites";
		}
		m_ListDialog = new AlertDialog.Builder(this).setTitle("Menu").setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if (which == 0)
					{
						if(!m_MailBody.contains(icd10Code))
						{
							m_MailBody.add(icd10Code);
							Toast.makeText(ResultActivity.this, icd10Code.getID().toString() + " has been added to email.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							m_MailBody.remove(icd10Code);
							Toast.makeText(ResultActivity.this, icd10Code.getID().toString() + " has been deleted from email.", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						if (!Utility.isFavorite(m_DBAccessor, icd10Code))
						{
							Utility.addToFavorites(m_DBAccessor, icd10Code);
							Toast.makeText(ResultActivity.this, icd10Code.getID().toString() + " has been added to favorites.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Utility.deleteFromFavorites(m_DBAccessor, icd10Code);
							Toast.makeText(ResultActivity.this, icd10Code.getID().toString() + " has been deleted from favorites.", Toast.LENGTH_SHORT).show();
						}
					}
					m_ListDialog = null;
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						m_ListDialog = null;
					}
				}).setOnCancelListener(m_ClearListDialog).show();
	}

}
