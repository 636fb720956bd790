/*
 * Turns one mixed list of code entries and section headers into rows of the code_list_item layout,
 * choosing the styling by each item's runtime class. getView fills a code text, a description text
 * sized from the screen width, and an arrow button. Code rows get alternating odd and even
 * backgrounds, and section headers get their own background. The arrow button's listener opens the
 * detail activity that matches the item and passes the item as an intent extra. Items are looked
 * up by the position the hosting ListView supplies, and the click handler fetches the item again
 * from that ListView at the same position.
 */
package aaos.xlite2015.adapter;

import aaos.xlite2015.CPTDetailActivity;
import aaos.xlite2015.ICD10DetailActivity;
import aaos.xlite2015.ICDDetailActivity;
import aaos.xlite2015.R;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.OrthopaedicCode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
 * Items are typed as Object so that codes of three model classes and Section headers can share one
 * list; an item of any other class gets no text set and no click action, only the shared button
 * setup.
 */
public class SectionArrayAdapter extends ArrayAdapter<Object> {

    /**
     * The same list handed to the superclass; getView indexes it directly by position.
     */
    private ArrayList<Object> m_Items;
    private LayoutInflater m_Inflater;

    public SectionArrayAdapter(Context context, int textViewResourceId, ArrayList<Object> objects) {
        super(context, textViewResourceId, objects);
        m_Items = objects;
        m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;

        // 뷰를 재활용할 수 있는 상태가 아니면, 새로운 뷰를 생성함.
        if (view == null) {
            // A recycled view keeps every property set for its previous item, so each branch below
            // sets text, size, color, lines and layout params again on every bind.
            view = m_Inflater.inflate(R.layout.code_list_item, null);
        }

        final Object item = m_Items.get(position);
        if (item != null) {
            // Widths are in pixels. The description gets what the screen width leaves after the
            // code column and the button: on a 1080-pixel-wide display it is 1080 - 100 - 80 = 900
            // pixels.
            final int codeWidth = 100;
            final int buttonWidth = 80;
            final DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
            final int rowWidth       = displaymetrics.widthPixels;
            // Copies declared final so the anonymous click listener below can capture the parent
            // and position.
            final ViewGroup viewGroup = parent;
            final int vPosition = position;

            final TextView codeText      = (TextView)view.findViewById(R.id.CodeText);
            final TextView descriptionText  = (TextView)view.findViewById(R.id.DescriptionText);
            final LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ItemLayout);

            // The branch is chosen by exact runtime class name, so a subclass of any of these
            // models matches no branch and gets no code or description text.
            String strClassName = item.getClass().getName();
            if (strClassName.compareTo("aaos.xlite2015.model.OrthopaedicCode") == 0) {
                final OrthopaedicCode orthopaedicCode = (OrthopaedicCode) item;

                // The ID is turned into text with toString(), so it must not be null here; the ICD
                // branches read it as a String directly.
                String strCPTCode = orthopaedicCode.getID().toString();
                codeText.setText(strCPTCode);
                codeText.setWidth(codeWidth);
                codeText.setPadding(0,0,0,0);
                codeText.setTextSize(14);
                codeText.setTextColor(Color.DKGRAY);
                codeText.setTypeface(null, Typeface.BOLD);
                codeText.setLines(2);

                String strDescription = orthopaedicCode.getLongDescription();
                descriptionText.setText(strDescription);
                descriptionText.setLines(2);
                descriptionText.setGravity(Gravity.TOP);
                descriptionText.setPadding(0,7,0,0);
                // Gives the description the computed leftover width instead of the layout's own,
                // so code, description and button together fill one screen width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rowWidth-codeWidth-buttonWidth,LinearLayout.LayoutParams.MATCH_PARENT);
                descriptionText.setLayoutParams(params);

                // 홀수번째 Item은 짝수번째 Item에 비해 행의 배경색을 다르게 적용함.
                if (position % 2 != 0)itemLayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.list_odd_item_selector));
                else                  itemLayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.list_even_item_selector));

            }
            else if (strClassName.compareTo("aaos.xlite2015.model.ICDCode") == 0) {
                // Styled the same way as the orthopaedic rows, but the description comes from
                // getDescription() rather than a long description.
                final ICDCode ICDCode = (ICDCode) item;

                String strICDCode = ICDCode.getID();
                codeText.setText(strICDCode);
                codeText.setWidth(codeWidth);
                codeText.setPadding(0, 0, 0, 0);
                codeText.setTextSize(14);
                codeText.setTextColor(Color.DKGRAY);
                codeText.setTypeface(null, Typeface.BOLD);
                codeText.setLines(2);

                descriptionText.setGravity(Gravity.TOP);
                descriptionText.setPadding(0, 7, 0, 0);
                String strDescription = ICDCode.getDescription();
                descriptionText.setText(strDescription);
                descriptionText.setLines(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rowWidth-codeWidth-buttonWidth,LinearLayout.LayoutParams.MATCH_PARENT);
                descriptionText.setLayoutParams(params);

                // 홀수번째 Item은 짝수번째 Item에 비해 행의 배경색을 다르게 적용함.
                if (position % 2 != 0)itemLayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.list_odd_item_selector));
                else                  itemLayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.list_even_item_selector));
            }
            else if (strClassName.compareTo("aaos.xlite2015.model.ICD10Code") == 0) {
                // Same layout as the ICDCode branch; only the model class differs.
                final ICD10Code ICD10Code = (ICD10Code) item;

                String strICD10Code = ICD10Code.getID();
                codeText.setText(strICD10Code);
                codeText.setWidth(codeWidth);
                codeText.setPadding(0, 0, 0, 0);
                codeText.setTextSize(14);
                codeText.setTextColor(Color.DKGRAY);
                codeText.setTypeface(null, Typeface.BOLD);
                codeText.setLines(2);

                descriptionText.setGravity(Gravity.TOP);
                descriptionText.setPadding(0, 7, 0, 0);
                String strDescription = ICD10Code.getDescription();
                descriptionText.setText(strDescription);
                descriptionText.setLines(2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rowWidth-codeWidth-buttonWidth,LinearLayout.LayoutParams.MATCH_PARENT);
                descriptionText.setLayoutParams(params);

                // 홀수번째 Item은 짝수번째 Item에 비해 행의 배경색을 다르게 적용함.
                if (position % 2 != 0)itemLayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.list_odd_item_selector));
                else                  itemLayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.list_even_item_selector));
            }
            else if (strClassName.compareTo("aaos.xlite2015.adapter.Section") == 0) {
                // Headers ignore row parity and show one 18-point white line on the section
                // background.
                final Section section = (Section) item;
                String strSectionName = section.getName();
                codeText.setText(strSectionName);
                codeText.setWidth(codeWidth);
                codeText.setPadding(0, 0, 0, 0);
                codeText.setTextSize(18);
                codeText.setTextColor(Color.WHITE);
                codeText.setTypeface(Typeface.DEFAULT_BOLD);
                codeText.setLines(1);

                // The description is emptied because a recycled view may still show a code's
                // description, and it is stretched to MATCH_PARENT since a header has no text
                // there.
                descriptionText.setText("");
                descriptionText.setLines(1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                descriptionText.setLayoutParams(params);

                // 섹션 네임에 해당하는 Item은 특정 색상의 Textview로 바꿈.
                itemLayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.section_background));
            }

            // The button is set up for every item, headers included; on a Section the click
            // matches no branch and does nothing.
            final Button btn = (Button)view.findViewById(R.id.myButton);
            btn.setText(">");
            btn.setTypeface(null, Typeface.BOLD);
            btn.setTextSize(20);
            // A focusable button inside a ListView row would stop the row itself from receiving
            // item clicks.
            btn.setFocusable(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.MATCH_PARENT);
            btn.setLayoutParams(params);
            // A new listener replaces the old one on each bind, so a recycled button always acts
            // on the item now bound at this position.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Requires that the parent passed to getView is the ListView hosting this
                    // adapter; the cast throws ClassCastException otherwise.
                    ListView listView = (ListView) viewGroup;
                    // The class is checked on the captured item, but the object that is sent is
                    // fetched again from the ListView at vPosition, so both must refer to the same
                    // entry.
                    String strClassName = item.getClass().getName();
                    if (strClassName.compareTo("aaos.xlite2015.model.OrthopaedicCode") == 0) {
                        OrthopaedicCode orthopaedicCode = (OrthopaedicCode) listView.getItemAtPosition(vPosition);
                        Intent intent = new Intent(getContext(), CPTDetailActivity.class);
                        // Each extra key is a plain string that the matching detail activity must
                        // read back under the same name.
                        intent.putExtra("OrthopaedicCode", orthopaedicCode);
                        getContext().startActivity(intent);
                    } else if (strClassName.compareTo("aaos.xlite2015.model.ICDCode") == 0) {
                        ICDCode ICDCode = (ICDCode) listView.getItemAtPosition(vPosition);
                        Intent intent = new Intent(getContext(), ICDDetailActivity.class);
                        intent.putExtra("ICDCode", ICDCode);
                        getContext().startActivity(intent);

                    } else if (strClassName.compareTo("aaos.xlite2015.model.ICD10Code") == 0) {
                        ICD10Code ICD10Code = (ICD10Code) listView.getItemAtPosition(vPosition);
                        Intent intent = new Intent(getContext(), ICD10DetailActivity.class);
                        intent.putExtra("ICD10Code", ICD10Code);
                        getContext().startActivity(intent);
                    }
                }
            });
        }

        // The view is returned even when the item is null, left as it was inflated or recycled.
        return view;
    }

}
