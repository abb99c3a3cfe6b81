package com.garnovex.basic.project;

import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;

import java.util.List;

/**
 * Shows how many survey items fall into each coordinate type and mode, plus the project database
 * path.
 */
public class SurveyMeasureLibraryDetailedActivity extends CustomActivity {

    private int typeNonZeroCount;
    private int typeZeroCount;
    private int mode5Count;
    private int mode4Count;
    private int modeNot5Count;
    private int otherCount;

    private void countItems() {
        typeNonZeroCount = 0;
        typeZeroCount = 0;
        mode5Count = 0;
        mode4Count = 0;
        modeNot5Count = 0;
        otherCount = 0;
        List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyItems();
        for (SurveyBaseItem item : items) {
            int TypeOfCoor = item.getTypeOfCoor();
            int ModeOfCoor = item.getModeOfCoor();
            item.getTypeOfSave();

            // typeZeroCount + typeNonZeroCount equals the item count, as does mode5Count +
            // modeNot5Count.
            if (TypeOfCoor == 0) {
                ++typeZeroCount;
            } else {
                ++typeNonZeroCount;
            }

            if (ModeOfCoor == 5) {
                ++mode5Count;
            } else {
                ++modeNot5Count;

                // mode4Count is a subset of modeNot5Count.
                if (ModeOfCoor == 4) {
                    ++mode4Count;
                }
            }
        }

    }

    private void showCounts() {
        TextView tv1 = (TextView) findViewById(R.id.textView1);
        TextView tv2 = (TextView) findViewById(R.id.textView2);
        TextView tv3 = (TextView) findViewById(R.id.textView3);
        TextView tv4 = (TextView) findViewById(R.id.textView4);
        TextView tv5 = (TextView) findViewById(R.id.textView5);
        TextView tv6 = (TextView) findViewById(R.id.textView6);
        TextView tv7 = (TextView) findViewById(R.id.textView7);
        tv1.setText(String.valueOf(typeNonZeroCount));
        tv2.setText(String.valueOf(typeZeroCount));
        tv3.setText(String.valueOf(mode5Count));
        tv4.setText(String.valueOf(mode4Count));
        tv5.setText(String.valueOf(modeNot5Count));
        tv6.setText(String.valueOf(otherCount));
        // The external storage root is stripped from the survey directory, then "/" + project name
        // + ".db" is appended.
        tv7.setText(ProjectManager.getInstance().getSurveyDir().replace(Environment.getExternalStorageDirectory().toString(), "") + "/" + ProjectManager.getInstance().getProjectName() + ".db");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(getString(R.string.title_lib_detail));

        // setContentView must come before showCounts, whose findViewById calls need this layout.
        setContentView(R.layout.layout_project_manage_measuring_library_detail);
        this.countItems();
        this.showCounts();
    }
}
