package com.garnovex.southcxxlib.dicsvg;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the survey data file ("SVG", not XML) of the vendor library southcxxlib (not
 * available), read and written in Java. The file is UTF-8 text with tab-separated lines:
 * <pre>
 * SVG      1
 * LOCKED                        (optional: an encrypted file; its content stays unreadable here)
 * LAYER    name  type           (type 0 point, 1 line, 2 polygon)
 * FIELD    name  fieldType      (0 text, 4 or 5 number), one line per field of the last layer
 * OBJ      valid(1/0)  value0  value1 ...     a record (object) of the last layer
 * V        x  y  [z  lat  lon  alt  status  hrms  vrms  pdop  satellites  diffAge  yyyyMMdd  HHmmss]
 * </pre>
 * V lines are the vertices (points) of the last record. Points are numbered over the whole file
 * in the order they appear. Records and objects are the same thing; moving to, testing or
 * iterating a record makes it the current one whose values the field getters return.
 */
public class SvgDocument {
    private static class Layer {
        String name;
        int type;
        List<String> fieldNames = new ArrayList<>();
        List<Integer> fieldTypes = new ArrayList<>();
        List<Record> records = new ArrayList<>();
    }

    private static class Record {
        boolean valid;
        String[] values;
        List<Integer> points = new ArrayList<>();
    }

    private final List<Layer> layers = new ArrayList<>();
    private final List<CoordinateData> points = new ArrayList<>();
    private boolean locked = false;
    private Record current = null;
    private int vertexCursor = 0;

    /**
     * Reads the file. With a dictionary, every layer must be an item of it, else
     * SVG_FILE_ERROR_DIC is returned; so is any file that cannot be read.
     */
    public int open(String fileName, DicDocument dic) {
        close();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"))) {
            String line = reader.readLine();
            if (line == null || !line.startsWith("SVG"))
                return SVGFileError.SVG_FILE_ERROR_DIC.getValue();
            Layer layer = null;
            Record record = null;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t", -1);
                switch (parts[0]) {
                    case "LOCKED":
                        locked = true;
                        break;
                    case "LAYER":
                        layer = new Layer();
                        layer.name = parts[1];
                        layer.type = Integer.parseInt(parts[2].trim());
                        record = null;
                        if (!locked)
                            layers.add(layer);
                        break;
                    case "FIELD":
                        layer.fieldNames.add(parts[1]);
                        layer.fieldTypes.add(Integer.parseInt(parts[2].trim()));
                        break;
                    case "OBJ":
                        record = new Record();
                        record.valid = parts[1].trim().equals("1");
                        record.values = new String[layer.fieldNames.size()];
                        for (int i = 0; i < record.values.length; i++)
                            record.values[i] = i + 2 < parts.length ? parts[i + 2] : "";
                        layer.records.add(record);
                        break;
                    case "V":
                        if (!locked) {
                            record.points.add(points.size());
                            points.add(readPoint(parts));
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            close();
            return SVGFileError.SVG_FILE_ERROR_DIC.getValue();
        }
        if (dic != null) {
            for (Layer layer : layers) {
                if (dic.findItem(layer.name) == null) {
                    close();
                    return SVGFileError.SVG_FILE_ERROR_DIC.getValue();
                }
            }
        }
        return SVGFileError.SVG_FILE_SUCCEED.getValue();
    }

    private static CoordinateData readPoint(String[] parts) {
        CoordinateData data = new CoordinateData();
        double[] v = new double[14];
        for (int i = 1; i < parts.length && i <= 12; i++)
            v[i - 1] = parts[i].trim().isEmpty() ? 0 : Double.parseDouble(parts[i].trim());
        data.setX(v[0]);
        data.setY(v[1]);
        data.setZ((float) v[2]);
        data.setLatitude(v[3]);
        data.setLongitude(v[4]);
        data.setAltitude((float) v[5]);
        data.setFixStatus((short) v[6]);
        data.setAccuracy((float) v[7]);
        data.setPdop((float) v[8]);
        data.setHdop((float) v[9]);
        data.setUsedSatellites((short) v[10]);
        data.setDiffAge((short) v[11]);
        if (parts.length > 14 && parts[13].trim().length() == 8 && parts[14].trim().length() == 6) {
            String date = parts[13].trim();
            String time = parts[14].trim();
            data.fixDate.setYear(Integer.parseInt(date.substring(0, 4)));
            data.fixDate.setMonth(Short.parseShort(date.substring(4, 6)));
            data.fixDate.setDay(Short.parseShort(date.substring(6, 8)));
            data.fixTime.setHour(Integer.parseInt(time.substring(0, 2)));
            data.fixTime.setMinute(Integer.parseInt(time.substring(2, 4)));
            data.fixTime.setSecond(Integer.parseInt(time.substring(4, 6)));
            data.localDate = data.fixDate;
            data.localTime = data.fixTime;
        }
        return data;
    }

    /** Writes a new file with one empty layer per dictionary item, and opens it. */
    public int create(String fileName, DicDocument dic, int type, String password) {
        close();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8")) {
            writer.write("SVG\t1\n");
            for (DicItem item : dic.items) {
                Layer layer = new Layer();
                layer.name = item.name;
                layer.type = item.geometryType;
                writer.write("LAYER\t" + item.name + "\t" + item.geometryType + "\n");
                for (DicProperty property : item.properties) {
                    layer.fieldNames.add(property.name);
                    layer.fieldTypes.add(0);
                    writer.write("FIELD\t" + property.name + "\t0\n");
                }
                layers.add(layer);
            }
        } catch (Exception e) {
            close();
            return SVGFileError.SVG_FILE_ERROR_DIC.getValue();
        }
        return SVGFileError.SVG_FILE_SUCCEED.getValue();
    }

