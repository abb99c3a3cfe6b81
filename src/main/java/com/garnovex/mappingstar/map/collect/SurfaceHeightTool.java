/*
 * Builds on the curve-fit tool and asks for a height as soon as it is created, before any point is
 * collected. The value goes to the feature as a ValueFeature; collecting and finishing then follow
 * CurveFitTool.
 */
package com.garnovex.mappingstar.map.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.location.LocationTracker;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.ValueFeature;

public class SurfaceHeightTool extends CurveFitTool{
	public SurfaceHeightTool(MapFeature value)
	{
		super(value);
		// Shown from the constructor after CollectTool has refreshed the status; the
		// name-and-height layout is reused with the name field hidden.
		AlertDialog.Builder builder = new CustomAlertDialog.CustomAlertDialogBuilder(feature.getView().getContext());
		builder.setCancelable(false);
		View view = View.inflate(feature.getView().getContext(), R.layout.layout_name_and_height, null);
		view.findViewById(R.id.edtName).setVisibility(View.GONE);

		builder.setTitle(R.string.SurfaceManagerIteInfoCoorType1Head2);

		final EditText heightInput = (EditText) view.findViewById(R.id.edtHeight);
		// The field is prefilled with the current position's height only when that position is
		// valid; otherwise it keeps what the layout provides.
		if(LocationTracker.getInstance().isPositionValid())
			heightInput.setText(MeasureUtils.formatDefault(LocationTracker.getInstance().getDisplayHeight()));
		builder.setView(view);
		builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A non-numeric entry leaves the value unchanged. Unlike the finish dialogs, OK
				// here does not complete the session, so collection continues.
				try{
					float value = Float.parseFloat(heightInput.getText().toString());
					((ValueFeature)feature).setValue(value);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		});
		builder.show();
	}
}
