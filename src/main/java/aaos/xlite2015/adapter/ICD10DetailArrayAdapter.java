/*
 * Shows ICD10Code items in icd10_list_item rows, with the code in a TextView and the description
 * in an EditText. It has no button, no striping and no click handling.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.R;
import aaos.xlite2015.model.ICD10Code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class ICD10DetailArrayAdapter  extends ArrayAdapter<ICD10Code> {

    private ArrayList<ICD10Code> m_Items;
    private LayoutInflater	m_Inflater;

    /**
     * textViewResourceId only goes to ArrayAdapter; getView always inflates icd10_list_item.
     */
    public ICD10DetailArrayAdapter(Context context, int textViewResourceId, ArrayList<ICD10Code> objects) {
            super(context, textViewResourceId, objects);
            m_Items = objects;
            m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

           View v = convertView;
           // A reused row is overwritten in both fields on each call. A null element, however,
           // leaves the earlier content in place.
           if (v == null) {
                    v = m_Inflater.inflate(R.layout.icd10_list_item, null);
           }

            ICD10Code icd10Code = m_Items.get(position);
            if (icd10Code != null) {
                
            	// Code Text view
                TextView codeText = (TextView)v.findViewById(R.id.CodeText);
                codeText.setText(icd10Code.getID().toString());
                
                // Description View
                EditText descriptionEdit = (EditText)v.findViewById(R.id.DescriptionEdit);
                descriptionEdit.setText(icd10Code.getDescription());

            }
            return v;
    }

}
