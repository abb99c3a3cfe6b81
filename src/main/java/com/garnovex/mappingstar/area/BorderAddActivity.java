/*
 * Collects a new border's name, description, line colour and connect setting from a form and
 * appends it to the shared BorderManager when the confirm button is pressed. The confirm button
 * starts disabled, and a text watcher enables it only while the name field is non-empty. Tapping
 * the colour row opens a SelectDialogFragment with request code 100. Its choice comes back through
 * onItemSelected and replaces the colour label, which saveBorder later maps back to its position
 * in the colour list.
 */
package com.garnovex.mappingstar.area;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.mappingstar.R;
import com.garnovex.stakeout.Border;
import com.garnovex.stakeout.BorderManager;

import java.util.ArrayList;
import java.util.Arrays;

public class BorderAddActivity extends CustomActivity implements View.OnClickListener, SelectDialogFragment.OnSelectListener{

	private EditText nameEdit;
	private TextView colorText;
	private EditText descriptionEdit;
	private UISwitch connectSwitch;
	/**
	 * Colour names from the resource array, in order; a border stores the position of its name in
	 * this list, so the label text must match an entry exactly.
	 */
	private ArrayList<String> lineColors;

	private void initViews(){
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnSure).setOnClickListener(this);
		findViewById(R.id.btnSure).setEnabled(false);
		findViewById(R.id.layoutLineColor).setOnClickListener(this);
		connectSwitch = (UISwitch) findViewById(R.id.uiSwitchConnect);
		connectSwitch.setChecked(true);
		
		nameEdit = (EditText) findViewById(R.id.edtBorderName);
		descriptionEdit = (EditText)findViewById(R.id.edtDescription);
		colorText = (TextView) findViewById(R.id.tvColor);
        String[] items = getResources().getStringArray(R.array.AreaMeasureBorderAddLineColorArr);
        // Copied into an ArrayList so indexOf can turn a label back into a colour position.
        lineColors =new ArrayList<>(Arrays.asList(items));
        // Defaults to the first colour, so saveBorder stores index 0 unless the user picks
        // another.
        colorText.setText(lineColors.get(0));
        nameEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().isEmpty()){
					findViewById(R.id.btnSure).setEnabled(false);
				}else{
					findViewById(R.id.btnSure).setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
        });
	}
	
	private void saveBorder(){
		Border border = new Border();
		border.setName(nameEdit.getText().toString());
		border.setVisible(connectSwitch.isChecked());
		// Stores the label's position, e.g. the third name in the array gives 2; a label not found
		// in the list would give -1.
		border.setColorIndex(lineColors.indexOf(colorText.getText().toString()));
		border.setDescription(descriptionEdit.getText().toString());
		// Id and created time are read from the clock in two separate calls, so they can differ by
		// a millisecond.
		border.setId(System.currentTimeMillis());
		border.setCreatedTime(System.currentTimeMillis());
		
		// Added before finish, so the list screen, which reloads on resume, shows the new border.
		BorderManager.getInstance().addBorder(border);
		finish();
	}
	
	@Override
	public void onItemSelected(int requestCode, int itemIndex, ArrayList<String> items) {
		switch (requestCode){
			// 100 is the request code this activity passes when it opens the colour dialog in
			// onClick.
			case 100:{
				colorText.setText(items.get(itemIndex));
			}
			break;

			default:
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnCancel){
			finish();
		}else if(v.getId() == R.id.btnSure){
			saveBorder();
		}else if(v.getId() == R.id.layoutLineColor){
			SelectDialogFragment.newInstance(getString(R.string.AreaMeasureBorderAddLineColor),lineColors,lineColors.indexOf(colorText.getText().toString()), 100).show(getFragmentManager(), "");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_border_add);
		getActionBar().setTitle(getString(R.string.AreaMeasureBorderAddTitle));
		initViews();
	}

}
