/*
 * Lists the points of one BorderManager border, chosen by the "Index" argument, one row per point
 * with name, easting, northing and elevation, and lets the user add, insert, edit, import and
 * remove them. Row taps and the add button open SelectDialogFragment menus whose choices come back
 * through onItemSelected under the MENU_CLICK or ROW_CLICK code. A choice either changes the list
 * at once (current position) or starts a point entry, point manager or edit page, and
 * onActivityResult turns that page's result into StakeoutPoint objects. selectedPosition is the
 * state these steps share: the row tap sets it and the add button resets it to -1, and it decides
 * where a new point is inserted once the result arrives.
 */
package com.garnovex.mappingstar.area;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garnovex.basic.project.ProjectPageManagePointLibaryManageActivity;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.customtemplete.FeatureManagerFragment;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.stakeout.StakeoutPoint;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AreaPointListFragment extends FeatureManagerFragment implements SelectDialogFragment.OnSelectListener {
    /**
     * Request codes of the two SelectDialogFragment menus; onItemSelected tells the menus apart by
     * them.
     */
    private static final int MENU_CLICK = 100;
    private static final int ROW_CLICK = 101;

    /**
     * Activity result codes for the point manager import and for the single-point edit started by
     * openPointEditor.
     */
    private static final int RESULT_REQUEST_CODE = 111;
    private static final int RESULT_REQUEST_CODE_EDIT = 333;

    private PointSourceHelper dataHelper = null;
    private ArrayList<String> menuItems;

    /**
     * Row last tapped, or -1 after the add button; new points go right after it, and the edit page
     * result is written back to it.
     */
    private int selectedPosition;
    /**
     * Which BorderManager border this list shows; it stays 0 when the fragment was created without
     * arguments.
     */
    private int pointListIndex;

    public AreaPointListFragment() {
    }

    /**
     * Use this rather than the empty constructor so the border index is kept in the arguments
     * Bundle and read back in onCreate.
     */
    public static AreaPointListFragment newInstance(int selectIndex) {
        AreaPointListFragment fragment = new AreaPointListFragment();
        Bundle args = new Bundle();
        args.putInt("Index", selectIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            pointListIndex = args.getInt("Index");
        }

        // The helper supplies the current grid position, the add-point dialog and the point
        // manager page used by onItemSelected.
        dataHelper = new PointSourceHelper(getActivity());
        dataHelper.setMultiSelect(true);

        layoutResId = R.layout.layout_common_feature_road_result_item_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the private child fragment manager field of the support Fragment by
            // reflection once the view is gone; if the field is missing or cannot be written, the
            // error is rethrown unchecked and crashes here.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);

            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyTips = getResources().getString(R.string.NowOperationDenyForNoData);

        // The menu must exist before any row tap, since onItemClicked passes menuItems to the
        // dialog.
        initButtonsAndMenu();

        refreshList(true);
    }

    @Override
    public void onItemSelected(int requestCode, int which, ArrayList<String> data) {
        switch (requestCode) {
            case MENU_CLICK: {
                // Choice 0 opens the point entry page in add mode; its result returns under code
                // 1111 and is inserted like the other new points.
                if (which == 0) {
                    Intent intent = new Intent(getActivity(), ProjectPageManagePointLibaryManageActivity.class);
                    intent.putExtra("isAdd", true);
                    intent.putExtra("CurrentOperator", 10);
                    getActivity().startActivityForResult(intent, 1111);
                } else if (which == 1) {
                    // Choice 1 stores the current position as a point, each coordinate rounded to
                    // three decimals: a height of 12.34567 becomes round(12345.67) = 12346, and
                    // dividing by 1000 gives 12.346.
                    StakeoutPoint id = new StakeoutPoint();
                    if (null != dataHelper) {
                        double[] coords = dataHelper.getCurrentGridCoordinates();
                        // Without all three grid values there is nothing to store, so the menu
                        // does nothing.
                        if (coords.length != 3) {
                            return;
                        }
                        double value = Math.round(coords[2] * 1000);
                        value = (value) / 1000;
                        // the height value doubles as the point name
                        id.setName(String.valueOf(value));
                        id.setEasting(Math.round(coords[0] * 1000) / 1000.0);
                        id.setNorthing(Math.round(coords[1] * 1000) / 1000.0);
                        id.setElevation(value);

                        // Insert after the selected row unless it is the last one or nothing is
                        // selected. With totalCount 5, a selection of 2 puts the point at index 3,
                        // while a selection of 4 or -1 appends it at index 5.
                        if (selectedPosition>=0 && selectedPosition < totalCount - 1) {
                            BorderManager.getInstance().getBorder(pointListIndex).getPoints().add(selectedPosition + 1, id);
                        } else {
                            BorderManager.getInstance().getBorder(pointListIndex).getPoints().add(id);
                        }

                        super.refreshList(false);
                    }
                } else if (which == 2) {
                    // Choice 2 opens the point manager for a multi-point import, answered under
                    // RESULT_REQUEST_CODE.
                    if (dataHelper != null) {
                        dataHelper.startPointManagerPage(RESULT_REQUEST_CODE);
                    }
                }
            }
            break;
            case ROW_CLICK: {
                // The indexes follow menuItems: 0 is edit, 1 is add.
                if (which == 0) {
                    openPointEditor();
                } else if (which == 1) {
                    if (dataHelper != null) {
                        // Reopens the add menu with selectedPosition still pointing at the tapped
                        // row, so the point picked there is inserted right after it.
                        dataHelper.showAddPointDialog(-1, MENU_CLICK);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClicked(View row, int position) {
        // Must be stored before the dialog opens, because the ROW_CLICK handlers read it.
        selectedPosition = position;
        SelectDialogFragment.newInstance(BorderManager.getInstance().getBorder(pointListIndex).getPoints().get(position).getName(), menuItems, -1, ROW_CLICK).show(getActivity().getFragmentManager(), "");
    }

    @Override
    public ArrayList<String> getRowTexts(int pos) {
        // The order must match the columns: name, then easting, northing and elevation in the
        // default number format.
        ArrayList<String> recoder = new ArrayList<>();
        StakeoutPoint id = BorderManager.getInstance().getBorder(pointListIndex).getPoints().get(pos);
        recoder.add(id.getName());
        recoder.add(MeasureUtils.formatDefault(id.getEasting()));
        recoder.add(MeasureUtils.formatDefault(id.getNorthing()));
        recoder.add(MeasureUtils.formatDefault(id.getElevation()));
        return recoder;
    }

    @Override
    protected void removeItemAt(int position) {
        BorderManager.getInstance().getBorder(pointListIndex).getPoints().remove(position);
    }

    @Override
    public ArrayList<String> getHeaderTitles() {
        ArrayList<String> headers = new ArrayList<>();
        headers.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        headers.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        headers.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));

        return headers;
    }

    @Override
    public int getTotalRecordCount() {
        return BorderManager.getInstance().getBorder(pointListIndex).getPoints().size();
    }

    @Override
    protected void onAddClick() {
        // Reset so a point added from the toolbar is appended at the end rather than placed after
        // a row tapped earlier.
        selectedPosition = -1;
        if (dataHelper != null) {
            dataHelper.showAddPointDialog(-1, MENU_CLICK);
        }
    }

    @Override
    protected void onSelectModeEntered() {
        // Entering select mode empties this border's point list in BorderManager itself, not only
        // the rows on screen.
        BorderManager.getInstance().getBorder(pointListIndex).getPoints().clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A page closed without a result may return no data, and nothing changes then.
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) return;

        String pointName = data.getExtras().getString("PointName");
        // RadioSelect picks how Temp0 to Temp2 are read: 0 goes through toSvgRecord and 1 through
        // toSvgMarked; any other value leaves cdata null and the result is dropped.
        int coordType = extras.getInt("RadioSelect");
        double value0 = extras.getDouble("Temp0");
        double value1 = extras.getDouble("Temp1");
        double value2 = extras.getDouble("Temp2");
        extras.getDouble("Temp3");

        CoordinateData cdata = null;
        Boolean reload;
        switch (requestCode) {
            case RESULT_REQUEST_CODE_EDIT: {
                // RecordID is the list index that openPointEditor put in, so set replaces that
                // same row; the list must not have shrunk below it in the meantime.
                int pos = (int)extras.getLong("RecordID");
                if (coordType == 0) {
                    cdata = MeasureUtils.toSvgRecord(value0, value1, value2);
                } else if (coordType == 1) {
                    cdata = MeasureUtils.toSvgMarked(value0, value1, value2);
                }

                if (null == cdata) {
                    return;
                }

                StakeoutPoint point = new StakeoutPoint();
                point.setName(pointName);
                // Each coordinate is rounded to three decimals, as in the current-position path.
                point.setEasting((double) (Math.round(cdata.getNorth() * 1000.0)) / 1000);
                point.setNorthing((double) (Math.round(cdata.getEast() * 1000.0)) / 1000);
                point.setElevation((double) (Math.round(cdata.getHeight() * 1000)) / 1000);
                BorderManager.getInstance().getBorder(pointListIndex).getPoints().set(pos, point);
                reload = true;
            }
            break;
            case 1111: {
                if (coordType == 0) {
                    cdata = MeasureUtils.toSvgRecord(value0, value1, value2);
                } else if (coordType == 1) {
                    cdata = MeasureUtils.toSvgMarked(value0, value1, value2);
                }

                if (null == cdata) {
                    return;
                }

                StakeoutPoint point = new StakeoutPoint();
                point.setName(pointName);
                point.setEasting((double) (Math.round(cdata.getNorth() * 1000.0)) / 1000);
                point.setNorthing((double) (Math.round(cdata.getEast() * 1000.0)) / 1000);
                point.setElevation((double) (Math.round(cdata.getHeight() * 1000)) / 1000);

                // Same insert-after-selection rule as the current-position path.
                if (selectedPosition >= 0 && selectedPosition < totalCount - 1) {
                    BorderManager.getInstance().getBorder(pointListIndex).getPoints().add(selectedPosition + 1, point);
                } else {
                    BorderManager.getInstance().getBorder(pointListIndex).getPoints().add(point);
                }
                reload = true;
            }
            break;
            case RESULT_REQUEST_CODE: {
                String itemName = extras.getString("ItemName");
                String itemNorth = extras.getString("ItemNorth");
                String itemEast = extras.getString("ItemEast");
                String itemHigh = extras.getString("ItemHigh");
                String[] ipsNames = splitItems(itemName);
                String[] ipsNorth = splitItems(itemNorth);
                String[] ipsEast = splitItems(itemEast);
                String[] ipsHigh = splitItems(itemHigh);

                // The loop length comes from ipsNorth, so the name, east and height arrays need at
                // least as many entries, and any text that is not a number makes Double.valueOf
                // throw.
                for (int i = 0; i < ipsNorth.length; i++) {
                    StakeoutPoint point = new StakeoutPoint();
                    point.setName(ipsNames[i]);
                    point.setEasting(Double.valueOf(ipsNorth[i]));
                    point.setNorthing(Double.valueOf(ipsEast[i]));
                    point.setElevation(Double.valueOf(ipsHigh[i]));

                    // selectedPosition and totalCount do not change inside the loop, so each point
                    // goes in one index after the previous one. Importing A then B after row 1
                    // leaves A at 2 and B at 3, in import order. Appended points keep their order.
                    if (selectedPosition >= 0 && selectedPosition < totalCount - 1) {
                        BorderManager.getInstance().getBorder(pointListIndex).getPoints().add(selectedPosition + 1 + i, point);
                    } else {
                        BorderManager.getInstance().getBorder(pointListIndex).getPoints().add(point);
                    }
                }
                reload = false;
            }
            break;
            default:
                return;
        }

        // Only the three handled codes reach this; other request codes return early and leave the
        // list as it is.
        super.refreshList(reload);
    }

    private void initButtonsAndMenu() {
        // The import and export buttons are hidden, and the menu text order sets the which indexes
        // used under ROW_CLICK.
        rootView.findViewById(R.id.btImport).setVisibility(View.GONE);
        rootView.findViewById(R.id.btExport).setVisibility(View.GONE);

        menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.menu_edit));
        menuItems.add(getString(R.string.menu_transform_parameter_add));
    }

    private void openPointEditor() {
        // Converts the grid point to geodetic values through the project's coordinate transform,
        // which writes each value into a one-element array.
        StakeoutPoint point = BorderManager.getInstance().getBorder(pointListIndex).getPoints().get(selectedPosition);
        double[] result0 = new double[1];
        double[] result1 = new double[1];
        double[] result2 = new double[1];
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(point.getEasting(), point.getNorthing(), point.getElevation(), result0, result1, result2);

        // Prefills the edit page with both grid and geodetic values and the row index as RecordID;
        // the result comes back as RESULT_REQUEST_CODE_EDIT.
        Intent intent = new Intent(getActivity(), ProjectPageManagePointLibaryManageActivity.class);
        intent.putExtra("CurrentOperator", 10);
        Bundle bundle = new Bundle();
        bundle.putString("pointName", point.getName());
        bundle.putBoolean("pointInput", true);
        bundle.putDouble("pointDTemp0", point.getEasting());
        bundle.putDouble("pointDTemp1", point.getNorthing());
        bundle.putDouble("pointDTemp2", point.getElevation());
        bundle.putDouble("pointDTemp3", result0[0]);
        bundle.putDouble("pointDTemp4", result1[0]);
        bundle.putDouble("pointDTemp5", result2[0]);
        bundle.putLong("RecordID", selectedPosition);
        intent.putExtra("editpoint", bundle);
        startActivityForResult(intent, RESULT_REQUEST_CODE_EDIT);
    }
}
