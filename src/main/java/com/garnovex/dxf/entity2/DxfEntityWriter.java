/*
 * Builds DXF text for export: a fixed block section for the model space and two paper space
 * layouts, and one ATTDEF entity for each attribute text. Each piece is a run of line pairs, a
 * group code followed by its value, returned in a StringBuilder. Only the attribute output changes
 * the reader's state, since it draws a new handle from the header for each entity.
 */
package com.garnovex.dxf.entity2;

import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.entity.Text2;

import java.util.ArrayList;

public class DxfEntityWriter {
    /**
     * Returns the same text on every call. Its handles (code 5) and owner handles (code 330) are
     * fixed in the string, so they never come from the header's handle counter.
     */
    public static StringBuilder writeBlockSection(DxfReader dxfReader) {
        StringBuilder result = new StringBuilder();
        // The three BLOCK/ENDBLK pairs are *Model_Space, *Paper_Space and *Paper_Space0, each with
        // base point 0,0,0 (codes 10, 20, 30). Code 67 with value 1 appears only on the two paper
        // space pairs.
        result.append("0\n" +
                "BLOCK\n" +
                "5\n" +
                "20\n" +
                "330\n" +
                "1F\n" +
                "100\n" +
                "AcDbEntity\n" +
                "8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockBegin\n" +
                "2\n" +
                "*Model_Space\n" +
                "70\n" +
                "0\n" +
                "10\n" +
                "0.0\n" +
                "20\n" +
                "0.0\n" +
                "30\n" +
                "0.0\n" +
                "3\n" +
                "*Model_Space\n" +
                "1\n" +
                "\n" +
                //model_space end
                "0\n" +
                "ENDBLK\n" +
                "5\n" +
                "21\n" +
                "330\n" +
                "1F\n" +
                "100\n" +
                "AcDbEntity\n" +
                "8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockEnd\n" +
                //paper space begin
                "0\n" +
                "BLOCK\n" +
                "5\n" +
                "D4\n" +
                "330\n" +
                "D2\n" +
                "100\n" +
                "AcDbEntity\n" +
                "67\n" +
                "1\n" +
                "8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockBegin\n" +
                "2\n" +
                "*Paper_Space\n" +
                "70\n" +
                "0\n" +
                "10\n" +
                "0.0\n" +
                "20\n" +
                "0.0\n" +
                "30\n" +
                "0.0\n" +
                "3\n" +
                "*Paper_Space\n" +
                "1\n" +
                "\n" +
                "0\n" +
                "ENDBLK\n" +
                "5\n" +
                "D5\n" +
                "330\n" +
                "D2\n" +
                "100\n" +
                "AcDbEntity\n" +
                "67\n" +
                "1\n" +
                "8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockEnd\n" +
                "0\n" +
                "BLOCK\n" +
                "5\n" +
                "D8\n" +
                "330\n" +
                "D6\n" +
                "100\n" +
                "AcDbEntity\n" +
                "67\n" +
                "1\n" +
                "8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockBegin\n" +
                "2\n" +
                "*Paper_Space0\n" +
                "70\n" +
                "0\n" +
                "10\n" +
                "0.0\n" +
                "20\n" +
                "0.0\n" +
                "30\n" +
                "0.0\n" +
                "3\n" +
                "*Paper_Space0\n" +
                "1\n" +
                "\n" +
                "0\n" +
                "ENDBLK\n" +
                "5\n" +
                "D9\n" +
                "330\n" +
                "D6\n" +
                "100\n" +
                "AcDbEntity\n" +
                "67\n" +
                "1\n" +
                "8\n" +
                "0\n" +
                "100\n" +
                "AcDbBlockEnd\n" +
                "");
        // The text holds only the block entries, with no SECTION or ENDSEC lines around them.
        return result;
    }

    /**
     * Returns null for a null list and an empty builder for an empty one. Each element calls
     * nextHandle once, so three definitions advance the header's handle counter by three.
     */
    public static StringBuilder writeAttributeDefinitions(DxfReader dxfReader, ArrayList<Text2> attDefinitions) {
        if (attDefinitions == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < attDefinitions.size(); i++) {
            // Group 62 takes the text's flags, 40 its scale, 1 its style name and 2 its text. The
            // prompt (3) is empty, codes 70 and 280 are fixed at 0 and 1, and the owner handle 6EC
            // is fixed. Group codes here carry leading spaces, unlike in writeBlockSection.
            Text2 nowTex = attDefinitions.get(i);
            // One ATTDEF per element. The handle comes from the tables and is written in hex, the
            // form DXF uses for handles. The insertion point is the stored point plus offsets; for
            // example, x 100 with offsetX 2.5 gives 102.5.
            result.append(" 0\n" +
                    "ATTDEF\n" +
                    "  5\n" +
                    Integer.toHexString(dxfReader.getHeader().nextHandle()) + "\n" +
                    "330\n" +
                    "6EC\n" +
                    "100\n" +
                    "AcDbEntity\n" +

                    "  8\n" +
                    "0\n" +
                    "62\n" +
                    "   " + nowTex.getFlags() + "\n" +
                    "100\n" +
                    "AcDbText\n" +
                    " 10\n" +
                    (nowTex.getX() + nowTex.getOffsetX()) + "\n" +
                    " 20\n" +
                    (nowTex.getY() + nowTex.getOffsetY()) + "\n" +
                    " 30\n" +
                    (nowTex.getZ() + nowTex.getOffsetZ()) + "\n" +
                    " 40\n" +
                    nowTex.getScale() + "\n" +
                    "  1\n" +
                    nowTex.getStyleName() + "\n" +
                    "100\n" +
                    "AcDbAttributeDefinition\n" +
                    "  3\n" +
                    "" + "\n" +
                    "  2\n" +
                    nowTex.getText() + "\n" +
                    " 70\n" +
                    "     0\n" +
                    "280\n" +
                    "     1\n"
            );

        }

        // Holds the definitions one after another, with nothing before or after them.
        return result;
    }
}
