/*
 * Asks for a rotation angle when point placement finishes and passes the typed value to the point
 * symbol. finish opens a non-cancelable dialog whose confirm button parses the text and then runs
 * the base finish.
 */
package com.garnovex.mappingstar.map.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.PointSymbol;

/**
 * 旋转角度设置工具
 */

public class RotateTool extends PointItemTool {

    public RotateTool(MapFeature host) {
        super(host);
    }

    @Override
    public void finish() {
        final AlertDialog.Builder builder = new CustomAlertDialog.CustomAlertDialogBuilder(feature.getView().getContext());
        builder.setCancelable(false);
        final View layout = View.inflate(feature.getView().getContext(), R.layout.layout_dialog_rotate, null);
        final EditText angleEdit = (EditText) layout.findViewById(R.id.edtRotate);
        builder.setTitle(R.string.DialogTitleRotateAngle);
        builder.setView(layout);
        builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // For "45" the symbol receives setSize(45.0f); for empty or non-numeric text
                    // the exception's stack trace is printed and setSize is not called.
                    float angle = Float.parseFloat(angleEdit.getText().toString());
                    ((PointSymbol) feature).setSize(angle);

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                // This runs whether or not parsing succeeded, so the tool finishes even on bad
                // input.
                RotateTool.super.finish();
            }
        });
        builder.show();
    }
}
