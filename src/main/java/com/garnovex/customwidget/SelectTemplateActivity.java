/*
 * Shows a single-choice list of titles passed in by the caller and returns the picked row index as
 * the activity result. onCreate unpacks a nested Bundle stored under "data" in the intent extras.
 * That bundle holds the preselected index, an optional title and a serializable list whose
 * elements fill the adapter. A row tap, through either the list's item click or the row's own
 * click listener, sets RESULT_OK with the position under templateSelectIndexKey and finishes; so
 * does checking a different row's checkbox. finish is overridden so every close plays the slide
 * animation.
 */
package com.garnovex.customwidget;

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

import java.util.ArrayList;
import java.util.LinkedList;

public class SelectTemplateActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TemplateAdapter adapter;
    private int selectedIndex = -1;

    // 结束语设置动画
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0,
                R.anim.push_left_0_100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lidth = getResources().getDisplayMetrics().widthPixels;

        setContentView(R.layout.layout_items_select_one_template_0);

        listView = (ListView) findViewById(R.id.listViewTemplateSelectItems);

        adapter = new TemplateAdapter(listView.getContext());
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The preselected index only drives which checkbox starts checked; leaving without a
            // pick sets no result, so the caller gets the default canceled result.
            selectedIndex = bundle.getBundle("data").getInt(ControlDataSourceGlobalUtil.templateSelectIndexKey);
        }
        String title = null;
        if (bundle != null) {
            title = bundle.getBundle("data").getString(ControlDataSourceGlobalUtil.templateTitleKey);
        }
        if (title != null) {
            TextView textView = (TextView) findViewById(R.id.textViewSelectTemplateTitle);
            textView.setText(title);
        }
        ArrayList items = null;
        // With no extras bundle the chained call throws inside this try, leaving items null so the
        // list stays empty.
        try {
            items = (ArrayList) bundle.getBundle("data").getSerializable(ControlDataSourceGlobalUtil.templateListDataKey);
        } catch (Exception ex) {

        }
        // Elements go in through the raw LinkedList, so their type is not checked here; getView
        // reads them back as String.
        for (int forIndex = 0; items != null && forIndex < items.size(); forIndex++) {
            ((LinkedList) adapter.getItems()).add(items.get(forIndex));
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same result path as the adapter's handlers: the row position goes back under
        // templateSelectIndexKey.
        selectedIndex = position;
        adapter.notifyDataSetChanged();

        Intent mIntent = new Intent();
        mIntent.putExtra(ControlDataSourceGlobalUtil.templateSelectIndexKey, position);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Binds each title to a row with a checkbox that is checked only for selectedIndex; rows and
     * checkboxes carry their position as a tag, which both click handlers read to report the pick.
     */
    private class TemplateAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private Context context;
        private LayoutInflater inflater;
        private LinkedList<String> items;

        public TemplateAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public LinkedList<String> getItems() {
            // Created lazily, so getCount reports 0 until onCreate has called this.
            if (items == null) {
                items = new LinkedList<String>();
            }
            return items;
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            else
                return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the title.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_selector_item3,
                        null);
            }

            // Tags are rewritten on every bind because a recycled row may have shown a different
            // position.
            convertView.setTag(position);
            convertView.setOnClickListener(this);
            TextView titleTextView = (TextView) convertView
                    .findViewById(R.id.textViewMainTitle);
            titleTextView.setText(items.get(position));

            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkTemplateIsSelected);
            if (checkBox != null) {
                // The tag is set before setChecked, so a listener from an earlier bind that fires
                // on this recycled checkbox reads the new position. That position equals
                // selectedIndex exactly when isChecked is true, so no pick is reported.
                checkBox.setTag(position);
                checkBox.setChecked(selectedIndex == position);
                checkBox.setOnCheckedChangeListener(this);
            }
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CheckBox checkBox = (CheckBox) buttonView;
            if (checkBox == null)
                return;
            int index = (Integer) checkBox.getTag();
            // Only checking a row other than the current one counts as a pick.
            if (isChecked && (index != selectedIndex)) {
                selectedIndex = index;
                Intent mIntent = new Intent();
                mIntent.putExtra(ControlDataSourceGlobalUtil.templateSelectIndexKey, selectedIndex);
                setResult(RESULT_OK, mIntent);
                finish();
            }

            if (checkBox != null) {
                // Forces the box back to match selectedIndex, so unchecking the selected row
                // re-checks it: with selectedIndex 2, unchecking row 2 arrives with isChecked
                // false and is set true again.
                checkBox.setChecked(selectedIndex == index ? true : false);
            }
            notifyDataSetChanged();
        }


        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            CheckBox checkTemplateIsSelected = (CheckBox) view.findViewById(R.id.checkTemplateIsSelected);
            if (checkTemplateIsSelected != null) {
                // Checking the box here can already fire onCheckedChanged, which reports the same
                // position; the result set below carries the same index either way.
                checkTemplateIsSelected.setChecked(true);
            }
            selectedIndex = position;

            adapter.notifyDataSetChanged();
            Intent mIntent = new Intent();
            mIntent.putExtra(ControlDataSourceGlobalUtil.templateSelectIndexKey, selectedIndex);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }
}
