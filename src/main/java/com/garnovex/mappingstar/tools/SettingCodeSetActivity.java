/*
 * Manages the list of code-set entries, each a name and a description, kept in the shared
 * CodeSetConfigStore. The CommonManagerPageListActivity base drives the list page and calls the
 * hooks here to count, render, delete and add entries. Every edit is made on the list obtained
 * from the store, and finish asks the store to save before the page closes.
 */
package com.garnovex.mappingstar.tools;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.mappingstar.R;
import com.garnovex.util.CodeSetConfig;
import com.garnovex.util.CodeSetConfigStore;

import java.util.ArrayList;

public class SettingCodeSetActivity extends CommonManagerPageListActivity{
    /**
     * Null until initCodeSetList runs, which happens after super.onCreate.
     */
    private ArrayList<CodeSetConfig.CodeSetItem> codeSetList;

    @Override
    protected int getTotalCount() {
        // Reports an empty list while codeSetList is still null, so the base class can ask for a
        // count before initCodeSetList has run.
        if (codeSetList == null)
            return 0;
        return codeSetList.size();
    }

    @Override
    public ArrayList<String> getItemTexts(int position) {
        CodeSetConfig.CodeSetItem codeSetItem = codeSetList.get(position);
        ArrayList<String> item = new ArrayList<>();
        // Each row yields two texts, the name followed by the description.
        item.add(codeSetItem.getName());
        item.add(codeSetItem.getDescription());
        return item;
    }

    @Override
    public ArrayList<String> getColumnTitles() {
        final ArrayList<String> titles = new ArrayList<>();
        titles.clear();
        titles.add(getString(R.string.global_description));
        return titles;
    }

    @Override
    protected void onItemDeleted(int position) {
        // Removes by index, so position must lie within the current list.
        codeSetList.remove(position);
    }

    @Override
    protected void onDeleteAll() {
        codeSetList.clear();
    }

    @Override
    protected void onAdd() {
        View viewLayout = View.inflate(this, R.layout.layout_code_set_add, null);
        final EditText nameEdit = viewLayout.findViewById(R.id.edtName);
        final EditText descriptionEdit = viewLayout.findViewById(R.id.edtDescription);

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        builder.setTitleId(R.string.menu_add);
        builder.setEmbeddedView(viewLayout);
        builder.setNegativeButtonId(R.string.global_cancel, null);
        builder.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = nameEdit.getText().toString();
                String description = descriptionEdit.getText().toString();
                // Only an empty name is rejected. Whitespace-only names and duplicate names are
                // accepted, and the description may be empty.
                if (name.isEmpty())
                    showToast(getString(R.string.InputTips));
                else {
                    codeSetList.add(new CodeSetConfig.CodeSetItem(name, description));
                    // The new entry is appended to the end of the list, and the page is reloaded
                    // so it appears.
                    reloadData(true);
                }
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        // Saves the store before closing, so every exit that goes through finish persists the add
        // and delete edits.
        CodeSetConfigStore.getInstance().save();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the layout is in place when the base class's onCreate
        // runs.
        layoutRes = R.layout.activity_setting_code_set;
        super.onCreate(savedInstanceState);

        initCodeSetList();
        getActionBar().setTitle(getString(R.string.PopupMenuItemCodeSet));
        reloadData(true);
    }

    private void initCodeSetList() {
        codeSetList = CodeSetConfigStore.getInstance().getConfig().getItems();
    }
}
