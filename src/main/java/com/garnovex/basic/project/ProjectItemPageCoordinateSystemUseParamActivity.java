package com.garnovex.basic.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;

import java.util.ArrayList;

/**
 * Common body of the parameter editors opened from the coordinate-system screens. The caller sends
 * a "data" bundle holding the switch under inKey and the values under arrayKey; the editor returns
 * a "data" bundle holding the switch under outKey and the edited values under arrayKey, with any
 * other keys of the request passed back unchanged. Values are shown times the display factor of
 * their position and divided by it again on return.
 */
public abstract class ProjectItemPageCoordinateSystemUseParamActivity extends CustomActivity implements View.OnClickListener {
    private final String inKey, outKey, arrayKey;
    private final int titleId, labelsId;
    private Bundle request;
    private final ArrayList<EditText> fields = new ArrayList<>();

    protected ProjectItemPageCoordinateSystemUseParamActivity(String inKey, String outKey, String arrayKey, int titleId, int labelsId) {
        this.inKey = inKey;
        this.outKey = outKey;
        this.arrayKey = arrayKey;
        this.titleId = titleId;
        this.labelsId = labelsId;
    }

    /**
     * Display factor of a value position; 1 unless an editor shows a value in other units.
     */
    protected double displayFactor(int index) {
        return 1.0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_project_coordinate_system_use_param);
        setTitle(titleId);
        request = getIntent().getBundleExtra("data");
        if (request == null) {
            request = new Bundle();
        }
        ((CheckBox) findViewById(R.id.checkBoxUseParam)).setChecked(request.getBoolean(inKey));
        ArrayList<?> values = (ArrayList<?>) request.getSerializable(arrayKey);
        String[] labels = getResources().getStringArray(labelsId);
        LinearLayout rows = (LinearLayout) findViewById(R.id.layoutParamFields);
        for (int i = 0; i < labels.length; i++) {
            TextView label = new TextView(this);
            label.setText(labels[i]);
            rows.addView(label);
            EditText edit = new EditText(this);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            if (values != null && i < values.size()) {
                edit.setText(String.valueOf(((Number) values.get(i)).doubleValue() * displayFactor(i)));
            }
            rows.addView(edit);
            fields.add(edit);
        }
        findViewById(R.id.btComplete).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btComplete) {
            ArrayList<Double> values = new ArrayList<>();
            for (int i = 0; i < fields.size(); i++) {
                String text = fields.get(i).getText().toString().trim();
                double value = 0.0;
                try {
                    value = text.isEmpty() ? 0.0 : Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    fields.get(i).setError("Invalid number");
                    fields.get(i).requestFocus();
                    return;
                }
                values.add(value / displayFactor(i));
            }
            Bundle result = new Bundle(request);
            result.remove(inKey);
            result.putBoolean(outKey, ((CheckBox) findViewById(R.id.checkBoxUseParam)).isChecked());
            result.putSerializable(arrayKey, values);
            Intent intent = new Intent();
            intent.putExtra("data", result);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }
}
