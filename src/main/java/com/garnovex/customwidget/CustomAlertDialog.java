package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An AlertDialog whose content, buttons and keys are handled by a
 * {@link CustomAlertNewController}.
 */
public class CustomAlertDialog extends AlertDialog implements DialogInterface {
    /**
     * Every piece of content, every button and every key goes through this controller. None of it
     * goes through AlertDialog's own alert state.
     */
    private CustomAlertNewController controller;

    private OnDialogShowListener onDialogShowListener;

    /**
     * Uses R.style.AlertDialog_apptheme. The builder's create() always calls this constructor, so
     * builder-made dialogs always get this theme.
     */
    protected CustomAlertDialog(Context context) {
        this(context, R.style.AlertDialog_apptheme);
    }

    protected CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Created in the constructor because every setter below delegates to the controller.
        // getWindow() is already available once super() returns.
        controller = new CustomAlertNewController(context, this, getWindow());
    }

    public CustomAlertNewController getController() {
        return controller;
    }

    public void setOnDialogShowListener(OnDialogShowListener onDialogShowListener) {
        this.onDialogShowListener = onDialogShowListener;
    }

    /**
     * The dialog is dismissed first and the controller is told afterwards. The controller
     * therefore sees a dialog that is already dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        controller.onDismiss();
    }

    /**
     * Returns the controller's button, not the framework's. Buttons come from the content the
     * controller installs in onCreate.
     */
    @Override
    public Button getButton(int whichButton) {
        return controller.getButton(whichButton);
    }

    @Override
    public ListView getListView() {
        return controller.getListView();
    }

    /**
     * super.onCreate is not called, so the controller's content is the only content installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        controller.installContent();

        // Dialog.onCreate runs during the first show(), so this listener must be set before that
        // call. It runs after installContent(), so the installed buttons and views can be queried
        // from it.
        if (onDialogShowListener != null) {
            onDialogShowListener.onDialogShow(this);
        }
    }

    /**
     * The controller gets the key first. A true result consumes the event, and the framework never
     * sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (controller.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same order as onKeyDown. The controller gets the key-up first.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event)) return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sets a click listener to be called when the button is clicked.
     *
     * @param whichButton The identifier of the button.
     * @param text        The text to display in the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // The controller receives either a listener or a Message, never both. The unused one is
        // passed as null.
        controller.setButton(whichButton, text, listener, null);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        controller.setButton(whichButton, text, null, msg);
    }

    /**
     * @param text The text to display in the positive button.
     * @param msg  The {@link Message} to be sent when clicked.
     * @deprecated Use
     * {@link #setButton(int, CharSequence, Message)} with
     * {@link #BUTTON_POSITIVE}.
     */
    @Override
    @Deprecated
    public void setButton(CharSequence text, final Message msg) {
        setButton(BUTTON_POSITIVE, text, msg);
    }

    /**
     * @param text     The text to display in the positive button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @deprecated Use {@link #setButton(int, CharSequence,
     * DialogInterface.OnClickListener)} with
     * {@link #BUTTON_POSITIVE}.
     */
    @Override
    @Deprecated
    public void setButton(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    /**
     * @param text The text to display in the negative button.
     * @param msg  The {@link Message} to be sent when clicked.
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     * {@link #BUTTON_NEGATIVE}.
     */
    @Override
    @Deprecated
    public void setButton2(CharSequence text, final Message msg) {
        setButton(BUTTON_NEGATIVE, text, msg);
    }

    /**
     * @param text     The text to display in the negative button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @deprecated Use {@link #setButton(int, CharSequence,
     * DialogInterface.OnClickListener)} with
     * {@link #BUTTON_NEGATIVE}.
     */
    @Override
    @Deprecated
    public void setButton2(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    /**
     * @param text The text to display in the neutral button.
     * @param msg  The {@link Message} to be sent when clicked.
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     * {@link #BUTTON_NEUTRAL}.
     */
    @Override
    @Deprecated
    public void setButton3(CharSequence text, final Message msg) {
        setButton(BUTTON_NEUTRAL, text, msg);
    }

    /**
     * @param text     The text to display in the neutral button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @deprecated Use {@link #setButton(int, CharSequence,
     * DialogInterface.OnClickListener)} with
     * {@link #BUTTON_NEUTRAL}.
     */
    @Override
    @Deprecated
    public void setButton3(CharSequence text, final OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, listener);
    }

    /**
     * Set a custom view to be used as the title.
     *
     * @param view The View to be displayed.
     */
    @Override
    public void setCustomTitle(View view) {
        controller.setTitleView(view);
    }

    @Override
    public void setIcon(int resId) {
        controller.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        controller.setIcon(icon);
    }

    @Override
    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        controller.setInverseBackgroundForced(forceInverseBackground);
    }

    @Override
    public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

    /**
     * The title goes to super as well as to the controller, so the dialog's own title state stays
     * in step with what the controller is given.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.setTitle(title);
    }

    @Override
    public void setView(View view) {
        controller.setView(view);
    }

    /**
     * Set the view to display in this dialog, with the given spacing.
     */
    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        controller.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    /**
     * Builder class for {@link CustomAlertDialog} objects.
     * <p>
     * Call {@link #create} to create the <code>AlertDialog</code> object, or
     * {@link #show} to create and {@link AlertDialog#show} it.
     * </p>
     */
    public static class CustomAlertDialogBuilder extends Builder {
        /**
         * Holds everything create() applies. One builder fills one params object, and every
         * create() call reads that same object.
         */
        private final CustomAlertNewController.AlertParams params;

        public CustomAlertDialogBuilder(Context context) {
            super(context);
            params = new CustomAlertNewController.AlertParams(context);
        }

        public CustomAlertDialogBuilder setTitleId(int titleId) {
            // The resource is resolved now, through params.context, not when the dialog is
            // created.
            params.title = params.context.getText(titleId);
            return this;
        }

        /**
         * The list flags set here are never cleared by other list setters. For example, calling
         * setItemsArray after this still leaves isSingleChoice true.
         */
        public CustomAlertDialogBuilder setChoiceItemsResource(int itemsId, int checkedItem, OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;

            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is
         * pressed.
         *
         * @param textId   The resource id of the text to display in the positive
         *                 button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public CustomAlertDialogBuilder setPositiveButtonId(int textId, OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * The checkedItems array itself is stored in params, not a copy.
         */
        public CustomAlertDialogBuilder setMultiChoiceItemsResource(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.multiChoiceListener = listener;
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;

            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         */
        public CustomAlertDialogBuilder setCancelableFlag(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         * @see #setCancelableFlag(boolean)
         */
        public CustomAlertDialogBuilder setOnCancelCallback(OnCancelListener onCancelListener) {
            params.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * Stores the callback for when the dialog is dismissed.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setDismissCallback(OnDismissListener onDismissListener) {
            params.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * Sets the callback that will be called if a key is dispatched to the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setOnKeyCallback(OnKeyListener onKeyListener) {
            params.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * Set a single-choice list of items, which are supplied by the given {@link Cursor},
         * to be displayed in the dialog as the content.
         *
         * @param cursor         The cursor to used as the list item data.
         * @param checkedItem    Specifies which item is checked.
         * @param labelColumn    The column name on the cursor containing the string to
         *                       display in the label.
         * @param listener       Notified when an item on the list is clicked.
         */
        public CustomAlertDialogBuilder setCursorSingleChoice(Cursor cursor, int checkedItem, String labelColumn, OnClickListener listener) {
            // The cursor is only stored here. Nothing in this class closes it.
            params.cursor = cursor;
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            params.labelColumn = labelColumn;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link Cursor},
         * to be displayed in the dialog as the content.
         *
         * @param cursor The cursor to used as the list item data.
         * @param columnName The column name on the cursor containing the string to
         *               display in the label.
         * @param listener Notified when an item on the list is clicked.
         */
        public CustomAlertDialogBuilder setCursorItems(Cursor cursor, OnClickListener listener, String columnName) {
            params.cursor = cursor;
            params.labelColumn = columnName;
            params.itemsListener = listener;
            return this;
        }

        /**
         * Set a multi-choice list of items, which are supplied by the given {@link Cursor},
         * to be displayed in the dialog as the content.
         *
         * @param cursor The cursor to used as the list item data.
         * @param isCheckedColumn The column name on the cursor to use to determine
         *               whether a checkbox is checked or not.
         * @param labelColumn The column name on the cursor containing the string to
         *               display in the label.
         * @param listener Notified when an item on the list is clicked.
         */
        public CustomAlertDialogBuilder setCursorMultiChoice(Cursor cursor, String isCheckedColumn, String labelColumn, OnMultiChoiceClickListener listener) {
            params.cursor = cursor;
            params.multiChoiceListener = listener;
            params.isCheckedColumn = isCheckedColumn;
            params.labelColumn = labelColumn;
            params.isMultiChoice = true;
            return this;
        }

        /**
         * Set the title using the given text.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public CustomAlertDialogBuilder setTitleText(CharSequence title) {
            params.title = title;
            return this;
        }

        /**
         * Set the title using the custom view <code>customTitleView</code>.
         *
         * @param customTitleView The custom view to use as the title.
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public CustomAlertDialogBuilder setCustomView(View customTitleView) {
            params.customView = customTitleView;
            return this;
        }

        /**
         * Sets the message to display using the given resource id.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public CustomAlertDialogBuilder setMessageId(int messageId) {
            // Resolved immediately from params.context.getText.
            params.message = params.context.getText(messageId);
            return this;
        }

        /**
         *  Set the message to display.
         *
         * @param message The message to display in the dialog.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public CustomAlertDialogBuilder setMessageText(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * Set the resource id of the {@link Drawable} to be used in the title.
         *
         * @param iconId The resource id of the icon to display in the title
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public CustomAlertDialogBuilder setIconId(int iconId) {
            params.iconId = iconId;
            return this;
        }

        /**
         * Set the {@link Drawable} to be used in the title.
         *
         * @param icon The Drawable to use as the title icon.
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public CustomAlertDialogBuilder setIconDrawable(Drawable icon) {
            // Stored separately from iconId. Both may be set; which one wins is left to
            // params.apply.
            params.icon = icon;
            return this;
        }

        /**
         * Set a listener to be invoked when an item in the list is selected.
         * @param listener The listener to be invoked.
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public CustomAlertDialogBuilder setItemSelectedCallback(AdapterView.OnItemSelectedListener listener) {
            // Stored in params only. create() does not hand it to the dialog directly.
            params.onItemSelectedListener = listener;
            return this;
        }

        /**
         * Set a single-choice list of items, supplied by the given adapter, to be
         * displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param listAdapter The adapter to supply the list items
         * @param listener Notified when an item on the list is clicked
         * @param checkedItem Specifies which item is checked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setAdapterSingleChoice(ListAdapter listAdapter, int checkedItem, OnClickListener listener) {
            params.adapter = listAdapter;
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items, supplied by the given adapter, to be displayed in
         * the dialog as the content, you will be notified of the selected item
         * via the supplied listener.
         *
         * @param listAdapter The adapter to supply the list items
         * @param listener Notified when an item on the list is clicked
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setAdapterItems(ListAdapter listAdapter, OnClickListener listener) {
            params.adapter = listAdapter;
            params.itemsListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is
         * pressed.
         *
         * @param text       The text to display in the positive button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setPositiveButtonText(CharSequence text, OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        /**
         * Set a single-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param items The items to be displayed in a list in the dialog.
         * @param checkedItem Specifies which item is checked.
         * @param listener Notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setSingleChoiceItemsArray(CharSequence[] items, int checkedItem, OnClickListener listener) {
            params.items = items;
            params.itemsListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param items The items to be displayed in a list in the dialog.
         * @param listener Notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setItemsArray(CharSequence[] items, OnClickListener listener) {
            params.items = items;
            params.itemsListener = listener;
            return this;
        }

        /**
         * Set a multi-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the clicked item via the supplied listener.
         *
         * @param items           The items to be displayed in a list in the dialog.
         * @param checkedItems    Specifies which items are checked.
         * @param listener        Notified when an item on the list is clicked.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setMultiChoiceItemsArray(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            params.items = items;
            params.multiChoiceListener = listener;
            params.checkedItems = checkedItems;
            params.isMultiChoice = true;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is
         * pressed.
         * @param textId   The resource id of the text to display in the negative
         *                 button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setNegativeButtonId(int textId, OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is
         * pressed.
         * @param text       The text to display in the negative button
         * @param listener   The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setNegativeButtonText(CharSequence text, OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is
         * pressed.
         * @param textId   The resource id of the text to display in the neutral
         *                 button
         *
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setNeutralButtonId(int textId, OnClickListener listener) {
            params.neutralButtonText = params.context.getText(textId);
            params.neutralButtonListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the neutral button of the dialog is
         * pressed.
         * @param text     The text to display in the neutral button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public CustomAlertDialogBuilder setNeutralButtonText(CharSequence text, OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        /**
         * Sets the view shown as the content of this dialog.
         */
        public CustomAlertDialogBuilder setEmbeddedView(View view) {
            params.embeddedView = view;
            params.showTitle = false;
            return this;
        }

        /**
         * Sets whether the inverse background is forced.
         */
        public  CustomAlertDialogBuilder setInverseBackgroundFlag(boolean useInverseBackground) {
            params.inverseBackground = useInverseBackground;
            return this;
        }

        /**
         * Creates an {@link CustomAlertDialog} with the arguments supplied to this
         * builder.
         * <p>
         * Calling this method does not display the dialog. If no additional
         * processing is needed, {@link #show()} may be called instead to both
         * create and display the dialog.
         */
        @Override
        public CustomAlertDialog create() {
            // The theme and context given to the superclass Builder are not used. The dialog is
            // built from params.context with the default theme.
            final CustomAlertDialog dialog = new CustomAlertDialog(params.context);
            // Params are applied to the controller before any setter is called on the dialog.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Called even when the listener is null. In that case any cancel listener is simply
            // left unset.
            dialog.setOnCancelListener(params.onCancelListener);
            // A null key listener is skipped. The onDismissListener is not set here at all; it
            // reaches the dialog only if params.apply passes it on.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        /**
         * Convenience method to create an {@link CustomAlertDialog} with the supplied
         * arguments and display it immediately.
         *
         * @return An {@link CustomAlertDialog} created with the arguments supplied to
         *         this builder.
         */
        @Override
        public CustomAlertDialog show() {
            // Returns the same dialog it shows, already past its first show() and therefore past
            // onCreate.
            final CustomAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Loads the item array from resources at call time. No choice flag is set, so this is a
         * plain item list.
         */
        public CustomAlertDialogBuilder setItemsResource(int itemsId, OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.itemsListener = listener;
            return this;
        }

        /**
         * From here to the end of the builder, each framework setter forwards to the matching
         * custom setter. They all return this builder, so chained calls keep landing in the
         * overridden methods and in params.
         */
        @Override
        public Builder setAdapter(ListAdapter adapater, OnClickListener listener) {
            return setAdapterItems(adapater, listener);
        }

        @Override
        public AlertDialog.Builder setCancelable(boolean flag) {
            return setCancelableFlag(flag);
        }

        @Override
        public Builder setCursor(Cursor cursor, OnClickListener listener, String labelColumn) {
            return setCursorItems(cursor, listener, labelColumn);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View view) {
            return setCustomView(view);
        }

        @Override
        public Builder setIcon(int id) {
            return setIconId(id);
        }

        @Override
        public Builder setIcon(Drawable icon) {
            return setIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setInverseBackgroundForced(boolean flag) {
            return setInverseBackgroundFlag(flag);
        }

        @Override
        public Builder setItems(int itemsId, OnClickListener listener) {
            return setItemsResource(itemsId, listener);
        }

        @Override
        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            return setItemsArray(items, listener);
        }

        @Override
        public Builder setMessage(int messageId) {
            return setMessageId(messageId);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return setMessageText(message);
        }

        @Override
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            return setMultiChoiceItemsResource(itemsId, checkedItems, listener);
        }

        @Override
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, OnMultiChoiceClickListener listener) {
            return setCursorMultiChoice(cursor, isCheckedColumn, labelColumn, listener);
        }

        @Override
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            return setMultiChoiceItemsArray(items, checkedItems, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButtonId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            return setNegativeButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setNeutralButton(int textId, OnClickListener listener) {
            return setNeutralButtonId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            return setNeutralButtonText(text, listener);
        }

        @Override
        public AlertDialog.Builder setOnCancelListener(OnCancelListener onCancelListener) {
            return setOnCancelCallback(onCancelListener);
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(OnDismissListener onDismissListener) {
            return setDismissCallback(onDismissListener);
        }

        @Override
        public AlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
            return setItemSelectedCallback(onItemSelectedListener);
        }

        @Override
        public AlertDialog.Builder setOnKeyListener(OnKeyListener onKeyListener) {
            return setOnKeyCallback(onKeyListener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButtonId(textId, listener);
        }

        @Override
        public AlertDialog.Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            return setPositiveButtonText(text, listener);
        }

        @Override
        public Builder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener) {
            return setChoiceItemsResource(itemsId, checkedItem, listener);
        }

        @Override
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, OnClickListener listener) {
            return setCursorSingleChoice(cursor, checkedItem, labelColumn, listener);
        }

        @Override
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            return setAdapterSingleChoice(adapter, checkedItem, listener);
        }

        @Override
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            return setSingleChoiceItemsArray(items, checkedItem, listener);
        }

        @Override
        public Builder setTitle(int titleId) {
            return setTitleId(titleId);
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        @Override
        public AlertDialog.Builder setView(View view) {
            return setEmbeddedView(view);
        }

    }

    /**
     * Called from onCreate right after the controller has installed its content. That happens once
     * per creation of the dialog, not on every show().
     */
    public interface OnDialogShowListener
    {
        void onDialogShow(Dialog dialog);
    }
}
