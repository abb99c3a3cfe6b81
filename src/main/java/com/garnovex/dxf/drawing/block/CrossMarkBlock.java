/*
 * Builds a fixed block named GC200 whose only content is a two-vertex lightweight polyline centred
 * on the origin. setSize sets the mark's size, and toDxf writes BLOCK, the polyline and ENDBLK as
 * one literal group sequence, leaving out the entity list held by Block.
 */
package com.garnovex.dxf.drawing.block;

import com.garnovex.dxf.DxfReader;

public class CrossMarkBlock extends Block {
    private double size, minOffset, maxOffset;

    public CrossMarkBlock(DxfReader drawing) {
        super(drawing, "GC200", 0.0, 0.0, 0.0);
        hasEntities = false;
        setSize(0.2);
    }

    /**
     * Derives the vertex positions from the length. For example, 0.2 gives size 0.2 and offsets
     * -0.1 and 0.1, which puts the vertices at (-0.1, 0) and (0.1, 0). Call it again before toDxf
     * to change the mark.
     */
    public void setSize(double lineLength) {
        size = lineLength;
        double offset = lineLength / 2.0;
        minOffset = 0.0 - offset;
        maxOffset = offset + 0.0;
    }

    // блок из полилинии с двумя вершинами и выпуклостью 1.0 на каждом сегменте
    @Override
    public StringBuilder toDxf() {
        // Asks the header for three handles in concatenation order: BLOCK, then LWPOLYLINE, then
        // ENDBLK. With bulge 1.0 each segment is a half circle, and the closed bit in the group 70
        // value adds the return segment. The two segments therefore make a circle of diameter
        // size, drawn with a constant width (group 43) equal to size.
        String s = " 0\nBLOCK\n" +
                "  5\n" + java.lang.Integer.toHexString(drawing.getHeader().nextHandle()) + "\n" +
                "330\n" +
                "123\n" +
                "100\n" +
                "AcDbEntity\n" +
                "  8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockBegin\n" +
                "  2\n" +
                "GC200\n" +
                " 70\n" +
                "     0\n" +
                " 10\n" +
                "0.0\n" +
                " 20\n" +
                "0.0\n" +
                " 30\n" +
                "0.0\n" +
                "  3\n" +
                "GC200\n" +
                "  1\n" +
                "\n" +
                "  0\n" +
                "LWPOLYLINE\n" +
                "  5\n" +
                drawing.getHeader().nextHandleHex() + "\n" +
                "330\n" +
                "123\n" +
                "100\n" +
                "AcDbEntity\n" +
                "  8\n" +
                "0\n" +
                "  6\n" +
                "Continuous\n" +
                "62\n" +
                "   30\n" +
                "100\n" +
                "AcDbPolyline\n" +
                " 90\n" +
                "    2\n" +
                " 70\n" +
                "   129\n" +
                " 43\n" +
                size + "\n" +
                " 10\n" +
                minOffset + "\n" +
                " 20\n" +
                "0.0\n" +
                " 42\n" +
                "1.0\n" +
                " 10\n" +
                maxOffset + "\n" +
                " 20\n" +
                "0.0\n" +
                " 42\n" +
                "1.0\n" +
                "  0\n" +
                "ENDBLK\n" +
                "  5\n" +
                drawing.getHeader().nextHandleHex() + "\n" +
                "330\n" +
                "123\n" +
                "100\n" +
                "AcDbEntity\n" +
                "  8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockEnd\n";
        return new StringBuilder(s);
    }
}
