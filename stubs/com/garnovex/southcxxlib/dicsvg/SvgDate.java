package com.garnovex.southcxxlib.dicsvg;

/** Stand-in for the date struct of the vendor library southcxxlib (not available). */
public class SvgDate {
    private int year;
    private short month;
    private short day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public short getMonth() {
        return month;
    }

    public void setMonth(short month) {
        this.month = month;
    }

    public short getDay() {
        return day;
    }

    public void setDay(short day) {
        this.day = day;
    }
}
