package com.garnovex.southcxxlib.dicsvg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an item (layer) definition of the vendor library's data dictionary: a name, a
 * geometry type (0 point, 1 line, 2 polygon), a layer index and its properties.
 */
public class DicItem {
    String name = "";
    int geometryType;
    int layerIndex;
    final List<DicProperty> properties = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public void addProperty(DicProperty property) {
        properties.add(property);
    }
}
