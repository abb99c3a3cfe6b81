/*
 * Lists coordinate systems as one fixed resource entry followed by the project coordinate
 * manager's names, and returns the tapped row's name and index as the activity result. The add
 * button opens an editor on a freshly loaded default system. The page registers itself as a
 * listener on the manager in onCreate and removes itself in onDestroy. When onDone fires, it
 * rebuilds the list and, if any names exist, returns the last one and closes.
 */
package com.garnovex.basic.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basiccommon.SimpleCallback;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordinateSystemManage;

import java.util.LinkedList;

public class ProgramCoordinateSystemSelectActivity extends Activity implements View.OnClickListener, SimpleCallback {
    /**
     * Reads and writes the outer selectedIndex and adapter, so selection state lives in the
     * activity, not the adapter.
     */
    private class CoordinateSystemAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private Context context;
        private LayoutInflater inflater;
        private LinkedList<String> items;

        public CoordinateSystemAdapter(Context context) {
            super();
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        /**
         * Created lazily, so getCount reports 0 until the list is first fetched.
         */
        public LinkedList<String> getItems() {
            if (items == null) {
                items = new LinkedList<String>();
            }
            return items;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * Returns the position itself, not the text. Callers needing the name use getItems().
         */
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
                convertView = inflater.inflate(
                        R.layout.custom_select_dialog_singlechoice_new, null);
            }

            // The position is stored as the tag because the click handler recovers the index from
            // it on a recycled row.
            convertView.setTag(Integer.valueOf(position));
            convertView.setOnClickListener(this);

            CheckedTextView checkedText = ((CheckedTextView) convertView);

            if (checkedText != null) {
                checkedText.setText(items.get(position));
                checkedText.setTag(Integer.valueOf(position));
                // The checked mark follows selectedIndex only, so a refresh moves it to the
                // current selection.
                checkedText.setChecked(selectedIndex == position);
            }

            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CheckBox checkBox = ((CheckBox) buttonView);
            if (checkBox == null) {
                return;
            }

            int index = (Integer) checkBox.getTag();

            // Only a new checked index selects and returns a result. Afterwards, the box is forced
            // back to match selectedIndex and the list is refreshed.
            if (isChecked && index != selectedIndex) {
                selectedIndex = index;

                Intent intent = new Intent();
                intent.putExtra("CoordinateSystemSelected",adapter.getItems().get(index));
                intent.putExtra("CoordinateSystemIndex",index);
                setResult(RESULT_OK, intent);

                finish();
            }
            if (checkBox != null) {
                checkBox.setChecked(selectedIndex == index);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. Index 0 returns the fixed resource
            // entry.
            int index = (Integer) v.getTag();
            CheckBox checkBox = ((CheckBox) v
                    .findViewById(R.id.checkTemplateIsSelected));
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
            selectedIndex = index;
            adapter.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.putExtra("CoordinateSystemSelected",adapter.getItems().get(index));
            intent.putExtra("CoordinateSystemIndex",index);
            setResult(RESULT_OK, intent);

            finish();
        }

    }
    private ListView listView;
    private CoordinateSystemAdapter adapter;
    private int selectedIndex;
    @Override
    public void onDone() {
        // Rebuilds the list in the same order as onCreate: fixed entry first, then the manager's
        // names.
        adapter.getItems().clear();
        adapter.getItems().clear();
        adapter.getItems().add(getString(R.string.titleProgramCoordinateSystemModify1));
        ProjectCoordinateManager projectCoordinateManager = BasicCommonHolder
                .getInstance().getPointManager();
        for (String item : projectCoordinateManager.getNames()) {
            adapter.getItems().addLast(item);
        }

        if(projectCoordinateManager.getNames().size() > 0)
        {
            // The index equals the name count because the fixed entry sits at 0. For example,
            // names A and B give items [fixed, A, B] and index 2, returning B. With no names the
            // page stays open and just refreshes.
            selectedIndex  = projectCoordinateManager.getNames().size();
            Intent intent = new Intent();
            intent.putExtra("CoordinateSystemSelected",adapter.getItems().get(selectedIndex));
            intent.putExtra("CoordinateSystemIndex",selectedIndex);
            setResult(RESULT_OK, intent);

            finish();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A default system is loaded into the manager before the editor opens, with applying to
        // the project switched off. The editor is started without a result, so this page learns of
        // changes only through onDone.
        ProjectCoordinateManager.loadProject("", (new CoordinateSystemManage()).getCoordinateSystemPar());
        Intent intent = new Intent(ProgramCoordinateSystemSelectActivity.this,
                ProjectItemPageCoordinateSystemAddModifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("ShowApplyToProjecte", false);
        intent.putExtras(bundle);
        startActivity(intent);

        overridePendingTransition(R.anim.push_left_100_0,
                R.anim.push_left_0_n100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

          setContentView(R.layout.layout_program_coordinate_system_select);
          listView = (ListView) findViewById(R.id.listViewSelectItems);
          adapter = new CoordinateSystemAdapter(listView.getContext());

          // The extras must be present or this throws. A missing index defaults to 0, which marks
          // the fixed entry.
          selectedIndex = this.getIntent().getExtras().getInt("CoordinateSystemIndex");

        ProjectCoordinateManager projectCoordinateManager = BasicCommonHolder
                .getInstance().getPointManager();
        adapter.getItems().clear();
        adapter.getItems().add(getString(R.string.titleProgramCoordinateSystemModify1));
        for (String item : projectCoordinateManager.getNames()) {
            adapter.getItems().addLast(item);
        }
          listView.setAdapter(adapter);

          View view = findViewById(R.id.buttonAdd);
          if(view != null)
          {
              view.setOnClickListener(this);
          }

          // Pairs with the removal in onDestroy, so the destroyed page stops receiving onDone.
          BasicCommonHolder.getInstance().getPointManager().addListener(this);
    }
    @Override
    protected void onDestroy() {
          super.onDestroy();
        BasicCommonHolder.getInstance().getPointManager().removeListener(this);
      }
}
