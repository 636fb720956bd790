/*
 * Renders work-RVU rows for four drill-down screens, picking label text and button target from the
 * activity name given at construction. getView inflates or recycles a row and fills the left label
 * with a month, patient name, surgery date or CPT code. It shows the work RVU to two decimals,
 * sizes the texts from the screen width, alternates backgrounds and wires the row button. A button
 * press reads the item back from the ListView at the captured position and starts the next screen
 * with it as an extra.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.CPTDetailActivity;
import aaos.xlite2015.R;
import aaos.xlite2015.TotalWorkRVUByPatientListActivity;
import aaos.xlite2015.TotalWorkRVUBySurgeryListActivity;
import aaos.xlite2015.TotalWorkRVUDetailSurgeryListActivity;
import aaos.xlite2015.config.Config;
import aaos.xlite2015.model.RVUData;
import aaos.xlite2015.util.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat") 
public class RVUDataArrayAdapter extends ArrayAdapter<RVUData> 
{
	private ArrayList<RVUData> m_Items;
	private LayoutInflater m_Inflater;
	
	/**
	 * Compared against the Config name constants in getView and again in the click handler; a name
	 * matching none leaves both texts empty and the button only logging.
	 */
	private String strCurrentActivityName = null;
	
	public RVUDataArrayAdapter(Context context, int textViewResourceId, ArrayList<RVUData> objects, String strActivityName)
	{	
		super(context, textViewResourceId, objects);
			
		m_Items = objects; 
		m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		strCurrentActivityName = strActivityName;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = m_Inflater.inflate(R.layout.rvu_list_item, null);
		}
		
		// Final copies so the anonymous click listener below can capture the row, its parent list
		// and its position.
		final View vFinal = view;
		final ViewGroup viewGroup = parent;
		final int vPosition = position;
		
		RVUData rvudataObj = m_Items.get(position);
		if (rvudataObj != null)
		{
			// Fixed pixel widths: 200 for the label and 80 for the button, with the description
			// taking what remains of the screen width.
			int codeWidth = 200;

			TextView codeText = (TextView) view.findViewById(R.id.CodeText);
			if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_MAIN) == 0)
			{
				try 
				{
					// For an input such as "2015-03" this shows "2015", three tabs, then the month
					// name, e.g. "March" in an English locale.
					codeText.setText(getMonthAndDateOnlyByString(rvudataObj.getSurger_Date().toString()));
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
					codeText.setText("");
				}
			}
			else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_PATIENT) == 0)
			{
				codeText.setText(Utility.getPatientNameByPID(rvudataObj.getPID().toString()));
			}
			else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_SURGERY) == 0)
			{
				codeText.setText(rvudataObj.getSurger_Date().toString());
			}
			else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_DETAIL) == 0)
			{
				codeText.setText(rvudataObj.getCPT_code());
			}
			else
			{
				codeText.setText("");
			}
			
			codeText.setTypeface(null, Typeface.BOLD);
			
			codeText.setWidth(codeWidth);
			codeText.setPadding(0, 0, 0, 0);
			codeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			
			DisplayMetrics displaymetrics = this.getContext().getResources().getDisplayMetrics();
			int rowWidth = displaymetrics.widthPixels;
			
			int buttonWidth = 80;

			TextView descriptionText = (TextView) view.findViewById(R.id.DescriptionText);
			// Each of the four known screens shows the same text; only an unknown name blanks it.
			if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_MAIN) == 0)
			{
				// Pattern "#0.00" always keeps one integer digit and two decimals: 0.5 becomes
				// "0.50", 3.456 becomes "3.46".
				String strWorkRVU = "Work RVU : " + new DecimalFormat("#0.00").format(rvudataObj.getWork_rvu()).toString();
				descriptionText.setText(strWorkRVU); 
			}
			else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_PATIENT) == 0)
			{
				descriptionText.setText("Work RVU : " + new DecimalFormat("#0.00").format(rvudataObj.getWork_rvu()).toString());
			}
			else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_SURGERY) == 0)
			{
				descriptionText.setText("Work RVU : " + new DecimalFormat("#0.00").format(rvudataObj.getWork_rvu()).toString());
			}
			else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_DETAIL) == 0)
			{
				descriptionText.setText("Work RVU : " + new DecimalFormat("#0.00").format(rvudataObj.getWork_rvu()).toString());
			}
			else
			{
				descriptionText.setText("");
			}
			
			descriptionText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			descriptionText.setPadding(0, 7, 0, 0);
			
			// On a 1080 px wide screen this gives 1080 - 200 - 80 = 800 px.
			descriptionText.setWidth(rowWidth - codeWidth - buttonWidth);
			
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ItemLayout);
			// Position 0 gets the even selector, 1 the odd one, and so on. It is set on every call
			// because a recycled row would otherwise keep the previous row's background.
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
			// Keeps the button from taking focus away from the list row, so the row itself can
			// still be selected.
			btn.setFocusable(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			btn.setLayoutParams(params);
			
			//Open the next drill-down screen for the item of this row
			btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Assumes the adapter's parent is a ListView; any other parent type fails this
					// cast.
					ListView listView = (ListView) viewGroup;
					
					//This works for selecting the item that the button was selected
					RVUData rvudataObj = (RVUData)listView.getItemAtPosition(vPosition);
					if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_MAIN) == 0)
					{
						Intent intent = new Intent(getContext(), TotalWorkRVUByPatientListActivity.class);
						intent.putExtra("rvudataMonthAndTotalWorkRVU", rvudataObj);
						getContext().startActivity(intent);
						
					}
					else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_PATIENT) == 0)
					{
						Intent intent = new Intent(getContext(), TotalWorkRVUBySurgeryListActivity.class);
						intent.putExtra("selectRVUDataByPatientView", rvudataObj);
						getContext().startActivity(intent);
					}
					else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_SURGERY) == 0)
					{
						Intent intent = new Intent(getContext(), TotalWorkRVUDetailSurgeryListActivity.class);
						intent.putExtra("selectRVUDataBySurgeryView", rvudataObj);
						// The detail screen gets false here, while RVUSurgeryArrayAdapter sends
						// true under the same key.
						intent.putExtra("RVUSugeryDataFlg", false);
						getContext().startActivity(intent);
					}
					else if (strCurrentActivityName.compareTo(Config.RVUACTIVITINAME_BY_DETAIL) == 0)
					{
						Intent intent = new Intent(getContext(), CPTDetailActivity.class);
						// The CPT object is looked up from the row's code string, and the surgery
						// date, patient and surgery IDs travel with it.
						intent.putExtra("OrthopaedicCode", Utility.getCPTObjByCPTID(rvudataObj.getCPT_code().toString()));
						intent.putExtra("RVUDataFlag", true);
						intent.putExtra("RVUSurgeryDate", rvudataObj.getSurger_Date());
						intent.putExtra("RVUSurgeryPID", rvudataObj.getPID());
						intent.putExtra("RVUSurgerySID", rvudataObj.getSID());
						
						getContext().startActivity(intent);
					}
					else
					{
						Log.d("RVUDataArrayAdapter Error:", "No Activity founded.");
					}
					
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Parses only a leading "yyyy-MM", since DateFormat.parse ignores trailing text, so
	 * "2015-03-12" also gives March 2015. It returns the year, three tabs and the full month name.
	 */
	@SuppressLint("SimpleDateFormat") 
	public String getMonthAndDateOnlyByString(String convertDate) throws ParseException
	{
		Date parse;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
         
        parse = null;   
        try 
        {
            parse = sdf.parse(convertDate);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
            Log.e("RVUDateArrayAdapter", "Converion of date is error out.");
        }   
 
        Calendar c = Calendar.getInstance();
        c.setTime(parse);

        // Calendar.MONTH is zero-based, so 1 is added before formatMonth turns the number into a
        // name: March is 2 here and "3" is passed on.
        return c.get(Calendar.YEAR) + "\t\t\t" + formatMonth(String.valueOf(c.get(Calendar.MONTH) + 1));
    }
	
	/**
	 * Parses a month number with pattern "M" and reformats it with "MMMM" in the default locale:
	 * "3" becomes "March". Non-numeric input throws ParseException to the caller.
	 */
	@SuppressLint("SimpleDateFormat") 
	public String formatMonth(String month) throws ParseException 
	{
        SimpleDateFormat monthParse = new SimpleDateFormat("M");
        SimpleDateFormat monthDisplay = new SimpleDateFormat("MMMM");
        return monthDisplay.format(monthParse.parse(month));
    }
}
