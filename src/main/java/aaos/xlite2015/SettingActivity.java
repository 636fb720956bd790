/*
 * Runs the settings screen: a disclaimer that can be shown or hidden, the last update time, and an
 * update button that starts a background Updater thread. The thread logs in, downloads JSON
 * chunks, turns each record into an insert, update or delete statement, and runs the statements in
 * one transaction. It reports through Message bundles holding progress, title and message, which
 * it sends to whichever handler is in m_CurrentHandler at send time. The dialog, the updater and
 * the last progress are static, so they outlive one activity instance and a recreated screen can
 * reopen the dialog for a run still in progress. A progress value from 0 to 99 updates the dialog.
 * A value of 100 or one outside 0..100 ends the run: the dialog closes, an alert is shown and the
 * last update time is re-read.
 */
package aaos.xlite2015;

import aaos.xlite2015.config.Config;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.util.Utility;
import aaos.xlite2015.web.WebClient;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends ActivityWithOptionMenu {

    /**
     * Last progress the handler accepted, from 0 to 100. A new dialog starts its bar here, so a
     * screen recreated during a run resumes at, say, 62 instead of 0. It is reset to 0 when a run
     * ends.
     */
    private static int m_CurrentProgress = 0;

    /**
     * Static so that onPause, onResume and the handler of any instance work on the one dialog that
     * belongs to the current run.
     */
    private static ProgressDialog m_ProgressDialog = null;
    /**
     * onResume checks this to learn whether a run started by an earlier instance is still going.
     */
    private static Updater m_Updater = null;
    // The newest screen's handler, so an update still running when the screen is created again
    // reports to the new screen and not to the destroyed one.
    private static Handler m_CurrentHandler = null;

    private DBAccessor m_DBAccessor = null;

    private ImageButton m_DisclaimerButton = null;
    private TextView m_Disclaimer = null;

    private EditText m_LastUpdateEdit = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, MENU_ITEM_MENU);
        setContentView(R.layout.setting);
        m_CurrentHandler = m_Handler;

        m_DBAccessor = DBAccessor.getInstance(getApplicationContext());

        setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While downloading data -> QUIT -> Re-starting app -> Get in here again
        if(m_Updater != null && m_Updater.isRunning()) {
            updateDatabase();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissed so the dialog does not outlive the paused window. If the updater is still
        // running, onResume shows a fresh dialog.
        if(m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.dismiss();
        }
    }

    private void setupLayout() {
        m_Disclaimer = (TextView) this.findViewById(R.id.Disclaimer);
        m_Disclaimer.setText(Config.DISCLAIMER);
        m_Disclaimer.setVisibility(View.VISIBLE);

        // The disclaimer starts visible with the right-pointing icon, so the first tap hides it.
        // After that, the icon points down while the text is shown and right while it is hidden.
        m_DisclaimerButton = (ImageButton) this.findViewById(R.id.DisclaimerButton);
        m_DisclaimerButton.setImageResource(R.drawable.circleright32);
        m_DisclaimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int iVisibility = m_Disclaimer.getVisibility();
                if(iVisibility == View.GONE) {
                    m_DisclaimerButton.setImageResource(R.drawable.circledown32);
                    m_Disclaimer.setVisibility(View.VISIBLE);
                } else {
                    m_DisclaimerButton.setImageResource(R.drawable.circleright32);
                    m_Disclaimer.setVisibility(View.GONE);
                }
            }
        });

        ImageButton updateButton = (ImageButton) this.findViewById(R.id.UpdateButton);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDatabase();
            }
        });

        refreshLastUpdate();
    }

    /**
     * Formats the stored last update time in the device's time zone with a 12-hour clock and an
     * AM/PM marker. The handler calls this again after each run ends so that a successful update
     * appears at once.
     */
    private void refreshLastUpdate() {
        TimeZone timeZone = TimeZone.getDefault();
        String strLastUpdate = Utility.getLastUpdate(this.m_DBAccessor, timeZone, "MM/dd/yyyy(EEE) hh:mm:aa");
        m_LastUpdateEdit = (EditText) this.findViewById(R.id.LastUpateEdit);
        m_LastUpdateEdit.setText(strLastUpdate);
    }

    private void updateDatabase() {
        // A dialog is built only when none is showing, so a second tap during a run does not stack
        // dialogs.
        if(m_ProgressDialog == null || !m_ProgressDialog.isShowing()) {
            m_ProgressDialog = new ProgressDialog(SettingActivity.this);
            m_ProgressDialog.setTitle("Please Wait");
            m_ProgressDialog.setMessage("Updating Code-X data...");
            m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            m_ProgressDialog.setMax(100);
            // The bar starts at 0 here, so this increment places it at m_CurrentProgress, the
            // point a still-running update last reached.
            m_ProgressDialog.incrementProgressBy(m_CurrentProgress);
            m_ProgressDialog.setIndeterminate(false);
            // Not cancelable: only the handler at the end of a run, or onPause, can close it.
            m_ProgressDialog.setCancelable(false);
            m_ProgressDialog.show();
        }

        // A new thread starts only when no run is active. If one is, the call just reopens the
        // dialog, which is what onResume needs.
        if(m_Updater == null || !m_Updater.isRunning()) {
            m_Updater = new Updater();
            m_Updater.start();
        }
    }

    /**
     * Built as a field initializer on the main thread, so handleMessage runs there and can touch
     * the dialog that the worker thread must not touch.
     */
    private final Handler m_Handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            final int iProgress = data.getInt("progress");
            final String strTitle = data.getString("title");
            final String strMessage = data.getString("message");

            // A value of 100 passes both checks: the bar is first set to 100 and the completion
            // text is stored, and then the block below closes the dialog and shows that text as an
            // alert.
            if(iProgress >= 0 && iProgress <= 100) {
                m_ProgressDialog.setProgress(iProgress);
                m_ProgressDialog.setTitle(strTitle);
                m_ProgressDialog.setMessage(strMessage);

                m_CurrentProgress = iProgress;
            }

            // Any value below 0 or at least 100 ends the run. Error messages therefore need a
            // progress value outside 0..99 to close the dialog.
            if(iProgress < 0 || iProgress >= 100) {
                if(m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
                    m_ProgressDialog.dismiss();
                }

                m_CurrentProgress = 0;
                showAlertDialog(strTitle, strMessage);
                refreshLastUpdate();
            }
        }
    };

    /**
     * Progress bands: 0 at start, 10 to 50 while chunks are parsed, 50 to 99 while statements run,
     * and 100 only on full success.
     */
    private class Updater extends Thread {

        private final int RECEIVE_RESPONSE = 10;
        private final int READY_TO_UPDATE = 50;

        /**
         * True only while run() executes; the UI thread reads it through isRunning.
         */
        private boolean m_Running = false;

        public boolean isRunning() {
            return m_Running;
        }

        @Override
        public void run() {
            m_Running = true;

            sendMessage(0, "Please Wait", "Downloading Code-X data from the server...");

            // Each failed step sends one error code through sendErrorMessage, and later steps are
            // skipped.
            boolean isConnected = WebClient.isConnected(getApplicationContext());
            if(isConnected) {

                WebClient webClient = WebClient.getInstace();

                int iRet = Utility.login(m_DBAccessor, webClient);
                if(iRet == Config.SUCCESS) {
                    StringBuilder sbResponse = new StringBuilder();

                    iRet = Utility.download(m_DBAccessor, webClient, sbResponse);
                    if(iRet == Config.SUCCESS) {
                        List<String> sqlList = new ArrayList<String>();
                        final boolean bPrepared = createSQLStatement(sbResponse.toString(), sqlList);
                        if(bPrepared) {
                            sendMessage(READY_TO_UPDATE, "Please Wait", "Updating the database on your device...");

                            final boolean bSuccess = updateDatabase(sqlList);
                            if(bSuccess) {

                                // Reached only after the transaction commits, so the first-time
                                // flag and the last update time change only on a full success.
                                Utility.setConfigValue(m_DBAccessor, "firsttime", "0");
                                Utility.setLastUpdate(m_DBAccessor);
                                sendMessage(100, "Completed", "Updating Code-X data completed successfully.");
                            }
                            else {
                                sendErrorMessage(Config.DB_ACCESS_ERROR);
                            }
                        } else {
                            sendErrorMessage(Config.RESPONSE_ERROR);
                        }
                    } else {
                        sendErrorMessage(iRet);
                    }
                } else {
                    sendErrorMessage(iRet);
                }
            } else {
                sendErrorMessage(Config.CONNECTION_ERROR);
            }

            // Cleared after the final message is sent, so onResume stops reopening the dialog.
            m_Running = false;
        }

        /**
         * Splits the response into chunks, each a JSON array of records. Each record maps a table
         * name to its column object. Existing row and not deleted gives an update; existing row
         * and deleted gives a delete; new row and not deleted gives an insert; new row and deleted
         * gives nothing. Any exception returns false, and the caller then runs none of the
         * statements.
         */
        private boolean createSQLStatement(String strJSONString, List<String> sqlList) {
            boolean bRet = true;

            try {

                String strSQL = null;

                String[] chunks = strJSONString.split(Config.JSON_SEPARATOR);
                // For example, 4 chunks give (50 - 10) / 4 = 10 per chunk, so progress goes 20,
                // 30, 40, 50. An empty response still splits into one empty chunk, whose parse
                // throws, so false is returned.
                final double dProgressPerChunk = (double)(READY_TO_UPDATE - RECEIVE_RESPONSE) / chunks.length;

                for(int iCnt = 0; iCnt < chunks.length; iCnt++) {

                    final String strChunk = chunks[iCnt];

                    JSONArray jsonArray = new JSONArray(strChunk);
                    for(int iIndex = 0; iIndex < jsonArray.length(); iIndex++) {
                        JSONObject jsonRecordObject = jsonArray.getJSONObject(iIndex);

                        Iterator<String> iter = jsonRecordObject.keys();
                        // Only the first key the iterator returns is used as the table name. A
                        // record with no keys adds no statement.
                        if (iter.hasNext()) {

                            // Reset per record so the new-and-deleted case, which builds nothing,
                            // cannot re-add the previous record's statement.
                            strSQL = null;

                            String strTableName = iter.next();
                            JSONObject jsonColumnObject = jsonRecordObject.getJSONObject(strTableName);

                            // Existence is checked against the database before any statement from
                            // this batch runs. Two records for the same row in one response
                            // therefore both see the state from before the update.
                            boolean isExist = Utility.doesExist(m_DBAccessor, strTableName, jsonColumnObject);
                            boolean isDeleted = Utility.isDeleted(strTableName, jsonColumnObject);

                            if(isExist) {
                                if (!isDeleted) {
                                    //Update Statement
                                    strSQL = Utility.createUpdateStatement(strTableName, jsonColumnObject);
                                } else {
                                    //Delete Statement
                                    strSQL = Utility.createDeleteStatement(strTableName, jsonColumnObject);
                                }
                            } else {
                                if(!isDeleted) {
                                    //Insert Statement
                                    strSQL = Utility.createInsertStatement(strTableName, jsonColumnObject);
                                }
                            }

                            if(strSQL != null) {
                                sqlList.add(strSQL);
                            }
                        }

                        // Adds 10 ms per record: 1000 records add about 10 seconds.
                        Thread.sleep(10);
                    }

                    int iProgress = (int)((iCnt + 1) * dProgressPerChunk);
                    sendMessage(RECEIVE_RESPONSE + iProgress, "Please Wait", "Preparing to update the database...");
                }
            } catch(Exception e) {
                Log.e("Code-X Lite 2015: SettingActivity.Thread.createSQLStatement()", e.getLocalizedMessage());
                bRet = false;
            }

            return bRet;
        }

        /**
         * Runs every statement inside one transaction. If any statement throws,
         * setTransactionSuccessful is skipped, endTransaction rolls everything back, and the
         * method returns false.
         */
        private boolean updateDatabase(List<String> sqlList) {
            boolean bRet = true;

            SQLiteDatabase database = m_DBAccessor.getDatabase();
            database.beginTransaction();

            try {
                String strSQL;

                // For example, 4 statements give 50 / 4 = 12.5 each, so progress goes 62, 75, 87,
                // and then 100, which is not sent. An empty list divides by zero to Infinity
                // without throwing; the loop does not run and an empty transaction commits.
                final double dProgressPerIndex = (double)(100 - READY_TO_UPDATE) / sqlList.size();
                for(int iIndex = 0; iIndex < sqlList.size(); iIndex++) {

                    strSQL = sqlList.get(iIndex);
                    database.execSQL(strSQL);

                    int iProgress = (int)((iIndex + 1) * dProgressPerIndex);
                    // A value of 100 would make the handler end the run early, so only run() sends
                    // 100, after the commit and the config writes.
                    if((READY_TO_UPDATE + iProgress) < 100) {
                        sendMessage(READY_TO_UPDATE + iProgress, "Please Wait", "Updating the database on your device...");
                    }

                    Thread.sleep(10);
                }

                database.setTransactionSuccessful();
            } catch(Exception e) {
                Log.e("Code-X Lite 2015: SettingActivity.Thread.updateDatabase()", e.getLocalizedMessage());
                bRet = false;
            } finally {
                database.endTransaction();
            }

            return bRet;
        }

        /**
         * Turns an error code from login, download or a later step into a title and message. All
         * of them are sent with Config.ERROR_MSG as the progress value. A code that matches no
         * case sends nothing.
         */
        private void sendErrorMessage(int iErrorCode) {

            switch(iErrorCode) {
                case Config.CONNECTION_ERROR:
                    sendMessage(Config.ERROR_MSG, Config.CONNECTION_ERROR_TITLE, Config.CONNECTION_ERROR_MESSAGE);
                    break;
                case Config.TIMEOUT_ERROR:
                    sendMessage(Config.ERROR_MSG, Config.TIMEOUT_ERROR_TITLE, Config.TIMEOUT_ERROR_MESSAGE);
                    break;
                case Config.ERROR:
                case Config.UNKNOWN_ERROR:
                    sendMessage(Config.ERROR_MSG, Config.ERROR_TITLE, Config.ERROR_MESSAGE);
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
         * Packs the three keys the handler reads. It looks up m_CurrentHandler on each send, so a
         * run started before the screen was recreated reports to the new screen.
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
