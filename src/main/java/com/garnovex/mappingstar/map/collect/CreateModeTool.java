/*
 * Collects line creation options through dialogs for an arc-based tool. When the tool is built, a
 * non-cancelable dialog asks for left or right creation and sets the feature's reversed flag from
 * the left button. When drawing ends, finish shows a curve-fit checkbox dialog, and dismissing it
 * opens a distance dialog. For a nonzero width, that dialog builds an offset line, runs the base
 * finish, then adds and saves the new line through MapFeatureManager. The host feature is cast to
 * ReversibleLine for both steps and to AreaSymbol for the checkbox step.
 */
package com.garnovex.mappingstar.map.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.MapFeatureManager;
import com.garnovex.mappingstar.map.symbol.AreaSymbol;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.ReversibleLine;

/**
 * 线符号类设置创建方式
 */

public class CreateModeTool extends ArcTool {

    public CreateModeTool(MapFeature host) {
        super(host);
        // The dialog opens as soon as the tool is constructed; only the positive button has a
        // listener, so the reversed flag changes only when it is pressed.
        final AlertDialog.Builder builder = new CustomAlertDialog.CustomAlertDialogBuilder(host.getView().getContext());
        builder.setCancelable(false);
        final View layout = View.inflate(host.getView().getContext(), R.layout.layout_dialog_right_left_create, null);
        final RadioButton leftButton = (RadioButton) layout.findViewById(R.id.rbLeft);
        RadioButton rightButton = (RadioButton) layout.findViewById(R.id.rbRight);
        builder.setTitle(R.string.DialogTitleCreateMode);
        builder.setView(layout);
        // Left checked gives reversed true; right checked, or neither checked, gives false.
        builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ReversibleLine) CreateModeTool.this.feature).setReversed(leftButton.isChecked());
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        // finish does not call the base finish directly; that happens only inside the distance
        // dialog, and only after a valid nonzero width.
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(feature.getView().getContext());
        builder.setCancelableFlag(false);
        final View layout = View.inflate(feature.getView().getContext(), R.layout.layout_nihe, null);
        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.ckNiHe);
        builder.setTitleId(R.string.CurveFit);
        builder.setEmbeddedView(layout);
        // The checkbox state is passed to setSelected on the feature cast as AreaSymbol.
        builder.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((AreaSymbol) feature).setSelected(checkBox.isChecked());
            }
        });

        // Chaining through the dismiss callback opens the distance dialog only after the curve-fit
        // dialog has closed.
        builder.setDismissCallback(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final AlertDialog.Builder builder = new CustomAlertDialog.CustomAlertDialogBuilder(feature.getView().getContext());
                final View layout = View.inflate(feature.getView().getContext(), R.layout.layout_dialog_width, null);
                final TextView widthText = (TextView) layout.findViewById(R.id.edtWidth);
                builder.setTitle(R.string.DialogTitleParallelDistance);
                builder.setView(layout);
                builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // For input " 2.5 " the trimmed text parses to 2.5 and the line is
                            // offset by 2.5; for "abc" a NumberFormatException goes to the catch
                            // below.
                            float width = Float.parseFloat(widthText.getText().toString().trim());
                            // If the width is zero or does not parse, no offset line is made and
                            // super.finish is not called. Parse errors are caught and reported
                            // here.
                            if (width != 0) {
                                // The same trimmed text is parsed again with Float.valueOf, which
                                // yields the value already held in width.
                                ReversibleLine line = ((ReversibleLine) feature).offset(Float.valueOf(widthText.getText().toString().trim()));
                                // The base finish runs before the offset line is handed to the
                                // manager to be added and saved.
                                CreateModeTool.super.finish();
                                MapFeatureManager.getInstance().addFeature(line);
                                MapFeatureManager.getInstance().saveFeature(line);
                            }
                        } catch (Exception e) {
                            // Any exception, such as a parse failure, a failed cast or an error
                            // thrown by offset or saving, is shown as a short toast of its
                            // toString text.
                            Toast.makeText(feature.getView().getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.show();
            }
        });

        builder.show();
    }
}
