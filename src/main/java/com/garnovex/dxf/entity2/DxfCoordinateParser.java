package com.garnovex.dxf.entity2;

import com.garnovex.dxf.DxfReader;

public class DxfCoordinateParser {
    /**
     * Reads one group-code/value pair. Only codes 10 and 20 are stored; 30 and all other codes are
     * ignored. A non-numeric value throws NumberFormatException.
     */
    public static void setStartPoint(DxfReader dxfReader, String[] stringArray){
        switch (stringArray[0]){
            case "10":
                dxfReader.getHeader().setMaxX(Double.parseDouble(stringArray[1]));
                break;
            case "20":
                dxfReader.getHeader().setMaxY(Double.parseDouble(stringArray[1]));
                break;
            default:
        }
    }

    /**
     * Same as setStartPoint, but it fills the end coordinates.
     */
    public static void setEndPoint(DxfReader dxfReader, String[] stringArray){
        switch (stringArray[0]){
            case "10":
                dxfReader.getHeader().setMinX(Double.parseDouble(stringArray[1]));
                break;
            case "20":
                dxfReader.getHeader().setMinY(Double.parseDouble(stringArray[1]));
                break;
            default:
        }
    }
}
