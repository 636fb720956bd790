/*
 * Login screen that fills in the username and password stored in the config table. On submit it
 * contacts the server only when the entered credentials differ from the stored ones. A successful
 * login saves the credentials and opens DisclaimerActivity, and this screen then finishes.
 * Failures show an alert chosen by the result code and keep the user on this screen.
 */
package aaos.xlite2015;

import aaos.xlite2015.config.Config;
import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.util.Utility;
import aaos.xlite2015.web.WebClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends ActivityWithOptionMenu {
	/**
	 * Shown only when no username is stored yet.
	 */
	public final static String LOGIN_NOTES = "AAOS Code-X 2015 subscribers" +
		" can contact support@mail.example for username and password information" +
		" to access the application after downloading." +
		" If you are not a AAOS Code-X 2015 subscriber then you will not be" +
		" able to access the application";

	private DBAccessor m_DBAccessor = null;
	private EditText m_UsernameEdit = null;
	private EditText m_PasswordEdit = null;
	/**
	 * Stay empty until the config holds values; submit compares the entered text with these.
	 */
	private String m_DBUsername = "";
	private String m_DBPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, 0);
        setContentView(R.layout.login);

		m_DBAccessor = DBAccessor.getInstance(getApplicationContext());
        Object objUsername = Utility.getConfigValue(m_DBAccessor, "username");
        if (objUsername != null) {
        	m_DBUsername = (String)objUsername;
        }
    	m_UsernameEdit = (EditText)findViewById(R.id.UsernameEdit);
        if (m_UsernameEdit != null) {
        	m_UsernameEdit.setText(m_DBUsername);
        }
        Object objPassword = Utility.getConfigValue(m_DBAccessor, "password");
        if (objPassword != null) {
        	m_DBPassword = (String)objPassword;
        }
    	m_PasswordEdit = (EditText)findViewById(R.id.PasswordEdit);
    	// The password field is given number-class input.
    	m_PasswordEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        m_PasswordEdit.setText(m_DBPassword);
        // The notes appear only when no username is stored.
        if (objUsername == null) {
        	TextView txtInfo = (TextView)findViewById(R.id.InfoText);
        	txtInfo.setText(LOGIN_NOTES);
        }
    	Button btnSubmit = (Button)findViewById(R.id.SubmitButton);
    	btnSubmit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				boolean bContinue = true;
				String strUsername = m_UsernameEdit.getText().toString();
				String strPassword = m_PasswordEdit.getText().toString();
				// If either field is empty, the submit does nothing.
				if (strUsername.length() > 0 && strPassword.length() > 0) {
					// Only contact the server when the credentials differ from the stored ones
					if (strUsername.compareTo(m_DBUsername) != 0 || strPassword.compareTo(m_DBPassword) != 0) {
						// Unchanged stored credentials skip this call and proceed without a
						// network check.
						bContinue = login(strUsername, strPassword);
					}
					if (bContinue) {
				    	Intent intent = new Intent(LoginActivity.this, DisclaimerActivity.class);
				    	startActivity(intent);
				    	// Finishing keeps Back on the next screen from returning to login.
				    	finish();
					}
				}
			}
    	});
    }

    @Override
    public void finish() {
        super.finish();
    }
    
    private boolean login(String strUsername, String strPassword) {
		boolean bRet = false;
        // Without a connection the server is not tried; a connection alert is shown and false is
        // returned.
        boolean bConnected = WebClient.isConnected(getApplicationContext());
        if (bConnected) {
			WebClient webClient = WebClient.getInstace();
			int iRet = Utility.login(webClient, strUsername, strPassword);
	        switch (iRet) {
				// Only success stores the credentials and returns true, so later submits with the
				// same values skip the server.
				case Config.SUCCESS:
					Utility.setConfigValue(m_DBAccessor, "username", strUsername);
					Utility.setConfigValue(m_DBAccessor, "password", strPassword);
                    bRet = true;
                    break;
				
				case Config.ERROR: case Config.UNKNOWN_ERROR:
					showAlertDialog(Config.ERROR_TITLE, Config.ERROR_MESSAGE);
					break;
				
				case Config.TIMEOUT_ERROR:
					showAlertDialog(Config.TIMEOUT_ERROR_TITLE, Config.TIMEOUT_ERROR_MESSAGE);
					break;
				
				case Config.LOGIN_ERROR:
					showAlertDialog(Config.LOGIN_ERROR_TITLE, Config.LOGIN_ERROR_MESSAGE);
					break;
					
	            // Any other result shows no alert and returns false, so the submit silently does
	            // nothing.
	            default:
	            	break;
	        }
        } else {
            showAlertDialog(Config.CONNECTION_ERROR_TITLE, Config.CONNECTION_ERROR_MESSAGE);
        }
        return bRet;
    }
}
