/*
 * Shows the custom delimited import formats from FileImportFormatStore's shared config as a paged
 * list built on CommonManagerPageListActivity. Tapping a row opens an edit/remove choice dialog,
 * and the add action opens the format editor. Deletes change the in-memory list directly, and
 * saveDefault writes the formats only when finish runs. onResume reloads the list so that changes
 * made in the editor show on return.
 */
package com.garnovex.basic.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.util.FileImportFormatConfig;
import com.garnovex.util.FileImportFormatStore;

import java.util.ArrayList;

public class SurveyFileImportFormatListActivity extends CommonManagerPageListActivity
        implements SelectDialogFragment.OnSelectListener {
    /**
     * Row last tapped, read later by the menu actions and their confirm dialog.
     */
    private int selectedPosition = -1;
    /**
     * Index 0 is edit and index 1 is remove, matching the checks in performMenuAction.
     */
    private ArrayList<String> menuItems = new ArrayList<String>();

    @Override
    public int getTotalCount() {
        // The count is read live from the shared list, so removals show after reloadData.
        ArrayList<FileImportFormatConfig.FileImportFormatItem> formatItems = FileImportFormatStore.getInstance().getConfig().getFormatItems();
        return formatItems.size();
    }

    @Override
    public void fillPageItems(int page) {
        // Uses the base class's page bookkeeping. It fills consecutive indexes, so a page starting
        // at 20 with 10 items gives 20 to 29. A page with no known start leaves pageItemIndexes as
        // it was.
        if (pageStartIndexes.size() > page) {
            int count = getPageItemCount(page);
            int startIndex = pageStartIndexes.get(page);
            pageItemIndexes.clear();
            for (int i = 0; i < count; ++i) {
                pageItemIndexes.add(startIndex++);
            }
        } else {
            return;
        }
    }

    @Override
    public ArrayList<String> getItemTexts(int index) {
        ArrayList<FileImportFormatConfig.FileImportFormatItem> formatItems = FileImportFormatStore.getInstance().getConfig().getFormatItems();
        ArrayList<String> contentArray = new ArrayList<String>();
        // Each row shows the format name, then its suffix.
        FileImportFormatConfig.FileImportFormatItem item = formatItems.get(index);
        contentArray.add(item.getName());
        contentArray.add(item.getSuffix());
        return contentArray;
    }

    @Override
    public ArrayList<String> getColumnTitles() {
        ArrayList<String> columnTitles = new ArrayList<String>();
        columnTitles.add(getString(R.string.SurfacePageExtensions));
        return columnTitles;
    }

    @Override
    public void onItemSelected(int optionId, int listPosition, ArrayList<String> values) {
        // Every option id is a no-op here; row actions go through onListItemClick instead.
        switch (optionId) {
            case 0:
                break;

            case 1:
                break;

            default:
                break;
        }
    }

    @Override
    public void onListItemClick(View view, int position) {
        selectedPosition = position;
        ArrayList<FileImportFormatConfig.FileImportFormatItem> formatItems = FileImportFormatStore.getInstance().getConfig().getFormatItems();
        // The title joins the field-name label, "-" and the format's name.
        String title = getString(R.string.SurveyPointFieldName) + "-" + formatItems.get(selectedPosition).getName();
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitleText(title);
        // -1 means no entry is preselected. Picking one runs the action and closes the dialog.
        builder.setSingleChoiceItemsArray(menuItems.toArray(new CharSequence[menuItems.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performMenuAction(which);
                dialog.dismiss();
            }
        });
        builder.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
            }
        });
        builder.show();
    }

    private void performMenuAction(int which) {
        if (which == 0 ) {
            // The editor gets the action "edit" and the list position as "index".
            Intent intent = new Intent(this, SurveyPointManagerPageCustomsFileImportFormatActivity.class);
            intent.setAction("edit");
            intent.putExtra("index", selectedPosition);
            startActivity(intent);
        } else if (which == 1) {
            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            builder.setTitleId(R.string.global_tip);
            builder.setMessageId(R.string.SurfaceManagerRemoveTipContent);
            builder.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Removes from the shared list, then reloads so the count and pages are
                    // recomputed. Nothing is saved until finish.
                    SurveyFileImportFormatListActivity.this.onItemDeleted(selectedPosition);
                    SurveyFileImportFormatListActivity.this.reloadData(true);
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onAdd() {
        // Add passes no index. The new entry appears through the onResume reload.
        Intent intent = new Intent(this, SurveyPointManagerPageCustomsFileImportFormatActivity.class);
        intent.setAction("add");
        startActivity(intent);
    }

    @Override
    public void onItemDeleted(int position) {
        ArrayList<FileImportFormatConfig.FileImportFormatItem> formatItems = FileImportFormatStore.getInstance().getConfig().getFormatItems();
        // Removes by position from the live list, so later entries move down one.
        formatItems.remove(position);
    }

    @Override
    protected void onDeleteAll() {
        ArrayList<FileImportFormatConfig.FileImportFormatItem> formatItems = FileImportFormatStore.getInstance().getConfig().getFormatItems();
        formatItems.clear();
    }

    private void saveFormats() {
        FileImportFormatStore.getInstance().saveDefault();
    }

    @Override
    public void finish() {
        // Saving here means every exit through finish writes the current formats.
        saveFormats();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the layout is set before the base setup runs.
        layoutRes = R.layout.layout_custom_file_import_format_list;
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(getString(R.string.SurfacePageCustomsFileTypeTitle));
        super.reloadData(true);

        // The menu texts must exist before any row tap, because onListItemClick reads them.
        menuItems.clear();
        menuItems.add(getString(R.string.menu_edit));
        menuItems.add(getString(R.string.menu_remove));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so entries added or edited in the editor appear.
        reloadData(true);
    }
}
