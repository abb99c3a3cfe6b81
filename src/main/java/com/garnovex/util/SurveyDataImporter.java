/*
 * Reads delimited text files, decoded as GB2312, and turns each row into survey points,
 * control-coordinate pairs, four-parameter records, stake lines or stake points. The survey-point
 * importers build one SurveyBaseItem per row. Each item gets a SurveyExtItem and, when tilt is
 * flagged, a TiltSurveyItem. The missing grid or geodetic side is filled through the project's
 * coordinate transform, and items go to SurveyDataManager in batches of 100 plus a final partial
 * batch. importFileByType picks a point importer from the caller's index together with the last
 * four characters of the path, while the control, curve and stake importers are called directly
 * and fill the manager object passed in. Short rows and rows that fail to parse are generally
 * skipped one at a time, while errors that reach a method's outer catch make it return false.
 */
package com.garnovex.util;

import android.text.TextUtils;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.ControlCoordinatePar;
import com.garnovex.coordtransform.FouRecord;
import com.garnovex.coordtransform.TransformFourParameterCalculate;
import com.garnovex.coordtransform.TransformParameterCalculate;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyExtItem;
import com.garnovex.database.TiltSurveyItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.stakeout.StakeoutCurveOverlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Imports survey point, control point and stakeout files.
 * <p>
 * Survey points are written to the SurveyDataManager database in batches.
 * </p>
 */
public class SurveyDataImporter {

