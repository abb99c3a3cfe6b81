/*
 * Builds a read-only summary of the current project and its coordinate system, then offers a
 * button to open the coordinate-system editor. showProjectProperties inflates the layout and fills
 * it from ProjectManager and from the parameters held by the CassLocator instance. It shows the
 * project name, path and description, the dictionary file name, the source and target ellipsoids,
 * the projection fields for the active projection type, and one block for each enabled
 * transformation. onCreate builds the screen first. onClick loads the parameters into
 * ProjectCoordinateManager and starts the editor with request code 100. When the editor returns,
 * onActivityResult rebuilds the whole summary. A dictionary file ending in .er or .ER sets
 * noCoordSysParams, which makes the button show a toast instead of opening the editor.
 */
package com.garnovex.basic.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basiccommon.ProjectTypeNames;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CassiniParams;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.CorrectParams;
import com.garnovex.coordtransform.DestEllipsoid;
import com.garnovex.coordtransform.FourParams;
import com.garnovex.coordtransform.GaussParams;
import com.garnovex.coordtransform.HeightFitPar;
import com.garnovex.coordtransform.LambertParams;
import com.garnovex.coordtransform.MktParams;
import com.garnovex.coordtransform.MktTwoProjectionPar;
import com.garnovex.coordtransform.ObliqueMercatorParams;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.coordtransform.VerBalanParams;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;

import java.util.Locale;

public class ProjectPageManagePropertiesActivity extends CustomActivity implements View.OnClickListener {
  /**
   * Set to true by showProjectProperties when the dictionary file ends in .er or .ER. onClick
   * reads it to decide between showing a toast and opening the editor.
   */
  private boolean noCoordSysParams=false;
    /**
     * Filled from CassLocator.getInstance() at the start of every showProjectProperties call. The
     * displayed parameters are therefore read from whatever that instance holds at rebuild time,
     * including values the editor may have just changed.
     */
    CoordinateSystemManage projectCoordSystem = null;

