/*
 * Edits one custom export format and passes it to SurveyExporter2, starting from intent extras:
 * name, suffix, comma-separated field indexes, angle format index, a separator code and a "flag"
 * mode. onCreate runs loadFromIntent before initViews, since initViews parses the index string,
 * seeds the separator radio group and, in mode 11, locks the name field. Field names come from
 * SurveyExporter2's code names. The check box grid, select-all box, clear button and radio group
 * edit the shared selectedIndexes list or separator, and the chosen names are previewed joined by
 * the separator. save packs the values into an ExportFormat and, only when updateItem accepts it,
 * posts an Indexed(1) event, returns RESULT_OK and closes.
 */
package com.garnovex.basic.project;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomGridView;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.export.ExportFormat;
import com.garnovex.export.SurveyExporter2;
import com.garnovex.model.Indexed;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SurveyPointManagerPageCustomsFileTypeActivity extends CustomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener, InputDialog.InputDialogListener {
    /**
     * Names from SurveyExporter2.getCodeNames(); a name's position is the index kept in
     * selectedIndexes and written to fieldOrder. The list stays empty when getCodeNames returns
     * null.
     */
    protected ArrayList<String> fieldNames = new ArrayList<>();
    /**
     * Chosen positions in fieldNames, in pick order; shared by the adapter, the preview and save.
     */
    ArrayList<Integer> selectedIndexes = new ArrayList<>();
    ArrayList<String> extensionList = new ArrayList<>();
    ArrayList<String> angleFormats = new ArrayList<>();

    private String fileName = "";
    /**
     * Index into the three angleFormats entries, or -1 before a choice; saved as formatOption.
     */
    private int angleFormatIndex = -1;
    /**
     * "," or " "; maps from separator code 0 and 1 when loading and to separatorType 0 and 1 when
     * saving.
     */
    private String separator = ",";
    private String selectedIndexText = "";

    /**
     * Taken from the "flag" extra, default 8. Mode 11 makes the name read-only; save picks the
     * format type by testing for 8 and passes the mode to updateItem.
     */
    private int mode = 8;

    TypeFieldAdapter candidateAdapter;

    private void initViews() {
        findViewById(R.id.btComplete).setOnClickListener(this);

        CustomGridView  gridViewCandidateField = findViewById(R.id.gridViewCandidateField);
        candidateAdapter = new TypeFieldAdapter(this);
        gridViewCandidateField.setAdapter(candidateAdapter);

        findViewById(R.id.layoutExtensions).setOnClickListener(this);
        findViewById(R.id.layoutAngleFormat).setOnClickListener(this);

        ((Button)findViewById(R.id.buttonSelectClear)).setOnClickListener(this);
        ((CheckBox)findViewById(R.id.checkBoxSelectAll)).setOnCheckedChangeListener(this);

        EditText editTextName = findViewById(R.id.editTextFileName);
        editTextName.setText(fileName);
        // In mode 11 the name cannot be edited, so save sends the loaded name, with the hint
        // appended if it lacks it.
        if (mode == 11) {
            ((LinearLayout)findViewById(R.id.layoutExtName)).setEnabled(false);
            editTextName.setEnabled(false);
        }

        // A stored index outside 0..2 leaves the angle format label as laid out.
        if (angleFormatIndex < angleFormats.size() && angleFormatIndex >= 0 ) {
            setTextViewText(R.id.textViewAngleFormat, angleFormats.get(angleFormatIndex));
        }

        // Turns the "Description" extra into the selection, so "1,4" gives [1, 4]; an empty string
        // leaves the selection empty because its single empty piece is skipped.
        String splitSubStrings[] = selectedIndexText.split(",");
        for (int i = 0; i < splitSubStrings.length; i++) {
            if (!splitSubStrings[i].isEmpty()) {
                int index = Integer.parseInt(splitSubStrings[i]);
                selectedIndexes.add(index);
            }
        }

        RadioGroup radioGroupSeparator = findViewById(R.id.radioGroupFieldSeparator);
        radioGroupSeparator.setOnCheckedChangeListener(this);
        if (separator.equals(",")) {
            onCheckedChanged(radioGroupSeparator, R.id.radioComma);
        } else if (separator.equals(" ")) {
            onCheckedChanged(radioGroupSeparator, R.id.radioBlank);
        }

        refreshCandidateText();
    }

    private void loadFromIntent() {
        Bundle extras = getIntent().getExtras();
        fileName = extras.getString("FormatName", "");
        String suffix = extras.getString("SuffixName");
        selectedIndexText = extras.getString("Description");
        // Bundle.getInt returns 0 for an absent key, so a missing angle format selects the first
        // entry.
        angleFormatIndex = extras.getInt("AngleFormat");
        int separatorIndex = extras.getInt("Separator");
        mode = extras.getInt("flag", 8);
        // Code 0 is comma and 1 is blank; any other code keeps the default ",", so initViews then
        // checks the comma button.
        if (separatorIndex == 0) {
            separator = ",";
        } else if (separatorIndex == 1) {
            separator = " ";
        }

        // The suffix only goes into the label; save reads the extension back from there.
        setTextViewText(R.id.textViewExtensions, suffix);

        String[] strings = SurveyExporter2.getInstance().getCodeNames();
        fieldNames.clear();
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                fieldNames.add(strings[i]);
            }
        }

        extensionList.clear();
        extensionList.add("dat");
        extensionList.add("txt");
        extensionList.add("csv");

        // Three angle formats here; save stores the chosen position as formatOption.
        angleFormats.clear();
        angleFormats.add("ddd.dddddddd");
        angleFormats.add("ddd.mmssssss");
        angleFormats.add("ddd:mm:ssssss");
    }

    /**
     * Previews the selected names in pick order: picks 4 then 1 with a blank separator show the
     * name at 4, a space, then the name at 1.
     */
    private void refreshCandidateText() {
        String description= "";
        for (int i = 0; i < selectedIndexes.size(); i++) {
            if (i == 0) {
                description = fieldNames.get(selectedIndexes.get(i));
            } else {
                description += separator + fieldNames.get(selectedIndexes.get(i));
            }
        }

        setTextViewText(R.id.textViewCandidateShow, description);
    }

    public void save() {
        EditText editTextName = findViewById(R.id.editTextFileName);
        String pointName = editTextName.getText().toString();
        TextView textViewExtensions = findViewById(R.id.textViewExtensions);

        // fieldOrder always joins indexes with commas whatever the separator, so [4, 1] becomes
        // "4,1"; an empty selection gives "" and nothing here stops it being sent.
        String description = "";
        for (int i = 0; i < selectedIndexes.size(); i++) {
            if (i == 0) {
                description = String.valueOf(selectedIndexes.get(i));
            } else {
                description += ("," + String.valueOf(selectedIndexes.get(i)));
            }
        }

        // append the custom-format hint unless the name already carries it
        String fileName = !pointName.contains(getString(R.string.SurfacePageHintCustoms))
                ? pointName + "(" + getString(R.string.SurfacePageHintCustoms) + ")" : pointName;
        ExportFormat format = new ExportFormat();
        // Mode 8 saves with type -1, and any other mode, such as 11, with type 10.
        format.type = (mode == 8) ? -1 : 10;
        format.description = fileName;
        format.fieldOrder = description;
        format.extension = textViewExtensions.getText().toString();
        format.formatOption = angleFormatIndex;
        // A separator other than "," or " " leaves separatorType at whatever ExportFormat sets.
        if (separator.equals(",")) {
            format.separatorType = 0;
        } else if (separator.equals(" ")) {
            format.separatorType = 1;
        }
        // If updateItem refuses the format, save returns with the screen still open and no result
        // set.
        if (!SurveyExporter2.getInstance().updateItem(mode, format)) {
            return;
        }

        // Posted only after a successful update; setResult comes before finish so the caller
        // receives RESULT_OK.
        EventBus.getDefault().post(new Indexed(1));

        setResult(Activity.RESULT_OK);
        super.finish();
    }

    /**
     * Request code 1 belongs to the angle format dialog opened in onClick; index is a position in
     * angleFormats.
     */
    @Override
    public void onItemSelected(int requestCode, int index, ArrayList<String> arrayList) {
        if (requestCode == 1) {
            angleFormatIndex = index;
            setTextViewText(R.id.textViewAngleFormat, arrayList.get(index));
        }
    }

    @Override
    public void onInputItemSelected(int requestCode, int index, ArrayList<String> arrayList) {
        // A picked preset and a typed suffix both only change the label.
        if (requestCode == 200) {
            setTextViewText(R.id.textViewExtensions, arrayList.get(index));
        }
    }

    @Override
    public void onInputFinished(int requestCode, String input) {
        if (requestCode == 200) {
            setTextViewText(R.id.textViewExtensions, input);
        }
    }

    /**
     * Ticking select-all fills the selection with every index 0..size-1 in order; unticking does
     * nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.checkBoxSelectAll && isChecked) {
            selectedIndexes.clear();
            for (int i = 0; i < fieldNames.size(); i++) {
                selectedIndexes.add(i);
            }
            candidateAdapter.notifyDataSetChanged();
            refreshCandidateText();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // This runs both as the group's listener and when initViews calls it directly. In the
        // direct call, check(checkedId) selects the button.
        radioGroup.check(checkedId);
        if (radioGroup.getId() == R.id.radioGroupFieldSeparator) {
            if (checkedId == R.id.radioComma) {
                separator = ",";
            } else if (checkedId == R.id.radioBlank) {
                separator = " ";
            }
            refreshCandidateText();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutExtensions) {
            TextView textViewSuffix = findViewById(R.id.textViewExtensions);
            String suffix = textViewSuffix.getText().toString();

            // Exact, case-sensitive match against the presets; a typed suffix not in the list
            // opens the dialog with -1.
            int index = -1;
            for (int i = 0; i < extensionList.size(); i++) {
                if (suffix.compareTo(extensionList.get(i)) == 0) {
                    index = i;
                    break;
                }
            }
            // Request code 200 matches the checks in onInputItemSelected and onInputFinished; 1
            // matches onItemSelected.
            InputDialog.newInstance(getString(R.string.SurfacePageExtensions), extensionList, index, 200, InputType.TYPE_CLASS_TEXT).show(getFragmentManager(), "InputDialog");
        } else if (v.getId() == R.id.layoutAngleFormat) {
            SelectDialogFragment.newInstance(getString(R.string.SurfacePageAngleFormat), angleFormats, angleFormatIndex, 1).show(getFragmentManager(), "SelectDialog");
        } else if (v.getId() == R.id.buttonSelectClear) {
            // Empties the selection and redraws; unticking select-all lets the next tick select
            // every field again.
            selectedIndexes.clear();
            candidateAdapter.notifyDataSetChanged();
            ((CheckBox)findViewById(R.id.checkBoxSelectAll)).setChecked(false);
        } else if (v.getId() == R.id.btComplete) {
            save();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_export_customs_file_type );

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.SurfacePageCustomsFileTypeTitle);

        loadFromIntent();
        initViews();
    }

    /**
     * Grid adapter with one check box per code name; the checked state comes from selectedIndexes
     * and toggles write back to it.
     */
    private class TypeFieldAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public TypeFieldAdapter(Context context) {
            this.context = context;
            inflater =(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (fieldNames == null) {
                return 0;
            }
            return fieldNames.size();
        }

        /**
         * Position serves as both item and id.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled rows reuse their holder, so text, tag, checked state and listener are all
            // reset on each bind.
            TypeViewHolder holder = null;
            if(convertView == null) {
                convertView = inflater. inflate(R.layout.layout_project_manage_point_export_tools_panel_checkbox_item,  null);
                holder = new TypeViewHolder();
                holder.checkBox =  convertView.findViewById(R.id.checkBoxEntityName);
                convertView.setTag(holder);
            } else {
                holder = (TypeViewHolder) convertView.getTag();
            }
            holder.checkBox.setText(fieldNames.get(i));
            // Setting the tag before setChecked means a listener still attached from an earlier
            // bind acts on this row's index.
            holder.checkBox.setTag(i);

            boolean isFound = false;
            for (int j = 0; j < selectedIndexes.size(); j++) {
                if (i == selectedIndexes.get(j)) {
                    isFound = true;
                    break;
                }
            }

            holder.checkBox.setChecked(isFound);
            // Adds the row's index when ticked and absent, or removes its first occurrence when
            // unticked, then refreshes the preview.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int index = (Integer) compoundButton.getTag();
                    if (isChecked) {
                        boolean isFound = false;
                        for (int j = 0; j < selectedIndexes.size(); j++) {
                            if (index == selectedIndexes.get(j)) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            selectedIndexes.add(index);
                        }
                    } else {
                        for (int j = 0; j < selectedIndexes.size(); j++) {
                            if (index == selectedIndexes.get(j)) {
                                selectedIndexes.remove(j);
                                break;
                            }
                        }
                    }
                    refreshCandidateText();
                }
            });
            return convertView;
        }
    }

    private class TypeViewHolder {
        CheckBox checkBox;
    }
}
