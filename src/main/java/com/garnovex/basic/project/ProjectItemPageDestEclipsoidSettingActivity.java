/*
 * Builds its list by asking CoordTransform for the ellipsoid at index 0, 1, 2 and so on until
 * getEllipsoidAt returns false, keeping each name and its two values in parallel lists. Incoming
 * extras tick the matching row and fill both edit boxes; tapping a row overwrites the boxes with
 * that row's values. On completion both boxes are parsed, and the name becomes the user-defined
 * label when it is not in the list or the numbers differ from the listed ones. Cancel finishes
 * without setting a result.
 */
package com.garnovex.basic.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.DestEllipsoid;
import com.garnovex.customwidget.CustomActivity;

import java.util.ArrayList;

/**
 * Picks the ellipsoid of a coordinate system from the engine's ellipsoid list or takes a user
 * defined one. Name, semi-major axis and inverse flattening come in and go back as extras.
 */
public class ProjectItemPageDestEclipsoidSettingActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Entry i of names and entry i of values describe the same ellipsoid, and lookups by name rely
     * on this pairing.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<double[]> values = new ArrayList<>();
    private String selectedName;
    private EditText majorEdit, flatteningEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_project_dest_ellipsoid_setting);
        setTitle(R.string.setting_coordinate_system_add_dest_ellipsoid);
        CoordTransform transform = new CoordTransform();
        // One DestEllipsoid is reused for every index; its two numbers are copied into a new array
        // each time, so later calls leave stored entries unchanged.
        DestEllipsoid ellipsoid = new DestEllipsoid();
        for (int i = 0; transform.getEllipsoidAt(i, ellipsoid); i++) {
            names.add(ellipsoid.getName());
            values.add(new double[]{ellipsoid.getSemiMajorAxis(), ellipsoid.getInverseFlattening()});
        }
        ListView list = (ListView) findViewById(R.id.listViewEllipsoid);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(this);
        majorEdit = (EditText) findViewById(R.id.editTextEllipsoidMajor);
        flatteningEdit = (EditText) findViewById(R.id.editTextEllipsoidFlattening);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing double extra reads as 0.0, so the boxes show 0.0 when only a name was
            // passed.
            selectedName = extras.getString("CoordinateSystemDestEclipsoidSelected");
            majorEdit.setText(String.valueOf(extras.getDouble("CoordinateSystemDestEllipsoidMajor")));
            flatteningEdit.setText(String.valueOf(extras.getDouble("CoordinateSystemDestEllipsoidOblateness")));
            // A name that is not listed leaves no row ticked, while the boxes still show the
            // passed values.
            int index = names.indexOf(selectedName);
            if (index >= 0) {
                list.setItemChecked(index, true);
            }
        }
        findViewById(R.id.btComplete).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedName = names.get(position);
        majorEdit.setText(String.valueOf(values.get(position)[0]));
        flatteningEdit.setText(String.valueOf(values.get(position)[1]));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btComplete) {
            double major, flattening;
            try {
                major = Double.parseDouble(majorEdit.getText().toString().trim());
                flattening = Double.parseDouble(flatteningEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                // An empty or non-numeric box keeps the screen open with no message and no result.
                return;
            }
            // With no extras and no tap, selectedName is null and the index is -1, so the result
            // is user-defined. Otherwise, an axis edited by 0.001 exceeds the 1e-6 tolerance and
            // also turns the name user-defined.
            int index = names.indexOf(selectedName);
            // Values edited away from the listed ellipsoid make it a user-defined one.
            if (index < 0 || Math.abs(values.get(index)[0] - major) > 1e-6 || Math.abs(values.get(index)[1] - flattening) > 1e-9) {
                selectedName = getString(R.string.coord_user_defined_ellipsoid);
            }
            Intent intent = new Intent();
            intent.putExtra("CoordinateSystemDestEclipsoidSelected", selectedName);
            intent.putExtra("CoordinateSystemDestEllipsoidMajor", major);
            intent.putExtra("CoordinateSystemDestEllipsoidOblateness", flattening);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }
}
