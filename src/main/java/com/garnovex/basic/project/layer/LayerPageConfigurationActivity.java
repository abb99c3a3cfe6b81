/*
 * Shows and edits the display settings of one map layer, chosen by an index passed in the
 * launching intent: its symbol, whether labels are on, and the label's field, colour and font
 * size. onCreate first fills the field and font-size name lists and then binds each row to the
 * current values of that layer's DrawItem in LayerManager. Tapping a row opens a picker activity
 * or a DialogHelper selection under its own request code. onActivityResult writes the pick back
 * into the same DrawItem, refreshes the row and the font preview, marks LayerManager dirty and
 * sets the changed flag. finish hands that flag back to the caller.
 */
package com.garnovex.basic.project.layer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.DialogHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomLayerFontView;
import com.garnovex.customwidget.CustomLayerSymbolView;
import com.garnovex.customwidget.CustomSymbolViewDelegate;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.draw.DrawItem;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.ShapeFileLayer;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.draw.TextLabel;
import com.garnovex.southshapelib.DbfTable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class LayerPageConfigurationActivity extends CustomActivity implements View.OnClickListener {
    /**
     * Shows the layer's current symbol. It is refreshed whenever a new symbol index comes back
     * from the symbol picker.
     */
    private CustomSymbolViewDelegate symbolViewDelegate;
    private CustomLayerSymbolView colorView;
    private LinearLayout symbolLayout;
    private LinearLayout coordinateSystemLayout;
    private LinearLayout minScaleLayout;
    private LinearLayout maxScaleLayout;
    private LinearLayout labelDetailLayout;
    private LinearLayout labelLayout;
    private LinearLayout labelDetailToggleLayout;
    private ImageView detailArrowImage;
    private UISwitch labelSwitch;
    private TextView fieldNameText;
    private TextView fontSizeText;
    private CustomLayerFontView fontView;

    /**
     * Choices for the label field, filled by loadLayerData according to the layer item's type. An
     * item's colorIndex is an index into this list.
     */
    private ArrayList<String> fieldNames = new ArrayList<>();
    /**
     * Small, middle and big labels, in that order. An item's scale minus one is an index into this
     * list.
     */
    private ArrayList<String> fontSizeNames = new ArrayList<>();

    /**
     * Stays -1 until it is read from the intent extras. Every DrawItem lookup in this class goes
     * through LayerManager with this index.
     */
    private int layerIndex = -1;
    /**
     * Set by every edit that marks LayerManager dirty. finish returns it to the caller under
     * dataChangedKey.
     */
    private boolean changed = false;

    /**
     * Reads the layer index from the intent and builds the name lists that initViews and the
     * pickers use. It returns early, leaving layerIndex at -1, if the intent or its extras are
     * missing. If no layer item is found, it returns before any font-size names are added.
     */
    private void loadLayerData() {
        final Intent it = getIntent();
        if(null == it){
            return;
        }

        final Bundle data = it.getExtras();
        if(null == data){
            return;
        }

        layerIndex = data.getInt(ControlDataSourceGlobalUtil.selectLayerIndexKey);

        fieldNames.clear();
        final DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
        if(null == item){
            return;
        }
        // Type values 0 and 6 get fixed field names; type 6 gets one more. Type 2 takes its names
        // from the DBF table of the shapefile layer with the item's name. Any other type leaves
        // the list empty.
        if(item.type == 0) {
            fieldNames.add(getString(R.string.SurveyPointFieldName));
            fieldNames.add(getString(R.string.SurveyPointFieldCode));
        }else if(item.type == 6){
            fieldNames.add(getString(R.string.SurveyPointFieldName));
            fieldNames.add(getString(R.string.SurveyPointFieldCode));
            fieldNames.add(getString(R.string.high_coordinate));
        }else if(item.type == 2) {
            final ShapeFileLayer layer = LayerManager.getInstance().findShpLayer(item.name);
            if (null != layer) {
                final DbfTable dbf = layer.getDbf();
                if (null != dbf) {
                    final long count = dbf.getFieldCount();
                    String name;
                    for(int i = 0; i < count; i++){
                        try{
                            // Field names are decoded as GB2312. If the runtime lacks that
                            // charset, the field's 1-based position is used instead, so a failure
                            // on field 0 lists it as "1".
                            name = new String(dbf.getFieldNameBytes(i), "gb2312");
                            fieldNames.add(name);
                        }catch (final UnsupportedEncodingException ex){
                            fieldNames.add("" + (i + 1));
                        }

                    }
                }
            }
        }

        fontSizeNames.add(getResources().getString(R.string.layer_configuration_label_font_size_small));
        fontSizeNames.add(getResources().getString(R.string.layer_configuration_label_font_size_mid));
        fontSizeNames.add(getResources().getString(R.string.layer_configuration_label_font_size_big));
    }

    /**
     * Binds each view to the current DrawItem and wires its click handling. It relies on
     * loadLayerData having already set layerIndex and both name lists. Rows handled by onClick
     * register this activity as their listener.
     */
    private void initViews() {
        symbolViewDelegate = (CustomSymbolViewDelegate)findViewById(R.id.customSymbolViewDelegate);
        if(null != symbolViewDelegate){
            final DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            // item.index picks the symbol source and item.style the entry within it. onClick sends
            // the same pair to the picker.
            symbolViewDelegate.setSymbol(ControlDataSourceGlobalUtil.getSourceItem(item.index, item.style), item.index);
        }

        symbolLayout = (LinearLayout)findViewById(R.id.LayoutLayerConfigurationSymbol);
        if(null != symbolLayout){
            symbolLayout.setOnClickListener(this);
        }

        coordinateSystemLayout = (LinearLayout)findViewById(R.id.layoutLayerConfigurationCoordinateSystem);
        if(null != coordinateSystemLayout){
            coordinateSystemLayout.setOnClickListener(this);
        }

        minScaleLayout = (LinearLayout)findViewById(R.id.layoutLayerConfigurationMinScale);
        if(null != minScaleLayout){
            minScaleLayout.setOnClickListener(this);
        }

        maxScaleLayout = (LinearLayout)findViewById(R.id.layoutLayerConfigurationMaxScale);
        if(null != maxScaleLayout){
            maxScaleLayout.setOnClickListener(this);
        }

        DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);

        detailArrowImage = (ImageView)findViewById(R.id.imageViewShowDetail);
        labelDetailLayout = (LinearLayout)findViewById(R.id.layoutSetLabelDetail);

        // This row opens and closes the label detail panel. Its arrow and background change so it
        // looks like the bottom row when closed and a middle row when open.
        labelDetailToggleLayout = (LinearLayout)findViewById(R.id.layoutIsShowLabelDetail);
        if(null != labelDetailToggleLayout){
            labelDetailToggleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != labelDetailLayout) {
                        if (labelDetailLayout.getVisibility() == View.VISIBLE) {
                            labelDetailLayout.setVisibility(View.GONE);
                            if(null != detailArrowImage) {
                                detailArrowImage.setImageResource(R.drawable.arrow_up);
                            }
                            labelDetailToggleLayout.setBackgroundResource(R.drawable.custom_new_item_bottom);
                        } else {
                            labelDetailLayout.setVisibility(View.VISIBLE);
                            if(null != detailArrowImage) {
                                detailArrowImage.setImageResource(R.drawable.arrow_down);
                            }
                            labelDetailToggleLayout.setBackgroundResource(R.drawable.custom_new_item_middle);
                        }
                    }
                }
            });
        }

        labelLayout = (LinearLayout)findViewById(R.id.layoutLayerConfigurationLabel);
        if(null != labelLayout){
            // Tapping anywhere on the label row flips the switch as a tap on it does. labelSwitch is
            // looked up at click time, so it is already set even though it is assigned further down.
            labelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != labelSwitch) {
                        labelSwitch.setChecked(!labelSwitch.isChecked(), true);
                    }
                }
            });
        }

        // Turning labels off hides both the detail toggle row and the detail panel. Turning them
        // on shows only the toggle row, so the panel stays closed until that row is tapped. In
        // both cases item.enabled is written, LayerManager is marked dirty and changed is set.
        labelSwitch = (UISwitch)findViewById(R.id.switchIsLabel);
        if(null != labelSwitch){
            labelSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean on) {
                    if(!on){
                        if(null != detailArrowImage) {
                            detailArrowImage.setImageResource(R.drawable.arrow_down);
                        }
                        if(null != labelDetailToggleLayout) {
                            labelDetailToggleLayout.setVisibility(View.GONE);
                        }
                        if(null != labelDetailLayout) {
                            labelDetailLayout.setVisibility(View.GONE);
                        }

                        if(null != labelLayout) {
                            labelLayout.setBackgroundResource(R.drawable.custom_new_item_single_normal);
                        }
                    }else{
                        if(null != labelLayout) {
                            labelLayout.setBackgroundResource(R.drawable.custom_new_item_top_normal);
                        }
                        if(null != labelDetailToggleLayout) {
                            labelDetailToggleLayout.setVisibility(View.VISIBLE);
                        }
                        if(null != labelDetailToggleLayout) {
                            labelDetailToggleLayout.setBackgroundResource(R.drawable.custom_new_item_bottom);
                        }
                    }

                    DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
                    item.enabled = on;

                    LayerManager.getInstance().markDirty();
                    changed = true;
                }
            });
            // Shows the stored label state on the switch once its listener is in place.
            labelSwitch.setChecked(item.enabled);
        }

        LinearLayout rowLayout;

        rowLayout = (LinearLayout)findViewById(R.id.layoutLabelField);
        if(null != rowLayout){
            rowLayout.setOnClickListener(this);
        }

        if(null != rowLayout){
            fieldNameText = (TextView)rowLayout.findViewById(R.id.textViewField);
            // The field name is shown only when colorIndex falls inside the list. For example,
            // with 3 names and colorIndex 3, the text keeps its layout default.
            if((null != fieldNames) && (fieldNames.size() > item.colorIndex)){
                fieldNameText.setText(fieldNames.get(item.colorIndex));
            }
        }

        rowLayout = (LinearLayout)findViewById(R.id.layoutLabelColor);
        if(null != rowLayout){
            rowLayout.setOnClickListener(this);
        }

        if(null != rowLayout){
            colorView = (CustomLayerSymbolView)rowLayout.findViewById(R.id.customLayerViewColor);
            // offsetY is used as the index of a text style in StyleLibrary, and that style's
            // colour is shown here.
            colorView.setColor(StyleLibrary.getInstance().getText(item.offsetY).color);
            colorView.setSymbolType(2);
        }

        rowLayout = (LinearLayout)findViewById(R.id.layoutLabelFontSize);
        if(null != rowLayout){
            rowLayout.setOnClickListener(this);
        }

        if(null != rowLayout){
            fontSizeText = (TextView)rowLayout.findViewById(R.id.textViewFontSize);
            // scale 1..3 maps to list index 0..2. Any other value shows the middle size; for
            // example, scale 0 gives -1, which falls back to 1.
            int fontSizeItemIndex = item.scale - 1;
            if((fontSizeItemIndex < 0) || (fontSizeItemIndex >= 3)){
                fontSizeItemIndex = 1;
            }
            fontSizeText.setText(fontSizeNames.get(fontSizeItemIndex));
        }

        fontView = (CustomLayerFontView)findViewById(R.id.customLayerFontView);
        if(null != fontView){
            // The font view gets its own TextLabel here because updateFontView fills in whatever
            // label the view already holds.
            TextLabel textLabel = new TextLabel();

            fontView.setSymbolText(textLabel);

            updateFontView();
        }
    }

    /**
     * Redraws the label preview from the current item: colour from the StyleLibrary text style at
     * offsetY, size from scale, and a fixed sample string. It is called after any colour or size
     * change. It does nothing if the item or the preview label is missing.
     */
    private void updateFontView(){
        DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);

        TextLabel textLabel = fontView.getSymbolText();

        if((null == item) || (null == textLabel)){
            return;
        }

        textLabel.color = StyleLibrary.getInstance().getText(item.offsetY).color;
        textLabel.size = item.scale;
        textLabel.text = getResources().getString(R.string.layer_configuration_label_font_example);

        fontView.invalidate();
    }

    /**
     * Always returns RESULT_OK with the changed flag, so the caller can tell whether to redraw the
     * layers. The exit animation is set after super.finish.
     */
    @Override
    public void finish() {
        final Intent intent = new Intent();
        intent.putExtra(ControlDataSourceGlobalUtil.dataChangedKey, changed);
        setResult(RESULT_OK, intent);
        super.finish();

        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(null == data){
            return;
        }
        if(requestCode == ControlDataSourceGlobalUtil.symbolRequestCode){
            Bundle b = data.getExtras();
            int selectIndex = b.getInt(ControlDataSourceGlobalUtil.symbolSelectIndexKey);
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            // Only indices in the range [0, source count) for item.index are accepted. With 5
            // symbols, a 5 or a -1 is dropped and nothing is marked changed.
            if((selectIndex >= 0) && (null != item)
                    && (selectIndex < ControlDataSourceGlobalUtil.getSourceCount(item.index))) {
                item.style = selectIndex;

                if(null != symbolViewDelegate) {
                    symbolViewDelegate.setSymbol(ControlDataSourceGlobalUtil.getSourceItem(item.index, item.style), item.index);
                    symbolViewDelegate.invalidate();
                }

                LayerManager.getInstance().markDirty();
                changed = true;
            }
        }else if(requestCode == ControlDataSourceGlobalUtil.fieldRequestCode) {
            Bundle b = data.getExtras();
            int selectIndex = b.getInt(ControlDataSourceGlobalUtil.templateSelectIndexKey);
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            // The chosen field position is stored in colorIndex, and the row shows its name from
            // fieldNames.
            item.colorIndex = selectIndex;
            fieldNameText.setText(fieldNames.get(item.colorIndex));

            LayerManager.getInstance().markDirty();
            changed = true;
        }else if(requestCode == ControlDataSourceGlobalUtil.lineRequestCode){
            Bundle b = data.getExtras();
            int selectIndex = b.getInt(ControlDataSourceGlobalUtil.colorSelectIndexKey);
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            // The chosen colour index becomes offsetY, the text style index that both the colour
            // swatch and the preview read.
            item.offsetY = selectIndex;
            colorView.setColor(StyleLibrary.getInstance().getText(item.offsetY).color);
            colorView.invalidate();

            updateFontView();

            LayerManager.getInstance().markDirty();
            changed = true;
        }else if(requestCode == ControlDataSourceGlobalUtil.templateRequestCode){
            Bundle b = data.getExtras();
            int selectIndex = b.getInt(ControlDataSourceGlobalUtil.templateSelectIndexKey);
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            // The dialog's 0-based pick is stored as a 1-based scale. For example, pick 2 gives
            // scale 3 and shows the "big" name; the same fallback to the middle name as in
            // initViews applies.
            item.scale = selectIndex + 1;
            int fontSizeItemIndex = item.scale - 1;
            if((fontSizeItemIndex < 0) || (fontSizeItemIndex >= 3)){
                fontSizeItemIndex = 1;
            }
            fontSizeText.setText(fontSizeNames.get(fontSizeItemIndex));

            updateFontView();

            LayerManager.getInstance().markDirty();
            changed = true;
        }
    }

    @Override
    public void onClick(final View v) {
        if(v.getId() == R.id.LayoutLayerConfigurationSymbol){
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            Intent intent = new Intent(this, LayerConfigurationSymbolSelectActivity.class);
            // CLEAR_TOP is set only for the symbol picker; the colour picker is started with no
            // flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(ControlDataSourceGlobalUtil.symbolTypeKey, item.index);
            intent.putExtra(ControlDataSourceGlobalUtil.symbolSelectIndexKey, item.style);
            startActivityForResult(intent, ControlDataSourceGlobalUtil.symbolRequestCode);
        }else if(v.getId() == R.id.layoutLabelField){
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);

            DialogHelper.startSelectTemplate(this,
                    ControlDataSourceGlobalUtil.fieldRequestCode,
                    item.colorIndex,
                    getResources().getString(R.string.layer_configuration_label_field),
                    fieldNames);
        }else if(v.getId() == R.id.layoutLabelColor){
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            Intent intent = new Intent(this, LayerConfigurationColorSelectActivity.class);
            intent.putExtra(ControlDataSourceGlobalUtil.colorSelectIndexKey, item.offsetY);
            startActivityForResult(intent, ControlDataSourceGlobalUtil.lineRequestCode);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }else if(v.getId() == R.id.layoutLabelFontSize){
            DrawItem item = LayerManager.getInstance().getLayerItem(layerIndex);
            DialogHelper.startSelectTemplate(this,
                    ControlDataSourceGlobalUtil.templateRequestCode,
                    item.scale - 1,
                    getResources().getString(R.string.layer_configuration_label_font_size),
                    fontSizeNames);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_layer_manager_configuration_page);
        getActionBar().setDisplayHomeAsUpEnabled(true);          // 设置返回键可用
        getActionBar().setTitle(R.string.titleProgramLayerConfiguration);

        ControlDataSourceGlobalUtil.setLanguage(this, AppPreferences.getInstance(this).getScreenRotateStatus());

        loadLayerData();

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so only the home button in the action bar is
        // active.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home button goes through finish, so the changed flag and exit animation are
            // applied as they would be on any other exit.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
