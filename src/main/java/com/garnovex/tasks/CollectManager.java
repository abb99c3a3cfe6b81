package com.garnovex.tasks;

import android.content.Context;

import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The samples of one control-point survey (M sets of N epochs), the averaged result point and its
 * HTML report. Samples are numbered from the start index in steps of the interval.
 */
public class CollectManager {
    private static CollectManager instance = null;

    private final ArrayList<CoordinateData> points = new ArrayList<CoordinateData>();
    private double undulation;
    private long startTime;
    private long endTime;
    private int startIndex;
    private int interval = 1;
    private String fileName = "";

    public static CollectManager getInstance(Context context) {
        if (instance == null) {
            instance = new CollectManager();
        }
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
    }

    public void setUndulation(double undulation) { this.undulation = undulation; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
    public void setInterval(int interval) { this.interval = interval; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public void addPoint(CoordinateData point) {
        points.add(point);
    }

    /** The report is named after the saved point: the file name without its extension. */
    public String getReportName() {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The mean of the samples as a new point; the samples, already in the report, stay as taken. */
    public CoordinateData createResultPoint(ArrayList<CoordinateData> samples) {
        return MeasureUtils.averagePoint(samples);
    }

    /** Writes the report as HTML; false when there is nothing to report or it cannot be written. */
    public boolean generateReport(String path) {
        if (points.isEmpty()) {
            return false;
        }
        double n = 0, e = 0, h = 0;
        for (CoordinateData p : points) {
            n += p.getNorth();
            e += p.getEast();
            h += p.getHigh();
        }
        n /= points.size();
        e /= points.size();
        h /= points.size();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"UTF-8\"><title>").append(getReportName()).append("</title></head><body>\n")
                .append("<h2>").append(getReportName()).append("</h2>\n<p>")
                .append(time.format(new Date(startTime))).append(" - ").append(time.format(new Date(endTime)))
                .append("</p>\n<table border=\"1\">\n<tr><th>No.</th><th>N</th><th>E</th><th>H</th><th>dN</th><th>dE</th><th>dH</th><th>HRMS</th><th>VRMS</th></tr>\n");
        for (int i = 0; i < points.size(); i++) {
            CoordinateData p = points.get(i);
            // HRMS and VRMS as the receiver sent them: a sample keeps them as accuracy and pdop
            // (MeasureUtils.fromSurveyRecord from LocationTracker, whose pdop slot holds VRMS).
            html.append(String.format(Locale.ENGLISH,
                    "<tr><td>%d</td><td>%.4f</td><td>%.4f</td><td>%.4f</td><td>%.4f</td><td>%.4f</td><td>%.4f</td><td>%.3f</td><td>%.3f</td></tr>\n",
                    startIndex + i * interval, p.getNorth(), p.getEast(), p.getHigh(),
                    p.getNorth() - n, p.getEast() - e, p.getHigh() - h, p.getAccuracy(), p.getPdop()));
        }
        html.append(String.format(Locale.ENGLISH,
                "<tr><th>Mean</th><td>%.4f</td><td>%.4f</td><td>%.4f</td><td colspan=\"5\">N=%d, undulation %.4f</td></tr>\n",
                n, e, h, points.size(), undulation));
        html.append("</table>\n</body></html>\n");
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(html.toString());
            writer.close();
            writer = null;
            return true;
        } catch (IOException ex) {
            return false;
        } finally {
            FileUtils.closeQuietly(writer);
        }
    }
}
