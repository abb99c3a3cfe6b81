/*
 * Places a coordinate label and on finish lets the user edit its point name and height, both
 * prefilled from the survey item that placed it.
 */
package com.garnovex.mappingstar.map.collect;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.CustomAlertDialog.CustomAlertDialogBuilder;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.symbol.CoordinateLabel;
import com.garnovex.mappingstar.map.symbol.MapFeature;

public class PointNameHeightTool extends PointItemTool {

	public PointNameHeightTool(MapFeature symbol){
		super(symbol);
	}
	protected int kind3 = 1;
	protected int subKind3 = 0;

	@Override
	public void finish()
	{
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(feature.getView().getContext());
		builder.setCancelableFlag(false);
		View view = View.inflate(feature.getView().getContext(), R.layout.layout_name_and_height, null);
		final EditText nameInput = (EditText) view.findViewById(R.id.edtName);
		final EditText heightInput = (EditText) view.findViewById(R.id.edtHeight);
		// Reads currentItem, set only by onPointCollected, so the point must have come from a
		// survey item.
		nameInput.setText(currentItem.getPointName());
		heightInput.setText(MeasureUtils.formatDefault(currentItem.getHigh()));
		builder.setTitleId(R.string.DialogTitlePointNameAndHeight);
		builder.setEmbeddedView(view);
		builder.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((CoordinateLabel)feature).setPointName(nameInput.getText().toString());
				try{
					float value = Float.parseFloat(heightInput.getText().toString());
					((CoordinateLabel)feature).setValue(value);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				PointNameHeightTool.super.finish();
			}
		});
		// Cancel also completes the session, with the label's name and value unchanged.
		builder.setOnCancelCallback(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				PointNameHeightTool.super.finish();
			}
		});
		builder.show();
	}
}
