/*
 * Shows the layers held by the LayerManager singleton in a list, where each row can toggle its
 * layer's visibility, move the layer up or down, and, in multi-select mode, be marked for removal.
 * A parallel list of LayerItemState objects holds each row's selection state and is matched to
 * layer positions by index. loadLayers rebuilds that list, and the adapter reorders it after each
 * move. The same screen picks the background layer and an offline map file through
 * SelectDialogFragment, which calls back into onItemSelected, and saves those choices in
 * LayerManager and AppPreferences. Closing the screen while in multi-select mode only returns to
 * normal mode.
 */
package com.garnovex.basic.project.layer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomSymbolViewDelegate;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.draw.DrawItem;
import com.garnovex.draw.LayerManager;
import com.garnovex.map.ProjectManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayerPageManagerActivity2 extends CustomActivity
		implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		CompoundButton.OnCheckedChangeListener
		,SelectDialogFragment.OnSelectListener
{

	/**
	 * One state per layer, at the same position as in LayerManager. It is created lazily by
	 * getItems and rebuilt by loadLayers.
	 */
	private LinkedList<LayerItemState> items;
	private ListView listView;
	private LayerAdapter adapter;
	/**
	 * 0 is normal mode and 2 is multi-select mode. switchMode also accepts 1, but the edit button
	 * only toggles between 0 and 2.
	 */
	private int mode;
	/**
	 * Written by the adapter's selection handler with the number of states whose selected flag is
	 * set.
	 */
	private int selectedCount = 0;
    protected TextView numberText;
    protected View removeBar;
    protected CheckBox selectAllCheckBox;
	protected TextView editText;
	
	/**
	 * Filled by loadLayerLists from LayerManager's layer names; it feeds the background-layer
	 * dialog.
	 */
	ArrayList<String> layerNames = new ArrayList<String>();
    /**
     * Names of the files in the map directory with the five suffixes that loadLayerLists scans
     * for.
     */
    ArrayList<String> offlineMapNames = new ArrayList<String>();
	/**
	 * Position in layerNames of the current base layer; it is used as the initial choice of the
	 * background dialog.
	 */
	int selectedLayerIndex = 0;
	/**
	 * -1 means no offline map file has been matched or chosen yet; it is passed to the offline-map
	 * dialog as its initial selection.
	 */
	int offlineMapIndex = -1;
	/**
	 * When selectedLayerIndex equals this value, the background checkbox writes the show-map-file
	 * preference instead of the base layer item, and the offline-map row is shown.
	 */
	int backgroundLayerIndex = 5;
	CheckBox backgroundCheckBox;
	private TextView offlineMapText;

	/**
	 * Builds one row per LayerManager layer. It is also the listener for the rows' selection
	 * checkboxes and their up and down buttons, so those events arrive with the row position
	 * stored in the view tag.
	 */
	private class LayerAdapter
            extends BaseAdapter
            implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
		private Context context;
		private LayoutInflater inflater;

		public LayerAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count comes from LayerManager, not from items. getView indexes items by the same
			// position, so items must be reloaded after any change to the layer count.
			return LayerManager.getInstance().getLayerCount();
		}

		@Override
		public Object getItem(int index) {
			// Returns the position itself; callers look the layer up in LayerManager.
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {

			// Reuses a recycled row when one is given, so every widget state below must be set
			// again for the new position.
			if (null == view) {
				view = this.inflater.inflate(
						R.layout.layout_layer_selector_item, null);
			}

			LinearLayout layout = (LinearLayout) view;
			// Keeps the checkboxes and buttons from taking focus, so a tap elsewhere on the row
			// can still reach the ListView's onItemClick.
			layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			DrawItem item = LayerManager.getInstance().getLayerItem(index);
			// layers of type 0 and 6 cannot be deleted
			if (item.type == 0 || item.type == 6) {
				// A clickable row view handles the tap itself. In multi-select mode these
				// undeletable rows therefore do not toggle anything through onItemClick.
				boolean selectable = getItems().get(index).selectable;
				view.setClickable(selectable);
			} else {
				view.setClickable(false);
			}

			CheckBox checkBoxVisible = (CheckBox) view
					.findViewById(R.id.checkBoxVisible);
			if (null != checkBoxVisible) {
				String string = "";
				// Chooses the label. Type 6 uses a fixed string, and types 2, 3 and 5 show the
				// last path segment, so "maps/roads.shp" becomes "roads.shp". Other types show the
				// full name.
				if (item.type == 6) {
					string = LayerPageManagerActivity2.this.getString(R.string.LayerManageSurvePoint);
				} else if (item.type == 2
						|| item.type == 3
						|| item.type == 5) {
					String[] names = item.name.split("/");
					string = names[names.length - 1];
				} else {
					string = item.name;
				}
				checkBoxVisible.setText(string);
			}
			CustomSymbolViewDelegate symbolView = (CustomSymbolViewDelegate) view
					.findViewById(R.id.customSymbolViewDelegate);
			if (null != symbolView) {
				symbolView.setSymbol(ControlDataSourceGlobalUtil
						.getSourceItem(item.index, item.style), item.index);
			}
			// The tag is set before setChecked, so a listener still attached from a recycled row
			// reads this row's position. The new listener writes visibility straight into the
			// layer's DrawItem.
			if (null != checkBoxVisible) {
				checkBoxVisible.setTag(Integer.valueOf(index));
				checkBoxVisible.setChecked(item.visible);
				checkBoxVisible
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton checkbox, boolean visible) {
								int index = ((Integer) checkbox.getTag())
										.intValue();
								DrawItem item = LayerManager.getInstance()
										.getLayerItem(index);
								item.visible = visible;
							}
						});
			}

			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkBoxIsSelected);
			// The selection checkbox is shown only for selectable rows whose type can be deleted.
			// Rows of types 0 and 6 keep it invisible.
			if (0 != getItems().size() && null != getItems().get(index) && null != checkBox) {
				checkBox.setTag(Integer.valueOf(index));
				checkBox.setOnCheckedChangeListener(this);

				if (getItems().get(index).selectable && item.type != 0
						&& item.type != 6) {
					checkBox.setVisibility(View.VISIBLE);
				} else {
					checkBox.setVisibility(View.INVISIBLE);
				}

				// The listener is attached first, so restoring the checked state can call
				// onCheckedChanged. That call writes back the same selected flag and recounts.
				checkBox.setChecked(getItems().get(index).selected);
			}

			// The no-delete label appears only while rows are selectable and the layer is of an
			// undeletable type.
			TextView viewNoDelete = (TextView) view.findViewById(R.id.textViewNoDelete);
			if (null != viewNoDelete) {
				LayerItemState state = getItems().get(index);
				if (null != state) {
					if (state.selectable
							&& (item.type == 0 || item.type == 6)) {
						viewNoDelete.setVisibility(View.VISIBLE);
					} else {
						viewNoDelete.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Both buttons carry the row position in their tag and are handled by this adapter's
			// onClick.
			view.findViewById(R.id.buttonUp).setTag(Integer.valueOf(index));
			view.findViewById(R.id.buttonUp).setOnClickListener(this);
			view.findViewById(R.id.buttonDown).setTag(Integer.valueOf(index));
			view.findViewById(R.id.buttonDown).setOnClickListener(this);
			return view;
		}

		@Override
		public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
			// Stores the flag and recounts every state. It then sets the select-all box to checked
			// when all but one layer are selected (for example 4 of 5) and to unchecked below
			// that. ignoreCheckEvents stops the activity's select-all handler from then
			// reselecting or clearing every row.
			Integer index = (Integer) (checkbox.getTag());
			LayerItemState item = getItems().get(index.intValue());
			item.selected = checked;

			int selectedCount = 0;
			for (LayerItemState state : getItems()) {
				if (state.selected) {
					selectedCount++;
				}
			}
           LayerPageManagerActivity2.this.selectedCount = selectedCount;
			ignoreCheckEvents = true;
			if (selectedCount == LayerManager.getInstance()
					.getLayerCount() - 1) {
				selectAllCheckBox.setChecked(true);
			}
			else if (selectedCount < LayerManager.getInstance()
					.getLayerCount() - 1) {
				selectAllCheckBox.setChecked(false);
			}
			ignoreCheckEvents = false;

			String formate = LayerPageManagerActivity2.this.getResources().getString(
					R.string.LayerManagerMenuTitleFormate);
			String format = String.format(formate, selectedCount);
			numberText.setText(format);
		}

		@Override
		public void onClick(View view) {
			Integer index = ((Integer) view.getTag());
			// Holds the DrawItem references in their order before the move, so each state can
			// follow its layer afterwards.
			ArrayList<DrawItem> before = new ArrayList<DrawItem>();
			for (int i = 0; i < getCount(); i++) {
				before.add(LayerManager.getInstance().getLayerItem(i));
			}
			if (view.getId() == R.id.buttonUp) {
				LayerManager.getInstance().moveUp(index.intValue());
			} else if (view.getId() == R.id.buttonDown) {
				LayerManager.getInstance().moveDown(index.intValue());
			} else {
				return;
			}
			// Keep each row state with its layer after the move.
			ArrayList<LayerItemState> old = new ArrayList<LayerItemState>(getItems());
			// For each new position i, j is where the same DrawItem stood before, and the state
			// from j moves to i. If moveUp(2) turns A,B,C into A,C,B, then i=1 finds C at j=2 and
			// takes C's state. A layer not found keeps the state at its own position. The list is
			// rebuilt only when the sizes match.
			if (old.size() == before.size()) {
				getItems().clear();
				for (int i = 0; i < old.size(); i++) {
					int j = before.indexOf(LayerManager.getInstance().getLayerItem(i));
					getItems().add(j >= 0 ? old.get(j) : old.get(i));
				}
			}
			this.notifyDataSetChanged();
		}
	};

	/**
	 * Creates the list on first use, so callers never see null.
	 */
	private LinkedList<LayerItemState> getItems() {
		if (null == items) {
			items = new LinkedList<LayerItemState>();
		}
		return items;
	}

	/**
	 * Switching mode resets the flags on every state. Modes 0 and 1 make rows unselectable, while
	 * mode 2 makes every row selectable with nothing selected. Modes 1 and 2 reset the count text
	 * to zero. Any other value only refreshes the list.
	 */
	private void switchMode(int to) {
		if (to == 0) {
			mode = 0;
			invalidateOptionsMenu();

			for (LayerItemState item : getItems()) {
				item.selected = false;
				item.selectable = false;
				item.visible = true;
			}
			// 更多选择
			editText.setText(getString(R.string.SurveyMangerMoreSelect));
		} else if (1 == to) {
			mode = 1;
			invalidateOptionsMenu();

			for (LayerItemState item : getItems()) {
				item.selected = false;
				item.selectable = false;
				item.visible = true;
			}

			String formate = LayerPageManagerActivity2.this.getResources().getString(
					R.string.LayerManagerMenuTitleFormate);
			String format = String.format(formate, 0);
			numberText.setText(format);

			editText.setText(getString(R.string.global_cancel));
		} else if (2 == to) {
			mode = 2;
			invalidateOptionsMenu();

			for (LayerItemState item : getItems()) {
				item.selected = false;
				item.selectable = true;
				item.visible = false;
			}
			String formate = LayerPageManagerActivity2.this.getResources().getString(
					R.string.LayerManagerMenuTitleFormate);
			String format = String.format(formate, 0);
			numberText.setText(format);

			editText.setText(getString(R.string.global_cancel));
		} else {
			adapter.notifyDataSetChanged();
			return;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Swaps between the multi-select bars (remove bar, select-all box and count text) and the
	 * normal bars (import bar and title), and changes the surface background to match.
	 */
	private void setBarsVisible(boolean visible) {
		if (visible) {
			removeBar.setVisibility(View.VISIBLE);
			findViewById(R.id.barInport).setVisibility(View.GONE);
			
			selectAllCheckBox.setVisibility(View.VISIBLE);
			numberText.setVisibility(View.VISIBLE);
			findViewById(R.id.textViewTitle).setVisibility(View.GONE);
			
		} else {
			removeBar.setVisibility(View.GONE);
			findViewById(R.id.barInport).setVisibility(View.VISIBLE);
			
			selectAllCheckBox.setVisibility(View.GONE);
			numberText.setVisibility(View.GONE);
			findViewById(R.id.textViewTitle).setVisibility(View.VISIBLE);
		}
		
		if(visible){
			findViewById(R.id.barSurface).setBackgroundColor(getResources().getColor(R.color.ui_gray_background_color));
		}
		else{
			findViewById(R.id.barSurface).setBackgroundColor(getResources().getColor(R.color.white_alpha));
		}
		
	}

	/**
	 * Binds the views before switchMode, setBarsVisible and initLayerConfig use them.
	 * offlineMapText must be set before initLayerConfig can write the saved map name.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.listViewLayerList);
		adapter = new LayerAdapter(getApplicationContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		numberText = (TextView) findViewById(R.id.textViewNumber);
		removeBar = (View) findViewById(R.id.barRemove);
		removeBar.setOnClickListener(this);
		selectAllCheckBox = (CheckBox) findViewById(R.id.checkBoxAll);
		selectAllCheckBox.setOnCheckedChangeListener(this);

		editText = (TextView) findViewById(R.id.textViewEdit);
		editText.setOnClickListener(this);
		
		findViewById(R.id.LayoutLayerOfflineMap).setOnClickListener(this);
		offlineMapText=(TextView)findViewById(R.id.tvOfflineMap);
		
		findViewById(R.id.barInport).setOnClickListener(this);
		
		View v = findViewById(R.id.LayoutLayerBackGround);
		if(v != null)
			v.setOnClickListener(this);
		
		// items is still empty at this point, so switchMode(0) only sets the mode, the edit text
		// and the menu. loadLayers then creates fresh states that start unselected.
		switchMode(0);
		this.setBarsVisible(false);
		loadLayers();
		initLayerConfig();

	}

	/**
	 * Labels the background checkbox with the layer name at the given index. An empty name hides
	 * the checkbox. At backgroundLayerIndex the base item is hidden first, so the checkbox shows
	 * unchecked.
	 */
	private void updateLayerCheckBox(int index)
	{
		String name = LayerManager.getInstance().getLayerName(index);
		if(index == backgroundLayerIndex)
		{
			LayerManager.getInstance().getBaseLayerItem().visible=false;
		}
		if(null != backgroundCheckBox)
		{
			backgroundCheckBox.setText(name);
			if("".equals(name))
			backgroundCheckBox.setVisibility(View.INVISIBLE);
			else
			{
			backgroundCheckBox.setVisibility(View.VISIBLE);
			backgroundCheckBox.setChecked(LayerManager.getInstance().getBaseLayerItem().visible);
			}
		}
	}
	
	/**
	 * loadLayerLists must run first, because it sets selectedLayerIndex from the current base
	 * layer name.
	 */
	private void initLayerConfig() {

		backgroundCheckBox=(CheckBox)findViewById(R.id.checkBoxIsShowLayerBackGround);
		loadLayerLists();
		String mapName=AppPreferences.getInstance(this).getMapFile();
		
		// For the background index, the checkbox follows the show-map-file preference. The saved
		// map file is matched by name, ignoring case, to restore offlineMapIndex and its label.
		if(selectedLayerIndex==backgroundLayerIndex)
		{
			findViewById(R.id.layoutLayerConfigOfflineMap).setVisibility(View.VISIBLE);
			
			if(null != backgroundCheckBox)
			{
				backgroundCheckBox.setText(layerNames.get(selectedLayerIndex));
				
				
				boolean flag = AppPreferences.getInstance(null).isShowMapFile();
				backgroundCheckBox.setChecked(flag);
			}
			
			for(int i=0;i<offlineMapNames.size();i++)
			{
				if(mapName.equalsIgnoreCase(offlineMapNames.get(i)))
				{
					offlineMapIndex=i;
					offlineMapText.setText(mapName);
					
					break;
				}
			}
		}
		else
		{
			findViewById(R.id.layoutLayerConfigOfflineMap).setVisibility(View.GONE);
			// Otherwise the base layer is found by name, ignoring case, and its checkbox first
			// gets isBaseHidden. The updateLayerCheckBox call afterwards sets the checked state
			// again from the base item's visible flag.
			for(int i=0;i<layerNames.size();i++)
			{
				if(LayerManager.getInstance().getBaseLayerItem().name.equalsIgnoreCase(layerNames.get(i)))
				{
					selectedLayerIndex=i;
					if(null != backgroundCheckBox)
					{
						backgroundCheckBox.setText(layerNames.get(selectedLayerIndex));
						boolean flag = LayerManager.getInstance().isBaseHidden();
						backgroundCheckBox.setChecked(flag);
						
					}
					break;
				}
			}
			
			updateLayerCheckBox(selectedLayerIndex);
			
		}
		
		if(null != backgroundCheckBox)
		{
			// The listener is attached only after the initial checked state is set, so that setup
			// writes nothing. Positions below backgroundLayerIndex write the base item's
			// visibility, the background index writes the preference, and higher positions do
			// nothing.
			backgroundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				
				@Override
				public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
					if(selectedLayerIndex<=backgroundLayerIndex-1)
					{
						DrawItem item = LayerManager.getInstance().getBaseLayerItem();
						item.visible = checked;
						LayerManager.getInstance().setBaseLayer(item);
					}
					else if(selectedLayerIndex==backgroundLayerIndex)
					{
						AppPreferences.getInstance(null).setShowMapFile(checked);
					}
				}
				
			});
		}
		
	}

	/**
	 * Rebuilds one fresh state per layer, dropping any selection, and copies each layer's type so
	 * the select-all handler can skip type 6. numberText may not be bound yet, so it is checked
	 * first.
	 */
	private void loadLayers() {
		getItems().clear();
		int count = LayerManager.getInstance().getLayerCount();
		for (int i = 0; i < count; i++) {
			LayerItemState item = new LayerItemState();
			DrawItem drawItem=LayerManager.getInstance().getLayerItem(i);
			item.layerType = drawItem.type;
			getItems().add(item);
		}

		String formate = getResources().getString(
				R.string.LayerManagerMenuTitleFormate);
		String format = String.format(formate, 0);
		if (null != numberText) {
			numberText.setText(format);
		}
	}

	/**
	 * Opens the WMS layer picker with a preset capabilities request. The chosen server, version
	 * and layers are saved as JSON with the keys baseUrl, forcedWmsVersion and layers (each with
	 * title and name).
	 */
	private void showAddWmsDialog() {
		LayerPageAddSelectedWMSDialog dialog = LayerPageAddSelectedWMSDialog
				.newInstance("http://203.0.113.10:8080/geoserver/demo/wms?service=WMS&version=1.1.0&request=GetCapabilities");
		dialog.setOnLayersSelectedListener(new LayerPageAddSelectedWMSDialog.OnLayersSelectedListener() {
			@Override
			public void onLayersSelected(String serverAddr, String version,
					ArrayList<LayerPageAddSelectedWMSDialog.LayerInfo> layersInfo) {
				JSONObject ob = new JSONObject();
				JSONArray layers = new JSONArray();
				try {
					ob.put("baseUrl", serverAddr);
					ob.put("forcedWmsVersion", version);
					for (LayerPageAddSelectedWMSDialog.LayerInfo info : layersInfo) {
						JSONObject layer = new JSONObject();
						layer.put("title", info.getTitle());
						layer.put("name", info.getName());
						layers.put(layer);
					}
					ob.put("layers", layers);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Any existing WMSlayers.json in the map directory is deleted, then the file is
				// written again with the new choice.
				File file = new File(ProjectManager.getInstance().getMapDir(),
						"WMSlayers.json");
				if (file.exists()) {
					file.delete();
				}
				File fileDir = new File(ProjectManager.getInstance().getMapDir(),
						"WMSlayers.json");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(fileDir);
					out.write(ob.toString().getBytes());
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					try {
						out.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		});

		dialog.show(getSupportFragmentManager(), "addwms");
	}

	/**
	 * Refills both name lists. selectedLayerIndex becomes the last layer whose name equals the
	 * base layer name exactly (case-sensitive). Offline map files are added in suffix order: .zip,
	 * .sqlite, .mbtiles, .gemf, .map. A null listing adds nothing. The method returns -1 in every
	 * case.
	 */
	private int loadLayerLists() {
		layerNames.clear();
		offlineMapNames.clear();
		
		for(int i = 0; i < LayerManager.getInstance().getLayerNameCount(); i++)
		{
			String name = LayerManager.getInstance().getLayerName(i);
    	    layerNames.add(name);
			if(LayerManager.getInstance().getBaseLayerItem().name.equals(name))
				selectedLayerIndex = i;
				
		}
		// collect the offline map files in the map directory
		String path = ProjectManager.getInstance().getMapDir();
		String[] dirlists = FileUtils.listFileNamesWithSuffix(path,".zip");
		if(dirlists != null)
		{
			for(int i =0; i < dirlists.length; i++)
			{
	    		offlineMapNames.add(dirlists[i]);
			}
		}
		
		dirlists = FileUtils.listFileNamesWithSuffix(path,".sqlite");
		if(dirlists != null)
		{
			for(int i =0; i < dirlists.length; i++)
			{
	    		offlineMapNames.add(dirlists[i]);
			}
		}
		
		dirlists = FileUtils.listFileNamesWithSuffix(path,".mbtiles");
		if(dirlists != null)
		{
			for(int i =0; i < dirlists.length; i++)
			{
	    		offlineMapNames.add(dirlists[i]);
			}
		}
		
		dirlists = FileUtils.listFileNamesWithSuffix(path,".gemf");
		if(dirlists != null)
		{
			for(int i =0; i < dirlists.length; i++)
			{
	    		offlineMapNames.add(dirlists[i]);
			}
		}
	    
		dirlists = FileUtils.listFileNamesWithSuffix(path,".map");
		if(dirlists != null)
		{
			for(int i =0; i < dirlists.length; i++)
			{
	    		offlineMapNames.add(dirlists[i]);
			}
		}
		
		return -1;
	}

	/**
	 * Starts the import screen with request code 1100. onActivityResult reloads the list when that
	 * screen reports importFileSuccess.
	 */
	private void startImportFile() {

		Intent intent = new Intent(LayerPageManagerActivity2.this,
				SurveyFileImportActivity.class);
		intent.putExtra("StakeType", 4);
		this.startActivityForResult(intent, 1100);
		overridePendingTransition(R.anim.push_left_n100_0,
				R.anim.push_left_0_100);
	}

	/**
	 * Counts the selected states for the confirmation message. When every layer is selected the
	 * shown count is two less, so 6 selected layers show 4. Removal happens only when the positive
	 * button is pressed.
	 */
	private void confirmRemoveSelected() {
		ArrayList<Integer> indices = new ArrayList<Integer>();

		for (int i = getItems().size() - 1; i >= 0; --i) {
			LayerItemState item = getItems().get(i);
			if (item.selected) {
				indices.add(Integer.valueOf(i));
			}
		}
		int nums = indices.size();
		if (indices.size() == LayerManager.getInstance().getLayerCount()) {
			nums = indices.size() - 2;
		}
		String message = String.format(
				getString(R.string.LayerManagerRemoveItemsTips), nums);
		new CustomAlertDialog.CustomAlertDialogBuilder(
				LayerPageManagerActivity2.this)
				.setTitleText(getString(R.string.global_tip))
				.setNegativeButtonText(getString(R.string.global_cancel), null)
				.setMessageText(message)
				.setPositiveButtonText(getString(R.string.global_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								removeSelectedLayers();
							}
						}).create().show();
	}

	/**
	 * Indices are gathered from the highest down, so removing one never shifts a layer still
	 * waiting to be removed. With 1 and 3 selected, 3 goes first and 1 still points at the same
	 * layer. The list is then rebuilt and the screen returns to normal mode.
	 */
	private void removeSelectedLayers() {
		ArrayList<Integer> indices = new ArrayList<Integer>();

		for (int i = getItems().size() - 1; i >= 0; --i) {
			LayerItemState item = getItems().get(i);
			if (item.selected) {
				indices.add(Integer.valueOf(i));
			}
		}

		for (Integer index : indices) {
			LayerManager.getInstance().removeLayer(index.intValue());
		}

		loadLayers();
		adapter.notifyDataSetChanged();
		switchMode(0);
		this.setBarsVisible(false);
	}

	/**
	 * which tells the dialogs apart: 1 is the background-layer list and 2 is the offline-map list,
	 * both opened from onClick. 0 does nothing.
	 */
	@Override
	public void onItemSelected(int which, int index, ArrayList<String> items) {
		if(which == 0)
		{
		}
		else if(which == 1)
		{

		    // Choosing a background makes a new visible base item with that layer's name and
		    // clears the saved map file. The offline-map row is shown only for the background
		    // index.
		    selectedLayerIndex = index;
		    
		    DrawItem item = new DrawItem();

			item.visible = true;
			item.name  = LayerManager.getInstance().getLayerName(index);
			LayerManager.getInstance().setBaseLayer(item);
			updateLayerCheckBox(index);
			AppPreferences.getInstance(this).setMapFile("");
			
			if(index == backgroundLayerIndex)
				findViewById(R.id.layoutLayerConfigOfflineMap).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.layoutLayerConfigOfflineMap).setVisibility(View.GONE);
		}
		else if(which == 2)
		{
			// Choosing a map file saves it and turns showing on. It then sets a visible base item
			// again from selectedLayerIndex. Checking the background box can also run its
			// listener, which writes the same state.
			offlineMapIndex = index;
			
			AppPreferences.getInstance(this).setMapFile(items.get(index));
			AppPreferences.getInstance(this).setShowMapFile(true);
			
			DrawItem item = new DrawItem();
			item.visible = true;
			item.name = LayerManager.getInstance().getLayerName(selectedLayerIndex);
			LayerManager.getInstance().setBaseLayer(item);

			if(null != offlineMapText)
			{
				offlineMapText.setText(items.get(index));
			}
			
			if(null != backgroundCheckBox)
			{
			   backgroundCheckBox.setChecked(true);
			}
			
		}
	}

	/**
	 * While in a mode other than 0, back or finish only returns to normal mode. Otherwise
	 * LayerManager is reset and RESULT_OK is returned before closing.
	 */
	@Override
	public void finish() {

		if (0 != mode) {
			switchMode(0);
			setBarsVisible(false);
			return;
		}
		LayerManager.getInstance().reset();

		Intent result = new Intent();
		result.putExtra(ControlDataSourceGlobalUtil.FINISH_RESULT_KEY, 0);
		setResult(RESULT_OK, result);

		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0,
				R.anim.push_left_0_100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored, whatever its request code.
		if (data == null) {
			return;
		}
		if (1100 == requestCode
				&& data.getBooleanExtra("importFileSuccess", false)) {
			// 导入文件
			loadLayers();
			adapter.notifyDataSetChanged();
		}
		
		// The configuration screen reports through dataChangedKey; the list is redrawn only when
		// that flag is true.
		if(ControlDataSourceGlobalUtil.REQUEST_LAYER_CONFIG == requestCode)
		{
			Bundle bundle = data.getExtras();
			boolean isOK= bundle.getBoolean(ControlDataSourceGlobalUtil.dataChangedKey);
			if(isOK)
			{
				if(adapter!=null)
				{
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Set by the adapter while it syncs the select-all box, so the handler below does not change
	 * every row in response.
	 */
	boolean ignoreCheckEvents = false;

	@Override
	public void onCheckedChanged(CompoundButton checkbox, boolean checked) {		
		if (checkbox.getId() == R.id.checkBoxAll) {
			if (ignoreCheckEvents) {
				return;
			}

			// Checking select-all marks every state except layer type 6, which can't be deleted.
			// Unchecking clears them all. The adapter may still be null if this runs before
			// initViews has set it.
			if (checked) {
				for (LayerItemState item : getItems()) {
				
						if(item.layerType ==6)
							item.selected = false;
						else
							item.selected = true;
					
				}
				
				if(null == adapter)
					return;
				
				adapter.notifyDataSetChanged();
			} else {
				for (LayerItemState item : getItems()) {
					item.selected = false;
				}
				
				if(null == adapter)
					return;
				
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Only the background and offline-map clicks create a dialog. Each dialog gets its stored
		// index as the initial choice and which value 1 or 2, which onItemSelected uses to route
		// the result.
		SelectDialogFragment dialog = null;
		if(view.getId() == R.id.LayoutLayerBackGround)
		{
			dialog = SelectDialogFragment.newInstance(getResources().getString(R.string.layer_configuration_back_ground), layerNames, selectedLayerIndex, 1);
		}
		else if(view.getId() == R.id.LayoutLayerOfflineMap)
		{
			dialog = SelectDialogFragment.newInstance(getResources().getString(R.string.layer_configuration_offline_map), offlineMapNames, offlineMapIndex, 2);
		}
        else if (view.getId() == R.id.textViewEdit) {
            // The edit button toggles between normal mode and multi-select mode. In mode 1 it does
            // nothing.
            if (0 == mode) {
                // 切换到多选模式
                switchMode(2);
                this.setBarsVisible(true);
                
            } else if (2 == mode) {
                switchMode(0);
                this.setBarsVisible(false);
            } else {
                return;
            }
            // Unchecking here runs the select-all handler, which clears any selection left in the
            // states.
            selectAllCheckBox.setChecked(false);
		} else if (view.getId() == R.id.barInport) {
			// 导入文件管理
			startImportFile();
		} else if (view.getId() == R.id.barRemove) {
			confirmRemoveSelected();
		} else if (view.getId() == R.id.barWMS) {
			showAddWmsDialog();
		}
		
		if(dialog!=null)
		{
		    dialog.show(getFragmentManager(), "dialog");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_layer_manager_page);
		// The action bar's up arrow is turned on before initViews binds the list and the bars.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		initViews();
	}

	@Override
	public void onItemClick(
            AdapterView<?> parent,
            View view,
			int position, long id) {
		// In multi-select mode a row tap toggles its checkbox, which goes through the adapter's
		// selection handler. A row with a hidden checkbox is toggled the same way.
		if (2 == mode) {
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkBoxIsSelected);
			checkBox.setChecked(!checkBox.isChecked());
			return;
		}

		// Outside multi-select mode, types 0, 2, 5 and 6 open the configuration screen with the
		// layer position. onActivityResult redraws the list when the layer data changed.
		DrawItem item = LayerManager.getInstance().getLayerItem(position);
		if ((item.type == 0
				|| item.type == 2
				|| item.type == 5 || item.type == 6)) {
			Intent intent = new Intent(this,
					LayerPageConfigurationActivity.class);
			intent.putExtra(ControlDataSourceGlobalUtil.selectLayerIndexKey, position);
			this.startActivityForResult(intent,ControlDataSourceGlobalUtil.REQUEST_LAYER_CONFIG);
			overridePendingTransition(R.anim.push_left_100_0,
					R.anim.push_left_0_n100);

		}
	}

	/**
	 * Long presses are consumed with no action.
	 */
	@Override
	public boolean onItemLongClick(
            AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	/**
	 * Per-row UI state kept beside each layer. selectable and selected drive the selection
	 * checkbox, and layerType is copied from the layer when loadLayers runs.
	 */
	class LayerItemState {
		public boolean selectable = false;
		public boolean selected = false;
		public Boolean visible=true;
		public int layerType=0;
	}

}
