/*
 * Loads coordinate-system settings from a fixed-width text file into a CoordinateSystemManage.
 * readCoordinateFile checks its inputs, reads the whole file into one string and passes it to
 * parseContent. parseContent picks a family of four-character block markers, then fills a fresh
 * CoordinateSystemParameter from whichever projection, ellipsoid, seven-parameter, four-parameter
 * and vertical-adjustment blocks it finds. The manager receives the new parameter only at the very
 * end, so a parse that throws part-way leaves the manager's existing settings untouched. A false
 * result means a missing or unopenable file, no recognised marker family, or a number field that
 * would not parse.
 */
package com.garnovex.mappingstar.project;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.DestEllipsoid;
import com.garnovex.coordtransform.FourParams;
import com.garnovex.coordtransform.GaussParams;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.coordtransform.ProjectionPar;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.coordtransform.VerBalanParams;
import com.garnovex.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ProjectFileReader {

    /**
     * Returns false for an empty path, a null manager, a missing file, or a numeric field that
     * will not parse; in each of these cases the manager keeps its current settings.
     */
    public static boolean readCoordinateFile(String _filePath, CoordinateSystemManage coordinateSystemManage ){
        if(_filePath.isEmpty()) return false;
        if(coordinateSystemManage == null) return false;

        File file = new File(_filePath);
        if(!file.exists())
            return false;

        try {
            // The entire text is read into memory first because every block is located by
            // searching the whole string for its marker.
            String xmlString = CommonUtils.readStream(new FileInputStream(file));
            return parseContent(xmlString,coordinateSystemManage);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (NumberFormatException ex) {
            // Double.valueOf and Integer.valueOf in parseContent throw this for a non-empty field
            // that is not a number, such as "1.2.3"; the failure is turned into false.
            ex.printStackTrace();
            return false;
        }
    }

    // Each block starts with a marker followed by fixed-width fields of 16 characters.
    private static boolean parseContent(String xmlString,CoordinateSystemManage coordinateSystemManage){

        String projectionBlockSign = "";
        String ellipsoidBlockSign = "";
        String sevenBlockSign = "";
        String fourBlockSign = "";
        String verBalancedBlockSign = "";

        // The family is chosen by the first projection marker found, checked in this order:
        // "64TM", then "64CB", then "64KI". A text holding both "64TM" and "64KI" is therefore
        // read with the TM markers.
        if(xmlString.indexOf("64TM") > 0)
        {
            projectionBlockSign = "64TM";
            ellipsoidBlockSign = "65TM";
            sevenBlockSign = "49TM";
            fourBlockSign = "50TM";
            verBalancedBlockSign = "81TM";
        }
        else if(xmlString.indexOf("64CB") > 0)
        {
            // The CB family has no ellipsoid marker of its own and shares "65KI" with the KI
            // family.
            projectionBlockSign = "64CB";
            ellipsoidBlockSign = "65KI";
            sevenBlockSign = "49CB";
            fourBlockSign = "50CB";
            verBalancedBlockSign = "81CB";
        }
        else if(xmlString.indexOf("64KI") > 0)
        {
            projectionBlockSign = "64KI";
            ellipsoidBlockSign = "65KI";
            sevenBlockSign = "49KI";
            fourBlockSign = "50KI";
            verBalancedBlockSign = "81KI";
        }
        else
            return false;

        CoordinateSystemParameter parameter = new  CoordinateSystemParameter();

        int projectionIndex = xmlString.indexOf(projectionBlockSign);
        // The seven 16-character fields start 5 past the marker and end 117 past it, so any text
        // longer than marker + 150 keeps every substring below in range.
        if (projectionIndex > 0 && xmlString.length() > projectionIndex + 150)
        {
            ProjectionPar projectionPar = new ProjectionPar();

            GaussParams gaussParams = new GaussParams();

            // Skips the 4-character marker plus one more character; the other blocks start only 4
            // past their marker.
            int index = projectionIndex+5;
            // A file with a projection block is always treated as UTM, whatever its field values.
            parameter.setProjType(ProjectType.PT_UTM);
            String strDDD = xmlString.substring(index, index + 16);
            gaussParams.setCentralMeridian(MeasureUtils.parseDms(strDDD,3));
            // initDefaults runs after the central meridian is set and before the remaining fields
            // are read, so each non-empty field below replaces what it assigned, while an empty
            // field keeps it.
            gaussParams.initDefaults();

            index = index + 16;
            String strDDF = xmlString.substring(index, index + 16);
            gaussParams.setBaseLatitude(MeasureUtils.parseDms(strDDF,3));

            index = index + 16;
            String strZoneWidth = xmlString.substring(index, index + 16).trim();

            index = index + 16;
            String strValood = xmlString.substring(index, index + 16).trim();
            // Blank fields are skipped so the object keeps its existing value; the same pattern is
            // used for every numeric field in this method.
            if(!strValood.trim().isEmpty())
                gaussParams.setScale(Double.valueOf(strValood));

            index = index + 16;
            String strHAve = xmlString.substring(index, index + 16).trim();
            if(!strHAve.trim().isEmpty())
                gaussParams.setProjectionHeight(Double.valueOf(strHAve));

            index = index + 16;
            String strXref = xmlString.substring(index, index + 16).trim();
            if(!strXref.trim().isEmpty())
                gaussParams.setFalseNorthing(Double.valueOf(strXref));

            index = index + 16;
            String strYref = xmlString.substring(index, index + 16).trim();
            if(!strYref.trim().isEmpty())
                gaussParams.setFalseEasting(Double.valueOf(strYref));

            projectionPar.setGaussParams(gaussParams);

            parameter.setProjPar(projectionPar);
        }

        // A default SevenParams is installed first so the parameter always carries one, even when
        // no seven-parameter block is found below.
        parameter.setSevenPar(new SevenParams());



        int ellipsoidIndex = xmlString.indexOf(ellipsoidBlockSign);
        // Two 16-character fields start 4 past the marker and end at marker + 36; the strict >
        // keeps that end index within the string.
        if (ellipsoidIndex > 0 && xmlString.length() > ellipsoidIndex + 36)
        {
            DestEllipsoid destEllipsoid = new DestEllipsoid();


            int index = ellipsoidIndex+4;
            String strSemiMajorAxis = xmlString.substring(index, index + 16).trim();
            if(!strSemiMajorAxis.trim().isEmpty())
                destEllipsoid.setSemiMajorAxis(Double.valueOf(strSemiMajorAxis));

            String strSemiMinorAxis = xmlString.substring(index + 16, index + 32).trim();
            if(!strSemiMinorAxis.trim().isEmpty())
                destEllipsoid.setSemiMinorAxis(Double.valueOf(strSemiMinorAxis));

            // Ellipsoid values taken from the file are always labelled as user-defined.
            destEllipsoid.setName("User Define");

            parameter.setEllipsoidPar(destEllipsoid);
        }

        int sevenBlockIndex = xmlString.indexOf(sevenBlockSign);
        if (sevenBlockIndex > 0 && xmlString.length() > sevenBlockIndex + 150)
        {
            SevenParams sevenParams = new SevenParams();

            int nIndex = sevenBlockIndex+4;
            // A single flag character follows the marker, and a blank flag counts as 1. Only 2 or
            // 3 calls setEnabled(true); any other digit leaves the constructor's default.
            String strTmp = xmlString.substring(nIndex,nIndex + 1).trim();

            int nSignFlag = 1;
            if(!strTmp.isEmpty())
                nSignFlag = Integer.valueOf(strTmp);
            if(nSignFlag == 2 || nSignFlag == 3)
                sevenParams.setEnabled(true);

            // Steps over the flag and 32 characters that are not read, so the seven fields run
            // from marker + 37 up to marker + 149. Example: a marker at 10 puts dx at 47..62 and
            // scale at 143..158, so the text must be longer than 160.
            nIndex = nIndex+1+32;

            String strdx = xmlString.substring(nIndex, nIndex + 16).trim();
            if(!strdx.trim().isEmpty())
                sevenParams.setDeltaX(Double.valueOf(strdx));

            nIndex = nIndex+16;
            String strdy = xmlString.substring(nIndex, nIndex + 16).trim();
            if(!strdy.trim().isEmpty())
                sevenParams.setDeltaY(Double.valueOf(strdy));

            nIndex = nIndex+16;
            String strdz = xmlString.substring(nIndex, nIndex + 16).trim();
            if(!strdz.trim().isEmpty())
                sevenParams.setDeltaZ(Double.valueOf(strdz));

            nIndex =  nIndex + 16;
            String strWx = xmlString.substring(nIndex, nIndex + 16).trim();
            if(!strWx.trim().isEmpty())
                sevenParams.setRotationX(Double.valueOf(strWx));

            nIndex =  nIndex + 16;
            String strWy = xmlString.substring(nIndex, nIndex + 16).trim();
            if(!strWy.trim().isEmpty())
                sevenParams.setRotationY(Double.valueOf(strWy));

            nIndex =  nIndex + 16;
            String strWz = xmlString.substring(nIndex, nIndex + 16).trim();
            if(!strWz.trim().isEmpty())
                sevenParams.setRotationZ(Double.valueOf(strWz));


            nIndex =  nIndex + 16;
            String strDs = xmlString.substring(nIndex, nIndex + 16).trim();
            if(!strDs.trim().isEmpty())
                sevenParams.setScale(Double.valueOf(strDs));

            parameter.setSevenPar(sevenParams);
        }

        int fourBlockIndex = xmlString.indexOf(fourBlockSign);
        // The six fields start at marker + 4 and end exactly at marker + 100, which this guard
        // covers.
        if (fourBlockIndex > 0 && xmlString.length() > fourBlockIndex + 100)
        {
            FourParams fourParams = new FourParams();
            // A four-parameter block that is present is always enabled, whatever its values.
            fourParams.setEnabled(true);

            int index = fourBlockIndex+4;
            String strRotationAngle = xmlString.substring(index, index + 16).trim();
            if(!strRotationAngle.trim().isEmpty())
                fourParams.setRotation(Double.valueOf(strRotationAngle));

            index = index + 16;
            String strXO = xmlString.substring(index, index + 16).trim();
            if(!strXO.trim().isEmpty())
                fourParams.setOriginNorth(Double.valueOf(strXO));

            index = index + 16;
            String strYO = xmlString.substring(index, index + 16).trim();
            if(!strYO.trim().isEmpty())
                fourParams.setOriginEast(Double.valueOf(strYO));


            index = index + 16;
            String strx = xmlString.substring(index, index + 16).trim();
            if(!strx.trim().isEmpty())
                fourParams.setNorthOffset(Double.valueOf(strx));


            index = index + 16;
            String stry = xmlString.substring(index, index + 16).trim();
            if(!stry.trim().isEmpty())
                fourParams.setEastOffset(Double.valueOf(stry));

            index = index + 16;
            String strd = xmlString.substring(index, index + 16).trim();
            if(!strd.trim().isEmpty())
                fourParams.setScale(Double.valueOf(strd));

            parameter.setFourPar(fourParams);
        }

        int verBalancedBlockIndex = xmlString.indexOf(verBalancedBlockSign);
        if (verBalancedBlockIndex > 0 && xmlString.length() > verBalancedBlockIndex + 85)
        {
            VerBalanParams verBalanParams = new VerBalanParams();


            int index = verBalancedBlockIndex+4;
            verBalanParams.setEnabled(true);

            // One mode character precedes five 16-character fields, so the block ends at marker +
            // 85, which matches the length check.
            String strH = xmlString.substring(index, index + 1).trim();
            if(!strH.trim().isEmpty())
                verBalanParams.setMode(Integer.valueOf(strH));

            // The first numeric field goes to originEast and the second to originNorth.
            String strLongitude = xmlString.substring(index + 1, index +1 + 16).trim();
            if(!strLongitude.trim().isEmpty())
                verBalanParams.setOriginEast(Double.valueOf(strLongitude));


            index = index +1+ 16;
            String strLatitude = xmlString.substring(index, index + 16).trim();
            if(!strLatitude.trim().isEmpty())
                verBalanParams.setOriginNorth(Double.valueOf(strLatitude));

            index = index + 16;
            String strStartCompH = xmlString.substring(index, index + 16).trim();
            if(!strStartCompH.trim().isEmpty())
                verBalanParams.setConstant(Double.valueOf(strStartCompH));

            index = index + 16;
            // Both slopes are multiplied by one million when stored; for example, "0.0000025"
            // becomes 2.5.
            String strX = xmlString.substring(index, index + 16).trim();
            if(!strX.trim().isEmpty())
                verBalanParams.setSlopeNorth(Double.valueOf(strX) * 1000000);

            index = index + 16;
            String strY = xmlString.substring(index, index + 16).trim();
            if(!strY.trim().isEmpty())
                verBalanParams.setSlopeEast(Double.valueOf(strY) * 1000000);

            parameter.setVerBalanPar(verBalanParams);
        }

        // This is reached only when no field failed. Blocks that were not found leave the
        // parameter's own values, except sevenPar, which was set above.
        coordinateSystemManage.setCoordinateSystemPar(parameter);

        return true;
    }
}
