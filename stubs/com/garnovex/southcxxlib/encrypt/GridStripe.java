package com.garnovex.southcxxlib.encrypt;

/** Stand-in for a stripe (sheet size) of the vendor library's grid map file. */
public class GridStripe {
    private Integer rows = 0;
    private Integer columns = 0;
    private double sizeX;
    private double sizeY;

    public int getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(Integer columns) {
        this.columns = columns;
    }

    public double getSizeX() {
        return sizeX;
    }

    public void setSizeX(double sizeX) {
        this.sizeX = sizeX;
    }

    public double getSizeY() {
        return sizeY;
    }

    public void setSizeY(double sizeY) {
        this.sizeY = sizeY;
    }
}