  /**
   * Only request code 100, the code onClick uses for the editor, triggers a rebuild. resultCode is
   * not checked, so the summary is redrawn whether the editor saved or was backed out of.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(requestCode ==100){
      showProjectProperties();
    }
  }

  /**
   * Calls setContentView every time, so each call starts from a freshly inflated layout. Every
   * text and visibility change below is applied again from scratch, which is why it is safe to
   * call again after the editor returns. Everything after the .er check depends on coord and its
   * sub-objects being available from CassLocator.
   */
  private void showProjectProperties() {
    projectCoordSystem = CassLocator.getInstance();
    this.setContentView(R.layout.layout_project_manage_properties);

    // The listener must be attached after every setContentView because the earlier button instance
    // is discarded with the old layout.
    findViewById(R.id.BtProjectModifyProperse).setOnClickListener(this);

    // Lines are joined with "\r\n" and the last one has none, so the text view gets no trailing
    // empty line; the same pattern is used for every block below.
    String strProjectInfo = "";
    strProjectInfo += getString(R.string.ProgramItemProgramName) + ":" + ProjectManager.getInstance().getProjectName() + "\r\n";
    strProjectInfo += getString(R.string.project_properties_path) + ":" + ProjectManager.getInstance().getCurrentProjectPath() + "\r\n";
    strProjectInfo += getString(R.string.ProgramItemCreateTime) + ":" + ProjectManager.getInstance().getProjectDescription();

    setTextViewText(R.id.TextViewProjectName, strProjectInfo);

    String strCoordSys = getString(R.string.setting_item_coordinate_system) + ":" + ProjectManager.getInstance().getDicFileName();

    setTextViewText(R.id.textviewCoordSys, strCoordSys);

      // The source ellipsoid text is built from fixed WGS84 numbers, not read from the coordinate
      // system. It is used alone in the .er branch and as the prefix of the target text in the
      // other branch.
      String strSrcEllipsoid = "";
      //源椭球参数
      strSrcEllipsoid += getString(R.string.setting_coordinate_system_add_src_ellipsoid) + ":" + "WGS84\r\n";
      strSrcEllipsoid += getString(R.string.setting_coordinate_system_add_ellipsoid_major) + ":" + "6378137.000\r\n";
      strSrcEllipsoid += getString(R.string.setting_coordinate_system_add_ellipsoid_oblateness) + ":" + "298.257223563\r\n";

      // The suffix test is case-sensitive, so only ".er" and ".ER" match; a name such as "x.Er"
      // falls into the else branch. In the matching branch only the ellipsoid view is filled, and
      // the projection and parameter layouts are left as inflated.
      if(ProjectManager.getInstance().getDicFileName().endsWith(".er")||ProjectManager.getInstance().getDicFileName().endsWith(".ER")){
          // encrypted coordinate system file: its parameters are not shown
          noCoordSysParams=true;
          setTextViewText(R.id.textviewDestEllipsoid, strSrcEllipsoid);
      }else {

          //目标椭球参数
          CoordinateSystemParameter coord = projectCoordSystem.getCoordinateSystemPar();
              String strDestEllipsoid = "";
          //目标椭球参数
              DestEllipsoid destEllipsoid = coord.getEllipsoidPar();
              // Starting from the source text makes textviewDestEllipsoid show source and target
              // together, whereas the .er branch puts only the source lines in the same view.
              strDestEllipsoid = strSrcEllipsoid;
          strDestEllipsoid += getString(R.string.setting_coordinate_system_add_dest_ellipsoid) + ":" +destEllipsoid.getName() + "\r\n";
          // String.valueOf prints the raw double with no fixed decimals, e.g. 6378137.0 rather
          // than the fixed "6378137.000" used for the source.
          strDestEllipsoid += getString(R.string.setting_coordinate_system_add_ellipsoid_major) + ":" + String.valueOf(destEllipsoid.getSemiMajorAxis()) + "\r\n";
          strDestEllipsoid += getString(R.string.setting_coordinate_system_add_ellipsoid_oblateness) + ":" + String.valueOf(destEllipsoid.getInverseFlattening());

          setTextViewText(R.id.textviewDestEllipsoid, strDestEllipsoid);

          String strProjectiveMode = "";

          // Each case writes the mode label, the type name and that projection's own fields into
          // strProjectiveMode. A type without a case leaves the string empty, yet the layout is
          // still made visible below with empty text.
          switch (coord.getProjType()) {
              case PT_GAUSS:
              case PT_UTM:
              case PT_STEREO_GRAPHIC:
              case PT_DUAL_STEREO:
              case PT_CASSINI: {
                  GaussParams gaussParams = coord.getProjPar().getGaussParams();

                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":";

                  // The enum is looked up by array position using getValue(), so this needs
                  // getValue() to equal the constant's ordinal; a value outside
                  // 0..values().length-1 throws ArrayIndexOutOfBoundsException. The same lookup
                  // repeats in each parameterised case.
                  strProjectiveMode += ProjectTypeNames.getProjectTypeName(ProjectType.values()[coord.getProjType().getValue()]) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_north) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(gaussParams.getFalseNorthing()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_east) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(gaussParams.getFalseEasting()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_cent_merd) + ":";
                  // Every angular field in this switch goes through formatCoordinate with the same
                  // arguments (1, 8, true), so the angles all display in one consistent style.
                  strProjectiveMode += MeasureUtils.formatCoordinate(gaussParams.getCentralMeridian(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_base_lat) + ":";
                  strProjectiveMode += MeasureUtils.formatCoordinate(gaussParams.getBaseLatitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_scale) + ":";

                  // The scale keeps four decimals, so a typical 0.9996 prints as "0.9996".
                  strProjectiveMode += MeasureUtils.formatWithDecimals(gaussParams.getScale(), 4) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_alt) + ":";

                  // Locale.ENGLISH keeps the decimal point as '.' whatever the device language;
                  // "%.1f" turns 12.345 into "12.3".
                  strProjectiveMode += String.format(Locale.ENGLISH, "%.1f", gaussParams.getProjectionHeight());

                  break;
              }

              // Both Mercator variants read MktParams. Their last field is the cut latitude,
              // printed with one decimal through the same English-locale format as the projection
              // height above.
              case PT_MKT_TANG:
              case PT_MKT_CUT: {
                  MktParams mktParams = coord.getProjPar().getMktParams();

                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":";

                  strProjectiveMode += ProjectTypeNames.getProjectTypeName(ProjectType.values()[coord.getProjType().getValue()]) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_north) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(mktParams.getFalseNorthing()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_east) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(mktParams.getFalseEasting()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_cent_merd) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mktParams.getCentralMeridian(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_base_lat) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mktParams.getBaseLatitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_cut_lat) + ":";

                  strProjectiveMode += String.format(Locale.ENGLISH, "%.1f", mktParams.getCutLatitude());

                  break;
              }

