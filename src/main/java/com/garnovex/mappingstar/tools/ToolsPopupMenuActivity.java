/*
 * Shows the tools menu as an activity that closes on a touch outside it and turns each item tap
 * into either a sub-menu or the launch of a tool screen. onCreate wires the top-level items to
 * onClick. Four of them open a PopupWindow sub-menu whose items are wired back to the same
 * onClick, and the popupWindow field holds whichever sub-menu is current. Most tool items start
 * their screen and close this one at once. The four- and seven-parameter items instead start for a
 * result and keep this activity open. onActivityResult then copies the returned parameters into
 * the current coordinate system, refreshes the coordinate transform and closes.
 */
package com.garnovex.mappingstar.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garnovex.basic.project.ProjectPageManagePropertiesActivity;
import com.garnovex.basic.project.layer.LayerPageManagerActivity2;
import com.garnovex.basic.tool.ToolCalculateAngleMatrixingActivity;
import com.garnovex.basic.tool.ToolCalculateCoordinateDirectCalculateActivity;
import com.garnovex.basic.tool.ToolCalculateCoordinateInverseCalculateActivity;
import com.garnovex.basic.tool.ToolCalculateCoordinatePartialPointActivity;
import com.garnovex.basic.tool.ToolCalculateCoordinateTransformActivity;
import com.garnovex.basic.tool.ToolCalculateDeflectionAngleDistanceActivity;
import com.garnovex.basic.tool.ToolCalculateFourParameterCalculateActivity;
import com.garnovex.basic.tool.ToolCalculateIndirectSurveyActivity;
import com.garnovex.basic.tool.ToolCalculateIntersectionAngleCalculateActivity;
import com.garnovex.basic.tool.ToolCalculateLengthCalculateActivity;
import com.garnovex.basic.tool.ToolCalculateSevenParameterCalculateActivity;
import com.garnovex.basic.tool.ToolPageManageAreaCalculateActivity2;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.FourParams;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.gnss.setting.SettingPageDebugActivity;
import com.garnovex.gnss.setting.SettingPageGnssInfoActivity2;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;

import java.util.ArrayList;

