/*
 * Lets the user pick a third-level item from the three-level menu held by CassDataManager and
 * returns it to the caller. The first level lists groups, each with a checkbox that shows or hides
 * a nested list of its second-level items, and only one group stays open at a time. Tapping a
 * second-level item stores it and opens a SelectDialogFragment listing its third-level entries.
 * onItemSelected then puts the entry at the chosen index into the result under "CassItem" with
 * RESULT_OK and finishes.
 */
package com.garnovex.mappingstar.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.mappingstar.R;
import com.garnovex.util.CassMenuFirstLevelItem;

import java.util.ArrayList;

public class SurfaceFeatureTypeSelectListActivity extends CustomActivity implements SelectDialogFragment.OnSelectListener {
    /**
     * Loaded once in onCreate; FirstLevelAdapter indexes into it, and each SubItemAdapter is built
     * from one of its entries.
     */
    private ArrayList<CassMenuFirstLevelItem> firstLevelItems;
    private RecyclerView firstLevelRecyclerView;
    /**
     * Written by a second-level click and read by onItemSelected; it stays null until a
     * second-level item is tapped.
     */
    private CassMenuFirstLevelItem.CassMenuSecondLevelItem selectedSecondLevelItem;
    /**
     * Shared by both adapters' view-holder factories; it is set in onCreate before any adapter
     * exists.
     */
    private LayoutInflater inflater;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.TitleCassTypeSelect);

        setContentView(R.layout.activity_surface_feature_type_select_list);

        inflater = LayoutInflater.from(this);
        // Must run before initRecyclerView, whose adapter reads the size of this list.
        firstLevelItems = CassDataManager.getInstance().getMenuItems();
        initRecyclerView();
    }

    private void initRecyclerView(){
        firstLevelRecyclerView = (RecyclerView) findViewById(R.id.listView);
        firstLevelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FirstLevelAdapter firstLevelAdapter = new FirstLevelAdapter();
        firstLevelRecyclerView.setAdapter(firstLevelAdapter);
    }

    class FirstLevelAdapter extends RecyclerView.Adapter<GroupViewHolder>
    {

        /**
         * Only one group stays expanded at a time; checkedButton holds the checkbox that changed
         * last, or the one bound to the expanded group.
         */
        int selectedPosition = -1;
        private CompoundButton checkedButton;

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createGroupViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(final GroupViewHolder groupViewHolder, int i) {
            bindGroup(groupViewHolder, i);
        }

        @Override
        public int getItemCount() {
            return firstLevelItems.size();
        }

        public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType){
            View view = inflater.inflate(R.layout.layout_item_cass_list_group, parent,
                    false);
            return new GroupViewHolder(view);
        }

        void bindGroup(final GroupViewHolder holder,int position){
            CassMenuFirstLevelItem group = firstLevelItems.get(position);
            String name = group.name;
            holder.titleText.setText(name);
            // Detaching the listener first keeps the setChecked below from running the expand and
            // collapse logic left over from this recycled holder's previous binding.
            holder.checkBox.setOnCheckedChangeListener(null);
            boolean expanded = position == selectedPosition;
            holder.checkBox.setChecked(expanded);
            holder.subList.setVisibility(expanded?View.VISIBLE:View.GONE);
            // Remembers the open group's checkbox so that checking another group can close it.
            if (expanded) {
                checkedButton = holder.checkBox;
            }
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Closes the previously open group by clicking its checkbox, which runs that
                    // row's own listener. For example, with group 1 open, checking group 3 clicks
                    // group 1's box. Group 1's listener finds itself as checkedButton, unchecks,
                    // resets selectedPosition to -1 and hides its list; back here,
                    // selectedPosition becomes 3.
                    if (checkedButton != null && checkedButton != buttonView && checkedButton.isChecked()) {
                        checkedButton.performClick();
                    }
                    // Read at event time, since the holder may have been rebound to another row
                    // after this listener was attached.
                    int current = holder.getAdapterPosition();
                    if (isChecked) {
                        selectedPosition = current;
                    } else if (selectedPosition == current) {
                        selectedPosition = -1;
                    }
                    holder.subList.setVisibility(isChecked?View.VISIBLE:View.GONE);
                    checkedButton = buttonView;
                }
            });
            // A new adapter is made on each bind, so the nested list shows the group now bound to
            // this holder.
            SubItemAdapter adapter = new SubItemAdapter(firstLevelItems.get(position));
            holder.subList.setAdapter(adapter);
        }

    }

    /**
     * Holds one group row: the title, the expand checkbox and the nested second-level list, which
     * is hidden at creation.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder  implements CompoundButton.OnCheckedChangeListener  {

        public TextView titleText;
        public CheckBox checkBox;
        public RecyclerView subList;//二级列表

        public GroupViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

            // A CompoundButton keeps a single change listener, so bindGroup replaces this one on
            // the first bind.
            checkBox.setOnCheckedChangeListener(this);
            subList = (RecyclerView) itemView.findViewById(R.id.listViewSub);
            subList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Mode 0 divider: a 1-pixel gray bar under each second-level item except the last.
            subList.addItemDecoration(new RecyclerDividerDecoration(itemView.getContext(), 0, 1, Color.GRAY));
            subList.setVisibility(View.GONE);
            // A tap anywhere on the row toggles the checkbox, firing whichever listener is
            // installed on it at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Runs only until bindGroup installs its own listener.
            subList.setVisibility(isChecked?View.VISIBLE:View.GONE);
        }
    }

    class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.SubItemViewHolder>
    {

        /**
         * The first-level item whose second-level list this adapter shows.
         */
        private CassMenuFirstLevelItem group;

        public SubItemAdapter(CassMenuFirstLevelItem group) {
            this.group = group;
        }

        @Override
        public int getItemCount() {
            return group.cassMenuSecondLevelItemList.size();
        }

        @Override
        public SubItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createSubViewHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(SubItemViewHolder subViewHolder, int i) {
            bindSubItem(subViewHolder,i);
        }

        class SubItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private final TextView nameText;

            public SubItemViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(),nameText.getText(),Toast.LENGTH_SHORT).show();
                // Kept in a field because onItemSelected reads it after the dialog closes.
                selectedSecondLevelItem = group.cassMenuSecondLevelItemList.get(getAdapterPosition());
                ArrayList<String> subList = new ArrayList<>();
                // Dialog rows are built in list order as "name-code". onItemSelected maps the chosen
                // row back by index, so this order must match cassMenuThirdLevelItemList.
                for (CassMenuFirstLevelItem.CassMenuThirdLevelItem item : selectedSecondLevelItem
                        .cassMenuThirdLevelItemList) {
                    subList.add(item.name+"-" + item.code);
                }
                // The activity implements OnSelectListener, and its onItemSelected below consumes
                // the chosen row.
                SelectDialogFragment
                        .newInstance(selectedSecondLevelItem.name,subList , -1, 100)
                        .show(getFragmentManager(), "");
            }
        }

        public SubItemViewHolder createSubViewHolder(ViewGroup parent, int viewType){
            View view = inflater.inflate(R.layout.layout_item_cass_list_sub, parent,
                    false);
            return new SubItemViewHolder(view);
        }


        void bindSubItem(SubItemViewHolder holder,int position){
            // Only the second-level name is shown; the third-level entries appear in the dialog.
            String tag = group.cassMenuSecondLevelItemList.get(position).name;
            holder.nameText.setText(tag);
        }

    }

    @Override
    public void onItemSelected(int i, int j, ArrayList<String> arrayList) {
        Intent intent = new Intent();
        // i is not used; j indexes the third-level list of the item stored by the click that
        // opened the dialog, so j = 2 returns its third entry.
        intent.putExtra("CassItem",selectedSecondLevelItem.cassMenuThirdLevelItemList.get(j));
        setResult(RESULT_OK,intent);
        // finish is called after setResult so the caller receives RESULT_OK together with the
        // extra.
        finish();
    }
}
