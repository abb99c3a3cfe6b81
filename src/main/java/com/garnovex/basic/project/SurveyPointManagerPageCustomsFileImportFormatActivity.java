/*
 * Edits one custom import format entry kept in FileImportFormatStore, creating a new entry when
 * the intent action is "add" and otherwise editing the list item at the "index" extra. onCreate
 * must run loadFromIntent before initViews, because initViews reads the name, stored index string,
 * angle format and separator that loadFromIntent copies out of the entry. The check box grid,
 * select-all box, clear button and separator radio group change the shared selectedIndexes list or
 * separator, and refreshCandidateText shows the chosen field names joined by that separator. save
 * turns the selection back into a comma-joined index string and writes the values into the entry.
 * It appends the entry to the store's list only when adding, then saves the store and closes.
 */
package com.garnovex.basic.project;

import android.app.ActionBar;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomGridView;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.util.FileImportFormatConfig;
import com.garnovex.util.FileImportFormatStore;

import java.util.ArrayList;
import java.util.Arrays;

public class SurveyPointManagerPageCustomsFileImportFormatActivity extends CustomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener, InputDialog.InputDialogListener {
    /**
     * Display names of the selectable fields, loaded from a string array resource; a field's
     * position here is the index kept in selectedIndexes and written to the saved description.
     */
    protected ArrayList<String> fieldNames = new ArrayList<>();
    /**
     * Positions into fieldNames in the order they were picked; read by the adapter to tick boxes,
     * by refreshCandidateText for the preview and by save for the stored string. The grid listener
     * adds an index only when it is absent.
     */
    ArrayList<Integer> selectedIndexes = new ArrayList<>();
    ArrayList<String> extensionList = new ArrayList<>();
    ArrayList<String> angleFormats = new ArrayList<>();

    private String fileName = "";
    /**
     * Position in angleFormats, or -1 when none is chosen; initViews shows a label only when the
     * value lies within 0..size-1.
     */
    private int angleFormatIndex = -1;
    /**
     * Either "," or " " once set through the radio group; a loaded value that is neither leaves no
     * button checked and is kept as loaded.
     */
    private String separator = ",";
    /**
     * Comma-separated field indexes as read from the entry's description, for example "0,2,5";
     * parsed once in initViews.
     */
    private String selectedIndexText = "";

    private FileImportFormatConfig.FileImportFormatItem formatEntry;
    private String extensions;
    /**
     * Position of the edited entry in the store's list, taken from the "index" extra, which
     * defaults to -1 when absent.
     */
    private int formatIndex;
    /**
     * True when the activity was started with action "add"; decides whether save appends the entry
     * to the store's list.
     */
    private boolean isAddMode;

    FormatFieldAdapter candidateAdapter;

    private void initViews() {
        findViewById(R.id.btComplete).setOnClickListener(this);

        CustomGridView  gridViewCandidateField = findViewById(R.id.gridViewCandidateField);
        candidateAdapter = new FormatFieldAdapter(this);
        gridViewCandidateField.setAdapter(candidateAdapter);

        findViewById(R.id.layoutExtensions).setOnClickListener(this);
        findViewById(R.id.layoutAngleFormat).setOnClickListener(this);

        ((Button)findViewById(R.id.buttonSelectClear)).setOnClickListener(this);
        ((CheckBox)findViewById(R.id.checkBoxSelectAll)).setOnCheckedChangeListener(this);

        EditText editTextName = findViewById(R.id.editTextFileName);
        editTextName.setText(fileName);
        // Places the cursor after the loaded name.
        editTextName.setSelection(editTextName.getText().length());

        if (angleFormatIndex < angleFormats.size() && angleFormatIndex >= 0 ) {
            setTextViewText(R.id.textViewAngleFormat, angleFormats.get(angleFormatIndex));
        }

        // Rebuilds the selection from the stored string: "0,2,5" yields [0, 2, 5], while an empty
        // description splits into one empty piece that is skipped, leaving no selection.
        String splitSubStrings[] = selectedIndexText.split(",");
        for (int i = 0; i < splitSubStrings.length; i++) {
            if (!splitSubStrings[i].isEmpty()) {
                int index = Integer.parseInt(splitSubStrings[i]);
                selectedIndexes.add(index);
            }
        }

        RadioGroup radioGroupSeparator = findViewById(R.id.radioGroupFieldSeparator);
        radioGroupSeparator.setOnCheckedChangeListener(this);
        // Seeds the separator by calling the radio handler directly, which checks the matching
        // button and sets separator again; any other separator checks nothing.
        if (",".equals(separator)) {
            onCheckedChanged(radioGroupSeparator, R.id.radioComma);
        } else if (" ".equals(separator)) {
            onCheckedChanged(radioGroupSeparator, R.id.radioBlank);
        }

        // Shows the preview once at start, which also covers the case where neither radio branch
        // ran.
        refreshCandidateText();
    }

    private void loadFromIntent() {
        if ("add".equals(getIntent().getAction())) {
            isAddMode = true;
            formatEntry = new FileImportFormatConfig.FileImportFormatItem();
        } else {
            isAddMode = false;
            // Edit mode takes the entry from the store's list at that position, so formatIndex has
            // to be a valid position in that list.
            formatIndex = getIntent().getIntExtra("index", -1);
            formatEntry = (FileImportFormatConfig.FileImportFormatItem) FileImportFormatStore.getInstance().getConfig().getFormatItems().get(formatIndex);
        }
        fileName = formatEntry.getName();
        selectedIndexText = formatEntry.getDescription();
        angleFormatIndex = formatEntry.getAngleFormat();
        separator = formatEntry.getSeparator();

        // The suffix goes into the extensions label, and save later reads the extension back from
        // that label, not from this field.
        extensions = formatEntry.getSuffix();
        setTextViewText(R.id.textViewExtensions, extensions);

        // Each list is cleared before filling so a repeated call does not stack entries.
        fieldNames.clear();
        String[] strings = this.getResources().getStringArray(R.array.CustomImportFormatFieldArr);
        fieldNames.addAll(Arrays.asList(strings));

        extensionList.clear();
        extensionList.add("dat");
        extensionList.add("txt");
        extensionList.add("csv");

        angleFormats.clear();
        angleFormats.add("ddd.dddddddd");
        angleFormats.add("ddd.mmssssss");
    }

