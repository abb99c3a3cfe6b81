/*
 * Keeps the parts of a dialog collected by AlertParams.apply and, in installContent, builds them
 * as plain views in one vertical layout that becomes the window content: a title bar or custom
 * title, a scrolling message, a list, a custom view and a button bar. The three buttons share
 * index slots in four parallel arrays, mapped from the DialogInterface button constants by slot.
 * Setters only store values, so they must run before installContent, and getButton gives real
 * buttons only after that call. Key events go to the message scroll view, and onDismiss forwards
 * to the dismiss listener.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Builds and runs the content of a CustomAlertDialog: a title (icon and text, or a custom title
 * view), a message, a list of items (plain, single- or multi-choice), a custom view and up to three
 * buttons. A button or a plain list item runs its listener and closes the dialog; a choice item
 * only tells its listener.
 */
public class CustomAlertNewController {
    private final Context context;
    /**
     * Public so list and button click handlers can pass it to listeners and dismiss through it.
     */
    public final DialogInterface dialog;
    private final Window window;

    private CharSequence title;
    private View titleView;
    private CharSequence message;
    private Drawable icon;
    private int iconId = 0;
    private View view;
    private int[] viewSpacing;
    private boolean inverseBackground;
    private boolean showTitle = true;
    private ListView listView;
    /**
     * Row to check and scroll to in the list; -1 means none. AlertParams.createListView sets it.
     */
    private int checkedItem = -1;
    /**
     * Built only when there is a message; the key handlers use it and return false while it is
     * null.
     */
    private ScrollView scrollView;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Indexed by slot: 0 positive, 1 negative, 2 neutral. A null text means that button is not
     * shown.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    private final Message[] buttonMessages = new Message[3];
    private final Button[] buttons = new Button[3];

    public CustomAlertNewController(Context context, DialogInterface dialogInterface, Window window) {
        this.context = context;
        this.dialog = dialogInterface;
        this.window = window;
    }

