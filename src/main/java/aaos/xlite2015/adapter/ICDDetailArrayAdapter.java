/*
 * Binds ICD codes to rows of the icd_list_item layout. It reuses a recycled row when the list
 * passes one in and fills the code label and description field from the item at that position.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.R;
import aaos.xlite2015.model.ICDCode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class ICDDetailArrayAdapter extends ArrayAdapter<ICDCode> 
{
	private ArrayList<ICDCode> m_Items; 
	private LayoutInflater m_Inflater;
	
	public ICDDetailArrayAdapter(Context context, int textViewResourceId, ArrayList<ICDCode> objects)
	{	
		super(context, textViewResourceId, objects);
			
		m_Items = objects;
		m_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			view = m_Inflater.inflate(R.layout.icd_list_item, null);
		}
		
		ICDCode icdCodeObj = m_Items.get(position);
		// A null entry leaves the row untouched, so a recycled row keeps the text of the item it
		// last showed.
		if (icdCodeObj != null)
		{
			TextView codeText = (TextView) view.findViewById(R.id.CodeText);
			EditText descriptionEdit = (EditText) view.findViewById(R.id.DescriptionEdit);
			codeText.setText(icdCodeObj.getID().toString());
			descriptionEdit.setText(icdCodeObj.getDescription());
		}
		
		return view;
	}
}
