/*
 * Holds one colour as three int channels with value equality, so instances with the same red,
 * green and blue compare equal and hash alike.
 */
package com.garnovex.b.a.colors;

public class RgbColor {
    private int red;
    private int green;
    private int blue;

    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and any object that is not an RgbColor fail this test and reach the final false.
        if (obj instanceof RgbColor) {
            RgbColor rgb = (RgbColor) obj;

            if (rgb.getRed() == red &&
                    rgb.getGreen() == green &&
                    rgb.getBlue() == blue) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Computes (red*31+green)*31+blue, so red 1, green 2, blue 3 gives (31+2)*31+3 = 1026.
        int result = red;
        result = 31 * result + green;
        result = 31 * result + blue;
        return result;
    }
}
