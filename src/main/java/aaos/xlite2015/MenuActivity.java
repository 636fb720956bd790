/*
 * Shows the main tabbed menu of code lookup, search and favorites screens and opens the other
 * screens from its buttons. On a first install it downloads the code data into the local database
 * on a background thread. The Downloader thread logs in, downloads, turns the response into INSERT
 * statements and replaces the code tables in one transaction, posting progress bundles to
 * whichever screen's handler is newest. Static fields keep the progress dialog, the running
 * download, the progress value and the selected tab when the screen is recreated. The export
 * dialog serializes local data to JSON and sends it to a web service, asking again with overwrite
 * set when the server reports existing data.
 */
package aaos.xlite2015;

import aaos.xlite2015.config.Config;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.export.ExportDB;
import aaos.xlite2015.util.Utility;
import aaos.xlite2015.web.WebClient;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MenuActivity extends ActivityWithOptionMenu implements View.OnClickListener, TabHost.OnTabChangeListener {
	
	private static final boolean DEBUG = false;
		
	private static final int TAB_ID_CPT = 0;
	private static final int TAB_ID_ICD = 1;
	private static final int TAB_ID_SEARCH = 2;
	private static final int TAB_ID_FAVORITE = 3;
	private static final int TAB_ID_ICD10 = 4;
	
	/**
	 * Last progress value reported by the download, kept static so that a progress dialog rebuilt
	 * by downloadDatabase starts where the old one stopped; it is reset to 0 when a download ends.
	 */
	private static int m_CurrentProgress = 0;
	/**
	 * Index of the tab shown when the screen was last paused, restored in onResume; static so it
	 * survives the screen being recreated.
	 */
	private static int m_CurrentTab      = 0;

	/**
	 * Shared across screen instances: downloadDatabase shows the dialog, m_Handler updates and
	 * closes it, and onPause dismisses it. The downloader is kept so that a second
	 * downloadDatabase call does not start another thread while one runs.
	 */
	private static ProgressDialog m_ProgressDialog = null;
	private static Downloader     m_Downloader     = null;
	// The newest screen's handler, so a download still running when the screen is created again
	// reports to the new screen and not to the destroyed one.
	private static Handler        m_CurrentHandler = null;
	
	/**
	 * Shared database accessor, passed to the Utility calls and used by the downloader for its
	 * transaction.
	 */
	private DBAccessor m_DBAccessor = null;
	
	private TabHost    m_TabHost    = null;	
	private Button     m_CPTCodeButton         = null;
	private Button     m_CPTBodySiteButton     = null;
	private Button     m_ManageSurgeryButton   = null;
	private Button     m_RVUMonthButton        = null;
	private Button     m_ICDCodeButton         = null;
	private Button     m_ICDBodySiteButton     = null;
	private Button     m_ICD10CodeButton       = null;
	private Button     m_SearchButton          = null;
	private EditText   m_SearchEdit            = null;
	private FavoriteList     m_FavoriteList    = null;
	private Button     m_ExportButton = null;	
	
	
	/**
	 * Runs on the main thread and reads the progress, title and message keys that
	 * Downloader.sendMessage puts in the bundle. A value from 0 to 100 updates the dialog. A value
	 * below 0, or of 100 or more, closes the dialog, lets the screen sleep again and shows the
	 * title and message in an alert. At exactly 100 both branches run, so the dialog is updated
	 * and then closed.
	 */
	private final Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			Bundle data = msg.getData();
			
			int iProgress = data.getInt("progress");
			String strTitle = data.getString("title");
			String strMessage = data.getString("message");
			
			if(iProgress >= 0 && iProgress <= 100){
				m_ProgressDialog.setProgress(iProgress);
				m_ProgressDialog.setTitle(strTitle);
				m_ProgressDialog.setMessage(strMessage);
				m_CurrentProgress = iProgress;
			}
			if(iProgress < 0 || iProgress >= 100){
				if(m_ProgressDialog != null && m_ProgressDialog.isShowing()){
					m_ProgressDialog.dismiss();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				showAlertDialog(strTitle, strMessage);
				// Resetting to 0 makes the next download's dialog start empty.
				m_CurrentProgress = 0;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, MENU_ITEM_MAIL | MENU_ITEM_SETTINGS);		
		
		setContentView(R.layout.menu);
		// Set before any download starts, so that messages from a thread started by an earlier
		// instance of this screen arrive here.
		m_CurrentHandler = m_Handler;
		
		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
		
		setupLayout();
		
		// a new install (firsttime 1) downloads the code data once
		if (Integer.valueOf(1).equals(Utility.getConfigValue(m_DBAccessor, "firsttime"))) {
			// If the screen is recreated during a download the flag is still 1, so this rebuilds
			// the dialog from m_CurrentProgress and leaves the running thread alone; a successful
			// download sets the flag to 2, so later starts skip this.
			downloadDatabase();
		}
		
		//Check SharedPreferences to see if export2015Data is to be done
		SharedPreferences prefs = getSharedPreferences(Config.MY_PREFERENCES_FILENAME, Context.MODE_PRIVATE);	

		
		// The flag is switched to the no value and committed before the dialog appears, so the
		// first-time export prompt is shown at most once, whichever button the user presses.
		if (prefs.contains(Config.EXPORT_SHOW_FIRSTTIME_KEY)
				&& prefs.getString(Config.EXPORT_SHOW_FIRSTTIME_KEY, null).equals(Config.EXPORT_SHOW_FIRSTTIME_YES_VALUE)) { //yes so do the export2015
			//update shared pref key/val to no - since dialog (via export) handles yes/no
			SharedPreferences.Editor editor = getSharedPreferences(Config.MY_PREFERENCES_FILENAME,
					Context.MODE_PRIVATE).edit();
			editor.putString(Config.EXPORT_SHOW_FIRSTTIME_KEY, Config.EXPORT_SHOW_FIRSTTIME_NO_VALUE);
			editor.commit();
			
			//display first time dialog
			displayExportDialog(true,false);
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Tabs are looked up by tag since their indices follow the order they were added in
		if("Search".equals(m_TabHost.getCurrentTabTag())){
			m_SearchEdit.setText("");
		}else if("Favorite".equals(m_TabHost.getCurrentTabTag())){
			m_FavoriteList.refresh();
		}
		// Restores the tab saved in onPause; when it differs from the current tab, onTabChanged
		// runs for it.
		m_TabHost.setCurrentTab(m_CurrentTab);
		
	}
	
	/**
	 * Deletes a directory tree depth first, stopping and returning false at the first child that
	 * cannot be deleted; a plain file is deleted directly.
	 */
	private static boolean deleteDir(File dir) {
	    if (dir!=null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The dialog is closed here so it is not left attached to a screen that may be destroyed;
		// downloadDatabase creates a new one if the download is started again.
		if(m_ProgressDialog != null && m_ProgressDialog.isShowing()){
			m_ProgressDialog.dismiss();
		}
		
		// Saved in a static field so that onResume of this screen or a recreated one returns to
		// the same tab.
		m_CurrentTab = m_TabHost.getCurrentTab();
	}
		
	private void setupLayout(){
		
		m_TabHost = (TabHost)findViewById(R.id.tabhost);
		m_TabHost.setOnTabChangedListener(this);
		// setup must run before addTab when the TabHost is found by id rather than through a
		// TabActivity.
		m_TabHost.setup();
		
		// onTabChanged and onResume compare tab tags, not indices, and the order here fixes each
		// index: CPT 0, ICD 1, ICD-10 2, Search 3, Favorite 4.
		TabSpec cptTabSpec = m_TabHost.newTabSpec("CPT");
		cptTabSpec.setIndicator("CPT", getResources().getDrawable(R.drawable.ic_tab_cpt));
		cptTabSpec.setContent(R.id.CPTTab);
		m_TabHost.addTab(cptTabSpec);
		
		TabSpec icdTabSpec = m_TabHost.newTabSpec("ICD");
		icdTabSpec.setIndicator("ICD", getResources().getDrawable(R.drawable.ic_tab_icd));
		icdTabSpec.setContent(R.id.ICDTab);
		m_TabHost.addTab(icdTabSpec);
		
		TabSpec icd10TabSpec = m_TabHost.newTabSpec("ICD10");
		icd10TabSpec.setIndicator("ICD-10", getResources().getDrawable(R.drawable.ic_tab_icd10));
		icd10TabSpec.setContent(R.id.ICD10Tab);
		m_TabHost.addTab(icd10TabSpec);
		
		TabSpec searchTabSpec = m_TabHost.newTabSpec("Search");
		searchTabSpec.setIndicator("Search", getResources().getDrawable(R.drawable.ic_tab_search));
		searchTabSpec.setContent(R.id.SearchTab);
		m_TabHost.addTab(searchTabSpec);		
		
		TabSpec favoriteTabSpec = m_TabHost.newTabSpec("Favorite");
		favoriteTabSpec.setIndicator("Favorites", getResources().getDrawable(R.drawable.ic_tab_favorite));
		favoriteTabSpec.setContent(R.id.FavoriteTab);
		m_TabHost.addTab(favoriteTabSpec);
		
		m_TabHost.setCurrentTab(0);	
		
		m_CPTCodeButton = (Button)findViewById(R.id.CPTCodeButton);
		m_CPTCodeButton.setOnClickListener(this);
		m_CPTBodySiteButton = (Button)findViewById(R.id.CPTBodySiteButton);
		m_CPTBodySiteButton.setOnClickListener(this);
		m_ManageSurgeryButton = (Button)findViewById(R.id.ManageSurgeryButton);
		m_ManageSurgeryButton.setOnClickListener(this);
		m_RVUMonthButton = (Button)findViewById(R.id.RVUMonthButton);
		m_RVUMonthButton.setOnClickListener(this);
		m_ExportButton = (Button)findViewById(R.id.ExportButton);
		m_ExportButton.setOnClickListener(this);
		
		m_ICDCodeButton = (Button)findViewById(R.id.ICDCodeButton);
		m_ICDCodeButton.setOnClickListener(this);
		m_ICDBodySiteButton = (Button)findViewById(R.id.ICDBodySiteButton);
		m_ICDBodySiteButton.setOnClickListener(this);
		
		m_ICD10CodeButton       = (Button)findViewById(R.id.ICD10CodeButton);
		m_ICD10CodeButton.setOnClickListener(this);		
		 
		
		m_SearchEdit = (EditText)findViewById(R.id.SearchEdit);
		m_SearchButton = (Button)findViewById(R.id.SearchButton);
		m_SearchButton.setOnClickListener(this);
		
		m_FavoriteList = (FavoriteList)findViewById(R.id.FavoriteList);
	}
	
	private void downloadDatabase(){
		// A dialog that is still showing is reused; otherwise a new one starts at
		// m_CurrentProgress, e.g. at 35 if the previous screen was destroyed while parsing was at
		// 35.
		if(m_ProgressDialog == null || !m_ProgressDialog.isShowing()){
			m_ProgressDialog = new ProgressDialog(this);
			m_ProgressDialog.setTitle("Please Wait");
			m_ProgressDialog.setMessage("Downloading Code-X data...");
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_ProgressDialog.setMax(100);
			m_ProgressDialog.incrementProgressBy(m_CurrentProgress);
			m_ProgressDialog.setIndeterminate(false);
			m_ProgressDialog.setCancelable(false);
			m_ProgressDialog.show();
		}		
		
		// Only one download thread runs at a time; a running one is kept and posts to the new
		// handler through m_CurrentHandler.
		if(m_Downloader == null || !m_Downloader.isRunning()){
			m_Downloader = new Downloader();
			m_Downloader.start();
		}
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity against the fields set in setupLayout.
		if(view == m_CPTCodeButton){
			Intent intent = new Intent(this, CPTCodeActivity.class);
			// The CPT code list is opened with the surgery-data flag off.
			intent.putExtra("RVUSugeryDataFlg", false);
			startActivity(intent);
		}else if(view == m_CPTBodySiteButton){
			Intent intent = new Intent(this, CPTBodySystemActivity.class);
			startActivity(intent);
		}else if(view == m_ManageSurgeryButton){
			Intent intent = new Intent(this, RVUPatientActivity.class);
			startActivity(intent);
		}else if(view == m_RVUMonthButton){
			Intent intent = new Intent(this, TotalWorkRVUMainListActivity.class);
			startActivity(intent);
		}else if(view == m_ICDCodeButton){
			Intent intent = new Intent(this, ICDCodeActivity.class);
			startActivity(intent);
		}else if(view == m_ICDBodySiteButton){
			Intent intent = new Intent(this, ICDBodySiteActivity.class);
			startActivity(intent);
		}else if(view == m_ICD10CodeButton){
			Intent intent = new Intent(this, ICD10CodeActivity.class);
			startActivity(intent);
		}else if(view == m_SearchButton){
			// An empty keyword starts nothing, so the result screen always receives at least one
			// character.
			SpannableStringBuilder sbKeyword = (SpannableStringBuilder)m_SearchEdit.getText();
			String strKeyword = sbKeyword.toString();
			
			if(strKeyword.length() > 0){
				Intent intent = new Intent(this, ResultActivity.class);
				intent.putExtra("Keyword", strKeyword);
				startActivity(intent);
			}			
		}else if (view == m_ExportButton) {
			// When opened from the button it is neither the first-time prompt nor the overwrite
			// prompt, so cancelling shows no extra notice.
			displayExportDialog(false,false);
		}
	}
	
	public void displayOKDialog(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);		
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	/**
	 * Builds one of two prompts: the export prompt, or, with ShowOverwriteDialog true, the
	 * overwrite prompt, whose positive button sends the export again with overwrite set to yes.
	 * showDialogFirstTime only decides whether cancelling shows a follow-up notice.
	 */
	public void displayExportDialog(Boolean showDialogFirstTime,
			Boolean ShowOverwriteDialog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String positiveButtonName = Config.DIALOG_EXPORT_EXPORT_BUTTONNAME;
		if (!ShowOverwriteDialog) {
			// Set Dialog Title
			builder.setTitle(Config.DIALOG_EXPORT_TITLE);

			// Set Dialog Message
			builder.setMessage("We've added a new export feature so you can import your 2015 Favorites and Work RVU Data into the 2016 version of the app.  To export your data now to ACME's secure Cloud server for import later into version 2016 please press the [Export] button.  Otherwise press the [Cancel] button to cancel this export.");
		}
		if (ShowOverwriteDialog) {
			// Set Dialog Title
			builder.setTitle(Config.DIALOG_OVERWRITE_TITLE);
			// Set Dialog Message
			builder.setMessage(Config.DIALOG_OVERWRITE_MSG);
			positiveButtonName = Config.DIALOG_EXPORT_OVERWRITE_BUTTONNAME;

		}

		// Add the buttons
		builder.setPositiveButton(positiveButtonName,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String strExportJson;
						// The export runs inside the click handler: the local data is serialized
						// first and is sent to the web service only if no error flag is set.
						ExportDB edb = new ExportDB();
						edb.exportDBToJsonString();

						if (!edb.getExportDBErrorFlag()) {

							strExportJson = edb.getStrExportJSON();
							// The overwrite argument is yes only when this dialog is the overwrite
							// prompt.
							String strOverWriteStatus = "no";
							if (ShowOverwriteDialog) {
								strOverWriteStatus = "yes";
							}
							WebClient webClientExport = WebClient.getInstace();
							String wsResponse = edb.exportSaveWebService(
									webClientExport, strExportJson,
									strOverWriteStatus);

							if (!edb.getWebClientErrorFlag()) {

								try {
									// A 200 response is read for its Export2015DataSuccess value:
									// OverWrite reopens this dialog as the overwrite prompt, OK
									// shows a success note with the returned userID, and any other
									// value shows nothing.
									if (edb.getWSResponseByJSONKey(wsResponse,
											"HTTPCode").equals("200")) {
										if (edb
												.getWSResponseByJSONKey(
														wsResponse,
														"Export2015DataSuccess")
												.equals("OverWrite")) {
											displayExportDialog(false, true);
										} else 
										if (edb.getWSResponseByJSONKey(
												wsResponse,
												"Export2015DataSuccess")
												.equals("OK")) {
										
										String successfullyExportMsg = "The export of your Favorites and Work RVU Data was successful to the secure ACME Cloud server.  When the 2016 version of X-Lite is available for download and you obtain access as an authorized user, you will be able to import your exported 2015 data into the 2016 version of the app using the same username "+ edb.getWSResponseByJSONKey(wsResponse,	"userID")+" .\n  Please note:  The username must be the same for the 2015 and 2016 versions for the import into 2016 to be successful.  This is for data security purposes.";
										displayOKDialog(
												Config.DIALOG_SUCCESS_EXPORT_TITLE,
												successfullyExportMsg);
										}

									}else {
										// A non-200 code, a JSON error while reading the response,
										// a web client error and a serialization error all end in
										// the same failure dialog.
										displayOKDialog(
												Config.DIALOG_EXPORT_ERROR_MSG_TITLE,
												"Export of your X-Lite 2015 Favorites and Work RVU Data has failed!  Please press OK and try the export again.  You can access the export process by pressing the [Export to 2016] button at the top right of the app's screen.  If multiple attempts to export your data fail, please contact ACME Customer Support at support@acme.example.");
									}
									

								} catch (JSONException e) {
									e.printStackTrace();
									displayOKDialog(
											Config.DIALOG_EXPORT_ERROR_MSG_TITLE,
											"Export of your X-Lite 2015 Favorites and Work RVU Data has failed!  Please press OK and try the export again.  You can access the export process by pressing the [Export to 2016] button at the top right of the app's screen.  If multiple attempts to export your data fail, please contact ACME Customer Support at support@acme.example.");
								}

							} else {
								displayOKDialog(
										Config.DIALOG_EXPORT_ERROR_MSG_TITLE,
										"Export of your X-Lite 2015 Favorites and Work RVU Data has failed!  Please press OK and try the export again.  You can access the export process by pressing the [Export to 2016] button at the top right of the app's screen.  If multiple attempts to export your data fail, please contact ACME Customer Support at support@acme.example.");
							}

						} else {
							displayOKDialog(
									Config.DIALOG_EXPORT_ERROR_MSG_TITLE,
									"Export of your X-Lite 2015 Favorites and Work RVU Data has failed!  Please press OK and try the export again.  You can access the export process by pressing the [Export to 2016] button at the top right of the app's screen.  If multiple attempts to export your data fail, please contact ACME Customer Support at support@acme.example.");
						}

						// Dismissed after any follow-up dialog is shown; that follow-up is a
						// separate dialog, so it stays open.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(Config.DIALOG_EXPORT_CANCEL_BUTTONNAME,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// User cancelled the dialog
						dialog.dismiss();
						// Only the first-time prompt adds a notice after a cancel; cancelling the
						// button-opened prompt or the overwrite prompt just closes it.
						if (showDialogFirstTime) {
							displayOKDialog(
									Config.DIALOG_EXPORT_EXPORT_CANCEL_TITLE,
									Config.DIALOG_EXPORT_CANCEL_MSG);
						}
					}
				});

		// Create the AlertDialog
		AlertDialog alert = builder.create();

		// Display the Alert Dialog
		alert.show();

	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab changes clear the search field and reload the favorites, the same work onResume does
		// for the current tab.
		if(tabId.compareTo("CPT") == 0){
			
		}else if(tabId.compareTo("ICD") == 0){
			
		}else if(tabId.compareTo("ICD10") == 0){
			
		}else if(tabId.compareTo("Search") == 0){
			m_SearchEdit.setText("");
		}else if(tabId.compareTo("Favorite") == 0){
			m_FavoriteList.refresh();
		}
	}
	
	
	/**
	 * Runs the first-install download off the main thread and reports through m_CurrentHandler on
	 * a 0 to 100 scale: 0 at start, 10 once the response arrives, 10 to 50 while parsing, 50 to
	 * below 100 while inserting, and 100 on success.
	 */
	private class Downloader extends Thread {
		
		/**
		 * Progress marks that divide the bar: parsing fills 10 to 50 and inserting fills 50 to
		 * 100.
		 */
		private final int RECEIVE_RESPONSE = 10;
		private final int READY_TO_UPDATE = 50;
		
		private boolean m_Running = false;
		
		public boolean isRunning(){
			return m_Running;
		}
		
		public void run() {
			// The flag is set only once the thread runs, and it is cleared after the success and
			// error paths below.
			m_Running = true;
			
			sendMessage(0, "Please Wait", "Downloading Code-X data from the server...");
			
			boolean isConnected = WebClient.isConnected(getApplicationContext());
			int iErrorCode = Config.SUCCESS;
			
			if(isConnected) {
				
				WebClient webClient = WebClient.getInstace();
				// Each step runs only if the one before it returned Config.SUCCESS; otherwise its
				// error code is passed to sendErrorMessage.
				iErrorCode = Utility.login(m_DBAccessor, webClient);
				
				if(iErrorCode == Config.SUCCESS) {
					StringBuilder sbResponse = new StringBuilder();
					iErrorCode = Utility.download(m_DBAccessor, webClient, sbResponse);
					
					if(iErrorCode == Config.SUCCESS) {
						sendMessage(RECEIVE_RESPONSE, "Please Wait", "Preparing to update the database...");
						
						List<String> sqlList = new ArrayList<String>();
						
						if(createSQLStatements(sbResponse.toString(), sqlList)) {
							sendMessage(READY_TO_UPDATE, "Please Wait", "Updating the database on your device...");
														
							if(updateDatabase(sqlList)) {
								// Firsttime 2 stops onCreate from downloading again; both this
								// value and the last-update time are written only after the
								// transaction has committed.
								Utility.setConfigValue(m_DBAccessor, "firsttime", "2");
								Utility.setLastUpdate(m_DBAccessor);
								
								sendMessage(100, "Completed", "Downloading Code-X data completed successfully.");
								
							}
							else {
								// database access error
								sendErrorMessage(Config.DB_ACCESS_ERROR);
							}
						}
						else {
							// response parse error
							sendErrorMessage(Config.RESPONSE_ERROR);
						}
					}
					else {
						sendErrorMessage(iErrorCode);
					}
				}
				else {
					sendErrorMessage(iErrorCode);
				}
			}
			else {
				// no network connection
				sendErrorMessage(Config.CONNECTION_ERROR);
			}			
			
			m_Running = false;
			// Lets the screen follow the device sensor again once the download ends, whatever the
			// result.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		
		
		/**
		 * Splits the response on Config.JSON_SEPARATOR into chunks that each parse as a JSON array
		 * of records. Each record is an object whose first key is a table name mapped to a column
		 * object, which Utility turns into one INSERT; null statements are dropped. Any parse
		 * error is logged and returns false; e.g. an empty response splits into one empty chunk,
		 * which fails to parse.
		 */
		private boolean createSQLStatements(String strJSONString, List<String> sqlList) {
			boolean bRet = true;
			
			try {
				String strChunk = null;
				
				String[] chunks = strJSONString.split(Config.JSON_SEPARATOR);
				// Each chunk earns an equal share of the 40 points from 10 to 50: with 4 chunks
				// each adds 10, so after the second chunk (iCnt 1) the bar shows 20 + 10 = 30.
				double dProgressPerChunk = (double)(READY_TO_UPDATE - RECEIVE_RESPONSE) / chunks.length;
				
				for(int iCnt = 0; iCnt < chunks.length; iCnt++) {
					strChunk = chunks[iCnt];
					
					JSONArray jsonArray = new JSONArray(strChunk);
					for(int iIndex = 0; iIndex < jsonArray.length(); iIndex++) {
						JSONObject jsonRecordObject = jsonArray.getJSONObject(iIndex);
						
						Iterator<String> iter = jsonRecordObject.keys();
						// Any keys after the first in a record are ignored.
						if(iter.hasNext()) {
							String strTableName = iter.next();
							JSONObject jsonColumnObject = jsonRecordObject.getJSONObject(strTableName);
							
							String strSQL = Utility.createInsertStatement(strTableName, jsonColumnObject);
							if(strSQL != null) {
								sqlList.add(strSQL);
							}
						}
						
						// The pause adds 10 ms per record, so 1,000 records take at least 10 s
						// longer.
						Thread.sleep(10);
					}
					
					int iProgress = (int)((iCnt + 1) * dProgressPerChunk);
					sendMessage(iProgress + RECEIVE_RESPONSE, "Please Wait", "Preparing to update the database...");
				}
			}
			catch(Exception e) {
				Log.e("Code-X Lite 2015: MenuActivity.Thread.createSQLStatement()", e.getLocalizedMessage());
				
				bRet = false;
			}
			
			return bRet;
		}
		
		/**
		 * Empties the seven code tables and runs every statement inside one transaction. Any
		 * failure skips setTransactionSuccessful, so endTransaction rolls back and the old data
		 * stays.
		 */
		private boolean updateDatabase(List<String> sqlList) {
			boolean bRet = true;
			
			SQLiteDatabase database = m_DBAccessor.getDatabase();
			database.beginTransaction();
			
			try {
				database.execSQL("DELETE FROM orthopaedic_codes");
				database.execSQL("DELETE FROM body_systems");
				database.execSQL("DELETE FROM body_sites");
				database.execSQL("DELETE FROM procedures");
				database.execSQL("DELETE FROM icd_codes");
				database.execSQL("DELETE FROM icd_body_sites");
				database.execSQL("DELETE FROM diagnoses");
				
				// Each statement earns an equal share of the 50 points above 50: with 200
				// statements each adds 0.25, so after the fourth the bar shows 51. The last
				// statement reaches 100, which is not sent here, so the dialog closes only on the
				// completion message from run.
				double dProgressPerIndex = (double)(100 - READY_TO_UPDATE) / sqlList.size();
				
				for(int iIndex = 0; iIndex < sqlList.size(); iIndex++) {
					String strSQL = sqlList.get(iIndex);
					database.execSQL(strSQL);
					
					int iProgress = (int)((iIndex + 1) * dProgressPerIndex);
					if(iProgress + READY_TO_UPDATE < 100) {
						sendMessage(iProgress + READY_TO_UPDATE, "Please Wait", "Updating the database on your device...");
					}
					
					Thread.sleep(10);
				}
				
				database.setTransactionSuccessful();
			}
			catch(Exception e) {
				Log.e("Code-X Lite 2015: MenuActivity.Thread.updateDatabase()", e.getLocalizedMessage());
				
				bRet = false;
			}
			finally {
				database.endTransaction();
			}
			
			return bRet;
		}
		
		/**
		 * Maps a failure code to its title and message; ERROR and UNKNOWN_ERROR share one text,
		 * and a code not listed sends nothing. Config.ERROR_MSG is sent as the progress, and the
		 * handler closes the dialog only if that value is below 0 or at least 100.
		 */
		private void sendErrorMessage(int iErrorCode) {
			switch(iErrorCode) {
			case Config.ERROR:
			case Config.UNKNOWN_ERROR:
				sendMessage(Config.ERROR_MSG, Config.ERROR_TITLE, Config.ERROR_MESSAGE);
				break;
			case Config.CONNECTION_ERROR:
				sendMessage(Config.ERROR_MSG, Config.CONNECTION_ERROR_TITLE, Config.CONNECTION_ERROR_MESSAGE);
				break;
			case Config.TIMEOUT_ERROR:
				sendMessage(Config.ERROR_MSG, Config.TIMEOUT_ERROR_TITLE, Config.TIMEOUT_ERROR_MESSAGE);
				break;
			case Config.LOGIN_ERROR:
				sendMessage(Config.ERROR_MSG, Config.AUTHENTICATE_ERROR_TITLE, Config.AUTHENTICATE_ERROR_MESSAGE);
				break;
			case Config.RESPONSE_ERROR:
				sendMessage(Config.ERROR_MSG, Config.RESPONSE_ERROR_TITLE, Config.RESPONSE_ERROR_MESSAGE);
				break;
			case Config.DB_ACCESS_ERROR:
				sendMessage(Config.ERROR_MSG, Config.DB_ACCESS_ERROR_TITLE, Config.DB_ACCESS_ERROR_MESSAGE);
				break;
			}
		}
		
		/**
		 * Packs the three keys that m_Handler reads. m_CurrentHandler is read at send time, so a
		 * screen recreated during a download receives the remaining messages.
		 */
		private void sendMessage(int iProgress, String strTitle, String strMessage) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("progress", iProgress);
			data.putString("title", strTitle);
			data.putString("message", strMessage);
			msg.setData(data);
			m_CurrentHandler.sendMessage(msg);
		}
	}
}
