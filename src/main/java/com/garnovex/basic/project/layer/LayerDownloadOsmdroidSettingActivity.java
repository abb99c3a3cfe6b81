/*
 * Lets the user cache base-map tiles for offline use by entering two corner points and an upper
 * limit, choosing the lowest and highest zoom level, and pressing download. Corner points come
 * either from the current location or from the point manager page through PointSourceHelper. Key
 * 100 is the first corner and 200 the second, and each is used both as the selection key and as
 * the activity request code. Keys 300 and 400 open the level picker for the lower and upper level.
 * onItemSelected and onActivityResult write their results into the edit fields and level indices,
 * which download reads when the button is pressed.
 */
package com.garnovex.basic.project.layer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.MapSetupHelper;

import java.util.ArrayList;

import org.osmdroid.tileprovider.cachemanager.CacheManager;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicyException;
import org.osmdroid.util.BoundingBox;

public class LayerDownloadOsmdroidSettingActivity extends CustomActivity implements View.OnClickListener,
        SelectDialogFragment.OnSelectListener {

    private PointSourceHelper pointSelector;

    private EditText point1YEdit, point1XEdit, point2YEdit, point2XEdit, upperLimitEdit;

    /**
     * Holds the strings "7" to "17", eleven levels in all. The two indices below point into this
     * list.
     */
    private ArrayList<String> mapLevels;

    /**
     * The default indices select "8" as the lowest level and "12" as the highest.
     */
    private int minLevelIndex = 1;

    private int maxLevelIndex = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_layer_download_osmdroid_setting);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(R.string.layerCacheDownloadFileTitle));

        mapLevels = new ArrayList<>();
        for (int index = 7; index < 18; ++index) {
            mapLevels.add(index + "");
        }
        initViews();
    }

    private void initViews() {

        pointSelector = new PointSourceHelper(this);

        findViewById(R.id.buttonDownloadFile).setOnClickListener(this);

        findViewById(R.id.CacheSettingStartPoint).setOnClickListener(this);
        findViewById(R.id.CacheSettingEndPoint).setOnClickListener(this);
        findViewById(R.id.cacheMapLevelLower).setOnClickListener(this);
        findViewById(R.id.cacheMapLevelUpper).setOnClickListener(this);
        upperLimitEdit = (EditText) findViewById(R.id.cache_upper_limit);

        setTextViewText(R.id.CoordinateValue_min, mapLevels.get(minLevelIndex));
        // The level labels start from the default indices, and onItemSelected later updates each
        // label together with its index.
        setTextViewText(R.id.CoordinateValue_max, mapLevels.get(maxLevelIndex)); point1YEdit = (EditText) findViewById(R.id.cache_point1_y);
        point1XEdit = (EditText) findViewById(R.id.cache_point1_x);
        point2YEdit = (EditText) findViewById(R.id.cache_point2_y);
        point2XEdit = (EditText) findViewById(R.id.cache_point2_x);

    }

    /**
     * The first argument goes into the field named Y and the second into the one named X. download
     * reads the Y field as x, so this order has to stay in step with it.
     */
    private void setPoint2Text(String x, String y) {
        point2YEdit.setText(x);
        point2XEdit.setText(y);
    }

    // Checks the entered corners, the upper limit and the level range, then fetches the tiles of
    // that box and levels of the chosen base map into osmdroid's tile cache, which the map reads
    // when offline.
    private void download() {
        int level_min = Integer.parseInt(mapLevels.get(minLevelIndex));
        int level_max = Integer.parseInt(mapLevels.get(maxLevelIndex));
        double x1, y1, x2, y2;
        BoundingBox box;

        try {
            // A blank or non-numeric value in any of these fields, the upper limit included,
            // throws NumberFormatException and ends in the same toast.
            x1 = Double.parseDouble(point1YEdit.getText().toString().trim());
            y1 = Double.parseDouble(point1XEdit.getText().toString().trim());
            x2 = Double.parseDouble(point2YEdit.getText().toString().trim());
            y2 = Double.parseDouble(point2XEdit.getText().toString().trim());
            Long.parseLong(upperLimitEdit.getText().toString());
            // osmdroid's BoundingBox takes north, east, south and west. Every branch passes the
            // larger x as north and the larger y as east, whichever corner was entered first.
            // Example: x1=31, y1=120, x2=30 and y2=121 match the second branch and give (31, 121,
            // 30, 120).
            if (x1 < x2 && y1 < y2) {
                box = new BoundingBox(x2, y2, x1, y1);
            } else if (x1 >= x2 && y1 < y2) {
                box = new BoundingBox(x1, y2, x2, y1);
            } else if (x1 < x2 && y1 >= y2) {
                box = new BoundingBox(x2, y1, x1, y2);
            } else {
                box = new BoundingBox(x1, y1, x2, y2);
            }
        } catch (NumberFormatException e) {
            showToast(getString(R.string.PleseInputPara));
            return;
        } catch (Exception e) {
            showToast(getString(R.string.PleseInputPara));
            return;
        }
        if (level_min == 0 || level_max == 0)
            return;
        // Example: lower index 5 ("12") with upper index 1 ("8") gives 12 > 8, so the level error
        // is shown.
        if (level_min > level_max) {
            showToast(getString(R.string.layerCacheMapLevelminiumError));
            return;
        }
        try {
            // The tile source is looked up by the current base layer's name, and tiles are written
            // to osmdroid's SQLite tile store. downloadAreaAsync returns at once while the fetch
            // continues in the background.
            new CacheManager(new MapSetupHelper().getTileSource(LayerManager.getInstance().getBaseLayerItem().name),
                    new SqlTileWriter(), level_min, level_max).downloadAreaAsync(this, box, level_min, level_max);
        } catch (TileSourcePolicyException e) {
            // OSM's own tiles may not be bulk downloaded
            showToast(e.getMessage());
        }

    }

    private void setPoint1Text(String x, String y) {
        point1YEdit.setText(x);
        point1XEdit.setText(y);

        // Moves the cursor to the end of the first corner's text.
        point1YEdit.setSelection(point1YEdit.getText().length());
    }

    public void showLevelDialog(int selectedIndex, int keyID) {
        SelectDialogFragment dlg = SelectDialogFragment.newInstance(getString(R.string.layerCacheMapLevel),
                mapLevels, selectedIndex, keyID);
        dlg.show(getFragmentManager(), "SelectDialog");
    }

    @Override
    public void onItemSelected(int keyID, int selectRes, ArrayList<String> items) {
        double[] lonLat;
        switch (keyID) {
            case 100:
                // selectRes 0 is the current-location choice. Any other choice opens the point
                // manager with this key as the request code, and the picked point arrives later in
                // onActivityResult.
                if (selectRes == 0) {
                    lonLat = pointSelector.getCurrentLocation();
                    // The location is used only when it has exactly three values. Otherwise the
                    // fields are left unchanged.
                    if (lonLat.length != 3)
                        return;
                    setPoint1Text(MeasureUtils.formatDefault(lonLat[0]),
                            MeasureUtils.formatDefault(lonLat[1]));
                    return;
                }
                pointSelector.startPointManagerPage(100);
                break;
            case 200:
                if (selectRes == 0) {
                    lonLat = pointSelector.getCurrentLocation();
                    if (lonLat.length != 3)
                        return;
                    setPoint2Text(MeasureUtils.formatDefault(lonLat[0]),
                            MeasureUtils.formatDefault(lonLat[1]));
                    return;
                }
                pointSelector.startPointManagerPage(200);
                break;
            case 300:
                // The index is stored rather than the text, and download turns it back into a
                // level through mapLevels.
                setTextViewText(R.id.CoordinateValue_min, items.get(selectRes));
                minLevelIndex = selectRes;
                break;
            case 400:
                setTextViewText(R.id.CoordinateValue_max, items.get(selectRes));
                maxLevelIndex = selectRes;
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0,
                R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        Bundle bundle = data.getExtras();
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // The point manager returns latitude and longitude strings. Latitude lands in the
                // Y field, which download reads as x.
                setPoint1Text(bundle.getString("ItemLatitude"), bundle.getString("ItemLongitude"));
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                setPoint2Text(bundle.getString("ItemLatitude"), bundle.getString("ItemLongitude"));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonDownloadFile) {
            download();
        } else if (v.getId() == R.id.CacheSettingStartPoint) {
            // The second argument is the key that comes back to onItemSelected and, for a
            // point-manager pick, becomes the request code seen in onActivityResult.
            pointSelector.showExternalPointDialog(-1, 100);
        } else if (v.getId() == R.id.CacheSettingEndPoint) {
            pointSelector.showExternalPointDialog(-1, 200);
        } else if (v.getId() == R.id.cacheMapLevelLower) {
            showLevelDialog(minLevelIndex, 300);
        } else if (v.getId() == R.id.cacheMapLevelUpper) {
            showLevelDialog(maxLevelIndex, 400);
        }
    }
}
