/*
 * Shows a spinner next to a message in a title-less dialog that back presses and outside touches
 * can't close. Unlike the other dialogs here it is built on the support DialogFragment. The
 * message can arrive through the arguments or through setMessage, before or after the view exists.
 */
package com.garnovex.customwidget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog of CustomActivity: a spinner and a message. It can't be cancelled by the
 * user; the activity dismisses it when the work is done or its timer runs out.
 */
public class LoadingDialogFragment extends DialogFragment {
    /**
     * Starts empty so onCreate can tell whether setMessage already supplied a text.
     */
    private String message = "";
    /**
     * Null until onCreateView runs; setMessage checks for that.
     */
    private TextView messageView;

    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills from the arguments while the message is still empty, so text set through
        // setMessage before onCreate is kept.
        if (getArguments() != null && message.isEmpty())
            message = getArguments().getString("message", "");
        // Blocks the back key, so only code can close it.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before the framework sets the content view, which is the point where a window
        // feature can still be changed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels; at density 2.0 this gives 32 px of padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getActivity()));
        messageView = new TextView(getActivity());
        // Only left padding, which puts the gap between spinner and text.
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(message);
        layout.addView(messageView);
        return layout;
    }

    /**
     * Null is stored as empty; before the view exists only the field changes, and onCreateView
     * shows it later.
     */
    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        if (messageView != null)
            messageView.setText(this.message);
    }
}
