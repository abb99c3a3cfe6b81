/*
 * Lists every color in the style library as a row with a swatch and a checkbox, marks the row
 * whose index came in the starting intent, and returns the index the user picks. A pick can arrive
 * through the list's item click, a click on the row view or the checking of a row's checkbox. Each
 * path stores the index in selectedIndex, puts it in the result intent under the color index key
 * with RESULT_OK, and finishes. The adapter reads selectedIndex directly from the enclosing
 * activity to decide which checkbox is checked.
 */
package com.garnovex.basic.project.layer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomLayerSymbolView;
import com.garnovex.draw.StyleLibrary;

public class LayerConfigurationColorSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ColorAdapter adapter;
    /**
     * Stays -1, so no row is checked, only when there is no intent or no extras. With extras but
     * no key, Bundle.getInt yields 0 and the first row is checked.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_items_select_one_template_0);

        listView = (ListView) findViewById(R.id.listViewTemplateSelectItems);
        adapter = new ColorAdapter(listView.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        readIntent();
        showTitle();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        selectedIndex = bundle.getInt(ControlDataSourceGlobalUtil.colorSelectIndexKey);
    }

    private void showTitle() {
        TextView view = (TextView) findViewById(R.id.textViewSelectTemplateTitle);
        if (null != view) {
            view.setText(getResources().getString(R.string.layer_configuration_label_color));
        }
    }

    @Override
    public void finish() {
        // Every result path ends in finish, so each one gets the slide animation.
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0,
                R.anim.push_left_0_100);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.selectedIndex = position;
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra(ControlDataSourceGlobalUtil.colorSelectIndexKey, this.selectedIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ColorAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private Context context;
        private LayoutInflater inflater;

        public ColorAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count comes from the library's text entries, and the swatch for row n takes
            // the color of text entry n.
            return StyleLibrary.getInstance().getTextCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_custom_view_selector_item, null);
            }

            // The position is kept as the row's tag because onClick receives only the view.
            convertView.setTag(position);
            convertView.setOnClickListener(this);

            {
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkTemplateIsSelected);
                if ( null != checkBox )
                {
                    // The tag is set before setChecked because a recycled checkbox still has this
                    // adapter as its listener, so setChecked can fire onCheckedChanged, which then
                    // reads the new row. The box is checked only when that row already equals
                    // selectedIndex, so no result is sent from here.
                    checkBox.setTag ( position );
                    checkBox.setChecked(selectedIndex == position);
                    checkBox.setOnCheckedChangeListener(this);
                }
            }

            {
                CustomLayerSymbolView colorView = (CustomLayerSymbolView) (convertView.findViewById(R.id.customLayerView));
                if (null != colorView) {
                    colorView.setColor(StyleLibrary.getInstance().getText(position).color);
                    colorView.setSymbolType(2);
                }
            }

            return convertView;


        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            CheckBox checkBox = (CheckBox) buttonView;
            if (null == checkBox) {
                return;
            }

            // Checking a different row selects it and finishes. Otherwise the box is forced back
            // to match selectedIndex, so unchecking the selected row checks it again. That nested
            // setChecked fires this method once more with rowIndex equal to selectedIndex, which
            // changes nothing.
            int rowIndex = (int) checkBox.getTag();
            if (isChecked) {
                if (rowIndex != selectedIndex) {

                    selectedIndex = rowIndex;
                    Intent intent = new Intent();
                    intent.putExtra(ControlDataSourceGlobalUtil.colorSelectIndexKey, selectedIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            if(null != checkBox)
            {
                checkBox.setChecked(selectedIndex == rowIndex);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // Gives the same result as onItemClick, with the position taken from the row's tag.
            selectedIndex = (int) v.getTag();
            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra(ControlDataSourceGlobalUtil.colorSelectIndexKey, selectedIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
