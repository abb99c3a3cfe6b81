package com.garnovex.southcxxlib.dicsvg;

/** Stand-in for the time struct of the vendor library southcxxlib (not available). */
public class SvgTime {
    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
    }
}
