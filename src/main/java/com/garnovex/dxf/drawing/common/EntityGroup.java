package com.garnovex.dxf.drawing.common;

import com.garnovex.dxf.entity.Point3D;

import java.util.ArrayList;

public class EntityGroup extends Point3D {

    private ArrayList<Point3D> items = new ArrayList<Point3D>();

    /****
     * получить 3d точку
     *
     * @param ind индекс 0-3
     * @return 3d точка
     */
    public Point3D getItem(int ind) {
        // Indices outside 0..3 give null. An index inside that range still throws
        // IndexOutOfBoundsException if the list holds fewer items.
        if (ind <= 3 && ind >= 0) return items.get(ind);
        return null;
    }

    /****
     * получить значение указанной точки
     *
     * @param ind индекс 0-3
     * @return значение точки
     */
    public double getItemValue(int ind) {
        // Out-of-range indices give 0, which looks the same as a point whose value is 0.
        if (ind <= 3 && ind >= 0) return items.get(ind).getThickness();
        return 0;
    }
}
