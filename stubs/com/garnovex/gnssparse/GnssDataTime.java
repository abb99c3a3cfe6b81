// Stand-in for the native GNSS parser library (southgnssparselib): UTC date and time of a fix.
package com.garnovex.gnssparse;

public class GnssDataTime {
    int year, month, day, hour, minute, second;

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getSecond() { return second; }
}
