package com.garnovex.southcxxlib.encrypt;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the binary grid map header of the vendor library southcxxlib (not available),
 * read in Java. Layout (big-endian): the 4 bytes "SGRD", int flags (1 encrypted, 2 reversed),
 * double originX, originY, stepX, stepY, int startRow, startCol, rowCount, colCount, stripeCount,
 * then per stripe int columns, int rows, double sizeX, double sizeY. Other files fail to open
 * (the caller then reads them as text). Encrypted files need the vendor library to unlock:
 * verify always refuses.
 */
public class GridFile {
    private int flags;
    private double originX, originY, stepX, stepY;
    private int startRow, startCol, rowCount, colCount;
    private final List<GridStripe> stripes = new ArrayList<>();

    public boolean open(String fileName) {
        stripes.clear();
        try (DataInputStream in = new DataInputStream(new FileInputStream(fileName))) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            if (!new String(magic, "US-ASCII").equals("SGRD"))
                return false;
            flags = in.readInt();
            originX = in.readDouble();
            originY = in.readDouble();
            stepX = in.readDouble();
            stepY = in.readDouble();
            startRow = in.readInt();
            startCol = in.readInt();
            rowCount = in.readInt();
            colCount = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                GridStripe stripe = new GridStripe();
                stripe.setColumns(in.readInt());
                stripe.setRows(in.readInt());
                stripe.setSizeX(in.readDouble());
                stripe.setSizeY(in.readDouble());
                stripes.add(stripe);
            }
            return true;
        } catch (Exception e) {
            stripes.clear();
            return false;
        }
    }

    public boolean verify(String machineId) {
        return false;
    }

    public boolean isEncrypted() {
        return (flags & 1) != 0;
    }

    public boolean isReversed() {
        return (flags & 2) != 0;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public double getStepX() {
        return stepX;
    }

    public double getStepY() {
        return stepY;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getStartCol() {
        return startCol;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public int getStripeCount() {
        return stripes.size();
    }

    public GridStripe getStripe(int index) {
        return stripes.get(index);
    }
}
