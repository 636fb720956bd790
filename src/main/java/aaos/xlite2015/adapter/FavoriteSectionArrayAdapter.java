/*
 * Fills one list that mixes section headers with OrthopaedicCode, ICDCode and ICD10Code items, all
 * drawn with the same code_list_item layout. getView picks how to draw each element by comparing
 * its exact runtime class name. Code items get a bold dark-grey code, a two-line middle-ellipsized
 * description and a striped background. Section items get a larger white one-line title on the
 * section background. The row button is hidden for every non-null element, and the adapter
 * attaches no click handling of its own.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.R;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.OrthopaedicCode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The adapter class for the 'Orthopaedic (CPT and SNOMED) /ICD  or other' codes, written in sectionwise.
 * List view or ArrayAdapter to fill the Section (category) of a codes and the codes.
 */
public class FavoriteSectionArrayAdapter  extends ArrayAdapter<Object> {

    /**
     * Reference to the caller's list. Positions index straight into it, so Section objects and
     * code objects share one numbering.
     */
    private ArrayList<Object> m_Items;
    private LayoutInflater	m_Inflater;

    /**
     * textViewResourceId is only passed to ArrayAdapter; getView always inflates code_list_item.
     */
    public FavoriteSectionArrayAdapter(Context context, int textViewResourceId, ArrayList<Object> objects) {
            super(context, textViewResourceId, objects);
            m_Items = objects;
            m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A reused row may have been a header or a code row before. Each branch therefore
            // resets text size, colour, typeface and line count rather than relying on the
            // layout's defaults.
            if (v == null) {
                    v = m_Inflater.inflate(R.layout.code_list_item, null);
            }

            // A null element is returned as is, with no binding and with its button left in
            // whatever state the reused view had.
            Object item = m_Items.get(position);
            if (item != null) {
 
                int codeWidth = 100;
                TextView codeText = (TextView)v.findViewById(R.id.CodeText);
                TextView descriptionText = (TextView)v.findViewById(R.id.DescriptionText);
	            LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.ItemLayout);                	              
	            String strCPTCode;
	            
                // getName gives the fully qualified class name, and compareTo returning 0 means
                // exact equality. An instance of a subclass of these models therefore matches no
                // branch, and its row keeps the text and style of the view being reused.
                String strClassName = item.getClass().getName();
                
            	if (strClassName.compareTo("aaos.xlite2015.model.OrthopaedicCode") == 0) {
            		OrthopaedicCode orthopaedicCode = ((OrthopaedicCode) item);
            		strCPTCode = orthopaedicCode.getID().toString();
	                codeText.setText(strCPTCode);    
	                codeText.setWidth(codeWidth);
	                codeText.setPadding( 0, 0, 0, 0);
	                codeText.setTextSize(14);
	                codeText.setTextColor(Color.DKGRAY);
	                codeText.setTypeface(null, Typeface.BOLD);
	                codeText.setLines(2);
	                
	                String strDescription = orthopaedicCode.getLongDescription();
	                descriptionText.setText(strDescription);
	                descriptionText.setEllipsize(TextUtils.TruncateAt.MIDDLE);	
	                descriptionText.setLines(2);
	                // The description fills its parent in both directions instead of taking a
	                // width computed from the screen.
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        	descriptionText.setLayoutParams(params);
	                
		    		// Striping counts header rows too. For example, a code right after a header at
		    		// position 0 sits at position 1 and gets the odd selector.
		    		if ((position % 2) != 0) {
		    			itemLayout.setBackgroundDrawable(v.getContext().getResources().getDrawable( R.drawable.list_odd_item_selector ));  
		    		} else {
		    			itemLayout.setBackgroundDrawable(v.getContext().getResources().getDrawable( R.drawable.list_even_item_selector ));  
		    		}
            	} else if (strClassName.compareTo("aaos.xlite2015.model.ICDCode") == 0) {
            		ICDCode icdCode = (ICDCode)item;
            		// ICDCode's id is already a String here, so it is set without toString.
            		String strICDCode = icdCode.getID();
	                codeText.setText(strICDCode);    
	                codeText.setWidth(codeWidth);
	                codeText.setPadding( 0, 0, 0, 0);
	                codeText.setTextSize(14);
	                codeText.setTextColor(Color.DKGRAY);
	                codeText.setTypeface(null, Typeface.BOLD);
	                codeText.setLines(2);
	                
	                String strDescription = icdCode.getDescription();
	                descriptionText.setText(strDescription);
	                descriptionText.setEllipsize(TextUtils.TruncateAt.MIDDLE);	
	                descriptionText.setLines(2);
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        	descriptionText.setLayoutParams(params);			    		        
		    		if ((position % 2) != 0) {
		    			itemLayout.setBackgroundDrawable(v.getContext().getResources().getDrawable( R.drawable.list_odd_item_selector ));  
		    		} else {
		    			itemLayout.setBackgroundDrawable(v.getContext().getResources().getDrawable( R.drawable.list_even_item_selector ));  
		    		}
            	} else if (strClassName.compareTo("aaos.xlite2015.model.ICD10Code") == 0) {
            		ICD10Code icd10Code = (ICD10Code)item;
            		String strICD10Code = icd10Code.getID();
	                codeText.setText(strICD10Code);    
	                codeText.setWidth(codeWidth);
	                codeText.setPadding( 0, 0, 0, 0);
	                codeText.setTextSize(14);
	                codeText.setTextColor(Color.DKGRAY);
	                codeText.setTypeface(null, Typeface.BOLD);
	                codeText.setLines(2);
	                
	                String strDescription = icd10Code.getDescription();
	                descriptionText.setText(strDescription);
	                descriptionText.setEllipsize(TextUtils.TruncateAt.MIDDLE);	
	                descriptionText.setLines(2);
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        	descriptionText.setLayoutParams(params);			    		        
		    		if ((position % 2) != 0) {
		    			itemLayout.setBackgroundDrawable(v.getContext().getResources().getDrawable( R.drawable.list_odd_item_selector ));  
		    		} else {
		    			itemLayout.setBackgroundDrawable(v.getContext().getResources().getDrawable( R.drawable.list_even_item_selector ));  
		    		}
            	} else if (strClassName.compareTo("aaos.xlite2015.adapter.Section") == 0) {
            		// Header row: an 18 sp white bold name on its own background. Header rows are
            		// never striped.
            		Section section = ((Section)item);
            		String strSectionName = section.getName();
	                codeText.setText(strSectionName);
	                codeText.setWidth(codeWidth);
	                codeText.setPadding( 0, 0, 0, 0);
	                codeText.setTextSize(18);
	                codeText.setTextColor(Color.WHITE);
	                codeText.setTypeface(Typeface.DEFAULT_BOLD);
	                codeText.setLines(1);
	                // Clearing the description keeps text from an earlier code row from showing
	                // under a reused header.
	                descriptionText.setText("");
	                descriptionText.setLines(1);
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		        	descriptionText.setLayoutParams(params);
	                itemLayout.setBackgroundDrawable(v.getContext().getResources().getDrawable( R.drawable.section_background ));      		           		        
            	}
            	
                // Button
                Button btn = (Button) v.findViewById(R.id.myButton);
                // INVISIBLE hides the button but keeps its space in the row, unlike GONE.
                btn.setVisibility(android.view.View.INVISIBLE);

            }
            return v;
    }	

}
