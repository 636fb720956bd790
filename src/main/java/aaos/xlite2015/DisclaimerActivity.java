/*
 * Shows the disclaimer text and lets the user go on to MenuActivity only after ticking the
 * approval box.
 */
package aaos.xlite2015;

import aaos.xlite2015.config.Config;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class DisclaimerActivity extends ActivityWithOptionMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 0);
		setContentView(R.layout.disclaimer);
		
		//
		// Body
		//
		EditText disclaimerText = (EditText)findViewById(R.id.DisclaimerText);
		disclaimerText.setText(Config.DISCLAIMER);
		
		CheckBox approvalCheck = (CheckBox)findViewById(R.id.ApprovalCheck);
		approvalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Button submitButton = (Button)findViewById(R.id.SubmitButton);
				if (isChecked) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
			
		});
		
		Button submitButton = (Button)findViewById(R.id.SubmitButton);
		// The button starts disabled because the box starts unticked; the listener above enables
		// it only while the box is ticked.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DisclaimerActivity.this, MenuActivity.class);
				startActivity(intent);
				// Finishing takes the disclaimer off the back stack, so pressing back from the
				// menu does not return here.
				DisclaimerActivity.this.finish();
			}
			
		});
	}
}
