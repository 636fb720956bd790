/*
 * Binds patients to the shared rvu_list_item layout, with the user ID in bold on the left and the
 * patient name in the middle. Row widths come from the screen width less a fixed 250 px label and
 * 80 px button, and backgrounds alternate by position. The '>' button reads the patient back from
 * the ListView at the captured position and opens RVUSurgeryActivity with that patient's ID.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.R;
import aaos.xlite2015.RVUSurgeryActivity;
import aaos.xlite2015.model.RVUPatient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class RVUPatientArrayAdapter extends ArrayAdapter<RVUPatient> 
{
	private ArrayList<RVUPatient> m_Items;
	private LayoutInflater m_Inflater;
	
	public RVUPatientArrayAdapter(Context context, int textViewResourceId, ArrayList<RVUPatient> objects)
	{	
		super(context, textViewResourceId, objects);
			
		m_Items = objects; 
		m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = m_Inflater.inflate(R.layout.rvu_list_item, null);
		}
		
		// Final copies so the anonymous click listener can capture the row, its parent list and
		// its position.
		final View vFinal = view;
		final ViewGroup viewGroup = parent;
		final int vPosition = position;
		
		RVUPatient rvupatientObj = m_Items.get(position);
		if (rvupatientObj != null)
		{
			// Wider than in the other RVU adapters; on a 1080 px screen the name gets 1080 - 250 -
			// 80 = 750 px.
			int codeWidth = 250;

			TextView codeText = (TextView) view.findViewById(R.id.CodeText);
			codeText.setText(rvupatientObj.getUserID().toString());
			codeText.setTypeface(null, Typeface.BOLD);
			
			codeText.setWidth(codeWidth);
			codeText.setPadding(0, 0, 0, 0);
			codeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			
			DisplayMetrics displaymetrics = this.getContext().getResources().getDisplayMetrics();
			int rowWidth = displaymetrics.widthPixels;
			
			int buttonWidth = 80;

			TextView descriptionText = (TextView) view.findViewById(R.id.DescriptionText);
			descriptionText.setText(rvupatientObj.getPatientName());
			
			descriptionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			descriptionText.setPadding(0, 7, 0, 0);
			
			descriptionText.setWidth(rowWidth - codeWidth - buttonWidth);
			
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ItemLayout);
			// Even positions, starting at 0, get the even selector and odd ones the odd selector.
			// It is reset on each call so recycled rows don't keep a stale background.
			int iRemainder = position % 2;
			if (iRemainder != 0)
			{
				Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.list_odd_item_selector);
				itemLayout.setBackgroundDrawable(drawable);
			}
			else
			{
				Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.list_even_item_selector);
				itemLayout.setBackgroundDrawable(drawable);
			}
		    
			Button btn = (Button) vFinal.findViewById(R.id.myButton);
			btn.setText(">");
			btn.setTypeface(null, Typeface.BOLD);
			btn.setTextSize(20);
			// Keeps the button from stealing focus from the list row, so the row stays selectable.
			btn.setFocusable(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			btn.setLayoutParams(params);
			
			//Open the surgeries of the patient in this row
			btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Assumes the parent is a ListView; another parent type fails this cast.
					ListView listView = (ListView) viewGroup;
					//This works for selecting the item that the button was selected
					RVUPatient rvupatientObj = (RVUPatient)listView.getItemAtPosition(vPosition);
					
					Intent intent = new Intent(getContext(), RVUSurgeryActivity.class);
					// The extra carries the PID, not the user ID shown in the label.
					intent.putExtra("RVUPatientID", rvupatientObj.getPID());
					getContext().startActivity(intent);
					
				}
			});
		}
		
		return view;
	}
}
