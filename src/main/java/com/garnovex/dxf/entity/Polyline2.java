/*
 * A polyline entity holding its vertices as Point3D objects, plus an optional flat vertices array,
 * child entities, flags and thickness. Nothing here converts between points and vertices, and
 * vertices stays null until setVertices.
 */
package com.garnovex.dxf.entity;

import java.util.ArrayList;

/**
 * полилиния
 */

public class Polyline2 extends Entity {
    private ArrayList<Point3D> points = null;
    private double vertices[];

    /**
     * Not derived from points. addPoint raises the count and appends a point, but setPoints
     * replaces the list without touching the count, and setPointCount changes only the count.
     * Callers using either of those must keep the two in step.
     */
    private int pointCount = 0;

    private ArrayList<Entity> entities = new ArrayList<>();

    private int flags;
    private double thickness;


    public Polyline2() {
        super(0.0, 0.0, 0.0);
        points = new ArrayList<>();
        flags = 0;
        thickness = 0.0;
    }

    public ArrayList<Point3D> getPoints() {
        return points;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * добавить 3d точку
     *
     * @param p добавляемая точка
     */
    public void addPoint(Point3D p) {
        pointCount++;
        points.add(p);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void setPoints(ArrayList<Point3D> points) {
        this.points = points;
    }

    public void setVertices(double[] vertices) {
        this.vertices = vertices;
    }

    /***
     * получить значение флагов
     * @return флаги
     */
    public int getFlags() {
        return flags;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    /***
     * получить толщину
     * @return толщина
     */
    public double getThickness() {
        return thickness;
    }

    /**
     * Object.clone copies field references, so a clone shares the points list, the entities list
     * and the vertices array with the original. Adding a point to one shows up in the other's
     * list, though only the caller's pointCount rises.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    /**
     * получить число точек
     *
     * @return число точек
     */
    public int getPointCount() {
        return pointCount;
    }


    /***
     * получить массив вершин
     * @return массив вершин
     */
    public double[] getVertices() {
        return vertices;
    }

    public ArrayList<Entity> getEntities() {
        return entities;
    }
}
