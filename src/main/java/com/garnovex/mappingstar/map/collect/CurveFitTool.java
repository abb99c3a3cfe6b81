/*
 * Delays completion behind a non-cancelable dialog with one checkbox. OK stores the checkbox state
 * through setSelected on the feature, which must be an AreaSymbol, and only then runs the
 * inherited finish.
 */
package com.garnovex.mappingstar.map.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.symbol.AreaSymbol;
import com.garnovex.mappingstar.map.symbol.MapFeature;

public class CurveFitTool extends ArcTool{
	public CurveFitTool(MapFeature value)
	{
		super(value);

	}

	@Override
	public void finish() {
		AlertDialog.Builder builder = new CustomAlertDialog.CustomAlertDialogBuilder(
				feature.getView().getContext());
		builder.setCancelable(false);
		View view = View.inflate(feature.getView().getContext(), R.layout.layout_nihe, null);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.ckNiHe);
		builder.setTitle(R.string.CurveFit);
		builder.setView(view);
		builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((AreaSymbol) feature).setSelected(checkBox.isChecked());
				// ArcTool does not override finish, so this reaches CollectTool.finish; with only
				// an OK button, this is the sole way the session completes.
				CurveFitTool.super.finish();
			}
		});
		builder.show();
	}


}