    /**
     * Joins the selected names in pick order with the current separator: picks 2 then 0 with ","
     * give the name at 2, a comma, then the name at 0. An empty selection gives an empty label.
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

        // The stored description always joins indexes with commas whatever separator is chosen, so
        // [3, 1] becomes "3,1".
        String description = "";
        for (int i = 0; i < selectedIndexes.size(); i++) {
            if (i == 0) {
                description = String.valueOf(selectedIndexes.get(i));
            } else {
                description += ("," + String.valueOf(selectedIndexes.get(i)));
            }
        }

        extensions = textViewExtensions.getText().toString();
        // A missing name or extension, or an empty selection, shows a toast and returns before the
        // entry or store is touched.
        if (pointName.isEmpty() || extensions.isEmpty()) {
            showToast(getString(R.string.Input_tips1));
            return;
        }
        if (selectedIndexes.size() == 0) {
            showToast(getString(R.string.PleaseSelectField));
            return;
        }

        formatEntry.setName(pointName);
        formatEntry.setSuffix(textViewExtensions.getText().toString());
        formatEntry.setAngleFormat(angleFormatIndex);
        formatEntry.setDescription(description);
        formatEntry.setSeparator(separator);

        // In edit mode the entry came from the store's list and is not added again; only a new
        // entry is appended.
        if (isAddMode) {
            FileImportFormatStore.getInstance().getConfig().getFormatItems().add(formatEntry);
        }

        // Saving comes after the append, so a new entry is part of what is saved.
        FileImportFormatStore.getInstance().saveDefault();

        super.finish();
    }

    /**
     * Request code 1 is the one given to the angle format SelectDialogFragment in onClick; index
     * is a position in angleFormats.
     */
    @Override
    public void onItemSelected(int requestCode, int index, ArrayList<String> arrayList) {
        if (requestCode == 1) {
            angleFormatIndex = index;
            setTextViewText(R.id.textViewAngleFormat, arrayList.get(index));
        }
    }

    /**
     * Request code 200 is the one given to the extensions InputDialog; a picked preset and a typed
     * value both only update the label that save reads.
     */
    @Override
    public void onInputItemSelected(int requestCode, int index, ArrayList<String> arrayList) {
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
     * Only ticking select-all acts: it replaces the selection with every index in field order.
     * Unticking it leaves the selection as it is.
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
        // direct call, check(checkedId) is what selects the button.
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

            // Looks up the current suffix among the presets with an exact, case-sensitive match; a
            // hand-typed suffix such as "xyz" opens the dialog with index -1.
            int index = -1;
            for (int i = 0; i < extensionList.size(); i++) {
                if (suffix.compareTo(extensionList.get(i)) == 0) {
                    index = i;
                    break;
                }
            }
            InputDialog.newInstance(getString(R.string.SurfacePageExtensions), extensionList, index, 200, InputType.TYPE_CLASS_TEXT).show(getFragmentManager(), "InputDialog");
        } else if (v.getId() == R.id.layoutAngleFormat) {
            SelectDialogFragment.newInstance(getString(R.string.SurfacePageAngleFormat), angleFormats, angleFormatIndex, 1).show(getFragmentManager(), "SelectDialog");
        } else if (v.getId() == R.id.buttonSelectClear) {
            // Empties the selection and redraws the grid; select-all is unticked so that ticking
            // it again refills the selection.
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
        setContentView(R.layout.layout_survey_export_customs_file_import_format);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.SurfacePageCustomsFileTypeTitle);

        loadFromIntent();
        initViews();
    }

    /**
     * Grid adapter with one check box per entry in fieldNames; each box's state is read from
     * selectedIndexes, and toggling a box edits that list directly.
     */
    private class FormatFieldAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public FormatFieldAdapter(Context context) {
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
         * The item is its position, which is also the field index.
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
            // Rows are reused through a holder kept in the view tag, so each bind resets the text,
            // tag, checked state and listener.
            FormatViewHolder holder = null;
            if(convertView == null) {
                convertView = inflater. inflate(R.layout.layout_project_manage_point_export_tools_panel_checkbox_item,  null);
                holder = new FormatViewHolder();
                holder.checkBox =  convertView.findViewById(R.id.checkBoxEntityName);
                convertView.setTag(holder);
            } else {
                holder = (FormatViewHolder) convertView.getTag();
            }
            holder.checkBox.setText(fieldNames.get(i));
            // The tag is set before setChecked, so a listener left from an earlier bind that fires
            // during setChecked reads this row's index.
            holder.checkBox.setTag(i);

            boolean isFound = false;
            for (int j = 0; j < selectedIndexes.size(); j++) {
                if (i == selectedIndexes.get(j)) {
                    isFound = true;
                    break;
                }
            }

            holder.checkBox.setChecked(isFound);
            // A new listener per bind reads the index from the tag, adds it when ticked and
            // absent, or removes its first occurrence when unticked, then refreshes the preview.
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
                        // The presence check keeps a repeated tick from adding the same index
                        // twice.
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

    private class FormatViewHolder {
        CheckBox checkBox;
    }
}
