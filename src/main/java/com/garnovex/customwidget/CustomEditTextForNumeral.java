/*
 * Signed decimal number field for angle entry that extends EditTextWithDeleteButton.
 * applyInputFormat picks either an 18-character limit alone or adds angleFilter, which rejects
 * edits whose fractional digits are not valid minutes and seconds and shows the error through
 * setError. The setError override always hands deleteDrawable to the base class, and on Android
 * 4.1 and 4.2 it also pushes the given icon into the TextView's private Editor by reflection.
 * Clearing the text and any change of focus remove the error and reset the TextView's private
 * drawables.
 */
package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomEditTextForNumeral extends EditTextWithDeleteButton {

	private String formatHint = "";
	private Drawable errorIcon = null;

	public CustomEditTextForNumeral(Context context) {
		super(context);
		init();
	}

	public CustomEditTextForNumeral(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void applyErrorIcon(Drawable iconError) {
		if (null == iconError) {
			return;
		}

		// Only needed on android 4.1 and 4.2
		int ver = Build.VERSION.SDK_INT;
		if (ver != 16 && ver != 17)
			return;

		try {
			// Reaches the private TextView.mEditor field and Editor.setErrorIcon by reflection;
			// any failure returns quietly.
			Class TextView_Class = Class.forName("android.widget.TextView");
			Field mEditor_Filed = TextView_Class.getDeclaredField("mEditor");
			mEditor_Filed.setAccessible(true);

			Class Editor_Class = Class.forName("android.widget.Editor");
			Method seterror_Method = Editor_Class.getDeclaredMethod(
					"setErrorIcon", Drawable.class);
			seterror_Method.setAccessible(true);

			seterror_Method.invoke(mEditor_Filed.get(CustomEditTextForNumeral.this),
                    iconError);
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Returns null to accept an edit and "" to reject it. Checking starts only once the old text
	 * already holds a '.'. The new text is built by deleting dest[dstart, dend) and inserting
	 * source at dstart. One fractional digit must be ≤5, two ≤59, three need the first two ≤59 and
	 * the third ≤5, and four or more need the first four ≤5959 and digits 3–4 ≤59. E.g. "12.5"
	 * plus "7" gives "12.57", accepted; "12.6" is rejected. Any exception is swallowed and the
	 * edit accepted, e.g. "12." splits to one element, so reading index 1 throws.
	 */
	private InputFilter angleFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int sstart, int send,
				Spanned dest, int dstart, int dend) {

			// check the text as it would be after the insertion
			String strResult = dest.toString();
			if (strResult.contains(".")) {
				strResult = insertText(new StringBuilder(dest).delete(dstart, dend).toString(),
						source.toString(), dstart);

				try {
					String[] strResultList = strResult.split("\\.");
					String decimalSection = strResultList[1];
					if (decimalSection.length() == 1) {
						int second = Integer.parseInt(decimalSection);
						if (second > 5) {
							String strError = getResources().getString(
									R.string.error_angle_format);
							setError(strError);
							return "";
						}
					} else if (decimalSection.length() == 2) {
						int second = Integer.parseInt(decimalSection);
						if (second > 59) {
							String strError = getResources().getString(
									R.string.error_angle_format);
							setError(strError);
							return "";
						}
					} else if (decimalSection.length() > 2
							&& decimalSection.length() < 4) {
						int minute = Integer.parseInt(decimalSection.substring(
								0, 2));
						int second = Integer.parseInt(decimalSection
								.substring(2));
						if (minute > 59 || second > 5) {
							String strError = getResources().getString(
									R.string.error_angle_format);
							setError(strError);
							return "";
						}
					} else {
						int minute = Integer.parseInt(decimalSection.substring(
								0, 4));
						int second = Integer.parseInt(decimalSection
								.substring(2, 4));
						if (minute > 5959 || second > 59) {
							String strError = getResources().getString(
									R.string.error_angle_format);
							setError(strError);
							return "";
						}
					}
				} catch (Exception ex) {

				}

			}

			return null;
		}
	};

	private void init() {
		// Signed and decimal flags let the keyboard offer '-' and '.'.
		setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setHintTextColor(getResources().getColor(R.color.ui_hint_text_color));
	}

	/**
	 * Sets the private TextView.mDrawables to null by reflection; failures are only printed.
	 */
	private void clearDrawables() {
		try {
			Class TextView_Class = Class.forName("android.widget.TextView");
			Field mDrawables_Filed = TextView_Class
					.getDeclaredField("mDrawables");
			mDrawables_Filed.setAccessible(true);
			mDrawables_Filed.set(CustomEditTextForNumeral.this, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * beginIndex must lie within 0..original.length(); the filter passes dstart, which is always
	 * in range once the replaced span is deleted.
	 */
	public String insertText(String original, String text, int beginIndex) {
		StringBuffer strBuf = new StringBuffer(original);
		strBuf.insert(beginIndex, text);
		return strBuf.toString();
	}

	@Override
	protected void clearText() {
		// Error and drawables are cleared before the base class clears the text.
		setError(null, null);
		clearDrawables();
		super.clearText();
	}

	/**
	 * An empty format gives the angle_format hint and no angle checking; any other value adds
	 * angleFilter and the minute_second_format hint. Both keep text to 18 characters. A null
	 * format throws.
	 */
	public void applyInputFormat(String format) {

		InputFilter[] filters;
		if (format.isEmpty()) {
			formatHint = getResources().getString(R.string.angle_format);
			filters = new InputFilter[] { new InputFilter.LengthFilter(18) };
		} else {
			formatHint = getResources().getString(R.string.minute_second_format);
			filters = new InputFilter[] { angleFilter, new InputFilter.LengthFilter(18) };
		}
		setFilters(filters);
		setHint(formatHint);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Runs on both gaining and losing focus, so a stale error never carries over.
		clearDrawables();
		setError(null, null);
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void setError(CharSequence error, Drawable icon) {
		// The base class always gets deleteDrawable as its icon; the caller's icon is applied
		// separately and only when an error is set.
		super.setError(error, deleteDrawable);
		errorIcon = icon;
		if (error != null) {
			applyErrorIcon(errorIcon);
		}
	}

}
