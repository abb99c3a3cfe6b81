/*
 * Lets the user choose the smoothing point count stored in the save section of the project config.
 * initViews shows the stored count, and the row opens an InputDialog with presets 5, 10, 15 and 30
 * under request code 2. The dialog's callbacks change only the displayed text. Confirm parses that
 * text, saves the config and returns RESULT_OK with the StarSmoothCollect extra. Cancel closes the
 * screen without saving.
 */
package com.garnovex.basic.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingItemPageCollectGeneralStoreActivity extends CustomActivity
        implements View.OnClickListener,
        SelectDialogFragment.OnSelectListener,
        InputDialog.InputDialogListener {
    /**
     * Must stay sorted in ascending order, because initViews looks up the stored count with
     * Arrays.binarySearch.
     */
    public static int[] smoothOptions = new int[]{5,10, 15, 30};
    /**
     * Preset position passed to the dialog as its current selection. binarySearch returns a
     * negative insertion point when the stored count is not a preset. For example, 20 gives -4,
     * and that value is passed on unchanged.
     */
    private int selectedIndex = -1;
    /**
     * saveSmoothNums reads its value back from this view, so whatever the view shows is what gets
     * saved.
     */
    private TextView smoothNumsView;

    private void initViews() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.Setting_general_smooth_storage);

        findViewById(R.id.layoutCollectConditionSmooth)
                .setOnClickListener(this);

        selectedIndex = Arrays.binarySearch(smoothOptions,
                ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());

        smoothNumsView = (TextView) findViewById(R.id.textViewCollectConditionSmoothNums);
        if (smoothNumsView != null) {
            int value = ProjectConfigStore.getInstance().getProjectConfig()
                    .getSave().getSmoothCount();
            smoothNumsView.setText(String.valueOf(value));
        }

        findViewById(R.id.btnCancel)
                .setOnClickListener(this);

        findViewById(R.id.btSure).setOnClickListener(this);
    }


    /**
     * The shown text is parsed and truncated to int, so "30" saves 30. The whole project config is
     * then saved.
     */
    private void saveSmoothNums() {
        ProjectConfigStore.getInstance().getProjectConfig().getSave().setSmoothCount((int) parseDouble(smoothNumsView.getText().toString()));
        ProjectConfigStore.getInstance().saveToDefault();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_collect_general_store);

        initViews();
    }

    /**
     * The smoothing picker is an InputDialog, so its choices arrive through onInputItemSelected and
     * onInputFinished instead.
     */
    @Override
    public void onItemSelected(int requestCode, int option, ArrayList<String> options) {
    }

    /**
     * Request code 2 is the only dialog on this screen. Any other code is ignored.
     */
    @Override
    public void onInputItemSelected(int requestCode, int index,
                               ArrayList<String> options) {

        if (requestCode == 2) {
            selectedIndex = index;
            if (smoothNumsView != null)
                smoothNumsView.setText(options.get(index));
        }
    }

    @Override
    public void onInputFinished(int requestCode, String typed) {
        String tooBig = getString(R.string.InputValueIsMoreBig);
        String tooSmall = getString(R.string.InputValueIsMoreSmall);
        String wrongInput = getString(R.string.InputValueIsUnvalid);

        // A typed count is truncated to int first, so "2.9" becomes 2. A result of 1 or less shows
        // a toast and is dropped, so "1.5" is rejected. A result above 3600 shows a toast but is
        // clamped to 3600 and kept, so "5000" shows 3600. An accepted value clears selectedIndex.
        if (requestCode == 2) {
            try {
                int limit = (int) Float.parseFloat(typed);
                if (limit <= 1) {
                    Toast.makeText(this,
                            tooSmall,
                            Toast.LENGTH_SHORT)
                            .show();
                    ;
                    return;
                } else if (limit > 3600) {
                    Toast.makeText(this,
                            tooBig,
                            Toast.LENGTH_SHORT)
                            .show();
                    ;
                    limit = 3600;
                }
                selectedIndex = -1;
                if (smoothNumsView != null)
                    smoothNumsView.setText(String.valueOf(limit));
            } catch (NumberFormatException e) {
                Toast.makeText(this,
                        wrongInput,
                        Toast.LENGTH_SHORT)
                        .show();
                ;

                return;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The count is saved before RESULT_OK and the StarSmoothCollect flag are returned.
        if (v.getId() == R.id.btSure) {
            saveSmoothNums();
            Intent intent = new Intent();
            intent.putExtra("StarSmoothCollect", true);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        if (v.getId() == R.id.btnCancel) {
            finish();
            return;
        }

        ArrayList<String> options = new ArrayList<String>();

        int currentIndex = -1;
        int requestCode = -1;
        int inputType = -1;
        String title = "";
        if (v.getId() == R.id.layoutCollectConditionSmooth) {
            for (int val : smoothOptions) {
                options.add(String.valueOf(val));
            }

            // The dialog opens on the preset matching the current count, or on the negative value
            // when the count is not a preset.
            currentIndex = selectedIndex;
            // Must match the code checked in onInputItemSelected and onInputFinished.
            requestCode = 2;
            inputType = InputType.TYPE_CLASS_NUMBER;
            title = getString(R.string.setting_item_collect_condition_smooth_nums_title);// "输入平滑点个数";
        }

        if (requestCode == -1)
            return;

        InputDialog dialog = InputDialog
                .newInstance(title, options, currentIndex,
                        requestCode, inputType);
        dialog.show(getFragmentManager(), "InputDialog");
    }

}
