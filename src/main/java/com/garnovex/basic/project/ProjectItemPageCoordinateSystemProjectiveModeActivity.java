/*
 * Edits the parameters of one map projection type, identified by its position in
 * ProjectType.values(). The caller passes a data bundle with that index and a Double list.
 * initViews shows the matching layout, and fillParams writes the list into its EditTextValue_0 to
 * _7 fields. collectParams reads the fields back in the same order for submitResult, which returns
 * the same bundle shape. Changing the type through the picker dialog, an activity result or an
 * EventBus ResultGroup.Item swaps the visible layout and refills the fields; several types share
 * one layout, and isAngleField and getFieldCount give, per type, which positions hold angles and
 * how many fields there are.
 */
package com.garnovex.basic.project;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.ProjectTypeNames;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.location.LocationTracker;
import com.garnovex.model.ResultGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ProjectItemPageCoordinateSystemProjectiveModeActivity extends CustomActivity implements View.OnClickListener, SelectDialogFragment.OnSelectListener {

    private LinearLayout tmLayout, mktLayout, mktTwoLayout, mktRsoLayout, lambertLayout, obliqueMktLayout;
    private LinearLayout addModeLayout;
    /**
     * Index into ProjectType.values(). showLayoutForMode hides the layout of this value, so it
     * must still hold the old type while a switch is in progress.
     */
    private int projectiveModeIndex = 0;
    /**
     * Angle unit from preferences; 0 gives angle fields no input mask, any other value gives them
     * a degrees-minutes-seconds mask.
     */
    private int angleFormat = 0;
    /**
     * Values last written to the fields; onItemSelected pads this to nine entries and seeds
     * defaults before refilling.
     */
    ArrayList<Double> projectiveParams = null;

    /**
     * Reads the fields of the layout for index back into a list in field order. Empty fields
     * become 0, angle fields go through MeasureUtils.parseByUnit so they follow the angle unit,
     * and the rest through parseDouble. Types 11 and 12, and any type without a layout (including
     * 0, which getLayoutForMode maps to null), give an empty list; for type 5, six fields are read
     * and positions 2 to 4 are parsed as angles.
     */
    private ArrayList<Double> collectParams(int index) {
        ArrayList<Double> list = new ArrayList<>();
        if (index < 0) {
            return list;
        }
        if (index == 11 || index == 12) {
            return list;
        }

        LinearLayout layout = getLayoutForMode(index);
        if (layout == null) {
            return list;
        }
        // getFieldCount returns -1 for types it does not list, and the loop then reads nothing.
        for (int i = 0; i < getFieldCount(index); ++i) {
            EditText editText = null;
            if (i == 0) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_0);
            } else if (1 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_1);
            } else if (2 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_2);
            } else if (3 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_3);
            } else if (4 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_4);
            } else if (5 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_5);
            } else if (6 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_6);
            } else if (7 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_7);
            }

            // A missing field is skipped, so every later value moves one position earlier in the
            // list.
            if (editText == null) {
                continue;
            }
            String text = editText.getText().toString();
            double value = 0;
            if (text.isEmpty()) {
                value = 0;
            } else if (isAngleField(index, i)) {
                value = MeasureUtils.parseByUnit(text);
            } else {
                value = parseDouble(text);
            }

            list.add(value);
        }
        return list;
    }


    private void initViews() {

        angleFormat = AppPreferences.getInstance(null).getUnitAngle();
        tmLayout = (LinearLayout) findViewById(R.id.layoutProjectiveModeTm);
        mktLayout = (LinearLayout) findViewById(R.id.layoutProjectiveModeMkt);
        mktRsoLayout = (LinearLayout) findViewById(R.id.layoutProjectiveModeMktRso);
        mktTwoLayout = (LinearLayout) findViewById(R.id.layoutProjectiveModeMktTwo);
        lambertLayout = (LinearLayout) findViewById(R.id.layoutProjectiveModeLamber);
        obliqueMktLayout = (LinearLayout) findViewById(R.id.layoutProjectiveModeObliquemkt);

        addModeLayout = (LinearLayout) findViewById(R.id.layoutcoordinatesystemaddprojectivemode);
        addModeLayout.setOnClickListener(this);

        findViewById(R.id.btComplete).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // Reads the same data bundle keys that submitResult writes back.
        projectiveModeIndex = bundle.getBundle("data").getInt("CoordinateSystemProjectiveModeIndex");
        // A value that is not an ArrayList makes the cast throw; the exception is swallowed,
        // projectiveParams stays null, and fillParams then leaves the fields unchanged.
        try {
            projectiveParams = (ArrayList<Double>) bundle.getBundle("data").getSerializable("CoordinateSystemProjectiveModeArrayParams");
        } catch (Exception e) {
        }
        // An index outside ProjectType.values() falls back to 0.
        if (projectiveModeIndex < 0 || projectiveModeIndex >= ProjectType.values().length) {
            projectiveModeIndex = 0;
        }

        TextView textView = (TextView) findViewById(R.id.TextViewCoorSysAddProjectiveMode);
        if (textView != null) {
            textView.setText(ProjectTypeNames.getProjectTypeName(ProjectType.values()[projectiveModeIndex]));
        }

        fillParams(projectiveModeIndex, projectiveParams);

        // Called with the current index, so it hides and then shows the same layout.
        showLayoutForMode(projectiveModeIndex);


        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    /**
     * Writes list values into the fields of the type's layout, in order, up to the list size. It
     * stops at the first position without a field, so a ninth padded value is never shown. Angle
     * fields are formatted with 8 decimals in the current angle unit, with trailing zeros trimmed;
     * the other fields use formatPlain.
     */
    private void fillParams(int index, ArrayList<Double> list) {
        if (index < 0) {
            return;
        }
        if (index == 11 || index == 12) {
            return;
        }
        if (list == null) {
            return;
        }
        int count = list.size();
        LinearLayout layout = getLayoutForMode(index);
        if (layout == null) {
            return;
        }

        for (int i = 0; i < count; ++i) {

            EditText editText = null;
            if (i == 0) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_0);
            } else if (1 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_1);
            } else if (2 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_2);
            } else if (3 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_3);
            } else if (4 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_4);
            } else if (5 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_5);
            } else if (6 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_6);
            } else if (7 == i) {
                editText = (EditText) layout.findViewById(R.id.EditTextValue_7);
            }

            if (editText == null) {
                break;
            }

            if (isAngleField(index, i)) {
                // The cast requires every angle position in these layouts to be a
                // CustomEditTextForNumeral, since the mask is applied through that class.
                final CustomEditTextForNumeral numeral = (CustomEditTextForNumeral) editText;
                numeral.applyInputFormat(angleFormat == 0 ? "" : "000°00′00.0000″");
                numeral.setText(MeasureUtils.trimTrailingZeros(MeasureUtils.formatByUnit(list.get(i), 8, false)));

                // For types 1 and 2, field 2 also gets the GNSS button, which fills it from the
                // current position.
                if ((index == 2 || index == 1) && i == 2) {
                    ImageView numeralGnss = (ImageView) layout.findViewById(R.id.ImageViewGnss);
                    if (numeralGnss != null) {
                        numeralGnss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A longitude of exactly 0 is treated as no solution and shows a
                                // tip instead.
                                if (LocationTracker.getInstance().getSolvedLon() != 0) {
                                    // 取当前经度最近的3度带中央经线
                                    double value = Math.round((float) LocationTracker.getInstance().getSolvedLon() / 3.0f) * 3;
                                    // E.g. longitude 116.4: 116.4 / 3 = 38.8, rounded to 39, times
                                    // 3 gives 117, shown as 117.0 because the int is widened to
                                    // double.
                                    numeral.setText(String.valueOf(value));

                                } else {
                                    String strTips = getString(R.string.LocationInfoInvalid);
                                    showToast(strTips);
                                }
                            }
                        });
                    }


                }

            } else {
                editText.setText(MeasureUtils.formatPlain(list.get(i)));
            }
        }
    }

    /**
     * Positions 0 and 1 are never angles, and types 0, 11, 12 and unlisted types have none. Types
     * 1 to 4, 7 and 8 have angles at 2 and 3, type 5 at 2 to 4, type 6 at 2 to 6, and types 9, 10,
     * 13 and 14 at 2 to 5.
     */
    private boolean isAngleField(int index, int i) {
        if (index == 1 || index == 2 || index == 7 || index == 8) {
            return i == 2 || i == 3;
        }
        if (index == 3 || index == 4) {
            return i == 2 || i == 3;
        }
        if (index == 5) {
            return i == 2 || i == 3 || i == 4;
        }
        if (index == 6) {
            return i == 2 || i == 3 || i == 4 || i == 5 || i == 6;
        }
        if (index == 9 || index == 10) {
            return i == 2 || i == 3 || i == 4 || i == 5;
        }
        if (index == 13 || index == 14) {
            return i == 2 || i == 3 || i == 4 || i == 5;
        }
        return false;
    }

    /**
     * Number of fields collectParams reads per type; it has to agree with the layout and with
     * isAngleField for the same type, and -1 stands for types without fields.
     */
    private int getFieldCount(int index) {
        if (index == 0 || index == 1 || index == 2 || index == 5 || index == 7 || index == 8) {
            return 6;
        }
        if (index == 3 || index == 4) {
            return 5;
        }
        if (index == 6) {
            return 8;
        }
        if (index == 9 || index == 10 || index == 13 || index == 14) {
            return 7;
        }
        return -1;
    }


    /**
     * Returns the type and field values under the same keys and nesting that initViews reads.
     */
    private void submitResult() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CoordinateSystemProjectiveModeArrayParams", collectParams(projectiveModeIndex));
        bundle.putInt("CoordinateSystemProjectiveModeIndex", projectiveModeIndex);
        intent.putExtra("data", bundle);
        setResult(RESULT_OK, intent);

        // The transition is set before finish so the closing animation uses it.
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        finish();
    }

    /**
     * Types 1, 2, 7 and 8 share tmLayout, and 9 and 10 share lambertLayout, so their values use
     * the same positions. Type 0, 11, 12 and any other value have no layout.
     */
    private LinearLayout getLayoutForMode(int mode) {
        if (mode == 1 || mode == 2 || mode == 7 || mode == 8) {
            return tmLayout;
        } else if (mode == 3 || mode == 4) {
            return mktLayout;
        } else if (mode == 5) {
            return mktRsoLayout;
        } else if (mode == 6) {
            return mktTwoLayout;
        } else if (mode == 9 || mode == 10) {
            return lambertLayout;
        } else if (mode == 11 || mode == 12) {
            return null;
        } else if (mode == 13 || mode == 14) {
            return obliqueMktLayout;
        } else {
            return null;
        }
    }

    /**
     * Hides the layout of the type still in projectiveModeIndex, then shows the one for mode;
     * callers update projectiveModeIndex only after this call, otherwise the old layout would stay
     * visible.
     */
    private void showLayoutForMode(int mode) {

        LinearLayout layout = getLayoutForMode(projectiveModeIndex);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }

        layout = getLayoutForMode(mode);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemSelected(int id, int selectedIndex, ArrayList<String> list) {
        // Choosing the type that is already current changes nothing.
        if (selectedIndex != projectiveModeIndex) {
            // Pads the list with zeros to nine values so the defaults below can set any position
            // up to 8.
            if (projectiveParams == null || projectiveParams.size() < 9) {
                if (projectiveParams == null) {
                    projectiveParams = new ArrayList<>();
                }
                while (projectiveParams.size() < 9) {
                    projectiveParams.add(0.0);
                }
            }
            // Seeds per-type defaults. Types 13 and 14 keep every value, and type 9 gets 0 at
            // position 4 and 1 at 6. Every other type first gets 0 at 6; position 4 then becomes
            // 0.9996 for type 2, 0 for types 3 to 6 (plus 1 at 5 for type 4 and 1 at 6 for type
            // 5), and 1 otherwise. E.g. switching from type 1 to 2 sets 0.9996 at 4 and 0 at 6.
            if (selectedIndex == 13 || selectedIndex == 14) {
                // 保持原参数
            } else if (selectedIndex == 9) {
                projectiveParams.set(4, 0.0);
                projectiveParams.set(6, 1.0);
            } else {
                projectiveParams.set(6, 0.0);
                if (selectedIndex == 2) {
                    projectiveParams.set(4, 0.9996);
                } else if (selectedIndex >= 3 && selectedIndex <= 6) {
                    projectiveParams.set(4, 0.0);
                    if (selectedIndex == 4) {
                        projectiveParams.set(5, 1.0);
                    } else if (selectedIndex == 5) {
                        projectiveParams.set(6, 1.0);
                    } else if (selectedIndex == 5) {
                        projectiveParams.set(8, 1.0);
                    }
                } else {
                    projectiveParams.set(4, 1.0);
                }
            }

            setTextViewText(R.id.TextViewCoorSysAddProjectiveMode, ProjectTypeNames.getProjectTypeName(ProjectType.values()[selectedIndex]));
            // The layout switch comes before projectiveModeIndex changes, so the old layout is
            // hidden.
            showLayoutForMode(selectedIndex);
            fillParams(selectedIndex, projectiveParams);
            projectiveModeIndex = selectedIndex;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null) {
            return;
        }

        // For request 1101, a different type takes its values from the shared manager's settings
        // via getParams9 rather than from the intent.
        if (requestCode == 1101) {

            Bundle bundle = intent.getExtras();
            int index = bundle.getInt("CoordinateSystemProjectiveModeIndex");
            if (index != projectiveModeIndex) {
                ArrayList<Double> list = BasicCommonHolder.getInstance().getPointManager().getSettings().getParams9();
                TextView textView = (TextView) findViewById(R.id.TextViewCoorSysAddProjectiveMode);
                if (textView != null) {
                    textView.setText(ProjectTypeNames.getProjectTypeName(ProjectType.values()[index]));
                }
                // Both calls use index; projectiveModeIndex is updated last so showLayoutForMode
                // still hides the previous layout.
                fillParams(index, list);
                showLayoutForMode(index);
                projectiveModeIndex = index;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // Lists every ProjectType name with the current type preselected; the choice comes back
        // through onItemSelected.
        if (v.getId() == R.id.layoutcoordinatesystemaddprojectivemode) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < ProjectType.values().length; ++i) {
                list.add(ProjectTypeNames.getProjectTypeName(ProjectType.values()[i]));
            }
            SelectDialogFragment fragment = SelectDialogFragment.newInstance(getString(R.string.setting_coordinate_system_add_projective_mode), list, projectiveModeIndex, 10);
            fragment.show(getFragmentManager(), "Dialog");
        } else if (v.getId() == R.id.btComplete) {
            submitResult();
        } else if (R.id.btnCancel == v.getId()) {
            // Cancel closes without setResult, so the caller gets no data intent.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen registers and unregisters itself with EventBus below.
        registerEventBus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_project_coordinate_system_add_projective);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.setting_coordinate_system_add_projective_mode);

        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a ResultGroup.Item named ProjectiveMode (case ignored): its values become the
     * parameters and its count becomes the type index. The layout switch uses the count before
     * projectiveModeIndex is updated, so the previous layout is hidden.
     */
    public void onEventMainThread(ResultGroup.Item item) {
        if (item == null) {
            return;
        }

        if (item.getName().equalsIgnoreCase("ProjectiveMode")) {
            projectiveParams = item.getValues();

            showLayoutForMode(item.getCount());
            projectiveModeIndex = item.getCount();
            fillParams(projectiveModeIndex, projectiveParams);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes like cancel, without a result, and the item is still passed on to
        // the base class.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
