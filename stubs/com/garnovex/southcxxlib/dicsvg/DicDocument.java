package com.garnovex.southcxxlib.dicsvg;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data dictionary (.gdd) of the vendor library southcxxlib (not available). The
 * file is UTF-8 text with tab-separated lines:
 * "ITEM name geometryType layerIndex" followed by that item's
 * "PROP name length required(0/1) defaultValue autoIncrement" lines.
 */
public class DicDocument {
    final List<DicItem> items = new ArrayList<>();

    public void addItem(DicItem item) {
        items.add(item);
    }

    /** Replaces the items with those of the file; false when it cannot be read or has none. */
    public boolean load(String fileName) {
        List<DicItem> read = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t", -1);
                if (parts[0].equals("ITEM") && parts.length >= 4) {
                    DicItem item = new DicItem();
                    item.setName(parts[1]);
                    item.setGeometryType(Integer.parseInt(parts[2].trim()));
                    item.setLayerIndex(Integer.parseInt(parts[3].trim()));
                    read.add(item);
                } else if (parts[0].equals("PROP") && parts.length >= 6 && !read.isEmpty()) {
                    DicProperty property = new DicProperty();
                    property.setName(parts[1]);
                    property.setLength(Integer.parseInt(parts[2].trim()));
                    property.setRequired(parts[3].trim().equals("1"));
                    property.setDefaultValue(parts[4]);
                    property.setAutoIncrement(Integer.parseInt(parts[5].trim()));
                    read.get(read.size() - 1).addProperty(property);
                }
            }
        } catch (Exception e) {
            return false;
        }
        if (read.isEmpty())
            return false;
        items.clear();
        items.addAll(read);
        return true;
    }

    DicItem findItem(String name) {
        for (DicItem item : items) {
            if (item.name.equals(name))
                return item;
        }
        return null;
    }
}
