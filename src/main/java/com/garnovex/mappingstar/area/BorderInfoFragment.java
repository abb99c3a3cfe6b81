/*
 * Edit form for one stored border, taken from BorderManager by the "Index" argument. It fills the
 * name, description, connect switch and colour from that border. It also shows the point count and
 * the area and perimeter obtained by feeding the border's points into a PolygonShape2. isValid
 * writes the form values straight back onto the same border object; it runs when the page is
 * paused, hidden or checked by the host, so edits persist without a separate save. The colour row
 * opens a selection dialog with request code 1000, and the host activity forwards the result to
 * onItemSelected.
 */
package com.garnovex.mappingstar.area;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basic.setting.PageValidator;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.mappingstar.R;
import com.garnovex.stakeout.Border;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.stakeout.StakeoutPoint;

import java.util.ArrayList;
import java.util.Arrays;

public class BorderInfoFragment extends Fragment implements View.OnClickListener,PageValidator, SelectDialogFragment.OnSelectListener {

    private View rootView;

    private int borderIndex;

    private EditText nameEdit;
    private TextView colorText;
    private ArrayList<String> lineColors;
    private EditText descriptionEdit;
    private UISwitch connectSwitch;

    private TextView pointCountText;
    private TextView areaText;
    private TextView lengthText;

    public static BorderInfoFragment newInstance(int index) {
    	BorderInfoFragment fragment = new BorderInfoFragment();
        Bundle args = new Bundle();
        args.putInt("Index",index);
        fragment.setArguments(args);
        return fragment;
    }

    public BorderInfoFragment() {
        // Required empty public constructor
    }
    
    /**
     * Reused for every measurement; updateDrawing clears its vertices first so earlier points
     * don't carry over.
     */
    private PolygonShape2 drawer =  new PolygonShape2(Color.WHITE);
    
    /**
     * Builds the polygon with easting as x and northing as y, skipping null points; measure writes
     * perimeter and area into element 0 of the given one-element arrays.
     */
    private void updateDrawing(Border border, double[] length, double[] area) {
        drawer.clearVertices();
        ArrayList<StakeoutPoint> points = border.getPoints();
        for (StakeoutPoint point : points) {
        	if(point == null){
        		continue;
        	}
        	DrawPoint trajectoryVertex = new DrawPoint();
        	trajectoryVertex.x = point.getEasting();
        	trajectoryVertex.y = point.getNorthing();
            drawer.addVertex(trajectoryVertex);
        }
        drawer.measure(length, area);
    }

    /**
     * Looks up the views and reloads every field from the stored border, overwriting any unsaved
     * text; it runs on view creation and each time the page becomes visible.
     */
    private void bindData(){
        rootView.findViewById(R.id.layoutLineColor).setOnClickListener(this);
        connectSwitch = (UISwitch) rootView.findViewById(R.id.uiSwitchConnect);
        nameEdit = (EditText) rootView.findViewById(R.id.edtBorderName);
        descriptionEdit = (EditText)rootView.findViewById(R.id.edtDescription);
        colorText = (TextView) rootView.findViewById(R.id.tvColor);
        pointCountText = (TextView) rootView.findViewById(R.id.tvPointCount);
        areaText = (TextView) rootView.findViewById(R.id.tvArea);
        lengthText = (TextView) rootView.findViewById(R.id.tvLength);
        String[] items = getResources().getStringArray(R.array.AreaMeasureBorderAddLineColorArr);
        lineColors =new ArrayList<>(Arrays.asList(items));

        Border border = BorderManager.getInstance().getBorder(borderIndex);
        double[] length = new double[1];
        double[] area = new double[1];
        updateDrawing(border,length,area);

        nameEdit.setText(border.getName());
        descriptionEdit.setText(border.getDescription());
        connectSwitch.setChecked(border.isVisible());
        // A stored index outside the list, such as -1 saved from an unmatched label, falls back to
        // the first colour.
        if(border.getColorIndex() >= 0 && border.getColorIndex() < lineColors.size()) {
        	colorText.setText(lineColors.get(border.getColorIndex()));
        }else{
        	colorText.setText(lineColors.get(0));
        }
        // Counts every entry including null points, whereas the area and length skip nulls.
        pointCountText.setText(String.valueOf(border.getPoints().size()));

        // Raw polygon results go through the MeasureUtils conversions and are shown with four
        // decimals followed by the unit name.
        double areaValue = MeasureUtils.areaFromMeters(area[0]);
        double lengthValue = MeasureUtils.toMetersFromSetting(length[0]);

        areaText.setText(MeasureUtils.formatWithDecimals(areaValue,4) + MeasureUtils.areaUnitName());
        lengthText.setText(MeasureUtils.formatWithDecimals(lengthValue,4) + MeasureUtils.distanceUnitName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	borderIndex = getArguments().getInt("Index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_border_edit, container, false);

        bindData();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the form into the border so edits survive leaving the screen.
        isValid();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView the view fields are null, so nothing runs; hiding the page saves the
        // form and showing it reloads from the border.
        if(rootView != null ){
            if(!isVisibleToUser){
                isValid();
            }else{
                bindData();
            }
        }
    }

    @Override
    public boolean isValid() {
        Border border = BorderManager.getInstance().getBorder(borderIndex);
        border.setName(nameEdit.getText().toString());
        border.setVisible(connectSwitch.isChecked());
        border.setColorIndex(lineColors.indexOf(colorText.getText().toString()));
        border.setDescription(descriptionEdit.getText().toString());
        return true;
    }

    @Override
    public void onItemSelected(int requestCode, int itemIndex, ArrayList<String> items) {
        switch (requestCode){
            // 1000 matches the request code used in onClick; the host activity passes every
            // selection result here.
            case 1000:{
                colorText.setText(items.get(itemIndex));
            }
            break;

            default:
        }
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layoutLineColor){
			// Passes the current colour's position in the list along with the names and request
			// code 1000.
			SelectDialogFragment.newInstance(getString(R.string.AreaMeasureBorderAddLineColor),lineColors,lineColors.indexOf(colorText.getText().toString()),1000).show(getActivity().getFragmentManager(), "");
		}
	}
}
