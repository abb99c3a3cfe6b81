/*
 * Base for the tools that turn taps and survey points into a MapFeature: addPoint and
 * onPointCollected add to the feature, refresh the status code and text, and end the session once
 * the feature reports isSelectable. finish hands the feature to MapFeatureManager and clears tip
 * and status text; subclasses override it to ask for more input and call it afterwards.
 */
package com.garnovex.mappingstar.map.collect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.MapFeatureManager;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.util.Vector2D;

public abstract class CollectTool{
	protected MapFeature feature;
	protected int type = 1;
	protected int subType = 0;
	protected Paint linePaint;
	protected Paint textPaint;
	public CollectTool(MapFeature mapFeature){
		feature = mapFeature;
		// The line paint copies the feature's paint at width 3; the red text paint is what
		// subclasses use for vertex markers.
		linePaint = new Paint(mapFeature.getPaint());
		linePaint.setStrokeWidth(3);
		textPaint = new Paint();
		textPaint.setColor(Color.RED);
		// Runs the overridable getStatusCode and getStatusResId before any subclass field
		// initialiser, so overrides may only rely on feature and default field values here.
		refreshStatus();
	}

	private String getString(int id) {
		return feature.getView().getContext().getString(id);
	}
	public void finish() {
		MapFeatureManager.getInstance().completeCurrent();
		GeometryCalc.showTip("");
		GeometryCalc.setStatusText("");
	}


	public void draw(Canvas canvas) {
		feature.draw(canvas);
	}

	public void onPointCollected(SurveyMapPointItem item) {
		feature.addPoint(new Vector2D(item.getNorth(), item.getEast()));
		refreshStatus();
		// Checked after each added point; once true the session ends without a separate close.
		if(feature.isSelectable()){
			finish();
		}
	}


	public void addPoint(Vector2D v) {
		feature.addPoint(v);
		refreshStatus();
		if(feature.isSelectable()){
			finish();
		}
	}

	protected long getStatusCode() {
		return 128L;
	}

	/**
	 * Default undo clears all of the feature's points, not just the last.
	 */
	public void undo() {
		feature.reset();
	}

	public void reverse() {
		feature.reverseDirection();
	}


	public void refreshStatus() {
		GeometryCalc.sendMessage(100, getStatusCode());
		GeometryCalc.setStatusText(getStatusResId());
	}

	protected int getStatusResId()
	{
		return R.string.StatusCollect;
	}



	public void onClose() {}


	public void confirmCancel(){
		// An empty feature is dropped without asking; otherwise a non-cancelable dialog resets the
		// session only on confirm, and the negative button leaves collection as it was.
		if(feature.getPoints().size() == 0){
			MapFeatureManager.getInstance().resetSession();
		}
		else{
			AlertDialog.Builder builder = new CustomAlertDialog.CustomAlertDialogBuilder(
					feature.getView().getContext());
			builder.setCancelable(false);
			builder.setTitle(R.string.global_tip);
			builder.setMessage(getString(R.string.TipsSureCancelCurrentCollectObject));
			builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MapFeatureManager.getInstance().resetSession();
				}
			});
			builder.setNegativeButton(R.string.global_cancel, null);
			builder.show();
		}
	}

	public MapFeature getFeature() {
		return feature;
	}

}
