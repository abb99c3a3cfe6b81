/*
 * Places one point and, on finish, asks for its height in a dialog prefilled from the collected
 * survey item, writing the entry to the ScaleLabel before completing.
 */
package com.garnovex.mappingstar.map.collect;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.CustomAlertDialog.CustomAlertDialogBuilder;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.ScaleLabel;

public class PointHeightTool extends PointItemTool{
	public PointHeightTool(MapFeature symbol){
		super(symbol);
	}
	protected int kind2 = 1;
	protected int subKind2 = 0;
	@Override
	public void finish() {
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(feature.getView().getContext());
		builder.setCancelableFlag(false);
		View view = View.inflate(feature.getView().getContext(), R.layout.layout_height, null);
		final EditText heightInput = (EditText) view.findViewById(R.id.edtHeight);
		// Reads currentItem, which only onPointCollected sets, so finish needs the point to have
		// come from a survey item.
		heightInput.setText(MeasureUtils.formatDefault(currentItem.getHigh()));
		builder.setTitleId(R.string.SurfaceManagerIteInfoCoorType1Head2);
		builder.setEmbeddedView(view);
		builder.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Input that is not a number leaves the height unchanged, but the session still
				// finishes.
				try{
					float value = Float.parseFloat(heightInput.getText().toString());
					((ScaleLabel)feature).setHeight(value);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				PointHeightTool.super.finish();
			}
		});
		// Cancelling also completes the session, leaving the height untouched.
		builder.setOnCancelCallback(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				PointHeightTool.super.finish();
			}
		});
		builder.show();
	}
}
