/*
 * Binds ICD10Code items into code_list_item rows. Each row gets a bold code in a fixed 100 px
 * column, a description sized to the remaining screen width, alternating row backgrounds and a ">"
 * button. The button opens ICD10DetailActivity with the tapped code attached. The adapter keeps no
 * state beyond the list and the inflater.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.ICD10DetailActivity;
import aaos.xlite2015.R;
import aaos.xlite2015.model.ICD10Code;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ICD10CodeArrayAdapter  extends ArrayAdapter<ICD10Code> {

    /**
     * The caller's list, read by position in getView.
     */
    private ArrayList<ICD10Code> m_Items;
    private LayoutInflater	m_Inflater;

    /**
     * textViewResourceId is only passed to ArrayAdapter; getView inflates code_list_item itself.
     */
    public ICD10CodeArrayAdapter(Context context, int textViewResourceId, ArrayList<ICD10Code> objects) {
            super(context, textViewResourceId, objects);
            m_Items = objects;
            m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    		final int clickPosition = position; 
    		final ViewGroup listParent = parent;
            View v = convertView;
            // Recycled rows are reused, so every property below is set again on each call to
            // replace the previous item's values.
            if (v == null) {
                    v = m_Inflater.inflate(R.layout.code_list_item, null);
            }

            ICD10Code icd10Code = m_Items.get(position);
            // A null element skips binding and returns the view as it was.
            if (icd10Code != null) {
    
            	// Code TextView
                 int codeWidth = 100;
                 TextView codeText = (TextView)v.findViewById(R.id.CodeText);
                 codeText.setText(icd10Code.getID().toString());
                 codeText.setTypeface(null, Typeface.BOLD);
                 codeText.setWidth(codeWidth);
                 codeText.setPadding(0, 0, 0, 0);
                 
                 // Description Text View
                 DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
                 int rowWidth = displaymetrics.widthPixels;
                 int buttonWidth =80;
                 TextView descriptionText = (TextView)v.findViewById(R.id.DescriptionText);
                 descriptionText.setText(icd10Code.getDescription());
                 descriptionText.setGravity(Gravity.TOP);
                 descriptionText.setPadding(0, 7, 0, 0);
                 // Width left for the description is screen width minus 100 px for the code and 80
                 // px for the button. For example, 1080 - 100 - 80 = 900 px.
                 descriptionText.setWidth(rowWidth - codeWidth - buttonWidth);                    
         		    
            		LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.ItemLayout);
    				// Odd positions take the odd selector and even positions, starting at 0, take
    				// the even one.
    				int iRemainder = position % 2;
    				
    				if (iRemainder != 0) {
    		             Drawable drawable = v.getContext().getResources().getDrawable( R.drawable.list_odd_item_selector);
    		             itemLayout.setBackgroundDrawable(drawable);  
    				} else {
    					Drawable drawable = v.getContext().getResources().getDrawable( R.drawable.list_even_item_selector);
    					itemLayout.setBackgroundDrawable(drawable);
    				}
    				
    	            Button btn=(Button)v.findViewById(R.id.myButton);  
    	        	btn.setText(">");
    	        	btn.setTypeface(null, Typeface.BOLD);
    	        	btn.setTextSize(20);
    	        	// Keeping the button non-focusable lets the ListView still receive clicks on
    	        	// the row itself.
    	        	btn.setFocusable(false);
    	        	// setting layout parameter to button  	
    	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT); 
    	        	btn.setLayoutParams(params);
    	          
    	        	btn.setOnClickListener (new View.OnClickListener (){  
    	        		@Override        
    	        		public void onClick(View v) {  
    	        			// parent must be the ListView, or this cast fails. The code is fetched
    	        			// again at click time from the captured position.
    	        			ListView listView = (ListView) listParent;
    	        			ICD10Code icd10Code = (ICD10Code)listView.getItemAtPosition(clickPosition);
    		         	    Intent i = new Intent(getContext(), ICD10DetailActivity.class);
    	    		        // Stored under the key "ICD10Code", so the receiving activity must
    	    		        // read that same key. ICD10Code has to be Serializable or Parcelable
    	    		        // for this putExtra to compile.
    	    		        i.putExtra("ICD10Code", icd10Code);  		     		            			     
    	                    getContext().startActivity(i);
    	        		}
    	        	});	
            }
            
            return v;
    }

}
