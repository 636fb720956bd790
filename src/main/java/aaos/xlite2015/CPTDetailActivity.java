/*
 * Shows one orthopaedic code, passed in the launching intent, and lets the user mark it through
 * the options menu. The boolean extra RVUDataFlag picks one of two modes, which stays fixed for
 * the life of the screen. In RVU mode the menu adds or removes the code's work RVU for the surgery
 * given by the date, PID and SID extras. Otherwise the menu adds or removes the code from the mail
 * body and from favorites. onCreate must store the flag and the code first, since all three menu
 * callbacks branch on the flag and act on that code.
 */
package aaos.xlite2015;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.util.Utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CPTDetailActivity extends ActivityWithOptionMenu {

	//Whether the screen works on RVU surgery data
	private boolean bRvuSurgeryDataFlg= false;
	/**
	 * Database handle given to the Utility RVU and favorites helpers; it is set once in onCreate
	 * and then only read.
	 */
	private DBAccessor 			m_DBAccessor = null;
	
	private MailBody			m_MailBody = null;
	/**
	 * The code on display; each menu action reads or changes its membership in the mail body, the
	 * favorites or the RVU data.
	 */
	private OrthopaedicCode		m_OrthopaedicCode = null;
	
	//ADD to RVU Data
	private String  strRvuSurgeryDate = null;
	/**
	 * Declared as Integer but filled from getInt, so after onCreate these hold 0 rather than null
	 * when the extras are absent.
	 */
	private Integer iRvuSurgeryPID    = null;
	private Integer iRvuSurgerySID    = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_ALL);
		setContentView(R.layout.cpt_detail);
		
		//Get RVU Surgery data from the intent extras
		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras returns null otherwise and the
		// next line throws. Missing keys fall back to false, null and 0.
		Bundle bundle = intent.getExtras();
		bRvuSurgeryDataFlg = bundle.getBoolean("RVUDataFlag");
		strRvuSurgeryDate = bundle.getString("RVUSurgeryDate");
		iRvuSurgeryPID    = bundle.getInt("RVUSurgeryPID");
		iRvuSurgerySID    = bundle.getInt("RVUSurgerySID");
			
		// The code must be present, since its ID and fields are read unconditionally below.
		m_OrthopaedicCode = (OrthopaedicCode)getIntent().getSerializableExtra("OrthopaedicCode");
		
		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());

		m_MailBody = MailBody.getInstance();
		
		String strCode = m_OrthopaedicCode.getID();
		
		//
		// Header
		//
		TextView cptCodeText = (TextView)findViewById(R.id.CodeText);
		cptCodeText.setText(strCode);
		
		//
		// Body
		//
		EditText bodySystemEdit = (EditText)findViewById(R.id.BodySystemEdit);
		bodySystemEdit.setText(m_OrthopaedicCode.getBodySystemName());
		
		EditText bodySiteEdit = (EditText)findViewById(R.id.BodySiteEdit);
		bodySiteEdit.setText(m_OrthopaedicCode.getBodySiteName());
		
		EditText procedureEdit = (EditText)findViewById(R.id.ProcedureEdit);
		procedureEdit.setText(m_OrthopaedicCode.getProcedureName());
		
		EditText facilityEdit = (EditText)findViewById(R.id.FacilityEdit);
		// Facility, non-facility and the two RVU values are shown with toString, so each must be
		// non-null on the code object.
		facilityEdit.setText(m_OrthopaedicCode.getFacility().toString());
		
		EditText nonFacilityEdit = (EditText)findViewById(R.id.NonFacilityEdit);
		nonFacilityEdit.setText(m_OrthopaedicCode.getNonFacility().toString());
		
		EditText workRvuEdit = (EditText)findViewById(R.id.WorkRvuEdit);
		workRvuEdit.setText(m_OrthopaedicCode.getWorkRvu().toString());
		
		EditText mpRvuEdit = (EditText)findViewById(R.id.MpRvuEdit);
		mpRvuEdit.setText(m_OrthopaedicCode.getMpRvu().toString());
		
		EditText descriptionEdit = (EditText)findViewById(R.id.DescriptionEdit);
		descriptionEdit.setText(m_OrthopaedicCode.getLongDescription());
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only one mode's items are added here, so the selection handler's other branch never
		// receives ids belonging to this screen's other mode.
		if (bRvuSurgeryDataFlg) {
			//Menu item for ADD/DEL RVU Data
			menu.add(Menu.NONE, MENU_ITEM_ADD_TO_RVUS, Menu.NONE, "ADD Work RVU To Surgery").setIcon(R.drawable.ic_menu_addtorvu);
			menu.add(Menu.NONE, MENU_ITEM_DEL_TO_RVUS, Menu.NONE, "Delete Work RVU To Surgery").setIcon(R.drawable.ic_menu_delfromrvu);
		} else {
			//Menu item for ADD/DEL Email Body and Favorites
			menu.add(Menu.NONE, MENU_ITEM_ADD_TO_EMAIL, Menu.NONE, "Add to Email").setIcon(R.drawable.ic_menu_addtoemail);
			menu.add(Menu.NONE, MENU_ITEM_DEL_FROM_EMAIL, Menu.NONE, "Del from Email").setIcon(R.drawable.ic_menu_delfromemail);
			menu.add(Menu.NONE, MENU_ITEM_ADD_TO_FAVES, Menu.NONE, "Add to Faves").setIcon(R.drawable.ic_menu_addtofaves);
			menu.add(Menu.NONE, MENU_ITEM_DEL_FROM_FAVES, Menu.NONE, "Del from Faves").setIcon(R.drawable.ic_menu_delfromfaves);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (bRvuSurgeryDataFlg) {
			// Each pair was added in onCreateOptionsMenu under the same flag, so findItem finds
			// both, and exactly one item of each pair is made visible below.
			MenuItem itemAddToRVU = menu.findItem(MENU_ITEM_ADD_TO_RVUS);
			MenuItem itemDelFromRVU = menu.findItem(MENU_ITEM_DEL_TO_RVUS);
			
			// This runs each time the menu is about to open, so visibility follows the stored
			// state. For example, after adding the code to RVU data, the next opening shows only
			// the delete item.
			if (!Utility.isRVUData(m_DBAccessor, m_OrthopaedicCode,iRvuSurgeryPID,iRvuSurgerySID)) {
				itemAddToRVU.setVisible(true);
				itemDelFromRVU.setVisible(false);
			} else {
				itemAddToRVU.setVisible(false);
				itemDelFromRVU.setVisible(true);
			}
		} else {
			MenuItem itemAddToEmail = menu.findItem(MENU_ITEM_ADD_TO_EMAIL);
			MenuItem itemDelFromEmail = menu.findItem(MENU_ITEM_DEL_FROM_EMAIL);
			// Membership in the mail body decides the pair, so a code already added shows only Del
			// from Email.
			if (!m_MailBody.contains(m_OrthopaedicCode)) {
				itemAddToEmail.setVisible(true);
				itemDelFromEmail.setVisible(false);
			} else {
				itemAddToEmail.setVisible(false);
				itemDelFromEmail.setVisible(true);
			}
			
			MenuItem itemAddToFaves = menu.findItem(MENU_ITEM_ADD_TO_FAVES);
			MenuItem itemDelFromFaves = menu.findItem(MENU_ITEM_DEL_FROM_FAVES);
			if (!Utility.isFavorite(m_DBAccessor, m_OrthopaedicCode)) {
				itemAddToFaves.setVisible(true);
				itemDelFromFaves.setVisible(false);
			} else {
				itemAddToFaves.setVisible(false);
				itemDelFromFaves.setVisible(true);
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class sees every item first. An id matched by neither switch falls through
		// untouched, and true is still returned.
		super.onOptionsItemSelected(item);
		
		if (bRvuSurgeryDataFlg) {
			switch (item.getItemId()) {
				case MENU_ITEM_ADD_TO_RVUS:			//Add to RVU Data
					// The surgery date is passed only when adding; deletion identifies the row by
					// code, PID and SID alone.
					Utility.addToRVUData(m_DBAccessor, m_OrthopaedicCode, strRvuSurgeryDate, iRvuSurgeryPID, iRvuSurgerySID);
					// The toast does not check the helper's outcome; it reports the action that
					// was requested.
					Toast.makeText(this, m_OrthopaedicCode.getID().toString() +" has been added to RVU Data.", Toast.LENGTH_SHORT).show();
					break;
				case MENU_ITEM_DEL_TO_RVUS:			//Delete from RVU Data
					Utility.deleteFromRVUData(m_DBAccessor, m_OrthopaedicCode,iRvuSurgeryPID, iRvuSurgerySID);
					Toast.makeText(this, m_OrthopaedicCode.getID().toString() +" has been deleted from RVU Data.", Toast.LENGTH_SHORT).show();
					break;
			}
		} else {
			switch (item.getItemId()) {
				case MENU_ITEM_ADD_TO_EMAIL:			//Add to email body
					m_MailBody.add(m_OrthopaedicCode);
					Toast.makeText(this, m_OrthopaedicCode.getID().toString() +" has been added to email.", Toast.LENGTH_SHORT).show();
					break;
				case MENU_ITEM_DEL_FROM_EMAIL:			//Delete from email body
					m_MailBody.remove(m_OrthopaedicCode);
					Toast.makeText(this, m_OrthopaedicCode.getID().toString() +" has been deleted from email.", Toast.LENGTH_SHORT).show();
					break;
				case MENU_ITEM_ADD_TO_FAVES:		//Add to favorites
					Utility.addToFavorites(m_DBAccessor, m_OrthopaedicCode);
					Toast.makeText(this, m_OrthopaedicCode.getID().toString() +" has been added to favorites.", Toast.LENGTH_SHORT).show();
					break;
				case MENU_ITEM_DEL_FROM_FAVES:		//Delete from favorites
					Utility.deleteFromFavorites(m_DBAccessor, m_OrthopaedicCode);
					Toast.makeText(this, m_OrthopaedicCode.getID().toString() +" has been deleted from favorites.", Toast.LENGTH_SHORT).show();
					break;
			}
		}
		
		return true;
	}

}
