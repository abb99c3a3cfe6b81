/*
 * Lets the user pick a display unit for length (UnitType extra 0) or area (UnitType 1) from a list
 * under three tabs: metric, British and markets. The stored preference encodes the choice as
 * category * 10 + the row index in that tab's list. initUnitList splits the saved value to find
 * the starting tab and row, then opens that tab through onClick. Choosing a row in UnitAdapter
 * writes the new code to AppPreferences, returns the unit's display name as the "StringUnit" extra
 * with RESULT_OK and finishes. unitNames, selectedIndex and category are shared between the
 * activity and the adapter.
 */
package com.garnovex.basic.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;

public class SettingItemPageShowUnitSettingActivity extends FragmentActivity implements View.OnClickListener {

	private TextView metricView, britishView, marketsView;
	/**
	 * 0 selects length and 1 area; any other value leaves unitNames null, so the list stays empty.
	 */
	private int unitType = 0;
	private String[] unitNames = null;
	private UnitAdapter unitAdapter;
	/**
	 * Row of the current tab's list that shows as checked, or -1 for none.
	 */
	private int selectedIndex = -1;
    /**
     * True only until the first tab click, which is the one made by initUnitList; that call keeps
     * the stored selection, while later tab switches clear it.
     */
    private boolean firstClick = true;
    /**
     * Tab currently shown (0 metric, 1 British, 2 markets), which is also the tens digit of the
     * stored unit code.
     */
    private int category = 0;
	class UnitAdapter extends BaseAdapter implements View.OnClickListener, OnCheckedChangeListener {
		private LayoutInflater inflater;
		private Context context;
		
		public UnitAdapter(Context c) {
			super();			
			this.context = c;
			this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}
		@Override
		public int getCount() {
			return unitNames == null ? 0 : unitNames.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is just the row position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_selector_item3, null);
            }

            TextView title =  (TextView)convertView.findViewById(R.id.textViewMainTitle);
            CheckBox selected =  (CheckBox)convertView.findViewById(R.id.checkTemplateIsSelected);
           
            // The tag carries the row position for both click handlers.
            convertView.setTag(position);
            convertView.setOnClickListener(this);

            title.setText(unitNames[position]);
            // The tag is set before setChecked because a reused row still has this listener
            // attached and it fires with the new tag; the box is checked only when position equals
            // selectedIndex, so that call makes no choice.
            selected.setTag(position);
            selected.setChecked(selectedIndex == position);
            selected.setOnCheckedChangeListener(this);
            return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CheckBox box = (CheckBox)buttonView;
            if(box == null)
                return;

            int position = (Integer)box.getTag();

            // Only a check on a row other than the current selection counts as a choice; with the
            // British tab shown and row 3 checked, the stored code becomes 1 * 10 + 3 = 13.
            if(isChecked && (position != selectedIndex))
            {
                selectedIndex = position;

                if(unitType == 0){
                    AppPreferences.getInstance(null).setUnitLength(category * 10 + selectedIndex);
                }
                else if(unitType == 1){
                    AppPreferences.getInstance(null).setUnitArea(category * 10 + selectedIndex);
                }

                Intent data = new Intent();
                data.putExtra("StringUnit", unitNames[position]);
                setResult(Activity.RESULT_OK, data);

                finish();
            }

            // Otherwise the box is reset to match selectedIndex, so unchecking the selected row
            // checks it again; the nested call sees position equal to selectedIndex and makes no
            // choice.
            if(box != null)
                box.setChecked(selectedIndex == position);

