/*
 * Places a text label from one point, then on finish asks for its text and size before completing.
 */
package com.garnovex.mappingstar.map.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.TextLabel;

public class LabelTool extends PointItemTool{

	public LabelTool(MapFeature symbol){
		super(symbol);
	}


	@Override
	public void finish() {
		// The feature must be a TextLabel; the text is stored exactly as typed, without trimming.
		AlertDialog.Builder builder = new CustomAlertDialog.CustomAlertDialogBuilder(feature.getView().getContext());
		builder.setCancelable(false);
		View view = View.inflate(feature.getView().getContext(), R.layout.layout_label_info, null);
		final EditText nameInput = (EditText) view.findViewById(R.id.edtName);
		final EditText sizeInput = (EditText) view.findViewById(R.id.edtSize);
		builder.setTitle(R.string.DialogTitleLabelContentAndSize);
		builder.setView(view);
		builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((TextLabel)feature).setText(nameInput.getText().toString());
				String textSizeString = sizeInput.getText().toString().trim();
				// A blank size falls back to 10, giving 10f. The value is parsed as a whole
				// number, so an entry such as 12.5 throws NumberFormatException in the click
				// handler and finish is not reached.
				if(textSizeString.isEmpty()){
					textSizeString = "10";
				}
				feature.setTextSize((float) Integer.valueOf(textSizeString).intValue());
				LabelTool.super.finish();
			}
		});
		builder.show();
	}


}
