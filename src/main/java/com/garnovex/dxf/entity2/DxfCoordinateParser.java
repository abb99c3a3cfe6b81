/*
 * Copies the X (group code 10) and Y (group code 20) values of a DXF header extent into the reader
 * header's maximum or minimum; all other codes are ignored.
 */
package com.garnovex.dxf.entity2;

import com.garnovex.dxf.DxfReader;

public class DxfCoordinateParser {
    /**
     * pair[0] holds the group code and pair[1] its value text. Double.parseDouble throws
     * NumberFormatException when the value is not numeric.
     */
    public static void readExtMax(DxfReader dxfReader, String[] pair){
        switch (pair[0]){
            case "10":
                dxfReader.getHeader().setMaxX(Double.parseDouble(pair[1]));
                break;
            case "20":
                dxfReader.getHeader().setMaxY(Double.parseDouble(pair[1]));
                break;
            default:
        }
    }

    /**
     * Same as readExtMax, but it fills the minimum coordinates.
     */
    public static void readExtMin(DxfReader dxfReader, String[] pair){
        switch (pair[0]){
            case "10":
                dxfReader.getHeader().setMinX(Double.parseDouble(pair[1]));
                break;
            case "20":
                dxfReader.getHeader().setMinY(Double.parseDouble(pair[1]));
                break;
            default:
        }
    }
}
