/*
 * Gson-mapped record of one named boundary: a display flag, a draw order, a palette color index, a
 * description, an id, a creation time and the ordered stakeout points that form its outline. Every
 * field has a default, so keys missing from a file keep these values when it is read. getColor
 * turns colorIndex into an Android color from a fixed five-entry palette.
 */
package com.garnovex.stakeout;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Border {
    // serialized names keep the format of existing border files
    @SerializedName("b")
    private String name = "";
    @SerializedName("c")
    private boolean visible = true;
    @SerializedName("d")
    private int order = 0;
    @SerializedName("e")
    private int colorIndex = 0;
    @SerializedName("f")
    private String description = "";

    /**
     * getPoints returns this list itself, so callers that edit it change the border directly.
     */
    @SerializedName("g")
    private ArrayList<StakeoutPoint> points = new ArrayList<StakeoutPoint>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return this.description;
    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public ArrayList<StakeoutPoint> getPoints() {
        return this.points;
    }

    @SerializedName("h")
    private long id = 0;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * An index outside 0..4, such as 7 or -1, is overwritten with 0 here, so the border draws
     * black and the corrected index is what gets serialized afterwards.
     */
    public int getColor() {
        if (colorIndex < 0 || colorIndex >= COLORS.length)
            colorIndex = 0;
        return COLORS[colorIndex];
    }

    /**
     * The position in this array is the stored colorIndex: 0 black, 1 red, 2 blue, 3 yellow, 4
     * green.
     */
    private static int[] COLORS = new int[] {
            Color.BLACK, Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN
    };

    @SerializedName("i")
    private long createdTime = 0;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long time) {
        createdTime = time;
    }
}
