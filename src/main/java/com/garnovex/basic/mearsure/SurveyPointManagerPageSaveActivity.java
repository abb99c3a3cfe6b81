/*
 * Lets the user confirm or cancel saving a measured survey point: it shows the solution values
 * passed in the launching intent, edits name, code and antenna height, and attaches up to five
 * camera photos or videos plus gallery images. Antenna-height edits and height-type choices are
 * written to the shared project config, and the displayed heights are recomputed from the
 * undulation now reported by LocationTracker. Media paths and their type codes live in two
 * parallel collections that the grid adapter, the click handlers and finish all read. finish
 * returns name, code and the "|"-joined media paths, or deletes the media files when cancelled. In
 * control-point mode it also produces an HTML report through CollectManager.
 */
package com.garnovex.basic.mearsure;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnovex.basic.project.SurveyFileSaveActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.permission.PermissionUtils;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.tasks.CollectManager;
import com.garnovex.util.CodeSetConfig;
import com.garnovex.util.CodeSetConfigStore;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SurveyPointManagerPageSaveActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener{
	private EditText nameEdit;
	private EditText codeEdit;
	/**
	 * Undulation read once when the screen opens; updateResultHeights adds it back and subtracts
	 * the current one, so only later changes shift the shown heights.
	 */
	private double referenceHeight;
	/**
	 * Grid height and ellipsoidal altitude as received in the intent; updateResultHeights uses
	 * them as the base values.
	 */
	private double coordHigh;
	private double coordAltitude;
	private EditText antennaHeightEdit;
	/**
	 * Set only by the save button or the Enter key; finish uses it to choose between returning the
	 * data and deleting the captured media.
	 */
	private boolean saveSure = false;
	/**
	 * Becomes true only after a report is written at a user-chosen path, which stops the save
	 * button from writing a second, default-named report.
	 */
	private boolean reportGenerated = false;
	private ListPopupWindow templatePopup;
	private ArrayList<String> templateNames;
	private GridView imageGrid;
	private LinearLayout photoButtonLayout;
	private LinearLayout videoButtonLayout;
	private MediaPhotoAdapter mediaAdapter;
	/**
	 * Starts at 0 and becomes 1 once pickImage runs; camera captures reuse whatever value it
	 * holds, and onActivityResult accepts a media result only when the returned code equals it.
	 */
	private int requestCode;
	/**
	 * Attached media in the order added; the grid shows them in this order, and finish joins them
	 * in this order.
	 */
	private ArrayList<String> mediaPaths = new ArrayList<>();
	/**
	 * Type code per path: 1 gallery copy, 2 camera photo, 3 video. Only 3 is treated differently,
	 * as a video, when viewing, deleting and drawing thumbnails.
	 */
	private Map<String, Integer> mediaTypes = new HashMap<>();
	/**
	 * Destination of the capture in progress; onActivityResult adds this path to the list once the
	 * result arrives.
	 */
	private String currentMediaPath = "";
	/**
	 * Type code the next media result will be stored under; reset to 0 after each result is
	 * handled.
	 */
	private int pendingMediaType = -1;
	private ImageView arrowImage;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The stored type is the child's position, so the switch in initView only round-trips if
		// the layout lists the buttons as straight, oblique, pole, side. An id not found among the
		// children leaves the config unchanged.
		group.check(checkedId);
		int i;
		for(i = 0; i < group.getChildCount(); ++i)
		{
			if(checkedId == group.getChildAt(i).getId()) break;
		}
		if(i >= group.getChildCount()) return;
		ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().setHeightType(i);
		updateResultHeights();
	}

	protected TextWatcher antennaHeightWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field is ignored, so clearing the text keeps the last stored height until a
			// new number is typed.
			String newString = antennaHeightEdit.getText().toString();
			if(newString.length() > 0)
			{
				ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight()
						.setAntennaHeight(parseDouble(antennaHeightEdit.getText().toString()));
				updateResultHeights();
			}
		}

	};

	private String buildMediaPath(int mediaType) {
		// Example: point P1 gives "<imageDir>/P1_yyyyMMddHHmmss.jpg" for type 1 or ".mp4" for type
		// 2; any other type yields null. mkdir creates only the last directory level.
		String pointName = nameEdit.getText().toString();
		String timeString = CommonUtils.currentTimeFormatted("yyyyMMddHHmmss");
		String baseName = pointName + "_" + timeString;
		String imageDir = ProjectManager.getInstance().getImageDir();
		File dirFile = new File(imageDir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		switch (mediaType) {
			case 1:
				return imageDir + "/" + baseName + ".jpg";
			case 2:
				return imageDir + "/" + baseName + ".mp4";
			default:
				return null;
		}
	}

	private void initView() {
		// Everything below depends on the intent extras; without them no view is bound and the
		// fields stay null.
		Bundle oldBundle = getIntent().getExtras();
		if(oldBundle == null) return;
		RadioGroup rgHigh = findViewById(R.id.radioGroupHigh);
		rgHigh.setOnCheckedChangeListener(this);
		nameEdit = findViewById(R.id.textViewPointName);
		codeEdit = findViewById(R.id.textViewCode);

		String tempName = oldBundle.getString("SurfaceSaveSurveyPointName","");
		nameEdit.setText(tempName);
		nameEdit.setSelection(nameEdit.getText().toString().length());
		setTextViewText(R.id.textViewCode, oldBundle.getString("SurfaceSaveSurveyPointCode",""));
		setTextViewText(R.id.textViewResultStatus, LocationTracker.getInstance().describeMode(oldBundle.getInt("SVGCoordinateSolutionType")));
		setTextViewText(R.id.textViewResultHRMS, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,oldBundle.getDouble("SVGCoordinateHrms")));
		setTextViewText(R.id.textViewResultVRMS, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,oldBundle.getDouble("SVGCoordinateVrms")));

		setTextViewText(R.id.textViewResultB, MeasureUtils.formatByUnit(oldBundle.getDouble("SVGCoordinateLatitude"), 10, false));
		setTextViewText(R.id.textViewResultL, MeasureUtils.formatByUnit(oldBundle.getDouble("SVGCoordinateLongitude"), 10, false));
		setTextViewText(R.id.textViewResultBLH, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,oldBundle.getDouble("SVGCoordinateAltitude")));

		setTextViewText(R.id.textViewResultN, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,oldBundle.getDouble("SVGCoordinateNorth")));
		setTextViewText(R.id.textViewResultE, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,oldBundle.getDouble("SVGCoordinateEast")));
		setTextViewText(R.id.textViewResultNEH, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,oldBundle.getDouble("SVGCoordinateHigh")));

		antennaHeightEdit = findViewById(R.id.textViewConditionantennaHigh);

        // Baseline for updateResultHeights; it must be read before onCheckedChanged runs below,
        // since that call recomputes the heights.
        referenceHeight = LocationTracker.getInstance().computeUndulation();
        coordHigh = oldBundle.getDouble("SVGCoordinateHigh");
        coordAltitude = oldBundle.getDouble("SVGCoordinateAltitude");

		// The text is set before the watcher is attached, so filling the field does not write the
		// value back to the config.
		antennaHeightEdit.setText(MeasureUtils.formatWithDecimals(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight(),3));

		antennaHeightEdit.addTextChangedListener(antennaHeightWatcher);

		// Calling onCheckedChanged directly both checks the stored button and refreshes the result
		// heights; an unknown type leaves the group unchecked.
		switch (ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType()) {
			case 0:
				onCheckedChanged(rgHigh,R.id.radioStraigh);
				break;
			case 1:
				onCheckedChanged(rgHigh,R.id.radioOblique);
				break;
			case 2:
				onCheckedChanged(rgHigh,R.id.radioPole);
				break;
			case 3:
				onCheckedChanged(rgHigh,R.id.radioSide);
				break;
		}

		Button btnSure = findViewById(R.id.buttonSurfaceSaveSure);
		Button btnCancel = findViewById(R.id.buttonSurfaceSaveCancel);

		if(null!=btnSure)
			btnSure.setOnClickListener(this);

		if(null!=btnCancel)
			btnCancel.setOnClickListener(this);

		// 根据配置要求，将光标定位到相应的编辑框中
		if (ProjectConfigStore.getInstance().getProjectConfig().getSave().getFocusType() == 1) {
			codeEdit.requestFocus();
		}else {
			nameEdit.requestFocus();
		}

		// 属性编码
		ArrayList<CodeSetConfig.CodeSetItem> codeSetItems = CodeSetConfigStore.getInstance().getConfig().getItems();
		// Popup entries follow the code-set item order, so a tapped position maps straight to the
		// item name copied into the code field.
		templateNames = new ArrayList<>();
		for(CodeSetConfig.CodeSetItem item : codeSetItems) {
			templateNames.add(item.getName());
		}
		arrowImage = (ImageView) findViewById(R.id.ivArrow);

		templatePopup = new ListPopupWindow(arrowImage.getContext());
		templatePopup.setAdapter(new ArrayAdapter(arrowImage.getContext(), android.R.layout.simple_spinner_dropdown_item, templateNames));
		templatePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				codeEdit.setText(templateNames.get(position));
				templatePopup.dismiss();
			}
		});

		arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTemplatePopup();
			}
		});

		RadioButton radioOblique = (RadioButton) findViewById(R.id.radioOblique);
		// The oblique height type is greyed out while the tracker reports a semiMajor of zero.
		if(radioOblique != null && (LocationTracker.getInstance().semiMajor == 0))
		{
			radioOblique.setEnabled(false);
			radioOblique.setTextColor(getResources().getColor(R.color.ui_hint_text_color));
		}

		// Control-point collection hides antenna-height entry and exposes the report button
		// instead.
		if(UIStatePar.collectType == ControlDataSourceGlobalUtil.collect_type.collect_type_control)
		{
			View layoutAntennaHeight = (View) findViewById(R.id.layoutAntennaHeight);
			layoutAntennaHeight.setVisibility(View.GONE);
			View btnControlPointReport = (View) findViewById(R.id.buttonControlPointReport);
			btnControlPointReport.setVisibility(View.VISIBLE);
			btnControlPointReport.setOnClickListener(this);
		}

		imageGrid = (GridView) findViewById(R.id.gridViewTemplateImg);
		imageGrid.setOnItemClickListener(this);
		imageGrid.setOnItemLongClickListener(this);
		mediaAdapter = new MediaPhotoAdapter();
		// The adapter reads mediaPaths and mediaTypes directly, so every change to them must be
		// followed by notifyDataSetChanged.
		imageGrid.setAdapter(mediaAdapter);

		photoButtonLayout = (LinearLayout) findViewById(R.id.layoutBtnPhoto);
		videoButtonLayout = (LinearLayout) findViewById(R.id.layoutBtnVideo);
		photoButtonLayout.setOnClickListener(this);
		videoButtonLayout.setOnClickListener(this);

		// 在测量状态下质量评估是否提醒
		if((ProjectConfigStore.getInstance().getProjectConfig().getSave().isQualityRemind())
				&& UIStatePar.collectType == ControlDataSourceGlobalUtil.collect_type.collect_type_immediately)
		{
			Intent msgIntent = new Intent(this, SurveyPointBackwardDifferenceTimeActivity.class);
			Bundle extraMsgs = new Bundle();
			extraMsgs.putInt("UniqueIdentifier",1);
			msgIntent.putExtras(extraMsgs);
			startActivity(msgIntent);
		}
	}

	private void showTemplatePopup() {
		if (templatePopup != null) {
			templatePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
			templatePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
			templatePopup.setAnchorView(codeEdit);

			// setDropDownGravity exists only from API 19, so older devices keep the default left
			// alignment.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				templatePopup.setDropDownGravity(Gravity.END);
			}

			templatePopup.show();
		}
	}

	private void openBrowser(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri contentUrl = Uri.parse("file://" + url);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(contentUrl);
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			startActivity(intent);
		} catch(Exception exception) {

		}
	}

	private void updateResultHeights() {
		double undulationHigh = LocationTracker.getInstance().computeUndulation();
		// Example: altitude 100.000, opening undulation 1.500, current 1.800 gives 99.700; the
		// grid height is adjusted the same way.
		double bldValue = coordAltitude +  referenceHeight -  undulationHigh;
		setTextViewText(R.id.textViewResultBLH, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,bldValue));

		double neValue = coordHigh +  referenceHeight -  undulationHigh;
		setTextViewText(R.id.textViewResultNEH,  String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, neValue));
	}

	private void capturePhoto() {
		// The limit counts entries in mediaTypes, so capture is refused once five media items are
		// attached.
		if (mediaTypes.size() >= 5) {
			showToast(getString(R.string.Measure_result_tips1));
			return;
		}

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Any leftover file at the target path is removed first, and the camera app is told to
		// write its output there.
		currentMediaPath = buildMediaPath(1);
		File imgSrc = new File(currentMediaPath);
		if (imgSrc.exists())
			imgSrc.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgSrc));
		startActivityForResult(intent, requestCode);
		// Recorded as type 2, a camera photo, for onActivityResult; video uses type 3 in the same
		// way.
		pendingMediaType = 2;
	}

	private void captureVideo() {
		if (mediaTypes.size() >= 5) {
			showToast(getString(R.string.Measure_result_tips1));
			return;
		}

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		currentMediaPath = buildMediaPath(2);
		File videoSrc = new File(currentMediaPath);
		if (videoSrc.exists())
			videoSrc.delete();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoSrc));
		startActivityForResult(intent, requestCode);
		pendingMediaType = 3;
	}

	private Bitmap createWatermarkBitmap(String mediaPath) {
		String latitude;
		String longitude;
		// Angle unit 0 prints decimal values with 9 places; other units go through formatByUnit.
		// The position and time come from the tracker's current solution, not from the values
		// passed in the intent.
		if(AppPreferences.getInstance(null).getUnitAngle() == 0)
		{
			latitude = MeasureUtils.formatWithDecimals(LocationTracker.getInstance().getSolvedLat(), 9);
			longitude = MeasureUtils.formatWithDecimals(LocationTracker.getInstance().getSolvedLon(), 9);
		}
		else {
			latitude = MeasureUtils.formatByUnit(LocationTracker.getInstance().getSolvedLat(), 9, false);
			longitude = MeasureUtils.formatByUnit(LocationTracker.getInstance().getSolvedLon(), 9, false);
		}
		String altitude = String.format("%.2f", LocationTracker.getInstance().getSolvedHeight());

		String locationInfo = "B: " + latitude
				+ "   L: " + longitude
				+ "   H: " + altitude;

		String watermark = locationInfo
				+ "   Time: " + CommonUtils.formatTimestamp(LocationTracker.getInstance().getLocalTime()) + "\r\n";
		// decodeFile returns null for a video or an unreadable file; drawWatermark then returns
		// null and saveBitmap leaves the file untouched.
		Bitmap imageBitmap = BitmapFactory.decodeFile(mediaPath);
		return drawWatermark(imageBitmap, null, watermark);
	}

	private void pickImage() {
		// Picking sets the shared request code to 1, which later camera captures also use.
		requestCode = 1;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
		pendingMediaType = 1;
	}

	/**
	 * Returns a new ARGB_8888 copy of src with an optional centred overlay and a text block, or
	 * null when src is null; src itself is not modified.
	 */
	public Bitmap drawWatermark(Bitmap src, Bitmap watermark, String title) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();

		Bitmap newImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newImage);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();

		if (watermark != null) {
			int watermarkWidth = watermark.getWidth();
			int watermarkHeight = watermark.getHeight();
			// Alpha 90 out of 255 keeps the overlay, such as the video play icon, mostly
			// transparent.
			paint.setAlpha(90);
			canvas.drawBitmap(watermark, (w - watermarkWidth) / 2, (h - watermarkHeight) / 2, paint);
		}

		if (title != null) {
			String familyName = "宋体";
			Typeface font = Typeface.create(familyName, Typeface.BOLD);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.RED);
			textPaint.setTypeface(font);
			// Text height scales with the image: a 3000-pixel-high photo gets 100-pixel text.
			// Lines wrap at the image width starting from the top-left corner.
			textPaint.setTextSize(h / 30);
			StaticLayout layout = new StaticLayout(title, textPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			layout.draw(canvas);
		}

		canvas.save();
		canvas.restore();
		return newImage;
	}

	/**
	 * Replaces any file at path with a JPEG at quality 90; a null bitmap writes nothing, and write
	 * errors are only printed.
	 */
	public void saveBitmap(Bitmap bitmap, String path) {
		if (null == bitmap) return;
		File f = new File(path);
		if (f.exists()) f.delete();

		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With override true, filePathName is the full path chosen on the file-save screen, and its
	 * last segment becomes the collector's file name: "/dir/rep.html" gives "rep.html". With false
	 * it holds the point name, and the report goes to the control result directory.
	 */
	public void handleReportResult(boolean override, String filePathName) {
		if(override) {
			String strFileName = filePathName.substring(filePathName.lastIndexOf("/") + 1);
			CollectManager.getInstance(this).setFileName(strFileName);
			if (CollectManager.getInstance(null).generateReport(filePathName)) {
				String message = String.format("%s:%s", getResources().getString(R.string.ControlPointReportTitle), filePathName);
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				// Only the user-chosen path marks the report as done; the default-path branch
				// below leaves the save button free to generate again.
				reportGenerated = true;

				new CustomAlertDialog.CustomAlertDialogBuilder(
						this).setTitleId(R.string.global_tip).setMessageId(R.string.ControlPointReportCheck)
						.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								openBrowser(filePathName);
							}
						}).setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
		}else {
			CollectManager.getInstance(this).setFileName(filePathName);
			String timeStamp = CommonUtils.currentTimeFormatted("yyyyMMdd");
			// The default report name is today's yyyyMMdd, the collector's report name and
			// ".html".
			String reportPath = ProjectManager.getInstance().getControlResultDir() + "/" + timeStamp + CollectManager.getInstance(null).getReportName() + ".html";
			if (CollectManager.getInstance(null).generateReport(reportPath)) {
				String message = String.format("%s:%s", getResources().getString(R.string.ControlPointReportTitle), reportPath);
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}
		// The collector is reset after either branch, even when report generation fails.
		CollectManager.getInstance(null).reset();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				showTemplatePopup();
				return true;
			// Enter confirms the save directly; unlike the save button, it never generates a
			// control-point report.
			case KeyEvent.KEYCODE_ENTER:
				saveSure = true;
				finish();
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		// The result is always RESULT_OK, so callers must read the confirmed flag. The entity
		// index is always -1.
		Intent intent = new Intent();
		intent.putExtra(ControlDataSourceGlobalUtil.surfaceSaveConfirmedKey, saveSure);
		intent.putExtra(ControlDataSourceGlobalUtil.surfaceSaveEntityIndexKey, -1);
		if (saveSure) {
			String surveyPointName = nameEdit.getText().toString().trim();
			intent.putExtra("SurfaceSaveSurveyPointName", surveyPointName);
			String surveyCodeName = codeEdit.getText().toString().trim();
			intent.putExtra("SurfaceSaveSurveyPointCode", surveyCodeName);
			String photoPath = "";
			for(int i = 0; i < mediaPaths.size(); ++i) {
				// Joins the paths with "|" and no separator before the first: ["a.jpg", "b.mp4"]
				// gives "a.jpg|b.mp4", and an empty list gives "".
				photoPath = ((i == 0) ? (new StringBuilder().append(photoPath)) : (new StringBuilder().append(photoPath).append("|"))).append(mediaPaths.get(i)).toString();
			}
			intent.putExtra("SurfaceSaveSurveyPhotoPath",photoPath);
		}
		else
		{
			// 删除临时使用的拍照文件
			for(String mediaPath : mediaPaths) {
				// Gallery picks were copied into the image directory, so this deletes the copies,
				// not the original images.
				File file=new File(mediaPath);
				if(file.exists()) file.delete();
			}
		}

		setResult(Activity.RESULT_OK, intent);
		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from the report file-save screen started with code 1100; a report is written only
		// when that screen confirms the save.
		if(requestCode == 1100) {
			if(data!=null && data.getBooleanExtra("saveSure",false)){
				handleReportResult(true, data.getStringExtra("filePathName"));
			}
		} else if(requestCode == this.requestCode && resultCode == RESULT_OK) {
			if(pendingMediaType == 1 && data != null) {
				// 从相册选择的照片
				Uri uri = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				// Reads the DATA column to turn the content URI into a file path; when there is no
				// cursor or no row, the result is dropped.
				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null) cursor.close();
					return;
				}
				String picPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				cursor.close();
				// The copy gets a fresh name under the project image directory, so the attached
				// path always lies inside that directory.
				currentMediaPath = buildMediaPath(1);
				// 将相册中的图片拷贝到当前数据文件图片目录下
				FileUtils.copyFile(picPath, currentMediaPath);
			}
			// 有水印设置就打上水印
			if (AppPreferences.getInstance(this).isWriteWatermark()) {
				// Runs for every media type; for videos the decode yields null and the file is
				// left as recorded.
				Bitmap bitmap = createWatermarkBitmap(currentMediaPath);
				saveBitmap(bitmap, currentMediaPath);
			}
			// 把照片路径加入列表
			mediaPaths.add(currentMediaPath);
			// 把照片的类型关系建立起来
			mediaTypes.put(currentMediaPath, pendingMediaType);
			mediaAdapter.notifyDataSetChanged();
			pendingMediaType = 0;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.buttonSurfaceSaveSure) {
			saveSure = true;
			// In control mode the first save also writes a default report named after the point,
			// unless one was already written through the report button.
			if(UIStatePar.collectType == ControlDataSourceGlobalUtil.collect_type.collect_type_control && !reportGenerated) {
				handleReportResult(false, nameEdit.getText().toString().trim());
			}
		}
		else if(v.getId() == R.id.buttonSurfaceSaveCancel) {
			saveSure = false;
		}
		else if(v.getId() == R.id.buttonControlPointReport) {
			// Default name for the report file is today's yyyyMMdd followed by the point name.
			// This branch returns without closing, so the result comes back through
			// onActivityResult with code 1100.
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			String showText = simpleDateFormat.format(date) + nameEdit.getText().toString().trim();
			Intent msgIntent = new Intent(this, SurveyFileSaveActivity.class);
			msgIntent.putExtra("saveType", 5);
			msgIntent.putExtra("fileName", showText);
			startActivityForResult(msgIntent,1100);
			overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
			return;
		}
		else if (v.getId() == R.id.layoutBtnPhoto) {
			// Capture starts only if camera permission is granted; a refusal leaves the screen as
			// it was.
			PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
				@Override
				public void onResult(Boolean granted) {
					if(granted) {
						capturePhoto();
					}
				}
			};

			PermissionUtils.requestCameraPermission(SurveyPointManagerPageSaveActivity.this, callback);
			return;
		} else if (v.getId() == R.id.layoutBtnVideo) {
			PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
				@Override
				public void onResult(Boolean granted) {
					if(granted) {
						captureVideo();
					}
				}
			};

			PermissionUtils.requestCameraPermission(SurveyPointManagerPageSaveActivity.this,callback);
			return;
		} else {
			return;
		}

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.SurfaceManagerPageMeasurePointTitle);
		setContentView(R.layout.layout_survey_point_save);
		// initView looks up views from this layout, so it must run after setContentView.
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The grid has one extra cell after the media items: tapping an item opens a viewer chosen
		// by its type, and tapping the extra cell picks a gallery image.
		if (index < mediaPaths.size()) {
			Intent mediaIntent;
			if (mediaTypes.get(mediaPaths.get(index)) == 3) {
				// 视频
				mediaIntent = new Intent("android.intent.action.VIEW");
				Uri mediaUri = Uri.fromFile(new File(mediaPaths.get(index)));
				mediaIntent.setDataAndType(mediaUri, "video/*");
				startActivity(mediaIntent);
			}else {
				// 默认照片
				mediaIntent = new Intent("android.intent.action.VIEW");
				Uri mediaUri = Uri.fromFile(new File(mediaPaths.get(index)));
				mediaIntent.setDataAndType(mediaUri, "image/*");
				startActivity(mediaIntent);
			}
		} else if (index == mediaPaths.size()) {
			pickImage();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
		// The extra add cell has no media, so the long press is not consumed there.
		if(index == mediaPaths.size())
			return false;

		int stringId;
		if (mediaTypes.get(mediaPaths.get(index)) == 3){
			stringId = R.string.IsSureDeleteTheVideo;
		}else {
			stringId = R.string.IsSureDeleteThePicture;
		}

		CustomAlertDialog.CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
		alertDialogBuilder.setTitleText(getString(R.string.global_tip));
		alertDialogBuilder.setMessageId(stringId)
				.setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						synchronized(mediaPaths) {
							// The file, its type entry and its list entry are removed together, so
							// the two collections stay in step and the grid indices stay aligned.
							FileUtils.deleteRecursively(new File(mediaPaths.get(index)));
							mediaTypes.remove(mediaPaths.get(index));
							mediaPaths.remove(index);
							mediaAdapter.notifyDataSetChanged();
						}
					}
				}).setNegativeButtonText(getString(R.string.global_cancel), null).show();
		return true;
	}

	class MediaPhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One more than the media count for the trailing add cell, which getView leaves
			// without an image.
			return (mediaPaths.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_surface_attribute_file_item, null);
			ImageView imageItem = (ImageView) root.findViewById(R.id.item_image);
			if (position < mediaPaths.size())
			{
				// Videos get a thumbnail with the play icon drawn at its centre; both source
				// bitmaps are recycled once copied. If no thumbnail can be made, the cell stays
				// empty.
				if (mediaTypes.get(mediaPaths.get(position)) == 3) {
					// 视频从文件中生成缩略图
					Bitmap videoThumbnailBitmap = ThumbnailUtils.createVideoThumbnail(
							mediaPaths.get(position),
							MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
					);
					Bitmap playImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_video_in_select);
					Bitmap dstImageBitmap = drawWatermark(videoThumbnailBitmap, playImageBitmap, null);
					if (dstImageBitmap != null) {
						imageItem.setImageBitmap(dstImageBitmap);
						videoThumbnailBitmap.recycle();
						playImageBitmap.recycle();
					}
				}else {
					// 默认为照片
					ImageLoader.getInstance().displayImage("file://" + mediaPaths.get(position),
							imageItem);
				}
			}

			return root;
		}
	}
}
