/*
 * Binds ICDCode items into code_list_item rows. Each row gets a bold code in a fixed 100 px
 * column, a description sized to what is left of the screen, alternating row backgrounds and a ">"
 * button. The button opens ICDDetailActivity with the tapped code attached. Only the list and the
 * inflater are kept as state.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.ICDDetailActivity;
import aaos.xlite2015.R;
import aaos.xlite2015.model.ICDCode;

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

public class ICDCodeArrayAdapter  extends ArrayAdapter<ICDCode> {

    /**
     * The caller's list, read by position in getView.
     */
    private ArrayList<ICDCode> m_Items;
    private LayoutInflater	m_Inflater;

    /**
     * textViewResourceId is only passed to ArrayAdapter; the row layout is inflated in getView.
     */
    public ICDCodeArrayAdapter(Context context, int textViewResourceId, ArrayList<ICDCode> objects) {
            super(context, textViewResourceId, objects);
            m_Items = objects;
            m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    		final int clickPosition = position; 
    		final ViewGroup listParent = parent;
            View v = convertView;
            // Recycled rows are reused, so each property below is set again on every call to
            // replace what the last item left.
            if (v == null) {
                    v = m_Inflater.inflate(R.layout.code_list_item, null);
            }

            ICDCode icdCode = m_Items.get(position);
            // A null element skips binding and returns the view unchanged.
            if (icdCode != null) {
    
            	// Code TextView
                 int codeWidth = 100;
                 TextView codeText = (TextView)v.findViewById(R.id.CodeText);
                 codeText.setText(icdCode.getID().toString());
                 codeText.setTypeface(null, Typeface.BOLD);
                 codeText.setWidth(codeWidth);
                 codeText.setPadding(0, 0, 0, 0);
                 
                 // Description Text View
                 DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
                 int rowWidth = displaymetrics.widthPixels;
                 int buttonWidth =80;
                 TextView descriptionText = (TextView)v.findViewById(R.id.DescriptionText);
                 descriptionText.setText(icdCode.getDescription());
                 descriptionText.setGravity(Gravity.TOP);
                 descriptionText.setPadding(0, 7, 0, 0);
                 // The description takes the screen width minus the 100 px code column and the 80
                 // px button. For example, 720 - 100 - 80 = 540 px.
                 descriptionText.setWidth(rowWidth - codeWidth - buttonWidth);                    
         		    
            		LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.ItemLayout);
    				// A remainder of 0 (positions 0, 2, ...) gives the even selector and 1 gives
    				// the odd one.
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
    	        	// A non-focusable button leaves row clicks to the ListView.
    	        	btn.setFocusable(false);
    	        	// setting layout parameter to button  	
    	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT); 
    	        	btn.setLayoutParams(params);
    	          
    	        	btn.setOnClickListener (new View.OnClickListener (){  
    	        		@Override        
    	        		public void onClick(View v) {  
    	        			// parent must be the ListView for this cast to work. The item is
    	        			// re-read at click time from the captured position.
    	        			ListView listView = (ListView) listParent;
    	        			ICDCode icdCode = (ICDCode)listView.getItemAtPosition(clickPosition);
    		         	    Intent i = new Intent(getContext(), ICDDetailActivity.class);
    	    		        // Stored under the key "ICDCode", which the receiving activity must
    	    		        // read. ICDCode has to be Serializable or Parcelable for this overload
    	    		        // to compile.
    	    		        i.putExtra("ICDCode", icdCode);  		     		            			     
    	                    getContext().startActivity(i);
    	        		}
    	        	});	
            }
            
            return v;
    }

}