    /** BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2), BUTTON_NEUTRAL (-3) to slots 0, 1, 2. */
    private static int slot(int whichButton) {
        // Example: BUTTON_NEGATIVE is -2, giving -1 - (-2) = 1. Any other value lands outside 0 to
        // 2; setButton rejects it and getButton answers it with null.
        return -1 - whichButton;
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels for this screen; 16 at a density of 2
        // gives 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void installContent() {
        // The feature request must come before setContentView, because the window refuses it once
        // content is set; the title is drawn as an ordinary view instead.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);

        // A custom title view replaces the built title and ignores showTitle.
        if (titleView != null) {
            root.addView(titleView);
        } else if (showTitle && (!TextUtils.isEmpty(title) || icon != null || iconId != 0)) {
            LinearLayout titleBar = new LinearLayout(context);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            titleBar.setPadding(pad, pad, pad, pad / 2);
            if (icon != null || iconId != 0) {
                ImageView iconView = new ImageView(context);
                // A drawable icon takes precedence over a resource id when both are set.
                if (icon != null)
                    iconView.setImageDrawable(icon);
                else
                    iconView.setImageResource(iconId);
                titleBar.addView(iconView, new LinearLayout.LayoutParams(dp(32), dp(32)));
            }
            TextView titleText = new TextView(context);
            titleText.setText(title);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleText.setPadding(pad / 2, 0, 0, 0);
            titleBar.addView(titleText);
            root.addView(titleBar);
        }

        if (!TextUtils.isEmpty(message)) {
            scrollView = new ScrollView(context);
            TextView messageText = new TextView(context);
            messageText.setText(message);
            messageText.setPadding(pad, pad / 2, pad, pad / 2);
            scrollView.addView(messageText);
            // Height 0 with weight 1 lets the message, list and custom view share the space left
            // after the title and buttons, so a long message scrolls instead of pushing the
            // buttons off screen.
            root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        if (listView != null) {
            // The check is applied here, after createListView has set the adapter and choice mode.
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
            root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        if (view != null) {
            FrameLayout custom = new FrameLayout(context);
            if (viewSpacing != null)
                custom.setPadding(viewSpacing[0], viewSpacing[1], viewSpacing[2], viewSpacing[3]);
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw when the same view is reused.
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            custom.addView(view);
            root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        // Laid out as negative, neutral, positive.
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            // Slot index kept final for the click handler below.
            final int s = slot(which);
            if (buttonTexts[s] == null)
                continue;
            final int whichButton = which;
            Button button = new Button(context);
            button.setText(buttonTexts[s]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener wins over a message; Message.obtain copies the stored message, so
                    // it can be sent again on a later click. The dialog is dismissed either way,
                    // even when neither is set.
                    if (buttonListeners[s] != null)
                        buttonListeners[s].onClick(dialog, whichButton);
                    else if (buttonMessages[s] != null)
                        Message.obtain(buttonMessages[s]).sendToTarget();
                    dialog.dismiss();
                }
            });
            buttons[s] = button;
            buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The bar is added only when at least one button has text.
        if (buttonBar.getChildCount() > 0)
            root.addView(buttonBar);

        window.setContentView(root);
    }

    public void onDismiss() {
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }

    /**
     * Null until installContent has built the buttons, for a button with no text, or for an
     * unknown constant.
     */
    public Button getButton(int whichButton) {
        int s = slot(whichButton);
        return s >= 0 && s < 3 ? buttons[s] : null;
    }

    public ListView getListView() {
        return listView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets arrow and page keys scroll a long message; with no message no key is consumed.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        int s = slot(whichButton);
        // Only the three DialogInterface button constants map to a slot.
        if (s < 0 || s > 2)
            throw new IllegalArgumentException("Button does not exist");
        // Replaces any earlier text, listener and message for that button.
        buttonTexts[s] = text;
        buttonListeners[s] = listener;
        buttonMessages[s] = msg;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleView(View view) {
        this.titleView = view;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setIcon(int resId) {
        this.iconId = resId;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.inverseBackground = forceInverseBackground;
    }

    public void setView(View view) {
        this.view = view;
        // Clears spacing from an earlier call, so the view gets no padding.
        this.viewSpacing = null;
    }

    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.view = view;
        this.viewSpacing = new int[]{viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom};
    }

    /** What a CustomAlertDialogBuilder collects; apply hands it to the dialog's controller. */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        /**
         * A view that replaces the whole title, text and icon included.
         */
        public View customView;
        public CharSequence message;
        public Drawable icon;
        public int iconId = 0;
        public CharSequence[] items;
        public ListAdapter adapter;
        public Cursor cursor;
        public String labelColumn;
        /**
         * Cursor column whose value 1 marks a row as checked in a multi-choice list when
         * checkedItems is null.
         */
        public String isCheckedColumn;
        public DialogInterface.OnClickListener itemsListener;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public int checkedItem = -1;
        /**
         * Initial checks for a multi-choice list; the click handler also writes each toggle into
         * it.
         */
        public boolean[] checkedItems;
        public boolean isSingleChoice;
        public boolean isMultiChoice;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        /**
         * Content view placed below the list.
         */
        public View embeddedView;
        public boolean inverseBackground;
        public boolean showTitle = true;

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Copies only what was set, so a null button text leaves that button absent; it must run
         * before installContent builds the views.
         */
        public void apply(CustomAlertNewController controller) {
            // With a custom title view, the title text and icons are not passed on.
            if (customView != null) {
                controller.setTitleView(customView);
            } else {
                if (title != null)
                    controller.setTitle(title);
                if (icon != null)
                    controller.setIcon(icon);
                if (iconId != 0)
                    controller.setIcon(iconId);
            }
            // Copied without a check, so false hides the built title bar.
            controller.showTitle = showTitle;
            if (message != null)
                controller.setMessage(message);
            if (positiveButtonText != null)
                controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            if (negativeButtonText != null)
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            if (neutralButtonText != null)
                controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
            if (inverseBackground)
                controller.setInverseBackgroundForced(true);
            // A list is built for any of the three sources; createListView picks which one is
            // used.
            if (items != null || cursor != null || adapter != null)
                createListView(controller);
            if (embeddedView != null)
                controller.setView(embeddedView);
            // Copied even when null, which clears any earlier dismiss listener.
            controller.onDismissListener = onDismissListener;
        }

        private void createListView(final CustomAlertNewController controller) {
            final ListView listView = new ListView(context);
            ListAdapter listAdapter;
            // Precedence is adapter, then cursor, then items; the row layout chosen below applies
            // only to the last two.
            if (adapter != null) {
                listAdapter = adapter;
            } else if (cursor != null) {
                // Multi-choice wins over single-choice if both flags are set.
                int layout = isMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                        : (isSingleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1);
                // Shows labelColumn in each row's text1; flags 0 turns off the adapter's automatic
                // requery.
                listAdapter = new SimpleCursorAdapter(context, layout, cursor, new String[]{labelColumn},
                        new int[]{android.R.id.text1}, 0);
            } else {
                int layout = isMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                        : (isSingleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1);
                listAdapter = new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, items);
            }
            listView.setAdapter(listAdapter);
            if (isMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Initial checks come from checkedItems first; the cursor column is read only when
                // that array is null and the cursor has at least one row.
                if (checkedItems != null) {
                    for (int i = 0; i < checkedItems.length; i++)
                        listView.setItemChecked(i, checkedItems[i]);
                } else if (cursor != null && isCheckedColumn != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndexOrThrow(isCheckedColumn);
                    do {
                        // The cursor position matches the list row, and a column value of exactly
                        // 1 means checked.
                        listView.setItemChecked(cursor.getPosition(), cursor.getInt(column) == 1);
                    } while (cursor.moveToNext());
                }
            } else if (isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (isMultiChoice) {
                        // ListView has already toggled the row before calling onItemClick, so this
                        // is the new state.
                        boolean checked = listView.isItemChecked(position);
                        // Guarded so a list longer than the array does not index past its end.
                        if (checkedItems != null && position < checkedItems.length)
                            checkedItems[position] = checked;
                        if (multiChoiceListener != null)
                            multiChoiceListener.onClick(controller.dialog, position, checked);
                        // Multi-choice clicks never close the dialog; only the buttons do.
                        return;
                    }
                    if (itemsListener != null)
                        itemsListener.onClick(controller.dialog, position);
                    // A plain list closes on the first click; a single-choice list stays open, so
                    // the choice can be confirmed with a button.
                    if (!isSingleChoice)
                        controller.dialog.dismiss();
                }
            });
            if (onItemSelectedListener != null)
                listView.setOnItemSelectedListener(onItemSelectedListener);
            // Handed over rather than applied here, since installContent checks the row when it
            // lays out the list.
            controller.checkedItem = checkedItem;
            controller.listView = listView;
        }
    }
}
