package com.garnovex.tasks;

import android.content.Context;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Gathers one control-point collection (its epochs, times, undulation and the epoch selection) and
 * writes it out as an HTML report. The result point averages the epochs from the start index on,
 * taking every interval-th one.
 */
public class CollectManager {
    private static CollectManager instance;

    private final ArrayList<CoordinateData> points = new ArrayList<>();
    private double undulation = 0;
    private long startTime = 0;
    private long endTime = 0;
    private int startIndex = 0;
    private int interval = 1;
    private String fileName = "";
    private CoordinateData result;

    public static synchronized CollectManager getInstance(Context context) {
        if (instance == null)
            instance = new CollectManager();
        return instance;
    }

    public void reset() {
        points.clear();
        undulation = 0;
        startTime = 0;
        endTime = 0;
        startIndex = 0;
        interval = 1;
        fileName = "";
        result = null;
    }

    public void setUndulation(double undulation) {
        this.undulation = undulation;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public void addPoint(CoordinateData point) {
        points.add(point);
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** The epochs used: from startIndex, every interval-th; all of them when that leaves none. */
    private ArrayList<CoordinateData> selected(ArrayList<CoordinateData> all) {
        ArrayList<CoordinateData> used = new ArrayList<>();
        for (int i = Math.max(0, startIndex); i < all.size(); i += Math.max(1, interval))
            used.add(all.get(i));
        return used.isEmpty() ? all : used;
    }

    public CoordinateData createResultPoint(ArrayList<CoordinateData> collected) {
        result = MeasureUtils.averagePoint(selected(collected));
        return result;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getReportName() {
        return fileName;
    }

    private static String cell(String tag, Object... values) {
        StringBuilder sb = new StringBuilder("<tr>");
        for (Object v : values)
            sb.append('<').append(tag).append('>').append(v).append("</").append(tag).append('>');
        return sb.append("</tr>\n").toString();
    }

    private static String row(String label, CoordinateData p) {
        return cell("td", label, MeasureUtils.formatDefault(p.getNorth()), MeasureUtils.formatDefault(p.getEast()),
                MeasureUtils.formatDefault(p.getHeight()), MeasureUtils.formatWithDecimals(p.getLatitude(), 8),
                MeasureUtils.formatWithDecimals(p.getLongitude(), 8), MeasureUtils.formatDefault(p.getAltitude()),
                MeasureUtils.formatDefault(p.getHrms()), MeasureUtils.formatDefault(p.getVrms()),
                MeasureUtils.formatDefault(p.getPdop()), p.getUsedSatellites());
    }

    /** Writes the report; false when there is nothing collected or the file can't be written. */
    public boolean generateReport(String path) {
        if (points.isEmpty())
            return false;
        if (result == null)
            result = MeasureUtils.averagePoint(selected(points));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>")
                .append(fileName).append("</title></head><body>\n<h2>").append(fileName).append("</h2>\n<table border=\"1\">\n")
                .append(cell("td", "Start", time.format(new Date(startTime))))
                .append(cell("td", "End", time.format(new Date(endTime))))
                .append(cell("td", "Undulation", MeasureUtils.formatDefault(undulation)))
                .append(cell("td", "Start index", startIndex))
                .append(cell("td", "Interval", interval))
                .append("</table>\n<table border=\"1\">\n")
                .append(cell("th", "#", "N", "E", "H", "B", "L", "Alt", "HRMS", "VRMS", "PDOP", "Sats"));
        for (int i = 0; i < points.size(); i++)
            html.append(row(String.valueOf(i + 1), points.get(i)));
        html.append(row("Result", result)).append("</table>\n</body></html>\n");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            w.write(html.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
