/*
 * Edits the main page layout held in MainPageConfig: the chosen layout style and which buttons
 * each section hides. loadData flattens the per-section button lists into one list, where each
 * section is a title row followed by its button rows. The adapter maps a list position back to a
 * section and item through sectionStarts. Check boxes and the style dialog write straight into the
 * shared config object, and the overridden finish saves it.
 */
package com.garnovex.mappingstar;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class UIConfigureActivity extends CustomActivity implements View.OnClickListener, SelectDialogFragment.OnSelectListener{
	
	/**
	 * Indexed by section number, so it needs at least as many entries as pageItems has sections.
	 */
	private int[] sectionTitles = {
			R.string.global_project,
			R.string.MainBottomShowConfigure,
			R.string.MainBottomShowMeasure,
			R.string.MainBottomShowTool,
	};
	private int totalItemCount;
	private int[] sectionStarts;
	
	/**
	 * Read with get(k) for k counting up from 0, so its keys must run from 0 to size minus 1.
	 */
	private HashMap<Integer, ArrayList<MainPageConfig.ButtonState>> sectionItems;
	
	
	private RecyclerView recyclerView;
	private TextView typeLabel;
	/**
	 * Layout style index: 0 hides the button list and 1 shows it, matching the order of
	 * uiTypeNames.
	 */
	private int uiTypeIndex;
	private ArrayList<String> uiTypeNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.MainButtonUiSetting);

		setContentView(R.layout.activity_uiconfigure);
		
		bindViews();
		loadData();
	}
	

	private void loadData() {
		uiTypeNames = new ArrayList<String>();
		uiTypeNames.add(this.getString(R.string.UiSettingUiType1));
		uiTypeNames.add(this.getString(R.string.UiSettingUiType2));

		sectionItems = MainPageConfig.getInstance().getConfig().pageItems;
		uiTypeIndex = MainPageConfig.getInstance().getConfig().layoutStyle;
		if (null == sectionItems) {
			// Calling super.finish skips the overridden finish, so nothing is saved when there is
			// no config to edit.
			super.finish();
			return;
		}
		// each section takes one title row followed by its button rows
		sectionStarts = new int[sectionItems.size()];
		int start = 0;
		// Example: sections with 3, 2, 4 and 1 buttons give starts 0, 4, 7 and 12 and a total of
		// 14 rows.
		for (int k = 0; k < sectionItems.size(); k++) {
			sectionStarts[k] = start;
			start += sectionItems.get(k).size() + 1;
		}
		totalItemCount = start;
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		
		// layoutStyle must be 0 or 1 here, the two names added above; any other value would fall
		// outside uiTypeNames.
		typeLabel.setText(uiTypeNames.get(uiTypeIndex));
		
		switch (uiTypeIndex) {
		case 0:
			recyclerView.setVisibility(View.GONE);
			break;
		case 1:
			recyclerView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	private void bindViews() {
		recyclerView = (RecyclerView) findViewById(R.id.rv);
		
		typeLabel = (TextView) findViewById(R.id.tvType);
		findViewById(R.id.layoutUiType).setOnClickListener(this);
	}
	
	class PageTitleHolder extends RecyclerView.ViewHolder {

		
		public PageTitleHolder(View itemView) {
			super(itemView);
		}
		
	}
	
	class ButtonSettingHolder extends RecyclerView.ViewHolder {

		
		public ButtonSettingHolder(View itemView) {
			super(itemView);
		}
		
	}
	
	RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder = null;
			switch (viewType) {
			case 0:
				// title
				holder = new PageTitleHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.layout_list_item_uiconfig_0_page_title, parent, false));
				break;
			case 1:
				// setting
				holder = new ButtonSettingHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.layout_list_item_uiconfig_1_btn_setting, parent, false));
				break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			switch (holder.getItemViewType()) {
			case 0:
				// Title rows are exactly the section starts; with starts 0, 4, 7 and 12, position
				// 4 shows sectionTitles[1].
				for (int k = 0; k < sectionStarts.length; k++) {
					if (position == sectionStarts[k]) {
						((TextView)holder.itemView.findViewById(R.id.tv)).setText(sectionTitles[k]);
						break;
					}
				}
				break;
			default:
				// Scans from the last section down, so the first start below the position marks
				// the row's section. With starts 0, 4, 7 and 12, position 9 gives section 2 and
				// item 9 - 7 - 1 = 1.
				for (int k = sectionStarts.length - 1; k >= 0; k--) {
					if (position > sectionStarts[k]) {
						int itemIndex = position - sectionStarts[k] - 1;
						MainPageConfig.ButtonState bs = sectionItems.get(k).get(itemIndex);
						TextView tvTitle = (TextView)holder.itemView.findViewById(R.id.tv);
						CheckBox cb = (CheckBox) holder.itemView.findViewById(R.id.checkBoxHide);
						// tag encodes section * 100 + item index
						cb.setTag(k * 100 + itemIndex);
						// Each bind attaches a fresh listener after the tag is set. The later
						// setChecked call then fires it, if at all, for this row's item and writes
						// back that item's own hidden value, not a recycled row's.
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								final int k = (int) buttonView.getTag() / 100;
								final int itemIndex = (int) buttonView.getTag() % 100;
								sectionItems.get(k).get(itemIndex).hidden = !isChecked;
							}

						});
						int txtId = 0;
						// Labels come from the first column of the MainPageConfig button tables,
						// one table per section, in the same order as sectionTitles.
						switch (k) {
						case 0:
							txtId = MainPageConfig.programButtons[itemIndex][0];
							break;
						case 1:
							txtId = MainPageConfig.deviceButtons[itemIndex][0];
							break;
						case 2:
							txtId = MainPageConfig.surveyButtons[itemIndex][0];
							break;
						case 3:
							txtId = MainPageConfig.toolButtons[itemIndex][0];
							break;
						}
						tvTitle.setText(txtId);
						cb.setChecked(!bs.hidden);
						// The row labelled MainButtonUiSetting, the same string as this screen's
						// title, cannot be toggled, so that button stays visible.
						cb.setEnabled(txtId != R.string.MainButtonUiSetting);
						break;
					}
				}
				break;
			}
		}

		@Override
		public int getItemCount() {
			return totalItemCount;
		}

		@Override
		public int getItemViewType(int position) {
			// Any position that is not a section start is a button row.
			for (int k = 0; k < sectionStarts.length; k++) {
				if (position == sectionStarts[k]) {
					return 0;
				}
			}
			return 1;
		}
		

		
	};


	@Override
	public void onItemSelected(int pageIndex, int position,
			ArrayList<String> items) {
	    // Only dialog id 0, the one shown from onClick, changes the layout style.
	    if (pageIndex == 0) {
	    	typeLabel.setText(items.get(position));
	    	MainPageConfig.getInstance().getConfig().layoutStyle = position;
	    	switch (position) {
	    	case 0:
	    		recyclerView.setVisibility(View.GONE);
	    		break;
	    	case 1:
	    		recyclerView.setVisibility(View.VISIBLE);
	    		break;
	    	}
	    }
		
	}


	@Override
	public void finish() {
		// Check boxes and the style dialog change only the in-memory config, so saving here keeps
		// every edit made on this screen.
		MainPageConfig.getInstance().saveConfig();
		super.finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutUiType:
			String title = getString(R.string.UiSettingUiType);
			// Passes the current label's index as the preselected item, and 0 as the dialog id
			// that onItemSelected checks.
			SelectDialogFragment dialog = SelectDialogFragment.newInstance(title, uiTypeNames, uiTypeNames.indexOf(typeLabel.getText().toString()), 0);
			dialog.show(getFragmentManager(), "");
			break;
		}
	}

}
