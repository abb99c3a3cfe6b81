/*
 * Keeps a list of point records and reads or writes them as GB2312 text lines "name,x,y,z,remark".
 * load replaces the list with the lines it can parse and skips the rest. save writes the current
 * list in the same layout, so a saved file loads back to the same records, rounded to three
 * decimals. getPoints hands out the live list, and callers add or edit records through it.
 */
package com.garnovex.util;

import com.garnovex.southcxxlib.utility.NativeFileWriter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class PointFile {
    public static class PointRecord {
        private String name;
        private double x;
        private double y;
        private double z;
        private String remark;

        /**
         * With the empty defaults, a fresh record saves as ",0.000,0.000,0.000," rather than
         * printing null.
         */
        public PointRecord() {
            name = "";
            remark = "";
            x = 0.0;
            y = 0.0;
            z = 0.0;
        }

        public String getName() {            //点的名称
            return name;
        }
        public void setName(String name){
            this.name = name;
        }

        public  String getRemark(){          //描述码
            return remark;
        }
        public void setRemark(String remark){
            this.remark = remark;
        }

        public double getX(){
            return x;
        }
        public void setX(double x) { this.x  = x; }

        public double getY(){
            return y;
        }
        public void setY(double y) { this.y  = y; }

        public double getZ() {
            return z;
        }
        public void setZ(double z) {this.z = z; }
    }


    private ArrayList<PointRecord> points = new ArrayList<PointRecord>();;

    public PointFile() {
        points = new ArrayList<PointRecord>();
    }

    public ArrayList<PointRecord> getPoints() {
        return points;
    }

    public boolean load(String fileName) {
        // An empty name returns false before the current list is touched.
        if (fileName.isEmpty()) {
            return false;
        }

        // Clearing first means a read failure leaves only the lines parsed before it.
        points.clear();
        InputStreamReader inputFileStreamReader = null;
        try {
            inputFileStreamReader = new InputStreamReader(new FileInputStream(fileName), "GB2312");
            BufferedReader bufferedInputReader = new BufferedReader(inputFileStreamReader);
            String lineReaded;
            while ((lineReaded = bufferedInputReader.readLine()) != null) {
                String[] dataGroup = null;
                dataGroup = lineReaded.split(",");
                // A line with no ASCII comma is split again on the full-width comma '，'.
                if (dataGroup.length == 1) {
                    dataGroup = lineReaded.split("，");
                }

                // split drops trailing empty fields, so "P1,1,2,3," has four fields and keeps the
                // empty default remark.
                if (dataGroup.length < 4) continue;

                PointRecord pointRecord = new PointRecord();
                pointRecord.setName(dataGroup[0]);
                // The remark is field index 4, and any fields after it are ignored.
                if (dataGroup.length >= 5) {
                    pointRecord.setRemark(dataGroup[4]);
                }
                // A non-numeric coordinate skips only this line.
                try {
                    pointRecord.setX(Double.valueOf(dataGroup[1]));
                    pointRecord.setY(Double.valueOf(dataGroup[2]));
                    pointRecord.setZ(Double.valueOf(dataGroup[3]));
                }
                catch (Exception ex) {
                    continue;
                }
                points.add(pointRecord);
            }
            bufferedInputReader.close();
            inputFileStreamReader.close();
        }
        catch (Exception ex) {
            // An open or read failure returns false, keeping whatever records were added before
            // it.
            return false;
        }
        finally {
            if (inputFileStreamReader != null) {
                try {
                    inputFileStreamReader.close();
                } catch (Exception ex) {
                }
            }
        }
        return true;
    }

    public boolean save(String fileName) {

        NativeFileWriter pointFileWriter = new NativeFileWriter();
        pointFileWriter.open(fileName);

        for (int index = 0; index < points.size(); index++) {
            PointRecord pointRecord = points.get(index);
            // Locale.US keeps '.' as the decimal mark so that load's comma split works. Example:
            // ("P1", 1.23456, 2, 3, "") is written as "P1,1.235,2.000,3.000,\r\n".
            String line = String.format(Locale.US, "%s,%.3f,%.3f,%.3f,%s\r\n",pointRecord.getName(),pointRecord.getX(),pointRecord.getY(),pointRecord.getZ(),pointRecord.getRemark());
            byte[] bytes = null;
            try {
                // If the line cannot be encoded, that one line is left out.
                bytes = line.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
                bytes = null;
            }
            if (bytes != null && bytes.length > 0)
                pointFileWriter.write(bytes,bytes.length);
        }
        pointFileWriter.close();
        // Returns true whatever the writer did, since its results are not checked.
        return true;
    }
}
