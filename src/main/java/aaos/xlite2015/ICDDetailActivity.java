/*
 * Shows one ICD code, received in the intent, beneath its parent codes, and lets the options menu
 * add or remove it from the shared email body and from the favorites. onCreateOptionsMenu adds all
 * four actions. onPrepareOptionsMenu then shows only the matching add or delete item of each pair,
 * based on the state each time the menu opens. onOptionsItemSelected performs the chosen action
 * and reports it with a toast.
 */
package aaos.xlite2015;

import aaos.xlite2015.adapter.ICDDetailArrayAdapter;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.util.Utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ICDDetailActivity extends ActivityWithOptionMenu {
	private DBAccessor m_DBAccessor = null;
	private MailBody m_MailBody = null;
	private ICDCode m_ICDCode = null;
	private ListView m_ICDDetailList = null;
	private ICDDetailArrayAdapter m_ICDDetailArrayAdapter = null;
	/**
	 * Parent codes followed by the code itself; this is the adapter's backing list.
	 */
	private ArrayList<ICDCode> m_ICDCodeArray = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);

    	setContentView(R.layout.icd_detail);

		Intent intent = getIntent();
		m_ICDCode = (ICDCode)intent.getSerializableExtra("ICDCode");
		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
		m_MailBody = MailBody.getInstance();
		m_ICDDetailList = (ListView)findViewById(R.id.ICDList);
		m_ICDCodeArray = new ArrayList<ICDCode>();
		// Filled before the adapter is created, and only once, in onCreate.
		createList();
    	m_ICDDetailArrayAdapter = new ICDDetailArrayAdapter(this, R.layout.icd_list_item, m_ICDCodeArray);
    	m_ICDDetailList.setAdapter(m_ICDDetailArrayAdapter);
	}

	private void createList() {
		List<ICDCode> parentCodeList = m_ICDCode.getParentCode();
		int iCount;
		// The code itself is appended after its parents, so it is shown as the last row.
		parentCodeList.add(m_ICDCode);
		// Copies the parents and the code, in order, into the adapter's list.
		for(iCount = 0; iCount < parentCodeList.size(); iCount++) {
			ICDCode icdCode = parentCodeList.get(iCount);
			m_ICDCodeArray.add(icdCode);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// All four items are always added; onPrepareOptionsMenu hides one item of each pair.
		menu.add(Menu.NONE, MENU_ITEM_ADD_TO_EMAIL, Menu.NONE, "Add to Email").setIcon(R.drawable.ic_menu_addtoemail);
		menu.add(Menu.NONE, MENU_ITEM_DEL_FROM_EMAIL, Menu.NONE, "Del from Email").setIcon(R.drawable.ic_menu_delfromemail);
		menu.add(Menu.NONE, MENU_ITEM_ADD_TO_FAVES, Menu.NONE, "Add to Faves").setIcon(R.drawable.ic_menu_addtofaves);
		menu.add(Menu.NONE, MENU_ITEM_DEL_FROM_FAVES, Menu.NONE, "Del from Faves").setIcon(R.drawable.ic_menu_delfromfaves);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem itemAddToEmail = menu.findItem(MENU_ITEM_ADD_TO_EMAIL);
		MenuItem itemDelFromEmail = menu.findItem(MENU_ITEM_DEL_FROM_EMAIL);
		// Checked each time the menu is prepared, so after an add the next opening offers delete
		// instead.
		if (!m_MailBody.contains(m_ICDCode)) {
			itemAddToEmail.setVisible(true);
			itemDelFromEmail.setVisible(false);
		} else {
			itemAddToEmail.setVisible(false);
			itemDelFromEmail.setVisible(true);
		}
		MenuItem itemAddToFaves = menu.findItem(MENU_ITEM_ADD_TO_FAVES);
		MenuItem itemDelFromFaves = menu.findItem(MENU_ITEM_DEL_FROM_FAVES);
		if (!Utility.isFavorite(m_DBAccessor, m_ICDCode)) {
			itemAddToFaves.setVisible(true);
			itemDelFromFaves.setVisible(false);
		} else {
			itemAddToFaves.setVisible(false);
			itemDelFromFaves.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class sees every selection first, its return value is not used, and this method
		// always returns true.
		super.onOptionsItemSelected(item);

		// Handles only the four items added here; any other ID falls to default after super has
		// handled it.
		switch (item.getItemId()) {
		// Add to Email
		case MENU_ITEM_ADD_TO_EMAIL: {
			m_MailBody.add(m_ICDCode);
			Toast.makeText(this, m_ICDCode.getID().toString() + " has been added to email.", Toast.LENGTH_SHORT).show();
			break;
		}

		// Del from Email
		case MENU_ITEM_DEL_FROM_EMAIL: {
			m_MailBody.remove(m_ICDCode);
			Toast.makeText(this, m_ICDCode.getID().toString() + " has been deleted from email.", Toast.LENGTH_SHORT).show();
			break;
		}

		// Add to Faves
		case MENU_ITEM_ADD_TO_FAVES: {
			Utility.addToFavorites(m_DBAccessor, m_ICDCode);
			Toast.makeText(this, m_ICDCode.getID().toString() + " has been added to favorites.", Toast.LENGTH_SHORT).show();
			break;
		}

		// Del from Faves
		case MENU_ITEM_DEL_FROM_FAVES: {
			Utility.deleteFromFavorites(m_DBAccessor, m_ICDCode);
			Toast.makeText(this, m_ICDCode.getID().toString() + " has been deleted from favorites.", Toast.LENGTH_SHORT).show();
			break;
		}

		default:
			break;
		}
		return true;
	}
}