              // These three types share CassiniParams and add an azimuth line printed in the same
              // angular format as the meridian and latitude.
              case PT_OLIQUE_MERCATOR_RSO:
              case PT_OLD_CASSINI:
              case PT_CASSINI_TO_RSO: {
                  CassiniParams cassiniParams = coord.getProjPar().getCassiniParams();

                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":";

                  strProjectiveMode += ProjectTypeNames.getProjectTypeName(ProjectType.values()[coord.getProjType().getValue()]) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_north) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(cassiniParams.getFalseNorthing()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_east) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(cassiniParams.getFalseEasting()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_cent_merd) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(cassiniParams.getCentralMeridian(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_base_lat) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(cassiniParams.getBaseLatitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_azimuth) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(cassiniParams.getAzimuth(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_scale) + ":";

                  strProjectiveMode += String.format(Locale.ENGLISH, "%.1f", cassiniParams.getScale());

                  break;
              }

              // This type has no central meridian line. Instead it lists a base latitude and two
              // longitude/latitude pairs, first and second, in that order.
              case PT_OBLIQUE_MERCATOR_TWO: {
                  MktTwoProjectionPar mktTwoProjectionPar = coord.getProjPar().getMktTwoProjectionPar();

                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":";

                  strProjectiveMode += ProjectTypeNames.getProjectTypeName(ProjectType.values()[coord.getProjType().getValue()]) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_north) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(mktTwoProjectionPar.getFalseNorthing()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_east) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(mktTwoProjectionPar.getFalseEasting()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_base_lat) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mktTwoProjectionPar.getBaseLatitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_lon_1) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mktTwoProjectionPar.getFirstLongitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_lat_1) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mktTwoProjectionPar.getFirstLatitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_lon_2) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mktTwoProjectionPar.getSecondLongitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_lat_2) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mktTwoProjectionPar.getSecondLatitude(), 1, 8, true) + "\r\n";


                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_scale) + ":";

                  strProjectiveMode += String.format(Locale.ENGLISH, "%.1f", mktTwoProjectionPar.getScale());

                  break;
              }

              // Both Lambert types read LambertParams and show two standard parallels after the
              // base latitude.
              case PT_LAMBERT:
              case PT_LAMBERT_DUAL_LAT: {
                  LambertParams lambertParams = coord.getProjPar().getLambertParams();

                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":";

                  strProjectiveMode += ProjectTypeNames.getProjectTypeName(ProjectType.values()[coord.getProjType().getValue()]) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_north) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(lambertParams.getFalseNorthing()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_east) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(lambertParams.getFalseEasting()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_cent_merd) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(lambertParams.getCentralMeridian(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_base_lat) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(lambertParams.getBaseLatitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_std_parallel_1) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(lambertParams.getStandardParallel1(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_std_parallel_2) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(lambertParams.getStandardParallel2(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_scale) + ":";

                  strProjectiveMode += String.format(Locale.ENGLISH, "%.1f", lambertParams.getScale());

                  break;
              }

              // These two types show only a fixed name from string resources: no type-name lookup
              // and no parameter lines.
              case PT_STEREO_GRAPHIC_70: {
                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":"
                          + getString(R.string.setting_coordinate_system_pt_stereo_graphic_70);
                  break;
              }
              case PT_STEREO_GRAPHIC_30: {
                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":"
                          + getString(R.string.setting_coordinate_system_pt_stereo_graphic_30);
                  break;
              }

              // Both types read ObliqueMercatorParams. The lines are a centre longitude and
              // latitude followed by a centre azimuth and a centre bearing, all as angles.
              case PT_OBLIQUE_MERCATOR:
              case PT_OBLIQUE_MERCATOR_HOTINE: {
                  ObliqueMercatorParams mercatorParams = coord.getProjPar().getObliqueMercatorParams();

                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":";

                  strProjectiveMode += ProjectTypeNames.getProjectTypeName(ProjectType.values()[coord.getProjType().getValue()]) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_north) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(mercatorParams.getFalseNorthing()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_east) + ":";

                  strProjectiveMode += MeasureUtils.formatDefault(mercatorParams.getFalseEasting()) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_lon_CentLng) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mercatorParams.getCenterLongitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_prj_lat_CentLat) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mercatorParams.getCenterLatitude(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_Cent_Azimuth) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mercatorParams.getCenterAzimuth(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_Cent_Bearing) + ":";

                  strProjectiveMode += MeasureUtils.formatCoordinate(mercatorParams.getCenterBearing(), 1, 8, true) + "\r\n";

                  strProjectiveMode += getString(R.string.setting_coordinate_system_add_eclipsoid_scale) + ":";

                  strProjectiveMode += String.format(Locale.ENGLISH, "%.1f", mercatorParams.getScale());

                  break;
              }
              // PT_NULL shows the label with the resource text
              // setting_coordinate_system_add_use_not_param in place of parameters.
              case PT_NULL: {
                  strProjectiveMode = getString(R.string.setting_coordinate_system_add_projective_mode) + ":"
                          + getString(R.string.setting_coordinate_system_add_use_not_param);
                  break;
              }
          }

          // Made visible for every projection type in this branch, including types the switch does
          // not handle.
          findViewById(R.id.LayoutProjectiveMode).setVisibility(View.VISIBLE);

          setTextViewText(R.id.textviewProjectiveMode, strProjectiveMode);


          //七参数信息获取,显示
          SevenParams sevenParams = coord.getSevenPar();

          // Each parameter block below appears only when its isEnabled() is true; otherwise its
          // layout and text view are left exactly as inflated.
          if (sevenParams.isEnabled()) {
              findViewById(R.id.LayoutTranParm).setVisibility(View.VISIBLE);
              String strSevenParams = "";
              strSevenParams += String.format(Locale.ENGLISH, "%s\r\n",
                      getResources().getString(R.string.titleProgramUseSevenParam));
              // Mode 0 shows the setting_coordinate_system_mode_1 text; every other mode value
              // shows setting_coordinate_system_mode_2.
              strSevenParams += String.format(Locale.ENGLISH, "%s:%s\r\n",
                      getResources().getString(R.string.setting_coordinate_system_mode),
                      (sevenParams.getMode() == 0) ? getString(R.string.setting_coordinate_system_mode_1) : getString(R.string.setting_coordinate_system_mode_2));

              strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_parm_X), sevenParams.getDeltaX());

              strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_parm_Y), sevenParams.getDeltaY());

              strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_parm_Z), sevenParams.getDeltaZ());

              // Each stored rotation is multiplied by 3600 before display, e.g. 0.0001 is shown as
              // 0.3600000000; the other two rotations use the same factor.
              strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_parm_A), sevenParams.getRotationX() * 3600);

              strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_parm_B), sevenParams.getRotationY() * 3600);

              strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_parm_R), sevenParams.getRotationZ() * 3600);

              // The scale is shown as its offset from 1 in parts per million, e.g. 1.0000025 gives
              // (1.0000025 - 1) * 1e6 = 2.5. This line has no terminator, so the optional origin
              // lines must begin their own line.
              strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f",
                      getResources().getString(R.string.setting_coordinate_system_parm7_Scale), (sevenParams.getScale() - 1) * 1e6);

              // The origin X0/Y0/Z0 lines are added only for mode 1. The leading "\n" starts a new
              // line after the scale, and the last origin line ends in "\r\n", so that text ends
              // with a line break.
              if (sevenParams.getMode() == 1) {
                  strSevenParams += String.format(Locale.ENGLISH, "\n%s:%.10f\r\n", "X0", sevenParams.getOriginX());

                  strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n", "Y0", sevenParams.getOriginY());

                  strSevenParams += String.format(Locale.ENGLISH, "%s:%.10f\r\n", "Z0", sevenParams.getOriginZ());
              }

              setTextViewText(R.id.textviewTranParm, strSevenParams);
          }


          //四参数信息获取,显示
          FourParams fourParams = coord.getFourPar();

          // The four-parameter block shows offsets, rotation, scale and origin, with six decimals
          // for the offsets and origin.
          if (fourParams.isEnabled()) {

              findViewById(R.id.LayoutTranParm4).setVisibility(View.VISIBLE);

              String strFourParams = "";
              strFourParams += String.format(Locale.ENGLISH, "%s\r\n",
                      getResources().getString(R.string.titleProgramUseFourParam));

              strFourParams += String.format(Locale.ENGLISH, "%s:%.6f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_north), fourParams.getNorthOffset());

              strFourParams += String.format(Locale.ENGLISH, "%s:%.6f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_east), fourParams.getEastOffset());

              // The rotation is formatted by MeasureUtils.formatByUnit with 10 and false, not by a
              // plain %f like the neighbouring lines.
              strFourParams += String.format(Locale.ENGLISH, "%s:%s\r\n",
                      getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_prj_azimuth), MeasureUtils.formatByUnit(fourParams.getRotation(), 10, false));

              // The scale is printed with 18 decimals so that a value very close to 1 stays
              // distinguishable. This line ends in "\n" alone, unlike the "\r\n" used elsewhere.
              strFourParams += String.format(Locale.ENGLISH, "%s:%.18f\n",
                      getResources().getString(R.string.setting_coordinate_system_parm4_Scale), fourParams.getScale());

              strFourParams += String.format(Locale.ENGLISH, "%s:%.6f\r\n",
                      getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_origin_north), fourParams.getOriginNorth());

              strFourParams += String.format(Locale.ENGLISH, "%s:%.6f",
                      getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_origin_east), fourParams.getOriginEast());

              setTextViewText(R.id.textviewTranParm4, strFourParams);
          }

          //校正参数信息获取,显示
          CorrectParams correctParams = coord.getCorrectPar();

          // The correction block uses resource strings as the full labels; no ":" is added here,
          // so any separator comes from the resource text.
          if (correctParams.isEnabled()) {
              findViewById(R.id.LayoutCorrectParm).setVisibility(View.VISIBLE);

              String strCorrectParams;

              // No Locale is passed, but the pattern holds only %s, so the device locale has no
              // effect on this line.
              strCorrectParams = String.format("%s\r\n",
                      getResources().getString(R.string.titleProgramUseCorrectionParam));

              strCorrectParams += getResources().getString(R.string.TitleCollectConditionCorrectParamResultX);

              strCorrectParams += MeasureUtils.formatDefault(correctParams.getNorthCorrection()) + "\r\n";

              strCorrectParams += getResources().getString(R.string.TitleCollectConditionCorrectParamResultY);

              strCorrectParams += MeasureUtils.formatDefault(correctParams.getEastCorrection()) + "\r\n";

              strCorrectParams += getResources().getString(R.string.TitleCollectConditionCorrectParamResultH);

              strCorrectParams += MeasureUtils.formatDefault(correctParams.getHeightCorrection());

              setTextViewText(R.id.textviewCorrectParm, strCorrectParams);
          }

          //拟合高参数信息获取,显示
          HeightFitPar heightFitPar = coord.getHFitPar();

          // The height-fit block shows six coefficients with precision rising from 6 to 10 to 15
          // decimals, then the fitting origin.
          if (heightFitPar.isEnabled()) {
              findViewById(R.id.LayoutHFitParm).setVisibility(View.VISIBLE);

              String strHFitParams;

              strHFitParams = String.format(Locale.ENGLISH, "%s\r\n",
                      getResources().getString(R.string.titleProgramUseHeightFittingParam));

              strHFitParams += String.format(Locale.ENGLISH, "A0:%.6f\r\n", heightFitPar.getA0());
              strHFitParams += String.format(Locale.ENGLISH, "A1:%.10f\r\n", heightFitPar.getA1());
              strHFitParams += String.format(Locale.ENGLISH, "A2:%.10f\r\n", heightFitPar.getA2());
              strHFitParams += String.format(Locale.ENGLISH, "A3:%.15f\r\n", heightFitPar.getA3());
              strHFitParams += String.format(Locale.ENGLISH, "A4:%.15f\r\n", heightFitPar.getA4());
              strHFitParams += String.format(Locale.ENGLISH, "A5:%.15f\r\n", heightFitPar.getA5());
              strHFitParams += String.format(Locale.ENGLISH, "X0:%.6f\r\n", heightFitPar.getOriginNorth());
              strHFitParams += String.format(Locale.ENGLISH, "Y0:%.6f", heightFitPar.getOriginEast());

              setTextViewText(R.id.textviewHFitParm, strHFitParams);
          }

          //垂直面约束参数信息获取,显示
          VerBalanParams verBalanParam = coord.getVerBalanPar();

          // The vertical balancing block shows mode name, constant, two slopes and origin.
          if (verBalanParam.isEnabled()) {
              String[] verPlanModeNames = getResources().getStringArray(R.array.verPlanMode);

              findViewById(R.id.LayoutVerbalanParm).setVisibility(View.VISIBLE);

              String strCurVPModeName = "";

              // getMode() is 1-based: mode 1 picks verPlanModeNames[0]. A mode of 0 gives index
              // -1, and anything past the array length is out of range; both leave the name empty
              // instead of throwing.
              if (verBalanParam.getMode() - 1 < verPlanModeNames.length && verBalanParam.getMode() - 1 >= 0)
                  strCurVPModeName = verPlanModeNames[verBalanParam.getMode() - 1];

              String strVerParam;

              strVerParam = String.format(Locale.ENGLISH, "%s\r\n",
                      getResources().getString(R.string.setting_coordinate_system_add_use_verbalan_parm));

              strVerParam += getString(R.string.RoadDesignElementItemInfoType) + ":" + strCurVPModeName + "\r\n";

              strVerParam += getString(R.string.VerbalanConstant) + ":" + MeasureUtils.formatPlain(verBalanParam.getConstant()) + "\r\n";

              // Both slopes are scaled by 1e6 before display, e.g. 0.0000015 prints as 1.5.
              strVerParam += getString(R.string.VerbalanSlopeNorth) + ":" + MeasureUtils.formatPlain(verBalanParam.getSlopeNorth() * 1e6) + "\r\n";

              strVerParam += getString(R.string.VerbalanSlopeEarth) + ":" + MeasureUtils.formatPlain(verBalanParam.getSlopeEast() * 1e6) + "\r\n";

              strVerParam += getString(R.string.setting_coordinate_system_add_eclipsoid_origin_north) + ":" + MeasureUtils.formatPlain(verBalanParam.getOriginNorth()) + "\r\n";

              strVerParam += getString(R.string.setting_coordinate_system_add_eclipsoid_origin_east) + ":" + MeasureUtils.formatPlain(verBalanParam.getOriginEast());

              setTextViewText(R.id.textviewVerParm, strVerParam);

          }


          //高程计算方式
          String[] elvCaleTypeNames = getResources().getStringArray(R.array.elv_cale_type_array);  //计算类型数组值

          //高程计算方式
          int nCalcType = coord.getElvCalcType().getValue();

          findViewById(R.id.LayoutElvCalcType).setVisibility(View.VISIBLE);

          // Only 0..4 are accepted, which assumes elv_cale_type_array has at least five entries.
          // For a value outside that range the layout is still made visible but its text is not
          // set.
          if (nCalcType >= 0 && nCalcType < 5) {
              String strElvCalcTypeInfo;

              // Type 0 shows just the type name. Every other type adds a second line with the
              // model file name, and an empty name is replaced by the
              // setting_coordinate_system_add_use_not_param text.
              if (nCalcType == 0) {

                  strElvCalcTypeInfo = String.format("%s:%s",
                          getResources().getString(R.string.setting_coordinate_system_add_elv_cale_type),
                          elvCaleTypeNames[nCalcType]);

              } else {

                  String strModeFile = coord.getElvModeFileName();

                  if (strModeFile.isEmpty())
                      strModeFile = getResources().getString(R.string.setting_coordinate_system_add_use_not_param);

                  strElvCalcTypeInfo = String.format("%s:%s\r\n",
                          getResources().getString(R.string.setting_coordinate_system_add_elv_cale_type),
                          elvCaleTypeNames[nCalcType]);

                  strElvCalcTypeInfo += String.format("%s:%s",
                          getResources().getString(R.string.setting_coordinate_system_add_elv_mode_file),
                          strModeFile);
              }

              setTextViewText(R.id.textviewElvCalcType, strElvCalcTypeInfo);
          }
      }
  }

  @Override
  public void onClick(View v) {
    // Only the modify button is handled; clicks from any other view do nothing.
    if (v.getId() == R.id.BtProjectModifyProperse) {
          // Returning here skips loading the parameters and opening the editor entirely, so no
          // editor screen is started for .er files.
          if (noCoordSysParams) {
              showToast(getString(R.string.EncryptCoordSystemParameterNoDisposal));
              return;
          }
       // Loads the dictionary file name and the current parameters into ProjectCoordinateManager
       // before the editor starts, so the editor finds them ready when it opens.
       ProjectCoordinateManager.loadProject(ProjectManager.getInstance().getDicFileName(), CassLocator.getInstance().getCoordinateSystemPar());

       Intent intent = new Intent(ProjectPageManagePropertiesActivity.this, ProjectItemPageCurrentCoorSysModifyActivity.class);
        // The extra addNewProject is set to 1 here, and request code 100 is the value
        // onActivityResult checks before rebuilding the summary.
        intent.putExtra("addNewProject",1);
       startActivityForResult(intent, 100);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  // getActionBar() is called without a null check, so this needs a theme that provides an action
  // bar. The summary is built only after the title is set.
  this.getActionBar().setTitle(this.getString(R.string.project_properties_text));
    showProjectProperties();
  }
}
