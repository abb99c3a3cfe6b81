package com.garnovex.southcxxlib.dicsvg;

/**
 * Stand-in for the result codes of the vendor library's SVG survey file (not available).
 * SVG_FILE_ERROR_DIC is returned for any file that cannot be read or does not fit its dictionary.
 */
public enum SVGFileError {
    SVG_FILE_SUCCEED(0),
    SVG_FILE_ERROR_DIC(1);

    private final int value;

    SVGFileError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
