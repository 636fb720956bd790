/*
 * Binds surgeries to the rvu_slist_item layout, showing the formatted original surgery date in
 * bold and the surgery name. Each row has two buttons that read the surgery back from the ListView
 * at the captured position. One opens the detail RVU list and the other the CPT code screen. Both
 * pass a true flag, the original surgery date and the patient ID, and the CPT screen also gets the
 * surgery ID.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.CPTCodeActivity;
import aaos.xlite2015.R;
import aaos.xlite2015.TotalWorkRVUDetailSurgeryListActivity;
import aaos.xlite2015.model.RVUSurgery;
import aaos.xlite2015.util.Utility;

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

public class RVUSurgeryArrayAdapter extends ArrayAdapter<RVUSurgery> 
{
	private ArrayList<RVUSurgery> m_Items;
	private LayoutInflater m_Inflater;
	
	public RVUSurgeryArrayAdapter(Context context, int textViewResourceId, ArrayList<RVUSurgery> objects)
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
			view = m_Inflater.inflate(R.layout.rvu_slist_item, null);
		}

		// Final copies so both click listeners can capture the parent list and the row position.
		final ViewGroup viewGroup = parent;
		final int vPosition = position;
		
		RVUSurgery rvusurgeryObj = m_Items.get(position);
		if (rvusurgeryObj != null)
		{
			int codeWidth = 200;
			

			TextView codeText = (TextView) view.findViewById(R.id.CodeText);
			codeText.setText(Utility.getSurgeryDateMonthYearDateOnly(rvusurgeryObj.getSurgeryDate_Original().toString()));
			codeText.setTypeface(null, Typeface.BOLD);
			
			codeText.setWidth(codeWidth);
			codeText.setPadding(0, 0, 0, 0);
			codeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			
			// With a 200 px label and two 80 px buttons, a 1080 px screen leaves 1080 - 200 - 160
			// = 720 px for the name.
			DisplayMetrics displaymetrics = this.getContext().getResources().getDisplayMetrics();
			int rowWidth = displaymetrics.widthPixels;

			TextView descriptionText = (TextView) view.findViewById(R.id.DescriptionText);
			descriptionText.setText(rvusurgeryObj.getSurgeryName());
			
			descriptionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			descriptionText.setPadding(0, 7, 0, 0);
			
			//Leave room for the two 80 px buttons
			descriptionText.setWidth(rowWidth - codeWidth - 80*2);
			
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ItemLayout);
			// Position 0 and other even positions get the even selector. It is reapplied every
			// call so recycled rows show the right background.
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
		    
			Button btnDetail = (Button) view.findViewById(R.id.myBtnDetail);
			
			Button btn = (Button) view.findViewById(R.id.myButton);
			
			// Reuses the layout params inflated from the layout file, keeping its width and height
			// and only setting weight 1 on both buttons so they share spare row space equally. The
			// cast assumes the buttons sit in a LinearLayout.
			LinearLayout.LayoutParams paramsDetail = (LinearLayout.LayoutParams) btnDetail.getLayoutParams();
			paramsDetail.weight = 1;
			btnDetail.setLayoutParams(paramsDetail);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
			params.weight = 1;
			btn.setLayoutParams(params);
			
			//Open the detail list of the surgery in this row
			btnDetail.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					ListView listView = (ListView) viewGroup;
					RVUSurgery rvusurgeryObj = (RVUSurgery)listView.getItemAtPosition(vPosition);
					
					Intent intent = new Intent(getContext(), TotalWorkRVUDetailSurgeryListActivity.class);
					// These extra keys must match what the detail activity reads. The true flag
					// marks data coming from a surgery row, unlike the false sent by
					// RVUDataArrayAdapter's by-surgery branch.
					intent.putExtra("RVUSugeryDataFlg", true);
					intent.putExtra("RVUSurgeryDate", rvusurgeryObj.getSurgeryDate_Original());
					intent.putExtra("RUVPatientID", rvusurgeryObj.getPID());
					getContext().startActivity(intent);
				}
			});
			
			//Open the CPT code screen for the surgery in this row
			btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					ListView listView = (ListView) viewGroup;
					RVUSurgery rvusurgeryObj = (RVUSurgery)listView.getItemAtPosition(vPosition);
					
					Intent intent = new Intent(getContext(), CPTCodeActivity.class);
					intent.putExtra("RVUSugeryDataFlg", true);
					intent.putExtra("RVUSurgeryDate", rvusurgeryObj.getSurgeryDate_Original());
					intent.putExtra("RUVPatientID", rvusurgeryObj.getPID());
					// Only this button passes the surgery ID, so the CPT screen can tie codes to
					// this one surgery.
					intent.putExtra("RVUSurgeryID", rvusurgeryObj.getSID());
					getContext().startActivity(intent);
				}
			});
		}
		
		return view;
	}
}
