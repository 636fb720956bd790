/*
 * Builds the rows of a list of OrthopaedicCode items and opens CPTDetailActivity when a row's ">"
 * button is tapped. getView inflates or reuses a code_list_item row, fills in the code and long
 * description, sizes the description to the screen, stripes the background and wires the button.
 * The RVU flag, surgery date and two Integer ids live on the adapter and are read only inside the
 * click handler. The owner must call the setters before the user taps for those values to reach
 * the detail activity.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.CPTDetailActivity;
import aaos.xlite2015.R;
import aaos.xlite2015.model.OrthopaedicCode;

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

/**
 * The adapter class for the 'Orthopaedic Code' such as CPT Codes, SNOMEDCT.
 * This is content for the list view, this is custom view.
 */
public class CPTCodeArrayAdapter extends ArrayAdapter<OrthopaedicCode> {

    /**
     * Same list object passed to the constructor and to ArrayAdapter; getView reads its rows from
     * it by position, so changes the caller makes to the list show up here.
     */
    private ArrayList<OrthopaedicCode> m_Items;
    private LayoutInflater	m_Inflater;
    
    /**
     * RVU context sent as intent extras on every click; the flag starts false and the other three
     * start null until their setters run.
     */
    private Boolean         bRvuDataFlg = false;
    private String	    	strRvuSurgeryDate = null;
    private Integer         iRvuSurgeryPID =  null;
    private Integer         iRvuSurgerySID =  null; 	
     
    /**
     * Initialization of Object, allocate memory for all models
     * @param  Context, ArrayList Items.
     */
    public CPTCodeArrayAdapter(Context context, int textViewResourceId, ArrayList<OrthopaedicCode> objects) {
            // textViewResourceId is only handed to ArrayAdapter; getView inflates code_list_item
            // itself.
            super(context, textViewResourceId, objects);
            m_Items = objects;
            m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Draws one row of the code list: the code, its long description and a
     * button that opens the code's detail activity.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    		final int clickPosition = position; 
    		final ViewGroup listParent = parent;
            View v = convertView;
            // A recycled row is reused as it is, so every property below is set again on each call
            // to overwrite what the previous item left behind.
            if (v == null) {
                    v = m_Inflater.inflate(R.layout.code_list_item, null);
            }

            OrthopaedicCode orthopaedicCode = m_Items.get(position);
            // A null element skips all binding and returns the view unchanged, so a reused row
            // would still show the earlier item.
            if (orthopaedicCode != null) {

                    String strCode = orthopaedicCode.getID().toString();
                    
                    // Code TextView
                    int codeWidth = 100;
                    TextView codeText = (TextView)v.findViewById(R.id.CodeText);
                    codeText.setText(strCode);
                    codeText.setTypeface(null, Typeface.BOLD);
                    codeText.setWidth(codeWidth);
                    codeText.setPadding(0, 0, 0, 0);
                    
                    
                    DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
                    int rowWidth = displaymetrics.widthPixels;
                    int buttonWidth =80;
                    
                    TextView descriptionText = (TextView)v.findViewById(R.id.DescriptionText);
                    descriptionText.setText(orthopaedicCode.getLongDescription());
                    descriptionText.setGravity(Gravity.TOP);
                    descriptionText.setPadding(0, 7, 0, 0);
                    // The description gets the screen width left after the fixed 100 px code
                    // column and the 80 px button. For example, a 720 px wide display gives 720 -
                    // 100 - 80 = 540 px.
                    descriptionText.setWidth(rowWidth - codeWidth - buttonWidth);                    
        		    
            		LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.ItemLayout);
    				// Even positions (0, 2, ...) get the even selector and odd positions the odd
    				// one, which gives striped rows.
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
    	        	// A focusable button inside a list row would take focus from the row and stop
    	        	// the ListView's own item click from firing.
    	        	btn.setFocusable(false);
    	        	// setting layout parameter to button  	
    	        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT); 
    	        	btn.setLayoutParams(params);
    	          
    	        	btn.setOnClickListener (new View.OnClickListener (){  
    	        		@Override        
    	        		public void onClick(View v) {  
    	        			// parent must be the ListView itself, or this cast throws. The item is
    	        			// looked up again by the captured position at click time, not taken
    	        			// from the object bound when the row was drawn.
    	        			ListView listView = (ListView) listParent;
    	        			OrthopaedicCode orthopaedicCode = (OrthopaedicCode)listView.getItemAtPosition(clickPosition);
    		         	    Intent i = new Intent(getContext(), CPTDetailActivity.class);
    	    		            			     
    	    		        i.putExtra("OrthopaedicCode", orthopaedicCode);
  
    	    		        // Both branches put the same date and ids; only the RVUDataFlag value
    	    		        // differs, so the receiving intent always carries all four keys.
    	    		        if (getRVUDataFlag() == true) {
    	    		        	i.putExtra("RVUDataFlag", true);
    	    		        	i.putExtra("RVUSurgeryDate", getRVUSurgeryDate());
    	    		        	i.putExtra("RVUSurgeryPID", getRVUSurgeryPID());
    	    		        	i.putExtra("RVUSurgerySID", getRVUSurgerySID());                    	    		        	
    	    		        } else {
    		        	    	i.putExtra("RVUDataFlag", false);
    	    		        	i.putExtra("RVUSurgeryDate", getRVUSurgeryDate());
    	    		        	i.putExtra("RVUSurgeryPID", getRVUSurgeryPID());
    	    		        	i.putExtra("RVUSurgerySID", getRVUSurgerySID());
    	    		        }
    	                    getContext().startActivity(i);
    	        		}
    	        	});	
                }
            
            return v;
    }
   
    // Get and Set Methods
    public void setRVUDataFlag(boolean flg) {
    	this.bRvuDataFlg = flg;
    }

    public boolean getRVUDataFlag() {
    	return this.bRvuDataFlg;
    }    
    
    public void setRVUSurgeryDate(final String sdate) {
    	this.strRvuSurgeryDate = sdate;
    }

    public String getRVUSurgeryDate() {
    	return this.strRvuSurgeryDate;
    }    

    public void setRVUSurgeryPID(final Integer pid) {
    	this.iRvuSurgeryPID = pid;
    }

    public Integer getRVUSurgeryPID() {
    	return this.iRvuSurgeryPID;
    }    

    
    public void setRVUSurgerySID(final Integer sid) {
    	this.iRvuSurgerySID = sid;
    }

    public Integer getRVUSurgerySID() {
    	return this.iRvuSurgerySID;
    }    
    
    
    
}
