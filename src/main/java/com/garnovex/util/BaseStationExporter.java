/*
 * Writes every stored base station record to a CSV file at the given native path through
 * NativeFileWriter. It writes a GB2312-encoded header line, then one CRLF-terminated row per
 * record loaded from the survey database. It returns false only for an empty path; otherwise it
 * closes the writer and returns true, whether or not each line was written.
 */
package com.garnovex.util;

import android.text.TextUtils;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.database.BaseStationItem;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.utility.NativeFileWriter;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

public class BaseStationExporter {

    public static boolean exportBaseStations(String strNativePath) {
        if (TextUtils.isEmpty(strNativePath)) {
            return false;
        }
        NativeFileWriter nativeFileWriter = new NativeFileWriter();
        nativeFileWriter.open(strNativePath);
        byte[] lineData;
        String stringLine;

        try {
            // The header columns follow the same order as the row format below: id, longitude,
            // latitude, ellipsoidal height, date-time.
            stringLine = "基站ID,经度,纬度,椭球高,日期时间\r\n";
            lineData = stringLine.getBytes("GB2312");
            if (lineData != null && lineData.length > 0) {
                nativeFileWriter.write(lineData, lineData.length);
            }
        } catch (UnsupportedEncodingException e) {
        }

        // loadAll reads every record at once; with no records, only the header is written.
        List<BaseStationItem> items = SurveyDataManager.getInstance(null).getBaseStationItemDao().loadAll();
        for (int i = 0; i < items.size(); i++) {
            BaseStationItem item = items.get(i);
            String strTime = "";
            // A zero timestamp leaves the last column empty instead of formatting the epoch.
            if (item.getTime() != 0) {
                strTime = CommonUtils.formatTimestampWithPattern("yyyy-MM-dd HH:mm:ss",item.getTime());
            }
            // Locale.ENGLISH keeps a dot as the decimal separator, so commas stay field
            // delimiters; %.3f rounds the height, so 12.34567 becomes 12.346.
            stringLine = String.format(Locale.ENGLISH, "%d,%s,%s,%.3f,%s\r\n",
                    item.getBaseStationId(),
                    MeasureUtils.formatByUnit(item.getLongitude(), 10, false),
                    MeasureUtils.formatByUnit(item.getLatitude(), 10, false),
                    item.getAltitude(),
                    strTime);

            String strText = stringLine;
            lineData = null;
            try {
                // If encoding fails, the row is skipped silently and the loop goes on.
                lineData = strText.getBytes("GB2312");
                if (lineData != null && lineData.length > 0) {
                    nativeFileWriter.write(lineData, lineData.length);
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        nativeFileWriter.close();
        return true;
    }
}
