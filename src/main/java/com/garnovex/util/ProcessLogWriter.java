/*
 * Appends plain-text records to three files in the current project directory: free-form lines to
 * Log.txt, coordinate-system parameter dumps to CoordinateProcess.txt, and per-point correction
 * values to CorrectionProcess.txt. Each method reads the project path from the ProjectManager
 * singleton at call time and opens its file in append mode. It then builds the text, writes and
 * flushes it, and closes both streams in a finally block. No state is kept between calls, so they
 * may come in any order, and every call leaves its file closed. I/O errors are printed and
 * swallowed, so callers get no signal that a record was lost.
 */
package com.garnovex.util;

import android.text.TextUtils;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.CassiniParams;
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
import com.garnovex.map.ProjectManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;

/**
 * Holds static helpers only; each call is independent and opens and closes its own file.
 */
public class ProcessLogWriter
{
    // 追加一行记录到 Log.txt
    public static void appendLog(String content) {
        // TextUtils.isEmpty is true for both null and the empty string, so neither case creates
        // the file or writes a blank line.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // CRLF is added here so a single-line content gives exactly one line in the file; content
        // that already holds line breaks still spans several lines.
        content += "\r\n";

        // The path is resolved on every call, so if the current project changes between calls,
        // later lines go to the new project's Log.txt.
        File file = new File(ProjectManager.getInstance().getCurrentProjectPath(), "Log.txt");
        FileOutputStream outStream = null;
        OutputStreamWriter outWriter = null;
        try {
            // Append mode keeps earlier entries and creates the file if it is missing; a missing
            // or unwritable directory ends in the FileNotFoundException branch.
            outStream = new FileOutputStream(file, true);
            // No charset is given, so the text is encoded with the platform default encoding.
            outWriter = new OutputStreamWriter(outStream);
            outWriter.write(content);
            // The flush pushes the writer's buffered characters into the stream before the finally
            // block closes the stream itself.
            outWriter.flush();

        } catch (FileNotFoundException e) {
            // Failures are only printed; the method still returns normally and the line is not
            // written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing one stream does not skip closing
            // the other.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outWriter != null) {
                try {
                    outWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 记录坐标系统参数
    public static void writeCoordinateProcess(String name, CoordinateSystemParameter _coorParam) {
        // Uses the same open, write and close pattern as appendLog, but builds the whole record in
        // memory first and writes it with one call.
        File file = new File(ProjectManager.getInstance().getCurrentProjectPath(), "CoordinateProcess.txt");
        FileOutputStream outStream = null;
        OutputStreamWriter outWriter = null;
        try {
            outStream = new FileOutputStream(file, true);
            outWriter = new OutputStreamWriter(outStream);
            StringBuilder builder = new StringBuilder();

            // Each record starts with a local timestamp line, followed by the given name on its
            // own line.
            builder.append(CommonUtils.currentTimeFormatted("yyyy-MM-dd HH:mm:ss"));
            builder.append("\r\n");
            builder.append(String.format("FileName:%s\r\n", name));
            ProjectType _enumProjType = _coorParam.getProjType();
            DestEllipsoid _destElls = _coorParam.getEllipsoidPar();
            // The ellipsoid is logged by name plus semi-major axis and inverse flattening. %f
            // gives six decimals, so 6378137 prints as 6378137.000000. The default locale applies,
            // so the decimal separator may differ from the English-locale PrjAlt field below.
            builder.append(String.format("Ellipsoid:%s  ", _destElls.getName()));
            builder.append(String.format(
                    "{A=%f|ReFlat=%f}\r\n", _destElls.getSemiMajorAxis(), _destElls.getInverseFlattening()
            ));

            // Writes the enum constant name, followed by a brace group whose fields depend on the
            // projection type.
            builder.append(String.format("ProjType:%s  ", _enumProjType.name()));
            switch (_enumProjType)
            {
                case PT_STEREO_GRAPHIC:
                // These four projection types are all logged with the same Gauss field layout.
                case PT_GAUSS:
                case PT_DUAL_STEREO:
                case PT_UTM: {
                    GaussParams gaussParam = _coorParam.getProjPar().getGaussParams();
                    // PrjAlt is forced to English locale with one decimal, so a height of 12.345
                    // prints as 12.3 whatever the device settings are.
                    builder.append(String.format("{N=%s|E=%s|CentMerd=%s|BaseLat=%s|Scale=%s|PrjAlt=%s}",
                            MeasureUtils.formatDefault(gaussParam.getFalseNorthing()),
                            MeasureUtils.formatDefault(gaussParam.getFalseEasting()),
                            MeasureUtils.formatCoordinate(gaussParam.getCentralMeridian(), 1, 8, true),
                            MeasureUtils.formatCoordinate(gaussParam.getBaseLatitude(), 1, 8, true),
                            MeasureUtils.formatWithDecimals(gaussParam.getScale(), 4),
                            String.format(Locale.ENGLISH, "%.1f", gaussParam.getProjectionHeight())
                    ));
                    break;
                }
                case PT_MKT_TANG:
                case PT_MKT_CUT: {
                    MktParams mktParams = _coorParam.getProjPar().getMktParams();
                    // Both MKT types share this layout; CutLat is printed as a plain number with
                    // one decimal rather than through formatCoordinate.
                    builder.append(String.format("{N=%s|E=%s|CentMerd=%s|BaseLat=%s|CutLat=%s}",
                            MeasureUtils.formatDefault(mktParams.getFalseNorthing()),
                            MeasureUtils.formatDefault(mktParams.getFalseEasting()),
                            MeasureUtils.formatCoordinate(mktParams.getCentralMeridian(), 1, 8, true),
                            MeasureUtils.formatCoordinate(mktParams.getBaseLatitude(), 1, 8, true),
                            String.format(Locale.ENGLISH, "%.1f", mktParams.getCutLatitude())
                    ));
                    break;
                }
                case PT_LAMBERT_DUAL_LAT: case PT_LAMBERT: {
                    LambertParams lambertParams = _coorParam.getProjPar().getLambertParams();

                    builder.append(String.format("{N=%s|E=%s|CentMerd=%s|BaseLat=%s|StdParallel1=%s|StdParallel2=%s|Scale=%s}",
                            MeasureUtils.formatDefault(lambertParams.getFalseNorthing()),
                            MeasureUtils.formatDefault(lambertParams.getFalseEasting()),
                            MeasureUtils.formatCoordinate(lambertParams.getCentralMeridian(), 1, 8, true),
                            MeasureUtils.formatCoordinate(lambertParams.getBaseLatitude(), 1, 8, true),
                            MeasureUtils.formatCoordinate(lambertParams.getStandardParallel1(),1, 8, true),
                            MeasureUtils.formatCoordinate(lambertParams.getStandardParallel2(),1, 8, true),
                            MeasureUtils.formatWithDecimals(lambertParams.getScale(), 4)
                    ));
                    break;
                }
                case PT_OBLIQUE_MERCATOR_HOTINE:
                case PT_OBLIQUE_MERCATOR: {
                    ObliqueMercatorParams obliqueParams = _coorParam.getProjPar().getObliqueMercatorParams();
                    builder.append(String.format("{N=%s|E=%s|CentLng=%s|CentLat=%s|Azimuth=%s|Bearing=%s|Scale=%s}",
                            MeasureUtils.formatDefault(obliqueParams.getFalseNorthing()),
                            MeasureUtils.formatDefault(obliqueParams.getFalseEasting()),
                            MeasureUtils.formatCoordinate(obliqueParams.getCenterLongitude(), 1, 8, true),
                            MeasureUtils.formatCoordinate(obliqueParams.getCenterLatitude(), 1, 8,  true),
                            MeasureUtils.formatCoordinate(obliqueParams.getCenterAzimuth(), 1, 8,  true),
                            MeasureUtils.formatCoordinate(obliqueParams.getCenterBearing(), 1, 8,   true),
                            MeasureUtils.formatWithDecimals(obliqueParams.getScale(), 4)
                    ));
                    break;
                }
                case PT_OLIQUE_MERCATOR_RSO: {
                    CassiniParams cassiniParams = _coorParam.getProjPar().getCassiniParams();
                    builder.append(String.format("{N=%s|E=%s|CentMerd=%s|BaseLat=%s|Azimuth=%s|Scale=%s}",
                            MeasureUtils.formatDefault(cassiniParams.getFalseNorthing()),
                            MeasureUtils.formatDefault(cassiniParams.getFalseEasting()),
                            MeasureUtils.formatCoordinate(cassiniParams.getCentralMeridian(), 1, 8,   true),
                            MeasureUtils.formatCoordinate(cassiniParams.getBaseLatitude(),1,8,   true),
                            MeasureUtils.formatCoordinate(cassiniParams.getAzimuth(),1, 8,  true),
                            MeasureUtils.formatWithDecimals(cassiniParams.getScale(),4)
                    ));
                    break;
                }
                case PT_OBLIQUE_MERCATOR_TWO: {
                    MktTwoProjectionPar proParam = _coorParam.getProjPar().getMktTwoProjectionPar();
                    // This layout logs two longitude/latitude pairs and no central meridian.
                    builder.append(String.format("{N=%s|E=%s|BaseLat=%s|Lon1=%s|Lat1=%s|Lon2=%s|Lat2=%s|Scale=%s}",
                            MeasureUtils.formatDefault(proParam.getFalseNorthing()),
                            MeasureUtils.formatDefault(proParam.getFalseEasting()),
                            MeasureUtils.formatCoordinate(proParam.getBaseLatitude(),1,8,  true),
                            MeasureUtils.formatCoordinate(proParam.getFirstLongitude(), 1, 8,true),
                            MeasureUtils.formatCoordinate(proParam.getFirstLatitude(), 1, 8,  true),
                            MeasureUtils.formatCoordinate(proParam.getSecondLongitude(), 1, 8, true),
                            MeasureUtils.formatCoordinate(proParam.getSecondLatitude(), 1, 8, true),
                            MeasureUtils.formatWithDecimals(proParam.getScale(),4)
                    ));
                    break;
                }
                // Any other projection type adds no brace group, so that line holds only the type
                // name followed by two spaces.
                default:
                    break;
            }


            // Ends the projection line whether or not a parameter group was added.
            builder.append("\r\n");

            SevenParams _stSevenParams = _coorParam.getSevenPar();
            // Each transform group starts with its enabled flag, which %b prints as true or false;
            // the values are logged even when the flag is false.
            builder.append(String.format(
                    "SevenPar:%b {X=%f|Y=%f|Z=%f|RX=%f|RY=%f|RZ=%f|Scl=%f}\r\n",
                    _stSevenParams.isEnabled(), _stSevenParams.getDeltaX(), _stSevenParams.getDeltaY(), _stSevenParams.getDeltaZ(),
                    _stSevenParams.getRotationX(), _stSevenParams.getRotationY(), _stSevenParams.getRotationZ(), _stSevenParams.getScale()
            ));

            FourParams _stFourParams = _coorParam.getFourPar();
            builder.append(String.format(
                    "FourPar:%b{N=%f|E=%f|Rot=%f|Scl=%f|OrgN=%f|OrgE=%f}\r\n",
                    _stFourParams.isEnabled(), _stFourParams.getNorthOffset(), _stFourParams.getEastOffset(), _stFourParams.getRotation(),
                    _stFourParams.getScale(), _stFourParams.getOriginNorth(), _stFourParams.getOriginEast()
            ));

            CorrectParams _stCorrectParams = _coorParam.getCorrectPar();
            builder.append(String.format(
                    "CorrectPar:%b{N=%f|E=%f|H=%f}\r\n",
                    _stCorrectParams.isEnabled(), _stCorrectParams.getNorthCorrection(), _stCorrectParams.getEastCorrection(), _stCorrectParams.getHeightCorrection()
            ));

            HeightFitPar _stHgtFit = _coorParam.getHFitPar();
            builder.append(String.format(
                    "HFitPar:%b{A0=%f|A1=%f|A2=%f|A3=%f|A4=%f|A5=%f|N=%f|E=%f}\r\n",
                    _stHgtFit.isEnabled(), _stHgtFit.getA0(), _stHgtFit.getA1(), _stHgtFit.getA2(), _stHgtFit.getA3(),
                    _stHgtFit.getA4(), _stHgtFit.getA5(), _stHgtFit.getOriginNorth(), _stHgtFit.getOriginEast()
            ));
            // The double CRLF leaves a blank line between records, which separates consecutive
            // entries in the file.
            builder.append(String.format("ElvCalcType:%s\r\n\r\n", _coorParam.getElvCalcType().name()));
            // Only I/O exceptions are caught, so a NullPointerException from any getter result
            // that is null propagates to the caller, after finally closes the streams.
            outWriter.write(builder.toString());
            outWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outWriter != null) {
                try {
                    outWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first three values are the destination coordinates and height after correction, lat, lon
     * and hBefor describe the source point, and the last three are the applied north, east and
     * height deltas.
     */
    public static void writeCorrectionParams(double xpos, double ypos, double hAfter, double lat, double lon, double hBefor, double northCorr, double eastCorr, double hCorr)
    {
        // Each call appends one record for a single corrected point to CorrectionProcess.txt in
        // the current project.
        File file = new File(ProjectManager.getInstance().getCurrentProjectPath(),"CorrectionProcess.txt");
        FileOutputStream outStream = null;
        OutputStreamWriter outWriter = null;
        try {
            outStream = new FileOutputStream(file, true);
            outWriter = new OutputStreamWriter(outStream);
            StringBuilder builder= new StringBuilder();
            builder.append(CommonUtils.currentTimeFormatted("yyyy-MM-dd HH:mm:ss"));
            builder.append("\r\n");
            // Source latitude and longitude go through formatCoordinate, while every other value
            // uses %f with six decimals in the default locale; a northCorr of 0.0125 prints as
            // dN=0.012500.
            builder.append(String.format("CorrectPar{destCoorX=%f|" +
                            "destCoorY=%f|" +
                            "destCoorH=%f|" +
                            "sourceB=%s|" +
                            "sourceL=%s|" +
                            "sourceH=%f|" +
                            "dN=%f|" +
                            "dE=%f|" +
                            "dH=%f}\r\n\r\n",
                    xpos, ypos, hAfter, MeasureUtils.formatCoordinate(lat,1,8,true),
                    MeasureUtils.formatCoordinate(lon,1,8,true), hBefor, northCorr, eastCorr, hCorr));

            // Writes one record per call and flushes it before the streams are closed.
            outWriter.write(builder.toString());
            outWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outWriter != null) {
                try {
                    outWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
