/*
 * Lists the symbols of one library, chosen by an index in the starting intent, and returns the
 * index of the symbol the user picks. readIntent fills libraryIndex and symbolIndex. The adapter
 * reads both fields whenever rows are drawn, taking the row count, names and drawings from
 * ControlDataSourceGlobalUtil for libraryIndex. An item click stores the position, returns it
 * under the symbol index key with RESULT_OK, and finishes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomSymbolViewDelegate;

public class LayerConfigurationSymbolSelectActivity  extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private ListView listView;
    private SymbolAdapter adapter;
    /**
     * Both stay -1 when the intent or its extras are missing. With extras but no key,
     * Bundle.getInt gives 0.
     */
    private int libraryIndex = -1;
    private int symbolIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_items_select_one_template_0);

        listView = (ListView) findViewById(R.id.listViewTemplateSelectItems);
        adapter = new SymbolAdapter(listView.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        readIntent();
    }

    private void readIntent()
    {
        Intent intent = getIntent();
        if ( null == intent )
        {
            return;
        }

        Bundle bundle = intent.getExtras();
        if ( null == bundle )
        {
            return;
        }

        libraryIndex = bundle.getInt(ControlDataSourceGlobalUtil.symbolTypeKey);
        symbolIndex = bundle.getInt(ControlDataSourceGlobalUtil.symbolSelectIndexKey);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.symbolIndex = position;
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        // Only the symbol index is returned, not the library index, so the caller has to know
        // which library it opened.
        intent.putExtra(ControlDataSourceGlobalUtil.symbolSelectIndexKey, this.symbolIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class  SymbolAdapter extends BaseAdapter
    {

        private Context context;
        private LayoutInflater inflater;

        public SymbolAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater)this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The count is fetched with the current libraryIndex on every query, so it follows
            // that field.
            return ControlDataSourceGlobalUtil.getSourceCount(libraryIndex);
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

            if ( null == convertView )
            {
                convertView = inflater.inflate(R.layout.layout_setting_symbol_library_item, null);
            }

            ControlDataSourceGlobalUtil.getSourceCount(libraryIndex);
            {
                ImageView imageView = (ImageView)(convertView.findViewById(R.id.imageViewIsShowSelect));
                if ( null != imageView )
                {
                    // The tick image marks the row equal to symbolIndex. INVISIBLE keeps the
                    // image's space, so the other rows keep the same layout.
                    imageView.setVisibility(position == symbolIndex ? View.VISIBLE : View.INVISIBLE);
                }
            }

            {
                TextView infoView = (TextView)( convertView.findViewById(R.id.textViewInfo));
                if ( null != infoView )
                {
                    infoView.setTag(position);
                    String value = ControlDataSourceGlobalUtil.getSourceItem(libraryIndex, position).name;
                    infoView.setText(value);
                }
            }

            {
                CustomSymbolViewDelegate delegate = (CustomSymbolViewDelegate) convertView.findViewById(R.id.customSymbolViewDelegate);
                if ( null != delegate )
                {
                    // The delegate draws this row's symbol item, and libraryIndex is passed
                    // alongside it.
                    delegate.setSymbol(ControlDataSourceGlobalUtil.getSourceItem ( libraryIndex, position),libraryIndex );
                }
            }
            return convertView;
        }
    }
}