public class ToolsPopupMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds at most one sub-menu; each group tap that opens a sub-menu replaces the reference with
	 * a new PopupWindow, and finish and dismissPopup close whatever it still shows.
	 */
	private android.widget.PopupWindow popupWindow;

	/**
	 * Used by the items that start a screen for a result. It closes the sub-menu and sets the
	 * transition for the screen being opened, but leaves this activity running so onActivityResult
	 * can still be delivered to it.
	 */
	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
	}

	@Override
	public void finish() {
		// Dismissing first keeps the popup from outliving the activity window it is anchored to;
		// taps, outside touches and tool launches that close through finish() all get this.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that carries no Intent closes the menu straight away through super.finish,
		// skipping the popup check in finish; dismissPopup already closed the sub-menu before the
		// parameter screen was started.
		if (data == null) {
			super.finish();
			return;
		}
		// 101 is the request code onClick uses for the four-parameter screen; if FourParamValid is
		// false, the menu stays open and nothing changes.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) // 四参数结果返回
		{
			Bundle bundle = data.getExtras();
			boolean fourParamValid = bundle.getBoolean("FourParamValid");
			if (fourParamValid) {
				// Edits the FourParams held by the current coordinate system parameters, stores
				// the parameters back and reloads CassLocator so the new values are in place
				// before ProjectManager rebuilds its coordinate transform.
				CoordinateSystemParameter coordinateSystemParameter = CassLocator.getInstance()
						.getCoordinateSystemPar();
				FourParams fourPar = coordinateSystemParameter.getFourPar();
				try {
					// Expects at least four Double values, stored as param1 to param4. A missing or
					// shorter list throws, the empty catch ignores it, and the menu stays open.
					ArrayList<Double> fourValues = (ArrayList<Double>) bundle.getSerializable("FourParam");
					fourPar.setParam1(fourValues.get(0));
					fourPar.setParam2(fourValues.get(1));
					fourPar.setParam3(fourValues.get(2));
					fourPar.setParam4(fourValues.get(3));
					fourPar.setEnabled(fourParamValid);
					coordinateSystemParameter.setFourPar(fourPar);
					CassLocator.getInstance().setCoordinateSystemPar(coordinateSystemParameter);
					CassLocator.getInstance().reloadCurrent();

					ProjectManager.getInstance().refreshCoordTransform();
					// Reached only when every update above succeeded, so a failure leaves the menu
					// open.
					super.finish();
				} catch (Exception e) {
				}
			}
		} else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			boolean sevenParamValid = bundle.getBoolean("TranParmValid");
			if (sevenParamValid) {
				// Same flow as the four-parameter branch, driven by the TranParmValid flag and the
				// TranParm list.
				CoordinateSystemParameter coordinateSystemParameter = CassLocator.getInstance()
						.getCoordinateSystemPar();
				try {
					// Expects at least seven Double values, stored as param1 to param7.
					ArrayList<Double> sevenValues = (ArrayList<Double>) bundle.getSerializable("TranParm");
					SevenParams sevenPar = coordinateSystemParameter.getSevenPar();
					sevenPar.setParam1(sevenValues.get(0));
					sevenPar.setParam2(sevenValues.get(1));
					sevenPar.setParam3(sevenValues.get(2));
					sevenPar.setParam4(sevenValues.get(3));
					sevenPar.setParam5(sevenValues.get(4));
					sevenPar.setParam6(sevenValues.get(5));
					sevenPar.setParam7(sevenValues.get(6));
					// Reads TranParmValid again with a false default; inside this branch it was
					// already true, so the seven parameters end up enabled.
					sevenPar.setEnabled(bundle.getBoolean("TranParmValid", false));
					coordinateSystemParameter.setSevenPar(sevenPar);
					CassLocator.getInstance().setCoordinateSystemPar(coordinateSystemParameter);
					CassLocator.getInstance().reloadCurrent();
					ProjectManager.getInstance().refreshCoordTransform();
					super.finish();
				} catch (Exception e) {
				}
			}
			// Only the 102 branch passes the result on to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Cases that return after finish() close without setting a transition, while cases that
		// break fall through to the transition and finish() after the switch.
		switch (v.getId()) {
		case R.id.tvPopupMenuItemSerialPortTest: {
			intent = new Intent(this, SettingPageDebugActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		case R.id.tvPopupMenuItemCoordinateTransform1:
			// Group items toggle. If any sub-menu is showing, a tap on any group item only
			// dismisses it, so moving from one group to another takes two taps. Otherwise a new
			// sub-menu is inflated and shown under the tapped item, shifted 100 dp right and 40 dp
			// up.
			if (popupWindow == null || !popupWindow.isShowing()) {
				View view = View.inflate(this, R.layout.layout_coordinate_transform_popup_menu, null);
				// Sub-menu items reuse this listener, so their ids are handled by the cases below.
				view.findViewById(R.id.tvPopupMenuItemCoordinateTransform2).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemCalculateFourParameters).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemCalculateSevenParameters).setOnClickListener(this);
				popupWindow = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.showAsDropDown(v, MeasureUtils.dpToPx(this, 100.0F), MeasureUtils.dpToPx(this, -40.0F));
			} else {
				popupWindow.dismiss();
			}

			return;
		case R.id.tvPopupMenuItemCoordinateTransform2:
			intent = new Intent(this, ToolCalculateCoordinateTransformActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemCalculateFourParameters:
			intent = new Intent(this, ToolCalculateFourParameterCalculateActivity.class);
			intent.putExtra("ShowTipsUseToCurrentProject", true);
			// Must match the code checked in onActivityResult; dismissPopup instead of finish
			// keeps this activity alive to receive the result.
			startActivityForResult(intent, 101);
			dismissPopup();
			return;
		case R.id.tvPopupMenuItemCalculateSevenParameters:
			intent = new Intent(this, ToolCalculateSevenParameterCalculateActivity.class);
			intent.putExtra("ShowTipsUseToCurrentProject", true);
			// Request code 102 selects the seven-parameter branch of onActivityResult.
			startActivityForResult(intent, 102);
			dismissPopup();
			return;
		case R.id.tvPopupMenuItemCoordinateCalculate:
			// Same toggle as the coordinate transform group, here for six calculation items.
			if (popupWindow == null || !popupWindow.isShowing()) {
				View view = View.inflate(this, R.layout.layout_coordinate_calculate_popup_menu, null);
				view.findViewById(R.id.tvPopupMenuItemCalculateCoordinate).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemCalculateAzimuth).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemIndirectSurvey).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemAngleCalculate).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemCalculatePartialPoint).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemCalculateAngleDistance).setOnClickListener(this);
				popupWindow = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.showAsDropDown(v, MeasureUtils.dpToPx(this, 100.0F), MeasureUtils.dpToPx(this, -40.0F));
				popupWindow.setTouchable(true);
			} else {
				popupWindow.dismiss();
			}
			return;
		case R.id.tvPopupMenuItemCalculateCoordinate:
			intent = new Intent(this, ToolCalculateCoordinateDirectCalculateActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemCalculateAzimuth:
			intent = new Intent(this, ToolCalculateCoordinateInverseCalculateActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemIndirectSurvey:
			intent = new Intent(this, ToolCalculateIndirectSurveyActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemAngleCalculate:
			intent = new Intent(this, ToolCalculateIntersectionAngleCalculateActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemOtherCalculate:
			// Same toggle, for the angle, area, distance and earthwork items.
			if (popupWindow == null || !popupWindow.isShowing()) {
				View view = View.inflate(this, R.layout.layout_other_calculate_popup_menu, null);
				view.findViewById(R.id.tvPopupMenuItemAngleMatrixing).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemAreaCalculate).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemSpaceDistance).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemEarthwork).setOnClickListener(this);

				popupWindow = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.showAsDropDown(v, MeasureUtils.dpToPx(this, 100.0F), MeasureUtils.dpToPx(this, -40.0F));
				popupWindow.setTouchable(true);
			} else {
				popupWindow.dismiss();
			}
			return;
		case R.id.tvPopupMenuItemAreaCalculate:
			intent = new Intent(this, ToolPageManageAreaCalculateActivity2.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemSpaceDistance:
			intent = new Intent(this, ToolCalculateLengthCalculateActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemEarthwork:
			intent = new Intent(this, ToolsEarthworkCalculateActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemAngleMatrixing:
			intent = new Intent(this, ToolCalculateAngleMatrixingActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemOtherTools:
			// Same toggle, for the six items of the other-tools group.
			if (popupWindow == null || !popupWindow.isShowing()) {
				View view = View.inflate(this, R.layout.layout_other_tools_popup_menu, null);
				view.findViewById(R.id.tvPopupMenuItemCoordinateParameterBrowse).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemSatelliteDistributionMap).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemImportBaseMap).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemFTPUpload).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemCORSSetting).setOnClickListener(this);
				view.findViewById(R.id.tvPopupMenuItemLayerCacheDownload).setOnClickListener(this);

				popupWindow = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.showAsDropDown(v, MeasureUtils.dpToPx(this, 100.0F), MeasureUtils.dpToPx(this, -40.0F));
				popupWindow.setTouchable(true);
			} else {
				popupWindow.dismiss();
			}
			return;
		case R.id.tvPopupMenuItemCoordinateParameterBrowse:
			intent = new Intent(this, ProjectPageManagePropertiesActivity.class);
			startActivity(intent);
			finish();
			return;
		case R.id.tvPopupMenuItemSatelliteDistributionMap:
			intent = new Intent(this, SettingPageGnssInfoActivity2.class);
			intent.putExtra("IsNotificationUpdate", true);
			startActivity(intent);
			break;
		case R.id.tvPopupMenuItemImportBaseMap:
			intent = new Intent(this, LayerPageManagerActivity2.class);
			startActivityForResult(intent, ControlDataSourceGlobalUtil.closeProjectRequestCode);
			break;
		case R.id.tvPopupMenuItemDataPostProcessing:
			intent = new Intent(this, ExportPlaneCoordinateResultFileActivity.class);
			startActivityForResult(intent, ControlDataSourceGlobalUtil.closeProjectRequestCode);
			break;
		case R.id.tvPopupMenuItemCodeSet:
			intent = new Intent(this, SettingCodeSetActivity.class);
			startActivity(intent);
			break;
		case R.id.tvPopupMenuItemFTPUpload:
			intent = new Intent(this, ToolsFTPSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tvPopupMenuItemCORSSetting:
			intent = new Intent(this, com.garnovex.mappingstar.input.EGStarCoorConvertActivity.class);
			startActivity(intent);
			break;
		case R.id.tvPopupMenuItemLayerCacheDownload:
			intent = new Intent(this, com.garnovex.basic.project.layer.LayerDownloadOsmdroidSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tvPopupMenuItemCalculatePartialPoint:
			intent = new Intent(this, ToolCalculateCoordinatePartialPointActivity.class);
			startActivity(intent);
			break;
		case R.id.tvPopupMenuItemCalculateAngleDistance:
			intent = new Intent(this, ToolCalculateDeflectionAngleDistanceActivity.class);
			startActivity(intent);
			break;
		// Unhandled ids return here and leave the menu open with no transition.
		default:
			return;
		}
		// Runs only for cases that break: it applies the push-left transition pair to the screen
		// just started, then closes the menu.
		overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_popup_menu);
		// An outside touch closes the activity through the overridden finish, so any open sub-menu
		// is dismissed as well.
		setFinishOnTouchOutside(true);

		findViewById(R.id.tvPopupMenuItemSerialPortTest).setOnClickListener(this);
		findViewById(R.id.tvPopupMenuItemCoordinateTransform1).setOnClickListener(this);
		findViewById(R.id.tvPopupMenuItemCoordinateCalculate).setOnClickListener(this);
		findViewById(R.id.tvPopupMenuItemOtherCalculate).setOnClickListener(this);
		findViewById(R.id.tvPopupMenuItemOtherTools).setOnClickListener(this);
		findViewById(R.id.tvPopupMenuItemCodeSet).setOnClickListener(this);
		findViewById(R.id.tvPopupMenuItemDataPostProcessing).setOnClickListener(this);

		// Checked only at creation: the serial port test item stays disabled for the life of this
		// menu unless the commander status was SUCCESS when it opened.
		if (TopDeviceManager.getInstance(this).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS) {
			findViewById(R.id.tvPopupMenuItemSerialPortTest).setEnabled(false);
		}
	}

}
