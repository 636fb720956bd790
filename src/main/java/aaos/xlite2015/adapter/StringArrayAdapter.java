/*
 * Adapts a list of plain strings into rows of the list_item layout, setting each row's text and
 * alternating odd and even background selectors by position. getView reuses a recycled row when
 * the ListView passes one and inflates a new one otherwise.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StringArrayAdapter extends ArrayAdapter<String> {

    private ArrayList<String> m_Items;
    private LayoutInflater m_Inflater;

    public StringArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        m_Items = objects;
        m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // 뷰를 재활용할 수 있는 상태가 아니면, 새로운 뷰를 생성함.
        if (view == null) {
            view = m_Inflater.inflate(R.layout.list_item, null);
        }

        // A null entry leaves the row as it was inflated or recycled, with no text or background
        // set.
        String strItem = m_Items.get(position);
        if (strItem != null) {
            TextView itemText = (TextView)view.findViewById(R.id.ItemText);
            itemText.setText(strItem);

            LinearLayout itemLayout =(LinearLayout)view.findViewById(R.id.ItemLayout);

            // Position 0 counts as even, so the first row gets the even selector and rows 1, 3 and
            // 5 get the odd one.
            int iRemainder = position % 2;
            Drawable drawable;

            // 홀수번째 Item은 짝수번째 Item에 비해 행의 배경색을 다르게 적용함.
            if (iRemainder != 0) {
                drawable = view.getContext().getResources().getDrawable(R.drawable.list_odd_item_selector);
                itemLayout.setBackgroundDrawable(drawable);
            }
            else {
                drawable = view.getContext().getResources().getDrawable(R.drawable.list_even_item_selector);
                itemLayout.setBackgroundDrawable(drawable);
            }
        }

        return view;
    }

}
