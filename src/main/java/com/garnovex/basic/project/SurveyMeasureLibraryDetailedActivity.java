/*
 * Counts the current project's survey items by coordinate type and by source mode, then shows the
 * totals together with the project database path. countItems fills the count fields from
 * SurveyDataManager.getSurveyItems, and showCounts then writes them into the layout's text views,
 * so the layout must be set before both run.
 */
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

public class SurveyMeasureLibraryDetailedActivity extends CustomActivity {

    private int typeNonZeroCount;
    private int typeZeroCount;
    private int mode5Count;
    private int mode4Count;
    private int modeNot5Count;
    private int otherCount;

    /**
     * Every item adds to one type counter and one mode counter, and mode 4 is counted again inside
     * the not-5 total: items with modes 5, 4 and 1 give mode5Count 1, modeNot5Count 2 and
     * mode4Count 1.
     */
    private void countItems() {
        typeNonZeroCount = 0;
        typeZeroCount = 0;
        mode5Count = 0;
        mode4Count = 0;
        modeNot5Count = 0;
        otherCount = 0;
        List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyItems();
        for (SurveyBaseItem item : items) {
            int typeOfCoor = item.getTypeOfCoor();
            int modeOfCoor = item.getModeOfCoor();
            item.getTypeOfSave();

            if (typeOfCoor == 0) {
                ++typeZeroCount;
            } else {
                ++typeNonZeroCount;
            }

            if (modeOfCoor == 5) {
                ++mode5Count;
            } else {
                ++modeNot5Count;

                if (modeOfCoor == 4) {
                    ++mode4Count;
                }
            }
        }

    }

    private void showCounts() {
        TextView typeNonZeroText = (TextView) findViewById(R.id.textView1);
        TextView typeZeroText = (TextView) findViewById(R.id.textView2);
        TextView mode5Text = (TextView) findViewById(R.id.textView3);
        TextView mode4Text = (TextView) findViewById(R.id.textView4);
        TextView modeNot5Text = (TextView) findViewById(R.id.textView5);
        TextView otherText = (TextView) findViewById(R.id.textView6);
        TextView dbPathText = (TextView) findViewById(R.id.textView7);
        typeNonZeroText.setText(String.valueOf(typeNonZeroCount));
        typeZeroText.setText(String.valueOf(typeZeroCount));
        mode5Text.setText(String.valueOf(mode5Count));
        mode4Text.setText(String.valueOf(mode4Count));
        modeNot5Text.setText(String.valueOf(modeNot5Count));
        otherText.setText(String.valueOf(otherCount));
        // The external storage root is stripped from the survey directory, so the path is shown
        // relative to that root, followed by the project name plus ".db".
        dbPathText.setText(ProjectManager.getInstance().getSurveyDir().replace(Environment.getExternalStorageDirectory().toString(), "") + "/" + ProjectManager.getInstance().getProjectName() + ".db");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(getString(R.string.title_lib_detail));

        // The layout must be in place before showCounts, which looks up its text views in it.
        setContentView(R.layout.layout_project_manage_measuring_library_detail);
        this.countItems();
        this.showCounts();
    }
}
