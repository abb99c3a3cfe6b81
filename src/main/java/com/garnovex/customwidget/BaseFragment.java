package com.garnovex.customwidget;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Base of the pages shown in the settings, tool and GNSS pagers: a toast for messages, setting a
 * label of the page, and the comma-list split the list pages share with CustomActivity.
 */
public class BaseFragment extends Fragment {
    private Toast toast;

    /** One toast is reused, so a new message replaces the one on screen. Empty text is not shown. */
    public void showMessage(String message) {
        if (message == null || message.length() == 0 || getActivity() == null)
            return;
        if (toast == null)
            toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }

    /** Sets the text of a TextView of the page; null shows "". A missing id or another view type is ignored. */
    public void setViewText(int id, String text) {
        View root = getView();
        View view = root == null ? null : root.findViewById(id);
        if (view instanceof TextView)
            ((TextView) view).setText(text == null ? "" : text);
    }

    /** Splits a comma list; the text "null" becomes "". A null input gives null. */
    protected String[] splitItems(String text) {
        if (text == null)
            return null;
        String[] values = text.split(",");
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals("null"))
                values[i] = "";
        }
        return values;
    }
}
