/*
 * Specialises the base calculator for partial point calculation. It swaps in
 * PartialPointInputFragment2 and CalculateResultFragment through createFragments and routes dialog
 * choices and activity results to the input page. onCreate lets the base class build the layout,
 * pager and tabs, then sets the screen title.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;

public class ToolCalculateCoordinatePartialPointActivity extends ToolCalculateBaseActivity implements SelectDialogFragment.OnSelectListener {

    @Override
    public void onItemSelected(int requestCode, int position, ArrayList<String> result) {
        // The cast depends on createFragments putting PartialPointInputFragment2 at index 0.
        PartialPointInputFragment2 inputFragment = (PartialPointInputFragment2) fragments.get(0);
        // Codes 100 and 101 choose the source for the first and second point, while 102 and 103
        // pass the chosen position on as a type.
        if (requestCode == 100) {
            if (position == 0) {
                inputFragment.fillFirstFromCollector();
            } else {
                // 103 and 104 match the request codes that onActivityResult handles to set the
                // first and third pairs.
                inputFragment.setCollectMode(103);
            }
        } else if (requestCode == 101) {
            if (position == 0) {
                inputFragment.fillSecondFromCollector();
            } else {
                inputFragment.setCollectMode(104);
            }
        } else if (requestCode == 102) {
            inputFragment.setPointType(position);
        } else if (requestCode == 103) {
            inputFragment.setPartialPointType(position);
        }
    }

    /**
     * Overrides the base handling: results go through showCoordinateResult, and nothing happens
     * when there is no pager.
     */
    @Override
    public void onCalComplete(double[] results) {
        if (viewPager != null) {
            this.viewPager.setCurrentItem(1);
            CalculateResultFragment  fragment = (CalculateResultFragment) this.fragments.get(1);
            fragment.showCoordinateResult(results);
        }
    }

    @Override
    public void createFragments() {
        fragments = new ArrayList<>();
        PartialPointInputFragment2 fragment = new PartialPointInputFragment2();
        fragment.setListener(this);
        CalculateResultFragment result = new CalculateResultFragment();
        fragments.add(fragment);
        fragments.add(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A result with no data intent returns before super is called.
        if (result == null) {
            return;
        }
        Bundle bundle = result.getExtras();
        PartialPointInputFragment2 inputFragment = (PartialPointInputFragment2) fragments.get(0);
        // 根据上面发送过去的请求码来区别
        switch (requestCode) {
            // Code 103 fills the first pair and 104 the third, each from the ItemNorth, ItemEast
            // and ItemHigh strings.
            case 103: {
                inputFragment.setFirstPair(bundle.getString("ItemNorth"),
                        bundle.getString("ItemEast"), bundle.getString("ItemHigh"));
                break;
            }
            case 104: {
                inputFragment.setThirdPair(bundle.getString("ItemNorth"),
                        bundle.getString("ItemEast"), bundle.getString("ItemHigh"));
                break;
            }
            default: {
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the layout, pager and tabs first, so the title is set afterwards.
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.PopupMenuItemPartialPointCalculate);
    }
}