    /**
     * Parses a date column and a time column joined with no separator: text shaped like yyyy-MM-dd
     * followed directly by HH:mm:ss. It uses the device's default locale and time zone, and the
     * three full-record importers below share it.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
    /**
     * Parses the fourteen-digit UTC column of the full records, also in the device's default time
     * zone, so the stored millisecond value is that digit string read as local wall-clock time.
     */
    private static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Imports points from a text file.
     *
     * @param nIndex 4 = grid coordinates; 5 = geodetic coordinates parsed with mode 3;
     *               6 = geodetic coordinates parsed with mode 0
     * @param strFileName absolute file path
     * @return {@code true} if the file was imported and at least one point was stored
     */
    public static boolean importPointFile(int nIndex, String strFileName) {
        // Any exception not caught per row, including failure to open the file, lands in the outer
        // catch and returns false; batches of 100 already inserted stay in the database, while the
        // pending partial batch is dropped.
        try {
            // GB2312 is the decoding used by every text reader in this class; a file saved as
            // UTF-8 with non-ASCII names decodes to different characters.
            InputStreamReader read = new InputStreamReader(new FileInputStream( strFileName),"GB2312");
            BufferedReader reader = new BufferedReader(read);
            String strLink = null;
            // Becomes true once any row has been queued, so a file whose rows are all skipped
            // returns false even though it was read to the end.
            boolean bSucceed = false;
            List<SurveyBaseItem> items = new ArrayList<>();
            // Keyed by the item's index within the current batch, not within the whole file, which
            // is why both maps are cleared together with the list after each flush.
            HashMap<Integer, SurveyExtItem> extItems = new HashMap<>();
            HashMap<Integer, TiltSurveyItem> tiltItems = new HashMap<>();
            while ((strLink = reader.readLine()) != null) {
                // Skips lines containing "NaN" after the first character; a line that begins with
                // "NaN" is not caught by this test and goes on to the number parsing.
                if (strLink.indexOf("NaN")>0)continue;
                // String.split drops trailing empty strings, so "P1,100,200,,," yields three
                // fields, not six, and optional trailing columns left blank count as absent.
                String[] fileds = strLink.split(",");
                // When no ASCII comma is found the line is split again on the full-width comma; a
                // line containing at least one ASCII comma is split only on that one.
                if(fileds.length ==1)
                {
                    fileds = strLink.split("，");
                }
                double[] position = new double[3];
                double[] globalPosition = new double[1];
                double[] globalPosition2 = new double[1];
                double[] globalPosition3 = new double[1];
                // A name and two coordinates are the minimum; blank lines give one field and are
                // skipped here without affecting the result.
                if (fileds.length < 3) {
                    continue;
                }
                try {
                    SurveyBaseItem item = new SurveyBaseItem();
                    SurveyExtItem extItem = new SurveyExtItem();
                    TiltSurveyItem tiltItem = new TiltSurveyItem();
                    // importFileByType passes only 4, 5 or 6 here; the default branch still adds
                    // the item, with no values set from the row.
                    switch (nIndex) {
                        case 4://import grid coordinates
                            // Case 4 layout: name, north, east, optional height, and an optional
                            // code in the fifth column; a row with fewer than five columns never
                            // calls setCode.
                            item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                            if (fileds.length >= 5) {
                                String strCode = fileds[4] == null ? "" : fileds[4];
                                item.setCode(strCode);
                            }
                            position[0] = Double.valueOf(fileds[1]);
                            position[1] = Double.valueOf(fileds[2]);
                            if (fileds.length >= 4) {
                                position[2] = Double.valueOf(fileds[3]);
                            } else {
                                position[2] = 0;
                            }
                            // Grid values go in and latitude, longitude and height come back
                            // through the one-element output arrays; the row's own grid values are
                            // stored unchanged and only the geodetic side is computed.
                            ProjectManager.getInstance().getCoordTransform().gridToGeodetic(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);
                            item.setNorth(position[0]);
                            item.setEast(position[1]);
                            item.setHigh(position[2]);
                            item.setLatitude(globalPosition[0]);
                            item.setLongitude(globalPosition2[0]);
                            item.setAltitude(globalPosition3[0]);
                            item.setLocalTime(new Date().getTime());
                            // Subtracts the zone's raw offset from the current epoch millis, e.g.
                            // 28,800,000 ms for UTC+8, so the stored value is 8 hours below the
                            // local time value; getRawOffset leaves out daylight saving.
                            item.setUtcTime(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()).getTime());
                            // These three codes are the same in cases 4, 5 and 6, so stored items
                            // differ only in which coordinate side came from the file and which
                            // was computed.
                            item.setTypeOfSave(0);
                            item.setModeOfCoor(5);
                            item.setTypeOfCoor(1);
                            break;
                        case 5://import global coordinate (decimal coordinates)
                            item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                            if (fileds.length >= 5) {
                                String strCode = fileds[4] == null ? "" : fileds[4];
                                item.setCode(strCode);
                            }
                            // The parse mode (3 here, 0 in case 6) is the only difference between
                            // the two geodetic cases; it is passed to MeasureUtils.parseDms
                            // unchanged.
                            position[0] = MeasureUtils.parseDms(fileds[1],3);
                            position[1] = MeasureUtils.parseDms(fileds[2],3);
                            if (fileds.length >= 4) {
                                position[2] = Double.valueOf(fileds[3]);
                            } else {
                                position[2] = 0;
                            }
                            // In the geodetic cases the file's latitude, longitude and height are
                            // stored as read, and north, east and height come from geodeticToGrid.
                            ProjectManager.getInstance().getCoordTransform().geodeticToGrid(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);
                            item.setNorth(globalPosition[0]);
                            item.setEast(globalPosition2[0]);
                            item.setHigh(globalPosition3[0]);
                            item.setLatitude(position[0]);
                            item.setLongitude(position[1]);
                            item.setAltitude(position[2]);
                            item.setLocalTime(new Date().getTime());
                            item.setUtcTime(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()).getTime());
                            item.setTypeOfSave(0);
                            item.setModeOfCoor(5);
                            item.setTypeOfCoor(1);
                            break;
                        case 6://import global coordinate (formatted coordinates)
                            item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                            if (fileds.length >= 5) {
                                String strCode = fileds[4] == null ? "" : fileds[4];
                                item.setCode(strCode);
                            }
                            position[0] = MeasureUtils.parseDms(fileds[1],0);
                            position[1] = MeasureUtils.parseDms(fileds[2],0);
                            if (fileds.length >= 4) {
                                position[2] = Double.valueOf(fileds[3]);
                            } else {
                                position[2] = 0;
                            }
                            ProjectManager.getInstance().getCoordTransform().geodeticToGrid(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);
                            item.setNorth(globalPosition[0]);
                            item.setEast(globalPosition2[0]);
                            item.setHigh(globalPosition3[0]);
                            item.setLatitude(position[0]);
                            item.setLongitude(position[1]);
                            item.setAltitude(position[2]);
                            item.setLocalTime(new Date().getTime());
                            item.setUtcTime(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()).getTime());
                            item.setTypeOfSave(0);
                            item.setModeOfCoor(5);
                            item.setTypeOfCoor(1);
                            break;
                        default:
                            break;
                    };

                    // Every item is paired with a fresh SurveyExtItem; the tilt record enters the
                    // map only if that ext item reports tilt, and nothing in this method sets the
                    // flag.
                    items.add(item);
                    extItems.put(items.size() - 1, extItem);
                    if (extItem.getIsUseTiltSurvey()) {
                        tiltItems.put(items.size() - 1, tiltItem);
                    }

                    // Flushing at exactly 100 keeps each insertItems call to at most 100 items,
                    // with map keys 0 to 99.
                    if (items.size() == 100) {// write to the database in batches of 100
                        SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
                        items.clear();
                        extItems.clear();
                        tiltItems.clear();
                    }
                    bSucceed = true;
                } catch (NumberFormatException e) {
                    continue;  // skip rows with unparseable numeric fields
                }
            }
            // Flushes the remainder; for 250 queued rows the inserts are 100, 100 and then 50
            // here.
            if (items.size() > 0) {
                SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
            }
            reader.close();
            read.close();
            return bSucceed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Imports control coordinates from a .cot file.
     *
     * @param nCoorSystemType 0 = latitude/longitude parsed with {@link MeasureUtils#parseDms}; otherwise plain numbers
     * @param strPathName absolute file path
     * @param transformParameterCalculate control-point calculator to populate
     * @return {@code true} if the file could be read
     */
    public static boolean importCotFile(int nCoorSystemType,
            String strPathName, TransformParameterCalculate transformParameterCalculate) {
        // A null or empty path returns false before the file system is touched.
        if (TextUtils.isEmpty(strPathName)) return false;

        // Only the all-lower or all-upper extension is accepted; a path ending in ".Cot" returns
        // false.
        if (!strPathName.endsWith(".cot")
                && !strPathName.endsWith(".COT"))
            return false;

        try {
            InputStreamReader read = new InputStreamReader(new FileInputStream( new File(strPathName)),"GB2312");
            BufferedReader reader = new BufferedReader(read);
            String strLink = null;

            strLink = reader.readLine();
            // Existing control points are cleared only after the file has opened; if reading fails
            // later, the calculator keeps just the rows added before the failure.
            transformParameterCalculate.removeAll();
            while (strLink != null) {
                String fileds[] = strLink.split(",");
                // Five fields pass this test, but index 5 is read below, so a five-field row
                // throws inside the try and is skipped; in effect each row needs name, grid north,
                // east, height, latitude and longitude.
                if (fileds.length >= 5) {
                    ControlCoordinatePar controlParameter = new ControlCoordinatePar();
                    // The name is set before the numbers are parsed, but the whole object is
                    // dropped if any later field fails.
                    controlParameter.setName(fileds[0]);

                    // Any exception from the fields below skips just this row, not only a number
                    // format error; the next line is read inside the catch because continue
                    // bypasses the readLine at the bottom of the loop.
                    try {
                        controlParameter.setKnownN(Double.valueOf(fileds[1]));
                        controlParameter.setKnownE(Double.valueOf(fileds[2]));
                        controlParameter.setKnownH(Double.valueOf(fileds[3]));
                        String latitudeText = fileds[4];
                        if(!TextUtils.isEmpty(latitudeText)){
                            // replace removes every "N" in the text, not only a leading one; e.g.
                            // "N30.5" becomes "30.5" before parsing.
                            latitudeText = latitudeText.replace("N","");
                        }
                        String longitudeText = fileds[5];
                        if(!TextUtils.isEmpty(longitudeText)){
                            longitudeText = longitudeText.replace("E","");
                        }
                        // Type 0 sends the text through parseDms mode 3; any other type needs
                        // plain decimal text, so text such as "30:12:00" throws and the row is
                        // skipped.
                        if (nCoorSystemType == 0) {
                            controlParameter.setSourceB(MeasureUtils.parseDms(latitudeText, 3));
                            controlParameter.setSourceL(MeasureUtils.parseDms(longitudeText, 3));

                        } else {
                            controlParameter.setSourceB(Double.valueOf(latitudeText));
                            controlParameter.setSourceL(Double.valueOf(longitudeText));
                        }

                        // The seventh field is the source height; rows without it get height 0.
                        if(fileds.length >= 7) {
                            controlParameter.setSourceH(Double.valueOf(fileds[6]));
                        }
                        else {
                            controlParameter.setSourceH(0);
                        }


                        // More than seven fields means RMS values are expected at indexes 7 and 8,
                        // so an eight-field row throws on index 8 and is skipped. Because split
                        // drops trailing empties, the isEmpty test only sees an empty RMS column
                        // when a later column has text.
                        if(fileds.length > 7) {
                            controlParameter.setHrms(fileds[7].isEmpty()?0.0:Double.valueOf(fileds[7]));
                            controlParameter.setVrms(fileds[8].isEmpty()?0.0:Double.valueOf(fileds[8]));
                        }
                        else {
                            controlParameter.setHrms(0);
                            controlParameter.setVrms(0);
                        }

                        // The use flags at indexes 9 and 10 match only an exact upper-case "Y";
                        // "y" or "1" turn the use off. Rows without these columns get both set to
                        // true.
                        if(fileds.length > 9) {
                            controlParameter.setUsePlane(fileds[9].compareTo("Y")==0);
                            controlParameter.setUseHeight(fileds[10].compareTo("Y")==0);
                        }
                        else {
                            controlParameter.setUsePlane(true);
                            controlParameter.setUseHeight(true);
                        }
                    } catch (Exception e) {
                        strLink = reader.readLine();
                        continue;
                    }

                    transformParameterCalculate.add(controlParameter);
                }
                strLink = reader.readLine();
            }
            reader.close();
            read.close();
            // Returns true once the file has been read through, even if no row produced a control
            // point.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Imports curve polylines from .skl or .txt files.
     *
     * @param nIndex 2 = .skl file, added to the stakeout overlay; 0 = .txt with heights;
     *               1 = .txt without heights
     * @param strPathData absolute file path
     * @param stakelineManage line manager that receives the lines of a .txt file
     * @return {@code true} if at least one polyline was imported
     */
    public static boolean importCurveLines(int nIndex, String strPathData, StakeLineManage stakelineManage)
    {
        boolean bImport = false;
        // strPathData must be non-null, since isEmpty is called on it directly.
        if(strPathData.isEmpty()) return bImport;

        if(strPathData.length() < 4)return bImport;

        // The extension is the last four characters, e.g. "/data/road.SKL" gives ".SKL", which
        // equalsIgnoreCase accepts for index 2.
        String strExtName = strPathData.substring(strPathData.length() - 4);
        // An index that does not match its extension falls past both branches and returns false,
        // e.g. index 2 with a .txt path.
        if(nIndex == 2 &&strExtName.equalsIgnoreCase(".skl")){//polyline curve file
            // The .skl file is read into a temporary manager and each polyline goes to the
            // StakeoutCurveOverlay singleton; stakelineManage receives nothing in this branch.
            StakeLineManage tempStakeManage = new StakeLineManage();
            tempStakeManage.openLineFile(strPathData);
            for (int i = 0; i < tempStakeManage.getPolylineCount(); i++) {
                PolylineItem sku = new PolylineItem();
                tempStakeManage.getPolylineItem(i, sku);
                sku.getStartHeight();
                StakeoutCurveOverlay.getInstance().addPolylineItem(sku);
                // The result is true only if the file held at least one polyline.
                bImport = true;
            }
        } else if ((nIndex == 0 || nIndex == 1)//text file
                && strExtName.equalsIgnoreCase(".txt")) {
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream( strPathData),"GB2312");
                BufferedReader reader = new BufferedReader(read);
                String strLink = null;

                strLink = reader.readLine();
                while (strLink != null) {

                    // Unlike the point importers, only the ASCII comma is recognised here.
                    String fileds[] = strLink.split(",");
                    // Five fields is the minimum for index 1 (name plus start and end north/east);
                    // index 0 needs seven and is skipped further down when it has fewer.
                    if (fileds.length < 5) {
                        strLink = reader.readLine();
                        continue;
                    }

                    PolylineItem sku = new PolylineItem();
                    sku.setName(fileds[0]);
                    try{
                        // Index 0 layout: name, start N, E, H, end N, E, H; e.g.
                        // "L1,100,200,5,110,210,6" gives a line from (100,200,5) to (110,210,6).
                        // Empty columns become 0.0.
                        if (fileds.length >= 7&&nIndex == 0)
                        {
                            sku.setStartNorth(fileds[1].isEmpty()?0.0:Double.valueOf(fileds[1]));
                            sku.setStartEast(fileds[2].isEmpty()?0.0:Double.valueOf(fileds[2]));
                            sku.setStartHeight(fileds[3].isEmpty()?0.0:Double.valueOf(fileds[3]));
                            sku.setEndNorth(fileds[4].isEmpty()?0.0:Double.valueOf(fileds[4]));
                            sku.setEndEast(fileds[5].isEmpty()?0.0:Double.valueOf(fileds[5]));
                            sku.setEndHeight(fileds[6].isEmpty()?0.0:Double.valueOf(fileds[6]));
                        }
                        else if(fileds.length >= 5&&nIndex == 1)
                        {
                            // Index 1 layout: name, start N, E, end N, E, with both heights forced
                            // to 0; columns after the fifth are ignored.
                            sku.setStartNorth(fileds[1].isEmpty()?0.0:Double.valueOf(fileds[1]));
                            sku.setStartEast(fileds[2].isEmpty()?0.0:Double.valueOf(fileds[2]));
                            sku.setStartHeight(0);
                            sku.setEndNorth(fileds[3].isEmpty()?0.0:Double.valueOf(fileds[3]));
                            sku.setEndEast(fileds[4].isEmpty()?0.0:Double.valueOf(fileds[4]));
                            sku.setEndHeight(0);
                        }
                        else
                        {
                            // Reached when index 0 has only five or six fields; that row is
                            // skipped.
                            strLink = reader.readLine();
                            continue;
                        }
                    }catch (Exception e) {
                        strLink = reader.readLine();
                        continue;
                    }

                    // Lines are added one at a time, so those already added stay in
                    // stakelineManage if a later read error sends control to the outer catch.
                    stakelineManage.addPolylineItem(sku);
                    bImport = true;

                    strLink = reader.readLine();
                }
                reader.close();
                read.close();
            } catch (Exception e){return false;}
        }

        return bImport;
    }

    /**
     * Imports stake points from .dat, .txt, .skp, or .NCN files.
     *
     * @param nIndex 0, 1 = .dat; 2 = .txt grid; 3, 4 = .txt geodetic; 5 = .skp; 6 = .NCN
     * @param strPathData absolute file path
     * @param stakePointManage point manager to populate
     * @return {@code true} if the file could be read
     */
    public static boolean importCurveNodes(int nIndex, String strPathData, StakePointManage stakePointManage){
        // Same non-null path rule as importCurveLines.
        if(strPathData.isEmpty()) return false;

        if(strPathData.length() < 4)return false;

        String strExtName = strPathData.substring(strPathData.length() - 4);
        // .skp uses a case-sensitive endsWith while the other types compare case-insensitively;
        // "X.SKP" with index 5 matches none of the text branches below and returns false.
        if(nIndex == 5 &&strPathData.endsWith(".skp")){
            StakePointManage tempStakePoint = new StakePointManage();
            tempStakePoint.openPointFile(strPathData);
            // Nodes are appended without clearing stakePointManage, and this branch returns true
            // even for a file with no nodes.
            for (int i = 0; i < tempStakePoint.getStakeNodeCount(); i++) {
                tagCurveNode sku = new tagCurveNode();
                tempStakePoint.getStakeNode(i, sku);
                stakePointManage.addStakeNode(sku);
            }
            return true;
        }
        try {
            // The file is opened before index and extension are checked, so a missing file returns
            // false from the catch whatever the index.
            InputStreamReader read = new InputStreamReader(new FileInputStream( strPathData),"GB2312");
            BufferedReader reader = new BufferedReader(read);
            String strLink = null;

            strLink = reader.readLine();
            // Indexes 0 and 1 both read .dat files and differ only in column order, chosen inside
            // the loop.
            if(( (nIndex == 0 || nIndex == 1) ) && (strExtName.equalsIgnoreCase(".dat")) ) {  //.dat file
                while (strLink != null) {

                    String fileds[] = strLink.split(",");
                    if(fileds.length ==1)
                    {
                        fileds = strLink.split("，");
                    }
                    if (fileds.length < 3) {
                        strLink = reader.readLine();
                        continue;
                    }

                    tagCurveNode sku = new tagCurveNode();
                    // The name is trimmed, and an all-blank name becomes an empty string.
                    sku.setName(!TextUtils.isEmpty(fileds[0].trim()) ? fileds[0].trim():"");
                    try{
                        // Index 0: name, north, east, optional height. Index 1: name, a skipped
                        // column, east, north, optional height; e.g. "A,x,200,100,5" gives north
                        // 100, east 200, height 5, and a three-column index-1 row sets only east.
                        if (nIndex == 0) {
                            sku.setNorth(MeasureUtils.toDoubleOrZero(fileds[1]));
                            sku.setEast(MeasureUtils.toDoubleOrZero(fileds[2]));
                            if ( fileds.length >= 4) {
                                sku.setHeight(MeasureUtils.toDoubleOrZero(fileds[3]));
                            }

                        }
                        else {
                            if( fileds.length >= 4) {
                                sku.setNorth(MeasureUtils.toDoubleOrZero(fileds[3]));
                            }
                            sku.setEast(MeasureUtils.toDoubleOrZero(fileds[2]));
                            if ( fileds.length >= 5) {
                                sku.setHeight(MeasureUtils.toDoubleOrZero(fileds[4]));
                            }
                        }
                    }catch (Exception e) {
                        strLink = reader.readLine();
                        continue;
                    }

                    stakePointManage.addStakeNode(sku);

                    strLink = reader.readLine();
                }

            }
            else if(( (nIndex == 2 || nIndex == 3 || nIndex == 4)) && (strExtName.equalsIgnoreCase(".txt")) ) {  //.txt file
                // Index 2 takes grid values directly; indexes 3 and 4 parse geodetic text with
                // parseDms modes 3 and 0 and convert it, so every stake node holds grid values
                // only.
                while (strLink != null) {
                    String fileds[] = strLink.split(",");
                    if(fileds.length ==1)
                    {
                        fileds = strLink.split("，");
                    }
                    if (fileds.length < 3) {
                        strLink = reader.readLine();
                        continue;
                    }

                    double[] position = new double[3];
                    double[] globalPosition = new double[1];
                    double[] globalPosition2 = new double[1];
                    double[] globalPosition3 = new double[1];

                    tagCurveNode sku = new tagCurveNode();
                    // Unpaired surrogate characters become '?' in this UTF-8 round trip; other
                    // text passes through unchanged.
                    sku.setName(new String(fileds[0].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));

                    try{
                        switch (nIndex) {
                            case 2://import grid coordinates
                                sku.setNorth(MeasureUtils.toDoubleOrZero(fileds[1]));
                                sku.setEast(MeasureUtils.toDoubleOrZero(fileds[2]));
                                if ( fileds.length >= 4) {
                                    sku.setHeight(MeasureUtils.toDoubleOrZero(fileds[3]));
                                }

                                break;
                            case 3://import global coordinate (decimal coordinates)
                                position[0] = MeasureUtils.parseDms(fileds[1],3);
                                position[1] = MeasureUtils.parseDms(fileds[2],3);
                                if ( fileds.length >= 4) {
                                    position[2] = MeasureUtils.toDoubleOrZero(fileds[3]);
                                } else {
                                    position[2] = 0;
                                }

                                // Only the converted grid output is kept; the parsed latitude,
                                // longitude and height are not stored on the node.
                                ProjectManager.getInstance().getCoordTransform().geodeticToGrid(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);

                                sku.setNorth(globalPosition[0]);
                                sku.setEast(globalPosition2[0]);
                                sku.setHeight(globalPosition3[0]);
                                break;
                            case 4://import global coordinate (formatted coordinates)
                                position[0] = MeasureUtils.parseDms(fileds[1], 0);
                                position[1] = MeasureUtils.parseDms(fileds[2], 0);
                                if ( fileds.length >= 4) {
                                    position[2] = MeasureUtils.toDoubleOrZero(fileds[3]);
                                } else {
                                    position[2] = 0;
                                }

                                ProjectManager.getInstance().getCoordTransform().geodeticToGrid(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);

                                sku.setNorth(globalPosition[0]);
                                sku.setEast(globalPosition2[0]);
                                sku.setHeight(globalPosition3[0]);
                                break;
                            default:
                                break;
                        };
                    }catch (Exception e) {
                        strLink = reader.readLine();
                        continue;
                    }

                    stakePointManage.addStakeNode(sku);

                    strLink = reader.readLine();
                }

            }
            else if (nIndex == 6 && (strExtName.equalsIgnoreCase(".NCN"))) {//NCN file
                while (strLink != null) {
                    // Fields are split on any run of whitespace; a line starting with spaces
                    // yields an empty first field and shifts every column right by one.
                    String[] fileds = strLink.split("\\s+");
                    if (fileds.length < 3) {
                        strLink = reader.readLine();
                        continue;
                    }

                    tagCurveNode sku = new tagCurveNode();
                    sku.setName(fileds[0]);

                    try {
                        // NCN columns are name, east, north, optional height, so the east value
                        // comes first in the file.
                        sku.setNorth(MeasureUtils.toDoubleOrZero(fileds[2]));
                        sku.setEast(MeasureUtils.toDoubleOrZero(fileds[1]));
                        if (fileds.length >= 4) {
                            // The inner catch does the same as the outer one: skip the row and
                            // read the next line.
                            try {
                                sku.setHeight(MeasureUtils.toDoubleOrZero(fileds[3]));
                            } catch (Exception ex) {
                                strLink = reader.readLine();
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        strLink = reader.readLine();
                        continue;
                    }

                    stakePointManage.addStakeNode(sku);
                    strLink = reader.readLine();
                }
            }
            else { reader.close(); read.close(); return false; }

            reader.close();
            read.close();
            // True means a text branch ran to the end of the file, not that any node was added.
            return true;
        } catch (Exception e){return false;}

    }

    /**
     * Dispatches by file type and extension to the appropriate importer.
     *
     * @param nIndex 0, 1, 2: point file (*.dat)
     *               3: single point file (*.RTK)
     *               4, 5, 6: text point file (*.txt)
     *               7: NCN coordinate file (*.NCN)
     *               8: extended point file (*.dat)
     * @param strPathName absolute file path
     * @param bPrepare passed on to {@link #importPointFileByType}, which does not use it
     * @return {@code true} if the file was imported
     */
    public static boolean importFileByType(int nIndex, String strPathName, boolean bPrepare){
        boolean bImport = false;
        // A null, empty or shorter-than-four path imports nothing and returns false.
        if(!TextUtils.isEmpty(strPathName) && strPathName.length() >= 4) {
            String strExtName = strPathName.substring(strPathName.length() - 4);
            // Index and extension must agree, e.g. index 3 needs ".RTK" in any letter case; index
            // 8 also uses .dat but goes to the 44-column importer instead.
            if((nIndex == 0|| nIndex == 1|| nIndex == 2)&&strExtName.equalsIgnoreCase(".dat"))
            {
                bImport = importPointFileByType(nIndex, strPathName, bPrepare);
            }
            else if(nIndex == 3&&strExtName.equalsIgnoreCase(".RTK"))
            {
                bImport = importRtkFile(strPathName);
            }
            else if((nIndex == 4|| nIndex == 5 || nIndex == 6)&&strExtName.equalsIgnoreCase(".txt"))
            {
                // Indexes 4 to 6 are forwarded unchanged, where they select grid, mode-3 geodetic
                // or mode-0 geodetic parsing.
                bImport = importPointFile(nIndex, strPathName);
            }
            else if(nIndex == 7&&strExtName.equalsIgnoreCase(".NCN"))
            {
                // NCN points go to the survey database here, not to a stake point manager as in
                // importCurveNodes.
                bImport = importWhitespaceFile(strPathName);
            }
            else if(nIndex == 8&&strExtName.equalsIgnoreCase(".dat"))
            {
                bImport = importExtendedCsvFile(strPathName);
            }
        }

        return bImport;
    }

    /**
     * Imports a delimited file using a user-configured {@link FileImportFormatConfig.FileImportFormatItem}.
     *
     * @param format import format configuration
     * @param strPathName absolute file path
     * @return {@code true} if at least one record was imported
     */
    public static boolean importDelimitedFile(FileImportFormatConfig.FileImportFormatItem format, String strPathName) {
        // The suffix check is case-sensitive, and strPathName must be non-null.
        if (strPathName.isEmpty() || !strPathName.endsWith(format.getSuffix())) {
            return false;
        }

        try {
            InputStreamReader read = new InputStreamReader(new FileInputStream(strPathName), "GB2312");
            BufferedReader reader = new BufferedReader(read);
            String strLink;
            boolean bSucceed = false;
            List<SurveyBaseItem> items = new ArrayList<>();
            HashMap<Integer, SurveyExtItem> extItems = new HashMap<>();
            HashMap<Integer, TiltSurveyItem> tiltItems = new HashMap<>();

            // The description holds one type code per file column, e.g. "0,2,1,3,4" reads name,
            // east, north, height and code from columns 0 to 4. Codes 1-3 are grid, 5-7 geodetic,
            // 8-10 XYZ, 0 the name and 4 the code.
            String[] fieldIndices = format.getDescription().split(",");
            List<String> indexList = Arrays.asList(fieldIndices);
            // A coordinate family counts only when both of its horizontal codes appear; e.g.
            // "0,1,3" has north but no east and, with no other pair, returns false before any row
            // is read.
            boolean hasEN = indexList.contains("1") && indexList.contains("2");
            boolean hasBL = indexList.contains("5") && indexList.contains("6");
            boolean hasXYZ = indexList.contains("9") && indexList.contains("10");
            if (!hasEN && !hasBL && !hasXYZ) return false;

            // The configured angle format becomes the parseDms mode for every latitude and
            // longitude column of this file.
            int dmsParseMode = format.getAngleFormat();
            if (dmsParseMode == 1) dmsParseMode = 3; // format 1 is parsed as format 3

            // The separator is used as a regular expression by split, so anything other than a
            // single space is quoted; "|" or "." would otherwise act as regex operators instead of
            // literal characters.
            String separator = format.getSeparator();
            // a single space separator matches any run of whitespace
            if (separator.equals(" ")) separator = "\\s+";
            else separator = Pattern.quote(separator);

            while ((strLink = reader.readLine()) != null) {
                if (strLink.indexOf("NaN") > 0) continue;

                // Trailing empty columns are dropped by split, so a row whose last described
                // column is blank comes out shorter than the description and is skipped below.
                String[] fields = strLink.split(separator);
                int maxIndex = fieldIndices.length;
                // Columns beyond the description are ignored; a row with fewer columns than the
                // description is skipped entirely.
                if (fields.length < maxIndex) continue;

                String pointName = "", code = "";
                // Values not mapped by the description keep the text "0", so a description with
                // north and east but no height column stores height 0.
                String n = "0", e = "0", z = "0";
                String lat = "0", lon = "0", alt = "0";
                String x = "0", y = "0", h = "0";

                for (int i = 0; i < fieldIndices.length; i++) {
                    // Parsing the type codes happens outside the per-row try, so a non-numeric
                    // description entry throws to the outer catch and the whole import returns
                    // false; codes above 10 match no case and are ignored.
                    int type = Integer.valueOf(fieldIndices[i]);
                    switch (type) {
                        case 0: pointName = fields[i]; break;
                        case 1: n = fields[i]; break;
                        case 2: e = fields[i]; break;
                        case 3: z = fields[i]; break;
                        case 4: code = fields[i]; break;
                        case 5: lat = fields[i]; break;
                        case 6: lon = fields[i]; break;
                        case 7: alt = fields[i]; break;
                        case 8: x = fields[i]; break;
                        case 9: y = fields[i]; break;
                        case 10: h = fields[i]; break;
                    }
                }

                try {
                    SurveyBaseItem item = new SurveyBaseItem();
                    SurveyExtItem extItem = new SurveyExtItem();
                    TiltSurveyItem tiltItem = new TiltSurveyItem();

                    item.setPointName(new String(pointName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    item.setCode(code);

                    double north = 0, east = 0, height = 0;
                    double latitude = 0, longitude = 0, altitude = 0;

                    // Branch order decides the source: grid alone, geodetic alone, both as read,
                    // and XYZ only when neither horizontal pair is described. typeOfCoor records 1
                    // for grid, 0 for geodetic alone and 2 for XYZ.
                    if (hasEN && !hasBL) {
                        // Only N/E → compute B/L
                        north = Double.valueOf(n);
                        east = Double.valueOf(e);
                        height = Double.valueOf(z);
                        double[] blRtd = {north, east, height};
                        double[] lat2 = new double[1], lon2 = new double[1], alt2 = new double[1];
                        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(
                                blRtd[0], blRtd[1], blRtd[2], lat2, lon2, alt2);
                        latitude = lat2[0];
                        longitude = lon2[0];
                        altitude = alt2[0];
                        item.setTypeOfCoor(1);
                    } else if (!hasEN && hasBL) {
                        // Only B/L → compute N/E
                        latitude = MeasureUtils.parseDms(lat, dmsParseMode);
                        longitude = MeasureUtils.parseDms(lon, dmsParseMode);
                        altitude = Double.valueOf(alt);
                        double[] en = {latitude, longitude, altitude};
                        double[] north2 = new double[1], east2 = new double[1], height2 = new double[1];
                        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(
                                en[0], en[1], en[2], north2, east2, height2);
                        north = north2[0];
                        east = east2[0];
                        height = height2[0];
                        item.setTypeOfCoor(0);
                    } else if (hasEN && hasBL) {
                        // Both N/E and B/L present
                        north = Double.valueOf(n);
                        east = Double.valueOf(e);
                        height = Double.valueOf(z);
                        latitude = MeasureUtils.parseDms(lat, dmsParseMode);
                        longitude = MeasureUtils.parseDms(lon, dmsParseMode);
                        altitude = Double.valueOf(alt);
                        item.setTypeOfCoor(1);
                    } else if (hasXYZ) {
                        // XYZ only → compute N/E, then B/L
                        double[] xyz = {Double.valueOf(x), Double.valueOf(y), Double.valueOf(h)};
                        double[] north2 = new double[1], east2 = new double[1], height2 = new double[1];
                        // Grid and geodetic values are each derived from the same XYZ, through
                        // xyzToGrid and xyzToBlh, not from each other.
                        ProjectManager.getInstance().getCoordTransform().xyzToGrid(
                                xyz[0], xyz[1], xyz[2], north2, east2, height2);
                        north = north2[0];
                        east = east2[0];
                        height = height2[0];
                        double[] lat2 = new double[1], lon2 = new double[1], alt2 = new double[1];
                        ProjectManager.getInstance().getCoordTransform().xyzToBlh(
                                xyz[0], xyz[1], xyz[2], lat2, lon2, alt2);
                        latitude = lat2[0];
                        longitude = lon2[0];
                        altitude = alt2[0];
                        item.setTypeOfCoor(2); // XYZ
                    }

                    item.setNorth(north);
                    item.setEast(east);
                    item.setHigh(height);
                    item.setLatitude(latitude);
                    item.setLongitude(longitude);
                    item.setAltitude(altitude);
                    item.setLocalTime(new Date().getTime());
                    item.setUtcTime(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()).getTime());
                    item.setTypeOfSave(0);
                    item.setModeOfCoor(5);

                    items.add(item);
                    extItems.put(items.size() - 1, extItem);
                    if (extItem.getIsUseTiltSurvey()) {
                        tiltItems.put(items.size() - 1, tiltItem);
                    }

                    if (items.size() == 100) {
                        SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
                        items.clear();
                        extItems.clear();
                        tiltItems.clear();
                    }
                    // As in importPointFile, the result is true once any row has been queued.
                    bSucceed = true;
                } catch (NumberFormatException ex) {
                    continue;
                }
            }

            if (items.size() > 0) {
                SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
            }
            reader.close();
            read.close();
            return bSucceed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Imports a whitespace-delimited grid coordinate file (.NCN).
     *
     * @param strPathName absolute file path
     * @return {@code true} if the file could be read
     */
    public static boolean importWhitespaceFile(String strPathName) {
        // Any extension is accepted here; importFileByType is the caller that checks for .NCN.
        if (strPathName.isEmpty()) return false;

        File file = new File(strPathName);

        try {
            InputStreamReader read = new InputStreamReader(new FileInputStream(file), "GB2312");
            BufferedReader reader = new BufferedReader(read);
            String strLink;
            List<SurveyBaseItem> items = new ArrayList<>();
            HashMap<Integer, SurveyExtItem> extItems = new HashMap<>();
            HashMap<Integer, TiltSurveyItem> tiltItems = new HashMap<>();

            while ((strLink = reader.readLine()) != null) {
                String[] fields = strLink.split("\\s+");
                // Three fields pass this test, but height is read from index 3, so a three-field
                // line throws inside the try and is skipped.
                if (fields.length < 3) continue;

                SurveyBaseItem item = new SurveyBaseItem();
                SurveyExtItem extItem = new SurveyExtItem();
                TiltSurveyItem tiltItem = new TiltSurveyItem();
                try {
                    if (fields[0] != null) {
                        item.setPointName(new String(fields[0].getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                    }

                    // An optional sixth column holds the code with every double quote removed, so
                    // a code written in quotes is stored without them; the fifth column is not
                    // read.
                    if (fields.length >= 6) {
                        String strCode = fields[5] == null ? "" : fields[5];
                        if (!strCode.isEmpty()) strCode = strCode.replace("\"", "");
                        item.setCode(strCode);
                    }

                    // fields[2] = north, fields[1] = east, fields[3] = height
                    double[] blHeight = {
                            Double.valueOf(fields[2]),   // north
                            Double.valueOf(fields[1]),   // east
                            Double.valueOf(fields[3])    // height
                    };

                    double[] latitude = new double[1], longitude = new double[1], altitude = new double[1];
                    // North is column 2 and east column 1; the grid values are stored as read and
                    // only latitude, longitude and height are computed.
                    ProjectManager.getInstance().getCoordTransform().gridToGeodetic(
                            blHeight[0], blHeight[1], blHeight[2], latitude, longitude, altitude);

                    item.setNorth(blHeight[0]);
                    item.setEast(blHeight[1]);
                    item.setHigh(blHeight[2]);
                    item.setLatitude(latitude[0]);
                    item.setLongitude(longitude[0]);
                    item.setAltitude(altitude[0]);
                    item.setLocalTime(new Date().getTime());
                    item.setUtcTime(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()).getTime());
                    item.setTypeOfSave(0);
                    item.setModeOfCoor(5);
                    item.setTypeOfCoor(1);
                } catch (Exception ex) {
                    // Any exception skips just the line, so unlike importPointFile a short or
                    // malformed row never ends the import.
                    continue;
                }

                items.add(item);
                extItems.put(items.size() - 1, extItem);
                if (extItem.getIsUseTiltSurvey()) {
                    tiltItems.put(items.size() - 1, tiltItem);
                }

                if (items.size() == 100) {
                    SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
                    items.clear();
                    extItems.clear();
                    tiltItems.clear();
                }
            }

            if (items.size() > 0) {
                SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
            }
            reader.close();
            read.close();
            // Returns true after reading the whole file, even if no point was stored.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Imports a .fou four-parameter calculation file.
     *
     * @param strPathName absolute file path
     * @param fourParameterCalculate four-parameter calculator to populate
     * @return {@code true} if the file could be read
     */
    public static boolean importFouFile(String strPathName,
            TransformFourParameterCalculate fourParameterCalculate) {
        if (TextUtils.isEmpty(strPathName)) return false;

        // Only the all-upper or all-lower extension is accepted.
        if (!strPathName.endsWith(".FOU")
                && !strPathName.endsWith(".fou"))
            return false;

        try {
            InputStreamReader read = new InputStreamReader(new FileInputStream( new File(strPathName)),"GB2312");
            BufferedReader reader = new BufferedReader(read);
            String strLink = null;

            strLink = reader.readLine();
            // Existing records are cleared only after the file has opened, so a file that cannot
            // be opened leaves the calculator unchanged.
            fourParameterCalculate.removeAll();
            while (strLink != null) {
                String fileds[] = strLink.split(",");
                // Columns 0 and 1 are not read; the name is column 2, followed by source north,
                // source east, target north and target east in columns 3 to 6.
                if (fileds.length >= 7) {
                    FouRecord fouRecord = new FouRecord();
                    fouRecord.setName(fileds[2]);

                    try {
                        fouRecord.setSourceNorth(Double.valueOf(fileds[3]));
                        fouRecord.setSourceEast(Double.valueOf(fileds[4]));
                        fouRecord.setTargetNorth(Double.valueOf(fileds[5]));
                        fouRecord.setTargetEast(Double.valueOf(fileds[6]));
                    } catch (Exception e) {
                        strLink = reader.readLine();
                        continue;
                    }

                    fourParameterCalculate.add(fouRecord);
                }
                strLink = reader.readLine();
            }
            reader.close();
            read.close();
            // Returns true once the file has been read through, even if no record was added.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean importPointFileByType(int nIndex, String strFileName, boolean bPrepare) {
        try (InputStreamReader read = new InputStreamReader(new FileInputStream( strFileName),"GB2312");
             BufferedReader reader = new BufferedReader(read)) {
            String strLink = null;
            boolean bSucceed = false;
            List<SurveyBaseItem> items = new ArrayList<>();
            HashMap<Integer, SurveyExtItem> extItems = new HashMap<>();
            HashMap<Integer, TiltSurveyItem> tiltItems = new HashMap<>();
            // the last created tilt record is reused for later rows
            TiltSurveyItem tiltItem = null;
            while ((strLink = reader.readLine()) != null) {
                if (strLink.indexOf("NaN")>0)continue;
                String[] fileds = strLink.split(",");
                if(fileds.length ==1)
                {
                    fileds = strLink.split("，");
                }
                double[] position = new double[3];
                double[] globalPosition = new double[1];
                double[] globalPosition2 = new double[1];
                double[] globalPosition3 = new double[1];
                if (fileds.length < 3) {
                    continue;
                }
                try {
                    SurveyBaseItem item = new SurveyBaseItem();
                    SurveyExtItem extItem = new SurveyExtItem();
                    // nIndex picks the layout: 0 is name, north, east, optional height, code; 1 is
                    // name, code, east, north, optional height; 2 is the full record of at least
                    // 39 columns.
                    switch (nIndex) {
                        case 0://import point information
                            item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));
                            if (fileds.length >= 5) {
                                String strCode = fileds[4] == null ? "" : fileds[4];
                                item.setCode(strCode);
                            }
                            position[0] = Double.valueOf(fileds[1]);
                            position[1] = Double.valueOf(fileds[2]);
                            if (fileds.length >= 4) {
                                position[2] = Double.valueOf(fileds[3]);
                            } else {
                                position[2] = 0;
                            }
                            ProjectManager.getInstance().getCoordTransform().gridToGeodetic(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);
                            item.setNorth(position[0]);
                            item.setEast(position[1]);
                            item.setHigh(position[2]);
                            item.setLatitude(globalPosition[0]);
                            item.setLongitude(globalPosition2[0]);
                            item.setAltitude(globalPosition3[0]);
                            item.setLocalTime(new Date().getTime());
                            item.setUtcTime(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()).getTime());
                            item.setTypeOfSave(0);
                            item.setModeOfCoor(5);
                            item.setTypeOfCoor(1);
                            break;
                        case 1://name, code, east, north, height
                            item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                            item.setCode(fileds[1] == null ? "" : fileds[1]);
                            // Column 3 is north and column 2 east here, e.g. "P,TREE,200,100,5"
                            // stores north 100, east 200, height 5. A three-column row throws
                            // ArrayIndexOutOfBoundsException at index 3, which the per-row catch
                            // does not handle, so the import stops and returns false.
                            position[0] = MeasureUtils.toDoubleOrZero(fileds[3]);
                            position[1] = MeasureUtils.toDoubleOrZero(fileds[2]);
                            if (fileds.length >= 5) {
                                position[2] = MeasureUtils.toDoubleOrZero(fileds[4]);
                            } else {
                                position[2] = 0.0;
                            }
                            ProjectManager.getInstance().getCoordTransform().gridToGeodetic(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);
                            item.setNorth(position[0]);
                            item.setEast(position[1]);
                            item.setHigh(position[2]);
                            item.setLatitude(globalPosition[0]);
                            item.setLongitude(globalPosition2[0]);
                            item.setAltitude(globalPosition3[0]);
                            item.setLocalTime(new Date().getTime());
                            item.setUtcTime(new Date(System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()).getTime());
                            item.setTypeOfSave(0);
                            item.setModeOfCoor(5);
                            item.setTypeOfCoor(1);
                            break;
                        case 2://full record with at least 39 columns
                            // This continue applies to the while loop, so a short row is skipped
                            // without being added.
                            if(fileds.length < 39)continue;
                            item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                            item.setCode(fileds[4] == null ? "" : fileds[4]);
                            position[0] = Double.valueOf(fileds[1]);
                            position[1] = Double.valueOf(fileds[2]);
                            position[2] = Double.valueOf(fileds[3]);

                            ProjectManager.getInstance().getCoordTransform().gridToGeodetic(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);
                            item.setNorth(position[0]);
                            item.setEast(position[1]);
                            item.setHigh(position[2]);
                            item.setLatitude(globalPosition[0]);
                            item.setLongitude(globalPosition2[0]);
                            item.setAltitude(globalPosition3[0]);
                            // The solution code in column 5 is translated through
                            // parseSolutionType; columns 6 to 9 are HRMS, VRMS, satellite count
                            // and PDOP.
                            item.setSolutionType(parseSolutionType(fileds[5]));
                            item.setHRMS(Float.valueOf(fileds[6]));
                            item.setVRMS(Float.valueOf(fileds[7]));
                            item.setSatInSolution(Integer.valueOf(fileds[8]));
                            item.setPDOP(Float.valueOf(fileds[9]));
                            // The date column and the time column are joined with no separator to
                            // match dateTimeFormat's pattern.
                            item.setLocalTime(dateTimeFormat.parse(fileds[10]+fileds[11]).getTime());
                            extItem.setMileage(Double.valueOf(fileds[12]));

                            extItem.setOffset(Double.valueOf(fileds[13]));
                            item.setHeightOfAntenna(Double.valueOf(fileds[14]));
                            extItem.setSmoothTimes(Integer.valueOf(fileds[15]));
                            item.setBaseSpaceDist(MeasureUtils.toDoubleOrZero(fileds[16]));
                            item.setBaseDist(MeasureUtils.toDoubleOrZero(fileds[17]));
                            item.setAgeOfDiff(Integer.valueOf(fileds[18]));
                            item.setTypeOfSave(Integer.valueOf(fileds[19]));
                            // Column 20 is skipped in this layout; the coordinate mode comes from
                            // column 21.
                            item.setModeOfCoor(Integer.valueOf(fileds[21]));

                            extItem.setPileMileage(Double.valueOf(fileds[22]));
                            extItem.setPileHigh(Double.valueOf(fileds[23]));
                            // A ParseException here or at the local time is not a
                            // NumberFormatException, so it reaches the outer catch and the import
                            // returns false.
                            item.setUtcTime(compactDateTimeFormat.parse(fileds[24]).getTime());

                            extItem.setTypeOfAntenna(Integer.valueOf(fileds[25]));
                            extItem.setInputHeightOfAntenna(Double.valueOf(fileds[26]));

                            extItem.setPileDesignHigh(Double.valueOf(fileds[27]));
                            extItem.setPileDesignHighDiff(Double.valueOf(fileds[28]));
                            // Only the exact text "1" turns tilt on; when it does, columns 30 to
                            // 37 must parse or the row is skipped.
                            extItem.setIsUseTiltSurvey(fileds[29].equals("1")?true:false);

                            if(extItem.getIsUseTiltSurvey())
                            {
                                tiltItem = new TiltSurveyItem();
                                tiltItem.setTiltMode(Integer.valueOf(fileds[30]));
                                tiltItem.setAxis(Double.valueOf(fileds[31]));
                                tiltItem.setRoll(Double.valueOf(fileds[32]));
                                tiltItem.setPitch(Double.valueOf(fileds[33]));
                                tiltItem.setHeading(Double.valueOf(fileds[34]));
                                tiltItem.setEBubbleX(Double.valueOf(fileds[35]));
                                tiltItem.setEBubbleY(Double.valueOf(fileds[36]));
                                tiltItem.setYawRate(Double.valueOf(fileds[37]));
                            }

                            extItem.setIsUseTPI(fileds[38].equals("1")?true:false);
                            break;
                        default:
                            break;
                    };

                    items.add(item);
                    extItems.put(items.size() - 1, extItem);
                    // A row with tilt on assigned tiltItem a few lines above, so the map gets this
                    // row's record; cases 0 and 1 never set the flag in this method.
                    if (extItem.getIsUseTiltSurvey()) {
                        tiltItems.put(items.size() - 1, tiltItem);
                    }

                    if (items.size() == 100) {// write to the database in batches of 100
                        SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
                        items.clear();
                        extItems.clear();
                        tiltItems.clear();
                    }
                    bSucceed = true;
                } catch (NumberFormatException e) {
                    continue;  // skip rows with unparseable numeric fields
                }
            }
            if (items.size() > 0) {
                SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
            }
            reader.close();
            read.close();
            return bSucceed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Imports an extended comma-separated point file with at least 44 columns.
     */
    private static boolean importExtendedCsvFile(String strPathName) {
        try (InputStreamReader read = new InputStreamReader(new FileInputStream( strPathName),"GB2312");
             BufferedReader reader = new BufferedReader(read)) {
            String strLink = null;
            boolean bSucceed = false;
            List<SurveyBaseItem> items = new ArrayList<>();
            HashMap<Integer, SurveyExtItem> extItems = new HashMap<>();
            HashMap<Integer, TiltSurveyItem> tiltItems = new HashMap<>();
            while ((strLink = reader.readLine()) != null) {
                if (strLink.indexOf("NaN")>0)continue;
                String[] fileds = strLink.split(",");
                double[] position = new double[3];

                // Rows need 44 columns; since split drops trailing empties, the last column, the
                // grid height, must have text for the row to count.
                if (fileds.length < 44) {
                    continue;
                }
                try {
                    SurveyBaseItem item = new SurveyBaseItem();
                    SurveyExtItem extItem = new SurveyExtItem();
                    TiltSurveyItem tiltItem = null;

                    item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));

                    item.setCode(fileds[4] == null ? "" : fileds[4]);

                    // Geodetic values come from columns 1, 2 and 28, and grid values from columns
                    // 41 to 43; both are stored as read, with no transform call.
                    position[0] = MeasureUtils.parseDms(fileds[1],3);
                    position[1] = MeasureUtils.parseDms(fileds[2],3);
                    position[2] = Double.valueOf(fileds[28]);

                    item.setLatitude(position[0]);
                    item.setLongitude(position[1]);
                    item.setAltitude(position[2]);
                    item.setSolutionType(parseSolutionType(fileds[6]));
                    item.setHRMS(Float.valueOf(fileds[7]));
                    item.setVRMS(Float.valueOf(fileds[8]));
                    item.setSatInSolution(Integer.valueOf(fileds[9]));
                    item.setPDOP(Float.valueOf(fileds[10]));
                    item.setLocalTime(dateTimeFormat.parse(fileds[11]+fileds[12]).getTime());
                    extItem.setMileage(Double.valueOf(fileds[13]));

                    extItem.setOffset(Double.valueOf(fileds[14]));
                    // Antenna height is column 5 in this layout, where the .dat full record uses
                    // column 14.
                    item.setHeightOfAntenna(Double.valueOf(fileds[5]));
                    item.setBaseSpaceDist(MeasureUtils.toDoubleOrZero(fileds[15]));
                    item.setBaseDist(MeasureUtils.toDoubleOrZero(fileds[16]));
                    item.setAgeOfDiff(Integer.valueOf(fileds[17]));
                    item.setTypeOfSave(Integer.valueOf(fileds[18]));

                    extItem.setPileMileage(Double.valueOf(fileds[19]));
                    extItem.setPileHigh(Double.valueOf(fileds[20]));
                    item.setUtcTime(compactDateTimeFormat.parse(fileds[21]).getTime());

                    extItem.setTypeOfAntenna(Integer.valueOf(fileds[22]));
                    extItem.setInputHeightOfAntenna(Double.valueOf(fileds[23]));
                    item.setModeOfCoor(Integer.valueOf(fileds[24]));

                    // Columns 25 to 27 are optional; an empty one is left unset on the ext item.
                    if( !fileds[25].isEmpty())
                    {
                        extItem.setTypeOfSaveRelated1(Double.valueOf(fileds[25]));
                    }

                    if( !fileds[26].isEmpty())
                    {
                        extItem.setTypeOfSaveRelated2(Double.valueOf(fileds[26]));
                    }

                    if( !fileds[27].isEmpty())
                    {
                        extItem.setTypeOfSaveRelated3(Double.valueOf(fileds[27]));
                    }

                    // For coordinate mode 2 column 26 also gives the smoothing count, cut at the
                    // last dot: "12.75" becomes 12 and "5" stays 5; text that is still not an
                    // integer throws and skips the row.
                    if(( item.getModeOfCoor() == 2) && !fileds[26].isEmpty()) {
                        extItem.setSmoothTimes(Integer.parseInt(fileds[26].contains(".") ? fileds[26].substring(0, fileds[26].lastIndexOf(".")) : fileds[26]));
                    }

                    // Column 3 holds the ground ellipsoid height in this layout.
                    extItem.setGroundEllipsoidHigh(Double.valueOf(fileds[3]));
                    extItem.setPileDesignHigh(Double.valueOf(fileds[29]));
                    extItem.setPileDesignHighDiff(Double.valueOf(fileds[30]));
                    extItem.setIsUseTiltSurvey(fileds[31].equals("1")?true:false);

                    if(extItem.getIsUseTiltSurvey())
                    {
                        tiltItem = new TiltSurveyItem();
                        tiltItem.setTiltMode(Integer.valueOf(fileds[32]));
                        tiltItem.setAxis(Double.valueOf(fileds[33]));
                        tiltItem.setRoll(Double.valueOf(fileds[34]));
                        tiltItem.setPitch(Double.valueOf(fileds[35]));
                        tiltItem.setHeading(Double.valueOf(fileds[36]));
                        tiltItem.setEBubbleX(Double.valueOf(fileds[37]));
                        tiltItem.setEBubbleY(Double.valueOf(fileds[38]));
                        tiltItem.setYawRate(Double.valueOf(fileds[39]));
                    }

                    extItem.setIsUseTPI(fileds[40].equals("1")?true:false);
                    item.setNorth(Double.valueOf(fileds[41]));
                    item.setEast(Double.valueOf(fileds[42]));
                    item.setHigh(Double.valueOf(fileds[43]));

                    // This is the exact complement of the mode-2 test above, so every stored row
                    // gets a smoothing count: the parsed one for mode 2 with column 26 present,
                    // otherwise 1.
                    if (item.getModeOfCoor() != 2 || fileds[26].isEmpty()) extItem.setSmoothTimes(1);

                    items.add(item);
                    extItems.put(items.size() - 1, extItem);
                    if (extItem.getIsUseTiltSurvey()) {
                        // tiltItem is non-null here, because the tilt flag and the record were
                        // both set from column 31 above.
                        tiltItems.put(items.size() - 1, tiltItem);
                    }

                    if (items.size() == 100) {// write to the database in batches of 100
                        SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
                        items.clear();
                        extItems.clear();
                        tiltItems.clear();
                    }
                    bSucceed = true;
                } catch (NumberFormatException e) {
                    continue;  // skip rows with unparseable numeric fields
                }
            }
            if (items.size() > 0) {
                SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
            }
            reader.close();
            read.close();
            return bSucceed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Imports a comma-separated RTK point file with at least 41 columns.
     */
    private static boolean importRtkFile(String strPathName) {
        try {
            FileInputStream inputStream = new FileInputStream(strPathName);
            InputStreamReader read = new InputStreamReader(inputStream,"GB2312");
            BufferedReader reader = new BufferedReader(read);
            String strLink = null;
            boolean bSucceed = false;
            List<SurveyBaseItem> items = new ArrayList<>();
            HashMap<Integer, SurveyExtItem> extItems = new HashMap<>();
            HashMap<Integer, TiltSurveyItem> tiltItems = new HashMap<>();
            while ((strLink = reader.readLine()) != null) {
                if (strLink.indexOf("NaN")>0)continue;
                String[] fileds = strLink.split(",");
                double[] position = new double[3];
                double[] globalPosition = new double[1];
                double[] globalPosition2 = new double[1];
                double[] globalPosition3 = new double[1];
                // Forty-one columns cover the layout up to column 40; the grid columns of the
                // 44-column layout are absent, so grid values are computed below.
                if (fileds.length < 41) {
                    continue;
                }
                try {
                    SurveyBaseItem item = new SurveyBaseItem();
                    SurveyExtItem extItem = new SurveyExtItem();
                    TiltSurveyItem tiltItem = null;
                    item.setPointName(new String(fileds[0].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8));

                    item.setCode(fileds[4] == null ? "" : fileds[4]);

                    // Columns 1, 2 and 28 give latitude, longitude and height; parseDms mode 3
                    // reads the angles and geodeticToGrid fills north, east and height.
                    position[0] = MeasureUtils.parseDms(fileds[1],3);
                    position[1] = MeasureUtils.parseDms(fileds[2],3);
                    position[2] = Double.valueOf(fileds[28]);

                    ProjectManager.getInstance().getCoordTransform().geodeticToGrid(position[0], position[1], position[2], globalPosition, globalPosition2, globalPosition3);
                    item.setNorth(globalPosition[0]);
                    item.setEast(globalPosition2[0]);
                    item.setHigh(globalPosition3[0]);
                    item.setLatitude(position[0]);
                    item.setLongitude(position[1]);
                    item.setAltitude(position[2]);
                    item.setSolutionType(parseSolutionType(fileds[6]));
                    item.setHRMS(Float.valueOf(fileds[7]));
                    item.setVRMS(Float.valueOf(fileds[8]));
                    item.setSatInSolution(Integer.valueOf(fileds[9]));
                    item.setPDOP(Float.valueOf(fileds[10]));
                    item.setLocalTime(dateTimeFormat.parse(fileds[11]+fileds[12]).getTime());
                    extItem.setMileage(Double.valueOf(fileds[13]));

                    extItem.setOffset(Double.valueOf(fileds[14]));
                    item.setHeightOfAntenna(Double.valueOf(fileds[5]));
                    item.setBaseSpaceDist(MeasureUtils.toDoubleOrZero(fileds[15]));
                    item.setBaseDist(MeasureUtils.toDoubleOrZero(fileds[16]));
                    item.setAgeOfDiff(Integer.valueOf(fileds[17]));
                    item.setTypeOfSave(Integer.valueOf(fileds[18]));

                    extItem.setPileMileage(Double.valueOf(fileds[19]));
                    extItem.setPileHigh(Double.valueOf(fileds[20]));
                    item.setUtcTime(compactDateTimeFormat.parse(fileds[21]).getTime());

                    extItem.setTypeOfAntenna(Integer.valueOf(fileds[22]));
                    extItem.setInputHeightOfAntenna(Double.valueOf(fileds[23]));
                    item.setModeOfCoor(Integer.valueOf(fileds[24]));

                    if( !fileds[25].isEmpty())
                    {
                        extItem.setTypeOfSaveRelated1(Double.valueOf(fileds[25]));
                    }

                    if( !fileds[26].isEmpty())
                    {
                        extItem.setTypeOfSaveRelated2(Double.valueOf(fileds[26]));
                    }

                    if( !fileds[27].isEmpty())
                    {
                        extItem.setTypeOfSaveRelated3(Double.valueOf(fileds[27]));
                    }

                    // Same smoothing rule as the extended importer: for mode 2 the integer part of
                    // column 26, otherwise 1 further down.
                    if(( item.getModeOfCoor() == 2) && !fileds[26].isEmpty()) {
                        extItem.setSmoothTimes(Integer.parseInt(fileds[26].contains(".") ? fileds[26].substring(0, fileds[26].lastIndexOf(".")) : fileds[26]));
                    }

                    extItem.setGroundEllipsoidHigh(Double.valueOf(fileds[3]));
                    extItem.setPileDesignHigh(Double.valueOf(fileds[29]));
                    extItem.setPileDesignHighDiff(Double.valueOf(fileds[30]));
                    extItem.setIsUseTiltSurvey(fileds[31].equals("1")?true:false);

                    if(extItem.getIsUseTiltSurvey())
                    {
                        tiltItem = new TiltSurveyItem();
                        tiltItem.setTiltMode(Integer.valueOf(fileds[32]));
                        tiltItem.setAxis(Double.valueOf(fileds[33]));
                        tiltItem.setRoll(Double.valueOf(fileds[34]));
                        tiltItem.setPitch(Double.valueOf(fileds[35]));
                        tiltItem.setHeading(Double.valueOf(fileds[36]));
                        tiltItem.setEBubbleX(Double.valueOf(fileds[37]));
                        tiltItem.setEBubbleY(Double.valueOf(fileds[38]));
                        tiltItem.setYawRate(Double.valueOf(fileds[39]));
                    }

                    extItem.setIsUseTPI(fileds[40].equals("1")?true:false);

                    // The complement of the test above, so every row ends with a smoothing count.
                    if (item.getModeOfCoor() != 2 || fileds[26].isEmpty()) extItem.setSmoothTimes(1);

                    items.add(item);
                    extItems.put(items.size() - 1, extItem);
                    if (extItem.getIsUseTiltSurvey()) {
                        tiltItems.put(items.size() - 1, tiltItem);
                    }

                    if (items.size() == 100) {// write to the database in batches of 100
                        SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
                        items.clear();
                        extItems.clear();
                        tiltItems.clear();
                    }
                    bSucceed = true;
                } catch (NumberFormatException e) {
                    continue;  // skip rows with unparseable numeric fields
                }
            }
            if (items.size() > 0) {
                SurveyDataManager.getInstance(null).insertItems(items, extItems, tiltItems);
            }
            reader.close();
            read.close();
            return bSucceed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps the solution code text by exact string match: "1"→0, "5"→1, "6"→2, "10"→4, "8"→5. Any
     * other text, including "5.0" or " 5", returns 0, the same as "1", and no input maps to 3.
     */
    private static int parseSolutionType(String feildText) {
        switch (feildText) {
            case "1":
                return 0;
            case "5":
                return 1;
            case "6":
                return 2;
            case "10":
                return 4;
            case "8":
                return 5;
            default:
                return 0;
        }
    }
}
