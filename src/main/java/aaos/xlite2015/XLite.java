package aaos.xlite2015;

import aaos.xlite2015.config.Config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Xlite Main Activity.
 * This is the main start activity, will call immediately after application is up.
 * It will launch Login activity.
 */
public class XLite extends Activity {
	
	SharedPreferences	sharedpreferences;

	/**
	 * Initialization of Object, allocate memory for all models.
	 * @param savedInstanceState
	 */
	@SuppressLint("CommitPrefEdits")
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    sharedpreferences = getSharedPreferences(Config.MY_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
		// The flag is written only when the key is absent, so a value stored under it later is
		// kept across launches.
		if (sharedpreferences.contains(Config.EXPORT_SHOW_FIRSTTIME_KEY)) { 		
		} else {
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString(Config.EXPORT_SHOW_FIRSTTIME_KEY, Config.EXPORT_SHOW_FIRSTTIME_YES_VALUE);
			editor.commit();	
		}
	    
	    Intent intent = new Intent(this, LoginActivity.class);
	    startActivity(intent);
	    // Finishing right after starting login keeps this launcher screen out of the back stack.
	    finish();		    
	}

	/**
	 * Finishing the activity causes Android to switch back to the activity that was running previously
	 */
	@Override
	public void finish() {
		super.finish();
	}	
}