			this.notifyDataSetChanged();
		}
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			CheckBox isSelected = (CheckBox) v.findViewById(R.id.checkTemplateIsSelected);
			if (isSelected != null) {
				// Checking the box runs onCheckedChanged first, which for a row other than the
				// current selection already stores the unit and finishes; the lines below store
				// the same code and result again.
				isSelected.setChecked(true);
			}
			selectedIndex = position;
			unitAdapter.notifyDataSetChanged();

            if(unitType == 0){
                AppPreferences.getInstance(null).setUnitLength(category * 10 + selectedIndex);
            }
            else if(unitType == 1){
                AppPreferences.getInstance(null).setUnitArea(category * 10 + selectedIndex);
            }

            Intent data = new Intent();
			data.putExtra("StringUnit", unitNames[position]);
			setResult(Activity.RESULT_OK, data);
			finish();
		}			
	}

	private void initUnitList(){
		ListView listViewUnit = (ListView) findViewById(R.id.listViewUnit);
        unitAdapter = new UnitAdapter(this);
		listViewUnit .setAdapter(unitAdapter);

        metricView = (TextView)findViewById(R.id.textViewMetric);
        metricView.setOnClickListener(this);

        britishView = (TextView)findViewById(R.id.textViewBritich);
        britishView.setOnClickListener(this);

        marketsView = (TextView)findViewById(R.id.textViewMarkets);
        marketsView.setOnClickListener(this);

        int unit = 0;
        // The tens digit gives the tab and the remainder the row: 13 gives category 1, row 3, and
        // 25 gives category 2, row 25 % 20 = 5. A code of 30 or more matches no branch, leaving
        // category 0 and selectedIndex -1.
        if(unitType == 0){
            unit = AppPreferences.getInstance(null).getUnitLength();
            if(unit / 10 == 0){
                category = 0;
                selectedIndex = (unit);
            }
            else if(unit / 10 == 1){
                category = 1;
                selectedIndex = (unit % 10);
            }
            else if(unit / 10 == 2){
                category = 2;
                selectedIndex = (unit % 20);
            }
        }
        else if(unitType == 1){
            unit = AppPreferences.getInstance(null).getUnitArea();
            if(unit / 10 == 0){
                category = 0;
                selectedIndex = (unit);
            }
            else if(unit / 10 == 1){
                category = 1;
                selectedIndex = (unit % 10);
            }
            else if(unit / 10 == 2){
                category = 2;
                selectedIndex = (unit % 20);
            }
        }

        // Opening the tab through onClick loads its names; firstClick is still true, so the
        // decoded selectedIndex survives.
        switch (category) {
            case 0:
                onClick(metricView);
                break;
            case 1:
                onClick(britishView);
                break;
            case 2:
                onClick(marketsView);
                break;

            default:
                break;
        }

	}

	@Override
	public void onClick(View v) {
        // A tab switch after the first clears the selection, so the new list shows no checked row
        // until the user picks one.
        if(!firstClick) {
            selectedIndex = -1;
        }
        firstClick = false;

        if(v.getId() ==  R.id.textViewMetric ){
            metricView.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
            britishView.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));
            marketsView.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));

            if(unitType == 0){
                unitNames = getResources().getStringArray(R.array.SystemSettingShowUnitLengthMetric);
            }
            else if(unitType == 1){
                unitNames = getResources().getStringArray(R.array.SystemSettingShowUnitAreaMetric);
            }

            category = 0;
        }
        else if(v.getId() == R.id.textViewBritich){
            metricView.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));
            britishView.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
            marketsView.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));

            if(unitType == 0){
                unitNames = getResources().getStringArray(R.array.SystemSettingShowUnitLengthBritich);
            }
            else if(unitType == 1){
                unitNames = getResources().getStringArray(R.array.SystemSettingShowUnitAreaBritich);
            }

            category = 1;
        }
        else if(v.getId() == R.id.textViewMarkets){
            metricView.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));
            britishView.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));
            marketsView.setTextColor(getResources().getColor(R.color.title_bar_tab_text));

            if(unitType == 0){
                unitNames = getResources().getStringArray(R.array.SystemSettingShowUnitLengthMarkets);
            }
            else if(unitType == 1){
                // Markets area has a single entry, the acre string, instead of a resource array.
                unitNames = new String[1];
                unitNames[0] = getResources().getString(R.string.SystemSettingShowUnitMarketsAcre);
            }

            category = 2;
        }
        else {
            return;
        }

        // Redraws the list with the new names and selection.
        unitAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_show_unit_setting_dialog);

		Bundle data = getIntent().getExtras();

		if (data != null) {
			// A missing extras bundle or UnitType key leaves unitType 0, which means the length
			// list.
			unitType = data.getInt("UnitType");			
		}

		TextView title = (TextView)findViewById(R.id.textViewUnitTitle);
		if(unitType == 0){
			title.setText(getString(R.string.SystemSettingShowUnitLength));
		}
		else if(unitType == 1){
			title.setText(getString(R.string.SystemSettingShowUnitArea));
		}

		// Must run after setContentView and after unitType is set, since it finds views and reads
		// the preference that unitType chooses.
		initUnitList();
	}
}
