/*
 * Sets the shortcut keys. Three rows, for the save-point key and for moving to the previous and
 * next stake point, each open a SelectDialogFragment. The chosen position is written straight to
 * ShortcutKeyManager in onItemSelected, with no confirm step. loadShortcutKeys builds the choice
 * lists, reads the current indexes from the manager and attaches the row listeners, and it runs
 * after setContentView because it looks up views.
 */
package com.garnovex.basic.setting;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.model.ShortcutKeyManager;

import java.util.ArrayList;

/*显示快捷键设置 */
public class SettingItemPageShowShortcutKeyActivity extends CustomActivity
        implements View.OnClickListener, SelectDialogFragment.OnSelectListener {

    /**
     * Each list position is the value stored in ShortcutKeyManager: six numbered keys for saving,
     * and two directions each for previous and next.
     */
    private ArrayList<String> saveKeyChoices = new ArrayList<String>();
    private ArrayList<String> preKeyChoices = new ArrayList<String>();
    private ArrayList<String> nextKeyChoices = new ArrayList<String>();
    /**
     * Current positions passed to each dialog. They stay -1 until loadShortcutKeys reads them from
     * the manager.
     */
    private int saveKeyIndex = -1;
    private int preKeyIndex = -1;
    private int nextKeyIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_show_shortcut_key);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.SettingItemShowShortcutKey);
        loadShortcutKeys();
    }

    /**
     * The request code selects the row. The option position is used both to look up the label and
     * as the value stored. For example, picking "3" in the save list stores 2.
     */
    @Override
    public void onItemSelected(int requestCode, int option,
                               ArrayList<String> options) {
        switch (requestCode) {
            case 1:
                saveKeyIndex = option;
                setTextViewText(R.id.textViewShortcutKeySave, options.get(option));
                ShortcutKeyManager.getInstance().setSavePointKey(option);
                break;
            case 2:
                preKeyIndex = option;
                setTextViewText(R.id.textViewShortcutKeyPre, options.get(option));
                ShortcutKeyManager.getInstance().setStakePrePointMode(option);
                break;
            case 3:
                nextKeyIndex = option;
                setTextViewText(R.id.textViewShortcutKeyNext, options.get(option));
                ShortcutKeyManager.getInstance().setStakeNextPointMode(option);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes 1 to 3 must match the cases in onItemSelected.
        String title = "";
        ArrayList<String> choices = null;
        int currentIndex = -1;
        int requestCode = -1;
        if (v.getId() == R.id.layoutShortcutKeySave) {
            title = getResources().getString(
                    R.string.SettingItemShowShortcutKeySetting);
            choices = saveKeyChoices;
            currentIndex = saveKeyIndex;
            requestCode = 1;
        } else if (v.getId() == R.id.layoutShortcutKeyPre) {
            title = getResources().getString(
                    R.string.SettingItemShowShortcutKeySetting);
            choices = preKeyChoices;
            currentIndex = preKeyIndex;
            requestCode = 2;
        } else if (v.getId() == R.id.layoutShortcutKeyNext) {
            title = getResources().getString(
                    R.string.SettingItemShowShortcutKeySetting);
            choices = nextKeyChoices;
            currentIndex = nextKeyIndex;
            requestCode = 3;
        } else {
            return;
        }

        // The option the dialog reports is a position in the choices list passed here.
        SelectDialogFragment dialog = SelectDialogFragment.newInstance(title, choices, currentIndex, requestCode);
        dialog.show(getFragmentManager(), "dialog");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen. Returning true marks every item as handled without
        // calling super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void loadShortcutKeys() {
        saveKeyChoices.clear();
        saveKeyChoices.add("1");
        saveKeyChoices.add("2");
        saveKeyChoices.add("3");
        saveKeyChoices.add("4");
        saveKeyChoices.add("5");
        saveKeyChoices.add("6");

        preKeyChoices.clear();
        preKeyChoices
                .add(getString(R.string.SettingItemShowShortcutKeyLeft));
        preKeyChoices
                .add(getString(R.string.SettingItemShowShortcutKeyTop));

        nextKeyChoices.clear();
        nextKeyChoices
                .add(getString(R.string.SettingItemShowShortcutKeyRight));
        nextKeyChoices
                .add(getString(R.string.SettingItemShowShortcutKeyDown));

        saveKeyIndex = ShortcutKeyManager.getInstance().getSavePointIndex();
        preKeyIndex = ShortcutKeyManager.getInstance().getStakePrePointMode();
        nextKeyIndex = ShortcutKeyManager.getInstance().getStakeNextPointMode();

        // A stored index outside the list, such as 6 or -1 for the save key, leaves the row text
        // as the layout default instead of throwing.
        if (saveKeyIndex >= 0 && saveKeyIndex < saveKeyChoices.size())
            setTextViewText(R.id.textViewShortcutKeySave, saveKeyChoices.get(saveKeyIndex));

        if (preKeyIndex >= 0 && preKeyIndex < preKeyChoices.size())
            setTextViewText(R.id.textViewShortcutKeyPre, preKeyChoices.get(preKeyIndex));

        if (nextKeyIndex >= 0 && nextKeyIndex < nextKeyChoices.size())
            setTextViewText(R.id.textViewShortcutKeyNext, nextKeyChoices.get(nextKeyIndex));

        // Listeners are attached last, after the lists and indexes the dialogs use are ready.
        findViewById(R.id.layoutShortcutKeySave).setOnClickListener(this);
        findViewById(R.id.layoutShortcutKeyPre).setOnClickListener(this);
        findViewById(R.id.layoutShortcutKeyNext).setOnClickListener(this);

    }

}
