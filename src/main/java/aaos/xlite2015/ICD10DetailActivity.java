/*
 * Shows one ICD-10 code, received as the serializable "ICD10Code" intent extra, as the last row of
 * a list that begins with its parent codes. The options menu adds or removes that code in the
 * shared MailBody and in favorites. onPrepareOptionsMenu shows only the applicable half of each
 * add/delete pair, and onOptionsItemSelected acts on whichever item was chosen.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.ICD10DetailArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.util.Utility;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ICD10DetailActivity extends ActivityWithOptionMenu {
	private DBAccessor m_DBAccessor = null;
	private MailBody m_MailBody = null;

	private ICD10Code m_ICD10Code = null;
	private ListView m_ICD10DetailList = null;
	private ICD10DetailArrayAdapter m_ICD10DetailArrayAdapter = null;
	private ArrayList<ICD10Code> m_ICD10CodeArray = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);

		setContentView(R.layout.icd10_detail);

		// Passed from ICD10 Activity
		m_ICD10Code = (ICD10Code) getIntent().getSerializableExtra("ICD10Code");

		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
		m_MailBody = MailBody.getInstance();

		m_ICD10DetailList = (ListView) findViewById(R.id.ICD10List);

		// ICD-10 List
		m_ICD10CodeArray = new ArrayList<ICD10Code>();
		// The list is filled before the adapter is built, so the adapter starts with every row and
		// no notifyDataSetChanged call is needed.
		createList();
		m_ICD10DetailArrayAdapter = new ICD10DetailArrayAdapter(this,
				R.layout.icd10_list_item, m_ICD10CodeArray);
		m_ICD10DetailList.setAdapter(m_ICD10DetailArrayAdapter);
	}

	private void createList() {
		// The selected code is appended after the list from getParentCode, so it always shows
		// last, below its parents.
		List<ICD10Code> parentCodes = m_ICD10Code.getParentCode();
		parentCodes.add(m_ICD10Code);

		// Rows are copied in order, so the list order matches parentCodes.
		for (int i = 0; i < parentCodes.size(); i++) {
			ICD10Code icd10Code = parentCodes.get(i);
			m_ICD10CodeArray.add(icd10Code);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ITEM_ADD_TO_EMAIL, Menu.NONE, "Add to Email")
				.setIcon(R.drawable.ic_menu_addtoemail);
		menu.add(Menu.NONE, MENU_ITEM_DEL_FROM_EMAIL, Menu.NONE, "Del from Email")
				.setIcon(R.drawable.ic_menu_delfromemail);
		menu.add(Menu.NONE, MENU_ITEM_ADD_TO_FAVES, Menu.NONE, "Add to Faves")
				.setIcon(R.drawable.ic_menu_addtofaves);
		menu.add(Menu.NONE, MENU_ITEM_DEL_FROM_FAVES, Menu.NONE, "Del from Faves")
				.setIcon(R.drawable.ic_menu_delfromfaves);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Android calls this before each menu display, so the visible items reflect any change made by
	 * an earlier selection.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuAddToEmail = menu.findItem(MENU_ITEM_ADD_TO_EMAIL);
		MenuItem menuDelFromEmail = menu.findItem(MENU_ITEM_DEL_FROM_EMAIL);
		if (!m_MailBody.contains(m_ICD10Code)) {
			menuAddToEmail.setVisible(true);
			menuDelFromEmail.setVisible(false);
		} else {
			menuAddToEmail.setVisible(false);
			menuDelFromEmail.setVisible(true);
		}

		MenuItem menuAddToFaves = menu.findItem(MENU_ITEM_ADD_TO_FAVES);
		MenuItem menuDelFromFaves = menu.findItem(MENU_ITEM_DEL_FROM_FAVES);
		if (!Utility.isFavorite(m_DBAccessor, m_ICD10Code)) {
			menuAddToFaves.setVisible(true);
			menuDelFromFaves.setVisible(false);
		} else {
			menuAddToFaves.setVisible(false);
			menuDelFromFaves.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass handles its own menu items first. Its return value is ignored, and this
		// method returns true even for unrecognised ids.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_ITEM_ADD_TO_EMAIL:
			// There is no contains check here; only onPrepareOptionsMenu hiding the inapplicable
			// item stops a repeated add or delete.
			m_MailBody.add(m_ICD10Code);
			Toast.makeText(this,
					m_ICD10Code.getID().toString() + " has been added to email.",
					Toast.LENGTH_SHORT).show();
			return true;
		case MENU_ITEM_DEL_FROM_EMAIL:
			m_MailBody.remove(m_ICD10Code);
			Toast.makeText(this,
					m_ICD10Code.getID().toString()
					+ " has been deleted from email.",
					Toast.LENGTH_SHORT).show();
			return true;
		case MENU_ITEM_ADD_TO_FAVES:
			Utility.addToFavorites(m_DBAccessor, m_ICD10Code);
			Toast.makeText(
					this,
					m_ICD10Code.getID().toString()
							+ " has been added to favorites.",
					Toast.LENGTH_SHORT).show();
			return true;
		case MENU_ITEM_DEL_FROM_FAVES:
			Utility.deleteFromFavorites(m_DBAccessor, m_ICD10Code);
			Toast.makeText(
					this,
					m_ICD10Code.getID().toString()
							+ " has been deleted from favorites.",
					Toast.LENGTH_SHORT).show();
			return true;
		default:
			break;
		}
		return true;
	}
}
