/*
 * Shows one border from the shared BorderManager in a CustomBorderGraphView, looking it up by the
 * index passed in the "Index" argument. The data is pushed into the view on every onResume.
 * Calling onResume again, as the edit screen does on tab selection, therefore redraws the border's
 * current points.
 */
package com.garnovex.mappingstar.area;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovex.customwidget.CustomBorderGraphView;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.mappingstar.R;
import com.garnovex.stakeout.BorderManager;

public class BorderGraphFragment extends Fragment {
	private View rootView;

    /**
     * Stays 0 if the fragment was created without arguments.
     */
    private int borderIndex;

    public static BorderGraphFragment newInstance(int index) {
    	BorderGraphFragment fragment = new BorderGraphFragment();
        Bundle args = new Bundle();
        args.putInt("Index",index);
        fragment.setArguments(args);
        return fragment;
    }
    
    public BorderGraphFragment() {
    }
    
    private PolygonShape2 drawer =  new PolygonShape2(Color.WHITE);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	borderIndex = getArguments().getInt("Index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_border_graph, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having set rootView before resume.
        CustomBorderGraphView customPointGraphView = (CustomBorderGraphView) rootView.findViewById(R.id.borderGraphView);
        customPointGraphView.setData(BorderManager.getInstance().getBorder(borderIndex));
    }

}
