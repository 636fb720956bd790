package aaos.xlite2015;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Gate screen: the user must tick the approval box before going on to MenuActivity.
 */
public class DisclaimerActivity extends ActivityWithOptionMenu {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 0);
		setContentView(R.layout.disclaimer);
		
		//
		// Body
		//
		EditText disclaimerText = (EditText)findViewById(R.id.DisclaimerText);
		// The blank line splits the notice into two paragraphs inside the text box.
		disclaimerText.setText("CPT\u00a9is commercial technical data and/or " +
						"computer data bases and/or commercial computer " +
						"software and/or commercial computer software " +
						"documentation, as applicable, which were developed " +
						"exclusively at private expense by the American Medical " +
						"Association, 515 North State Street, Chicago, Illinois " +
						"60654. U.S. Government rights to use, modify, reproduce, " +
						"release, perform, display, or disclose these technical data " +
						"and/or computer data bases and/or computer software and/or " +
						"computer software documentation are subject to\n\n" +
						"the limited rights restrictions of DFARS 252.227-7015 " +
						"(b) (2) (November 1995) and/or subject to the restrictions " +
						"of DFARS 227.7202-1 (a) (June 1995) and " +
						"DFARS 227.7202-3 (a) (June 1995), as applicable for U.S. " +
						"Department of Defense procurements and the limited " +
						"rights restrictions of FAR 52.227-14 (June 1987) " +
						"and/or subject to the restricted rights provisions of " +
						"FAR 52.227-14 (June 1987) and FAR 52.227-19 " +
						"(June 1987), as applicable, and any applicable agency " +
						"FAR Supplements, for non-Department of Defense Federal " +
						"procurements. This file may not be sold, duplicated, or " +
						"given away in whole or in part without the express written " +
						"consent of the American Medical Association. This file " +
						"includes all CPT procedures in CPTA 2010.  " +
						"To purchase additional CPT products, contact the American " +
						"Medical Association customer service at 800-621-8335. " +
						"To request a license for distribution of products with CPT " +
						"content, please see our Web site at www.ama-assn.org/go/cpt or contact the American  " +
						"Medical Association Intellectual Property Services, " +
						"515 North State Street, Chicago, Illinois 60654, 312 464-5022.");
		
		CheckBox approvalCheck = (CheckBox)findViewById(R.id.ApprovalCheck);
		approvalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Submit is enabled exactly while the box is checked and disabled again when it is
				// unticked.
				Button submitButton = (Button)findViewById(R.id.SubmitButton);
				if (isChecked) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
			
		});
		
		Button submitButton = (Button)findViewById(R.id.SubmitButton);
		// Starts disabled, so only a tick on the approval box can enable it.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DisclaimerActivity.this, MenuActivity.class);
				startActivity(intent);
				// Finished after starting the menu, so Back from the menu does not return to the
				// disclaimer.
				DisclaimerActivity.this.finish();
			}
			
		});
	}
}