    public void close() {
        layers.clear();
        points.clear();
        locked = false;
        current = null;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Decrypting needs the vendor library; the stand-in refuses, and the file stays locked. */
    public boolean unlock(String machineId) {
        return false;
    }

    public int getLayerCount() {
        return layers.size();
    }

    public String getLayerName(int layer) {
        return layers.get(layer).name;
    }

    public int getLayerType(int layer) {
        return layers.get(layer).type;
    }

    public String getFieldName(int layer, int field) {
        Layer l = layers.get(layer);
        return field >= 0 && field < l.fieldNames.size() ? l.fieldNames.get(field) : "";
    }

    public int getFieldType(int layer, int field) {
        Layer l = layers.get(layer);
        return field >= 0 && field < l.fieldTypes.size() ? l.fieldTypes.get(field) : 0;
    }

    public int getRecordCount(int layer) {
        return layer < layers.size() ? layers.get(layer).records.size() : 0;
    }

    private Record select(int layer, int index) {
        if (layer < 0 || layer >= layers.size() || index < 0 || index >= layers.get(layer).records.size())
            return null;
        current = layers.get(layer).records.get(index);
        vertexCursor = 0;
        return current;
    }

    public boolean moveToRecord(int layer, int index) {
        return select(layer, index) != null;
    }

    public boolean isRecordValid(int layer, int index, int flag) {
        Record record = select(layer, index);
        return record != null && record.valid;
    }

    public boolean isObjectValid(int layer, int index) {
        return isRecordValid(layer, index, 0);
    }

    public boolean hasFeature(int layer, int index) {
        return isRecordValid(layer, index, 0);
    }

    public int getPropertyCount(int layer) {
        return layer < layers.size() ? layers.get(layer).fieldNames.size() : 0;
    }

    public String getPropertyValue(short field) {
        if (current == null || field < 0 || field >= current.values.length)
            return "";
        return current.values[field];
    }

    public double getFieldDouble(short field) {
        try {
            return Double.parseDouble(getPropertyValue(field).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** The first point of the record, or -1 when it has none. */
    public int getPointIndex(int layer, int index) {
        Record record = select(layer, index);
        return record == null || record.points.isEmpty() ? -1 : record.points.get(0);
    }

    public int getFirstPointIndex(int layer, int index) {
        Record record = select(layer, index);
        if (record == null || record.points.isEmpty())
            return -1;
        vertexCursor = 1;
        return record.points.get(0);
    }

    public int getNextPointIndex(int layer, int index) {
        if (current == null || vertexCursor >= current.points.size())
            return -1;
        return current.points.get(vertexCursor++);
    }

    /** Vertices are given in order, so each one is appended (0). */
    public int getInsertIndex() {
        return 0;
    }

    public void getCoordinate(int pointIndex, CoordinateData data) {
        CoordinateData p = points.get(pointIndex);
        data.setX(p.getX());
        data.setY(p.getY());
        data.setZ(p.getZ());
        data.setLatitude(p.getLatitude());
        data.setLongitude(p.getLongitude());
        data.setAltitude(p.getAltitude());
        data.setFixStatus(p.getFixStatus());
        data.setAccuracy(p.getAccuracy());
        data.setPdop(p.getPdop());
        data.setHdop(p.getHdop());
        data.setUsedSatellites(p.getUsedSatellites());
        data.setDiffAge(p.getDiffAge());
        data.setFixDate(p.getFixDate());
        data.setFixTime(p.getFixTime());
        data.setLocalDate(p.getLocalDate());
        data.setLocalTime(p.getLocalTime());
    }

    public void getVertex(int pointIndex, SvgPoint point) {
        point.x = points.get(pointIndex).getX();
        point.y = points.get(pointIndex).getY();
    }
}
