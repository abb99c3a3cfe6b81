package com.garnovex.dxf.drawing.block;

import com.garnovex.dxf.DxfReader;

public class PlainBlock extends Block {
    public PlainBlock(DxfReader drawing, String name) {
        super(drawing, name, 0.0, 0.0, 0.0);
    }

    @Override
    public StringBuilder toDxf() {
        // The block handle is written in hex, taken from the drawing's tables. Groups 2 and 3
        // both carry getName(). The ENDBLK handle is also taken from the drawing's tables, while
        // the owner "123" is a fixed literal shared with the BLOCK entry.
        String s = " 0\nBLOCK\n" +
                "  5\n" + Integer.toHexString(drawing.getHeader().nextHandle()) + "\n" +
                "330\n" +
                "123\n" +
                "100\n" +
                "AcDbEntity\n" +
                "  8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockBegin\n" +
                "  2\n" +
                getName() + "\n" +
                " 70\n" +
                "     0\n" +
                " 10\n" +
                "0.0\n" +
                " 20\n" +
                "0.0\n" +
                " 30\n" +
                "0.0\n" +
                "  3\n" +
                getName() + "\n" +
                "  1\n" +
                "\n" +
                "  0\n" +
                "ENDBLK\n" +
                "  5\n" +
                Integer.toHexString(drawing.getHeader().nextHandle()) + "\n" +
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
