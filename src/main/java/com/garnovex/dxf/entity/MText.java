package com.garnovex.dxf.entity;

import java.util.ArrayList;

/**
 * новый текст
 */

public class MText extends Entity {
    /****
     * Значение - вращение
     * **/

    private double rotation,
            //направление 1
            directionX,
            //направление 2
            directionY,
            directionZ,
            //ширина
            width;

    //ширина символа
    private double widthFactor = 2.0,//2 - по умолчанию
            //ширина пробела
            heightFactor = 2.5,//2.5 - по умолчанию

            textWidth = 0.0,
            textHeight = 2.5;

    //стиль привязки
    private int attachment = 5;

    //стиль промежутка между линиями
    private int lineSpacingStyle = 1;

    private ArrayList<String> lines;

    /**
     * конструктор по умолчанию
     */
    public MText() {
        this(0.0, 0.0, 0.0);
    }

    /**
     * Стандартный конструктор обекта ТЕКСТ
     *
     * @param x координата x
     * @param y координата y
     * @param z координата z
     */
    public MText(double x, double y, double z) {
        super(x, y, z);
        textWidth = 0.0;
        lines = new ArrayList<>();
    }

    /**
     * Joins the lines with the MTEXT paragraph break "\P", placed between lines and not after the
     * last. Throws IndexOutOfBoundsException when there are no lines.
     */
    public StringBuilder buildText() {
        StringBuilder text = new StringBuilder();
        int longestIndex = 0;
        int max = 0;
        int count;
        for (int i = 0; i < lines.size(); i++) {
            text.append(lines.get(i));
            count = lines.get(i).length();
            // Ends up holding the longest line (the first one on ties). If every line is empty,
            // index 0 is used.
            if (count > max) {
                longestIndex = i;
                max = count;
            }
            if (i != lines.size() - 1)
                text.append("\\P");
        }
        String line = lines.get(longestIndex);
        int words = line.length();
        // Counts whitespace characters. For "ab c", words is 4, spaces is 1 and max is 3.
        int spaces = line.length() - line.replaceAll("\\s", "").length();
        max = words - spaces;

        //масштабирование под высоту текста
        double scaledWidthFactor = widthFactor * textHeight / 2.5;
        double scaledHeightFactor = heightFactor * textHeight / 2.5;
        //подсчёт ширины текста
        textWidth = max * scaledWidthFactor + spaces * scaledHeightFactor;
        return text;
    }

    /**
     * Задание строки текста
     *
     * @param newLine новая строка для вставки в массив
     */
    public void addLine(String newLine) {
        lines.add(newLine);
    }

    /**
     * Задание массива строк текста
     *
     * @param newLines новый массив строк для вставки взамен старого
     */
    public void setLines(ArrayList<String> newLines) {
        // Stored by reference, so later edits to the caller's list show up in buildText.
        lines = newLines;
    }

    /***
     * Получить масштабированную ширину текста
     * @return масштабированная ширина текста
     */
    public double getTextWidth() {
        return textWidth;
    }

    /***
     * Получить стиль промежутка между линиями
     * @return Стиль промежутка между линиями
     */
    public int getLineSpacingStyle() {
        return lineSpacingStyle;
    }

    /***
     * Установить высоту текста
     * @param h высота текста
     */
    public void setTextHeight(double h) {
        textHeight = h;
    }

    /***
     * Определение угла вращения
     * @param rotationInRadians угол вращения в радианах
     */
    public void setRotationRadians(double rotationInRadians) {
        // Converts to degrees: pi/2 gives 90.
        rotation = rotationInRadians * 180. / Math.PI;
    }

    //направление на ох
    public void setDirectionX(double d) {
        directionX = d;
    }

    /***
     * получить привязку
     * @return привязка текста
     */
    public int getAttachment() {
        return attachment;
    }

    public void setDirectionZ(double d) {
        directionZ = d;
    }

    //направление2
    public void setDirectionY(double d) {
        directionY = d;
        rotation = Math.atan2(directionY, directionX) * 180. / Math.PI;
    }

    /**
     * Получение массива строк текста
     *
     * @return массив строк текста
     */
    public ArrayList<String> getLines() {
        return lines;
    }

    /**
     * Опрелеление ширины
     *
     * @param width новая ширина
     */
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Получить высоту текста
     *
     * @return высота текста
     */
    public double getTextHeight() {
        return textHeight;
    }

    /****
     * получить значение вращения текста, в градусах
     * @return угол вращения текста, в градусах
     */
    public double getRotation() {
        return rotation;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
