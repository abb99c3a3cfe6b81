/*
 * Supplies the OBJECTS section of a generated DXF file as one fixed block of text, plus the
 * end-of-file marker that follows it. buildContent copies the whole template into a fresh builder,
 * and appendExtra adds the closing "0 / EOF" pair. The Section base class receives the reader
 * through the constructor, but nothing in this class reads from it. As a result, this section's
 * output is the same for every drawing. Any change to the drawing objects means editing the string
 * literal by hand and keeping every handle cross-reference inside it consistent.
 */
package com.garnovex.dxf.header;

import com.garnovex.dxf.DxfReader;

/**
 * Fixed OBJECTS section template written into generated DXF files.
 */
public class DxfObjectsSection extends Section {

    /**
     * The template is a run of DXF group pairs, each a code line followed by a value line. Codes
     * are right-aligned to width three and integer values are space-padded. Every piece ends in
     * "\n"; dropping one would merge two lines and shift every later code/value pairing by one.
     * The text opens with the section-name pair "2 / OBJECTS" rather than a section start pair,
     * and it ends on a value line, so the EOF pair can follow it directly. Objects are linked by
     * hexadecimal handles: group 5 sets an object's own handle, and groups 330, 350 and 360 refer
     * to other handles.
     */
    String objectsText="  2\n" +
            "OBJECTS\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "C\n" +
            "330\n" +
            "0\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "ACAD_COLOR\n" +
            "350\n" +
            "6B\n" +
            "  3\n" +
            "ACAD_GROUP\n" +
            "350\n" +
            "D\n" +
            "  3\n" +
            "ACAD_LAYOUT\n" +
            "350\n" +
            "1A\n" +
            "  3\n" +
            "ACAD_MATERIAL\n" +
            "350\n" +
            "6A\n" +
            "  3\n" +
            "ACAD_MLINESTYLE\n" +
            "350\n" +
            "17\n" +
            "  3\n" +
            "ACAD_PLOTSETTINGS\n" +
            "350\n" +
            "19\n" +
            "  3\n" +
            "ACAD_PLOTSTYLENAME\n" +
            "350\n" +
            "E\n" +
            "  3\n" +
            "ACAD_TABLESTYLE\n" +
            "350\n" +
            "7E\n" +
            "  3\n" +
            "ACAD_VISUALSTYLE\n" +
            "350\n" +
            "F0\n" +
            "  3\n" +
            "AcDbVariableDictionary\n" +
            "350\n" +
            "5E\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "12D\n" +
            "330\n" +
            "2\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "280\n" +
            "     1\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "ACAD_LAYERSTATES\n" +
            "360\n" +
            "12E\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "6B\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "D\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "1A\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "Model\n" +
            "350\n" +
            "22\n" +
            "  3\n" +
            "ly1\n" +
            "350\n" +
            "D3\n" +
            "  3\n" +
            "ly2\n" +
            "350\n" +
            "D7\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "6A\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "ByBlock\n" +
            "350\n" +
            "EE\n" +
            "  3\n" +
            "ByLayer\n" +
            "350\n" +
            "ED\n" +
            "  3\n" +
            "Global\n" +
            "350\n" +
            "EF\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "17\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "Standard\n" +
            "350\n" +
            "18\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "19\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  0\n" +
            "ACDBDICTIONARYWDFLT\n" +
            "  5\n" +
            "E\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "Normal\n" +
            "350\n" +
            "F\n" +
            "100\n" +
            "AcDbDictionaryWithDefault\n" +
            "340\n" +
            "F\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "7E\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "Standard\n" +
            "350\n" +
            "7F\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "F0\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "2dWireframe\n" +
            "350\n" +
            "F6\n" +
            "  3\n" +
            "3D Hidden\n" +
            "350\n" +
            "F8\n" +
            "  3\n" +
            "3dWireframe\n" +
            "350\n" +
            "F7\n" +
            "  3\n" +
            "Basic\n" +
            "350\n" +
            "F5\n" +
            "  3\n" +
            "Brighten\n" +
            "350\n" +
            "FC\n" +
            "  3\n" +
            "ColorChange\n" +
            "350\n" +
            "100\n" +
            "  3\n" +
            "Conceptual\n" +
            "350\n" +
            "F9\n" +
            "  3\n" +
            "Dim\n" +
            "350\n" +
            "FB\n" +
            "  3\n" +
            "Facepattern\n" +
            "350\n" +
            "FF\n" +
            "  3\n" +
            "Flat\n" +
            "350\n" +
            "F1\n" +
            "  3\n" +
            "FlatWithEdges\n" +
            "350\n" +
            "F2\n" +
            "  3\n" +
            "Gouraud\n" +
            "350\n" +
            "F3\n" +
            "  3\n" +
            "GouraudWithEdges\n" +
            "350\n" +
            "F4\n" +
            "  3\n" +
            "Linepattern\n" +
            "350\n" +
            "FE\n" +
            "  3\n" +
            "Realistic\n" +
            "350\n" +
            "FA\n" +
            "  3\n" +
            "Thicken\n" +
            "350\n" +
            "FD\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "5E\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "C\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "C\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  3\n" +
            "CTABLESTYLE\n" +
            "350\n" +
            "84\n" +
            "  3\n" +
            "DIMASSOC\n" +
            "350\n" +
            "5F\n" +
            "  3\n" +
            "HIDETEXT\n" +
            "350\n" +
            "63\n" +
            "  0\n" +
            "DICTIONARY\n" +
            "  5\n" +
            "12E\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "12D\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "12D\n" +
            "100\n" +
            "AcDbDictionary\n" +
            "281\n" +
            "     1\n" +
            "  0\n" +
            "LAYOUT\n" +
            "  5\n" +
            "22\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "1A\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "1A\n" +
            "100\n" +
            "AcDbPlotSettings\n" +
            "  1\n" +
            "\n" +
            "  2\n" +
            "none_device\n" +
            "  4\n" +
            "ISO_A4_(210.00_x_297.00_MM)\n" +
            "  6\n" +
            "\n" +
            " 40\n" +
            "7.5\n" +
            " 41\n" +
            "20.0\n" +
            " 42\n" +
            "7.5\n" +
            " 43\n" +
            "20.0\n" +
            " 44\n" +
            "210.0\n" +
            " 45\n" +
            "297.0\n" +
            " 46\n" +
            "11.54999923706054\n" +
            " 47\n" +
            "-13.65000009536743\n" +
            " 48\n" +
            "0.0\n" +
            " 49\n" +
            "0.0\n" +
            "140\n" +
            "0.0\n" +
            "141\n" +
            "0.0\n" +
            "142\n" +
            "1.0\n" +
            "143\n" +
            "8.704084754739808\n" +
            " 70\n" +
            " 11952\n" +
            " 72\n" +
            "     1\n" +
            " 73\n" +
            "     0\n" +
            " 74\n" +
            "     0\n" +
            "  7\n" +
            "\n" +
            " 75\n" +
            "     0\n" +
            "147\n" +
            "0.1148885871608098\n" +
            " 76\n" +
            "     0\n" +
            " 77\n" +
            "     2\n" +
            " 78\n" +
            "   300\n" +
            "148\n" +
            "0.0\n" +
            "149\n" +
            "0.0\n" +
            "100\n" +
            "AcDbLayout\n" +
            "  1\n" +
            "Model\n" +
            " 70\n" +
            "     1\n" +
            " 71\n" +
            "     0\n" +
            " 10\n" +
            "0.0\n" +
            " 20\n" +
            "0.0\n" +
            " 11\n" +
            "12.0\n" +
            " 21\n" +
            "9.0\n" +
            " 12\n" +
            "0.0\n" +
            " 22\n" +
            "0.0\n" +
            " 32\n" +
            "0.0\n" +
            " 14\n" +
            "0.0\n" +
            " 24\n" +
            "0.0\n" +
            " 34\n" +
            "0.0\n" +
            " 15\n" +
            "0.0\n" +
            " 25\n" +
            "0.0\n" +
            " 35\n" +
            "0.0\n" +
            "146\n" +
            "0.0\n" +
            " 13\n" +
            "0.0\n" +
            " 23\n" +
            "0.0\n" +
            " 33\n" +
            "0.0\n" +
            " 16\n" +
            "1.0\n" +
            " 26\n" +
            "0.0\n" +
            " 36\n" +
            "0.0\n" +
            " 17\n" +
            "0.0\n" +
            " 27\n" +
            "1.0\n" +
            " 37\n" +
            "0.0\n" +
            " 76\n" +
            "     0\n" +
            "330\n" +
            "1F\n" +
            "331\n" +
            "EB\n" +
            "1001\n" +
            "ACAD_PSEXT\n" +
            "1000\n" +
            "None\n" +
            "1000\n" +
            "None\n" +
            "1000\n" +
            "Not applicable\n" +
            "1000\n" +
            "The layout will not be plotted unless a new plotter configuration name is selected.\n" +
            "1070\n" +
            "     0\n" +
            "  0\n" +
            "LAYOUT\n" +
            "  5\n" +
            "D3\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "1A\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "1A\n" +
            "100\n" +
            "AcDbPlotSettings\n" +
            "  1\n" +
            "\n" +
            "  2\n" +
            "C:\\Documents and Settings\\jdoe\\Application Data\\Autodesk\\AutoCAD 2005\\R16.1\\enu\\plotters\\Default Windows System Printer.pc3\n" +
            "  4\n" +
            "\n" +
            "  6\n" +
            "\n" +
            " 40\n" +
            "0.0\n" +
            " 41\n" +
            "0.0\n" +
            " 42\n" +
            "0.0\n" +
            " 43\n" +
            "0.0\n" +
            " 44\n" +
            "0.0\n" +
            " 45\n" +
            "0.0\n" +
            " 46\n" +
            "0.0\n" +
            " 47\n" +
            "0.0\n" +
            " 48\n" +
            "0.0\n" +
            " 49\n" +
            "0.0\n" +
            "140\n" +
            "0.0\n" +
            "141\n" +
            "0.0\n" +
            "142\n" +
            "1.0\n" +
            "143\n" +
            "1.0\n" +
            " 70\n" +
            "   688\n" +
            " 72\n" +
            "     0\n" +
            " 73\n" +
            "     0\n" +
            " 74\n" +
            "     5\n" +
            "  7\n" +
            "\n" +
            " 75\n" +
            "    16\n" +
            "147\n" +
            "1.0\n" +
            " 76\n" +
            "     0\n" +
            " 77\n" +
            "     2\n" +
            " 78\n" +
            "   300\n" +
            "148\n" +
            "0.0\n" +
            "149\n" +
            "0.0\n" +
            "100\n" +
            "AcDbLayout\n" +
            "  1\n" +
            "ly1\n" +
            " 70\n" +
            "     1\n" +
            " 71\n" +
            "     1\n" +
            " 10\n" +
            "0.0\n" +
            " 20\n" +
            "0.0\n" +
            " 11\n" +
            "12.0\n" +
            " 21\n" +
            "9.0\n" +
            " 12\n" +
            "0.0\n" +
            " 22\n" +
            "0.0\n" +
            " 32\n" +
            "0.0\n" +
            " 14\n" +
            "0.0\n" +
            " 24\n" +
            "0.0\n" +
            " 34\n" +
            "0.0\n" +
            " 15\n" +
            "0.0\n" +
            " 25\n" +
            "0.0\n" +
            " 35\n" +
            "0.0\n" +
            "146\n" +
            "0.0\n" +
            " 13\n" +
            "0.0\n" +
            " 23\n" +
            "0.0\n" +
            " 33\n" +
            "0.0\n" +
            " 16\n" +
            "1.0\n" +
            " 26\n" +
            "0.0\n" +
            " 36\n" +
            "0.0\n" +
            " 17\n" +
            "0.0\n" +
            " 27\n" +
            "1.0\n" +
            " 37\n" +
            "0.0\n" +
            " 76\n" +
            "     0\n" +
            "330\n" +
            "D2\n" +
            "  0\n" +
            "LAYOUT\n" +
            "  5\n" +
            "D7\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "1A\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "1A\n" +
            "100\n" +
            "AcDbPlotSettings\n" +
            "  1\n" +
            "\n" +
            "  2\n" +
            "C:\\Documents and Settings\\jdoe\\Application Data\\Autodesk\\AutoCAD 2005\\R16.1\\enu\\plotters\\Default Windows System Printer.pc3\n" +
            "  4\n" +
            "\n" +
            "  6\n" +
            "\n" +
            " 40\n" +
            "0.0\n" +
            " 41\n" +
            "0.0\n" +
            " 42\n" +
            "0.0\n" +
            " 43\n" +
            "0.0\n" +
            " 44\n" +
            "0.0\n" +
            " 45\n" +
            "0.0\n" +
            " 46\n" +
            "0.0\n" +
            " 47\n" +
            "0.0\n" +
            " 48\n" +
            "0.0\n" +
            " 49\n" +
            "0.0\n" +
            "140\n" +
            "0.0\n" +
            "141\n" +
            "0.0\n" +
            "142\n" +
            "1.0\n" +
            "143\n" +
            "1.0\n" +
            " 70\n" +
            "   688\n" +
            " 72\n" +
            "     0\n" +
            " 73\n" +
            "     0\n" +
            " 74\n" +
            "     5\n" +
            "  7\n" +
            "\n" +
            " 75\n" +
            "    16\n" +
            "147\n" +
            "1.0\n" +
            " 76\n" +
            "     0\n" +
            " 77\n" +
            "     2\n" +
            " 78\n" +
            "   300\n" +
            "148\n" +
            "0.0\n" +
            "149\n" +
            "0.0\n" +
            "100\n" +
            "AcDbLayout\n" +
            "  1\n" +
            "ly2\n" +
            " 70\n" +
            "     1\n" +
            " 71\n" +
            "     2\n" +
            " 10\n" +
            "0.0\n" +
            " 20\n" +
            "0.0\n" +
            " 11\n" +
            "12.0\n" +
            " 21\n" +
            "9.0\n" +
            " 12\n" +
            "0.0\n" +
            " 22\n" +
            "0.0\n" +
            " 32\n" +
            "0.0\n" +
            " 14\n" +
            "0.0\n" +
            " 24\n" +
            "0.0\n" +
            " 34\n" +
            "0.0\n" +
            " 15\n" +
            "0.0\n" +
            " 25\n" +
            "0.0\n" +
            " 35\n" +
            "0.0\n" +
            "146\n" +
            "0.0\n" +
            " 13\n" +
            "0.0\n" +
            " 23\n" +
            "0.0\n" +
            " 33\n" +
            "0.0\n" +
            " 16\n" +
            "1.0\n" +
            " 26\n" +
            "0.0\n" +
            " 36\n" +
            "0.0\n" +
            " 17\n" +
            "0.0\n" +
            " 27\n" +
            "1.0\n" +
            " 37\n" +
            "0.0\n" +
            " 76\n" +
            "     0\n" +
            "330\n" +
            "D6\n" +
            "  0\n" +
            "MATERIAL\n" +
            "  5\n" +
            "EE\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "6A\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "6A\n" +
            "100\n" +
            "AcDbMaterial\n" +
            "  1\n" +
            "ByBlock\n" +
            "  0\n" +
            "MATERIAL\n" +
            "  5\n" +
            "ED\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "6A\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "6A\n" +
            "100\n" +
            "AcDbMaterial\n" +
            "  1\n" +
            "ByLayer\n" +
            "  0\n" +
            "MATERIAL\n" +
            "  5\n" +
            "EF\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "6A\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "6A\n" +
            "100\n" +
            "AcDbMaterial\n" +
            "  1\n" +
            "Global\n" +
            "  0\n" +
            "MLINESTYLE\n" +
            "  5\n" +
            "18\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "17\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "17\n" +
            "100\n" +
            "AcDbMlineStyle\n" +
            "  2\n" +
            "STANDARD\n" +
            " 70\n" +
            "     0\n" +
            "  3\n" +
            "\n" +
            " 62\n" +
            "   256\n" +
            " 51\n" +
            "90.0\n" +
            " 52\n" +
            "90.0\n" +
            " 71\n" +
            "     2\n" +
            " 49\n" +
            "0.5\n" +
            " 62\n" +
            "   256\n" +
            "  6\n" +
            "BYLAYER\n" +
            " 49\n" +
            "-0.5\n" +
            " 62\n" +
            "   256\n" +
            "  6\n" +
            "BYLAYER\n" +
            "  0\n" +
            "ACDBPLACEHOLDER\n" +
            "  5\n" +
            "F\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "E\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "E\n" +
            "  0\n" +
            "TABLESTYLE\n" +
            "  5\n" +
            "7F\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "7E\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "7E\n" +
            "100\n" +
            "AcDbTableStyle\n" +
            "  3\n" +
            "Standard\n" +
            " 70\n" +
            "     0\n" +
            " 71\n" +
            "     0\n" +
            " 40\n" +
            "1.5\n" +
            " 41\n" +
            "1.5\n" +
            "280\n" +
            "     0\n" +
            "281\n" +
            "     0\n" +
            "  7\n" +
            "Standard\n" +
            "140\n" +
            "4.5\n" +
            "170\n" +
            "     2\n" +
            " 62\n" +
            "     0\n" +
            " 63\n" +
            "     7\n" +
            "283\n" +
            "     0\n" +
            " 90\n" +
            "      512\n" +
            " 91\n" +
            "        0\n" +
            "  1\n" +
            "\n" +
            "274\n" +
            "    -2\n" +
            "284\n" +
            "     1\n" +
            " 64\n" +
            "     0\n" +
            "275\n" +
            "    -2\n" +
            "285\n" +
            "     1\n" +
            " 65\n" +
            "     0\n" +
            "276\n" +
            "    -2\n" +
            "286\n" +
            "     1\n" +
            " 66\n" +
            "     0\n" +
            "277\n" +
            "    -2\n" +
            "287\n" +
            "     1\n" +
            " 67\n" +
            "     0\n" +
            "278\n" +
            "    -2\n" +
            "288\n" +
            "     1\n" +
            " 68\n" +
            "     0\n" +
            "279\n" +
            "    -2\n" +
            "289\n" +
            "     1\n" +
            " 69\n" +
            "     0\n" +
            "  7\n" +
            "Standard\n" +
            "140\n" +
            "6.0\n" +
            "170\n" +
            "     5\n" +
            " 62\n" +
            "     0\n" +
            " 63\n" +
            "     7\n" +
            "283\n" +
            "     0\n" +
            " 90\n" +
            "      512\n" +
            " 91\n" +
            "        0\n" +
            "  1\n" +
            "\n" +
            "274\n" +
            "    -2\n" +
            "284\n" +
            "     1\n" +
            " 64\n" +
            "     0\n" +
            "275\n" +
            "    -2\n" +
            "285\n" +
            "     1\n" +
            " 65\n" +
            "     0\n" +
            "276\n" +
            "    -2\n" +
            "286\n" +
            "     1\n" +
            " 66\n" +
            "     0\n" +
            "277\n" +
            "    -2\n" +
            "287\n" +
            "     1\n" +
            " 67\n" +
            "     0\n" +
            "278\n" +
            "    -2\n" +
            "288\n" +
            "     1\n" +
            " 68\n" +
            "     0\n" +
            "279\n" +
            "    -2\n" +
            "289\n" +
            "     1\n" +
            " 69\n" +
            "     0\n" +
            "  7\n" +
            "Standard\n" +
            "140\n" +
            "4.5\n" +
            "170\n" +
            "     5\n" +
            " 62\n" +
            "     0\n" +
            " 63\n" +
            "     7\n" +
            "283\n" +
            "     0\n" +
            " 90\n" +
            "      512\n" +
            " 91\n" +
            "        0\n" +
            "  1\n" +
            "\n" +
            "274\n" +
            "    -2\n" +
            "284\n" +
            "     1\n" +
            " 64\n" +
            "     0\n" +
            "275\n" +
            "    -2\n" +
            "285\n" +
            "     1\n" +
            " 65\n" +
            "     0\n" +
            "276\n" +
            "    -2\n" +
            "286\n" +
            "     1\n" +
            " 66\n" +
            "     0\n" +
            "277\n" +
            "    -2\n" +
            "287\n" +
            "     1\n" +
            " 67\n" +
            "     0\n" +
            "278\n" +
            "    -2\n" +
            "288\n" +
            "     1\n" +
            " 68\n" +
            "     0\n" +
            "279\n" +
            "    -2\n" +
            "289\n" +
            "     1\n" +
            " 69\n" +
            "     0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F6\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "2dWireframe\n" +
            " 70\n" +
            "     4\n" +
            " 71\n" +
            "     0\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        0\n" +
            " 66\n" +
            "   257\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     0\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F8\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "3D Hidden\n" +
            " 70\n" +
            "     6\n" +
            " 71\n" +
            "     1\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     2\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     2\n" +
            " 91\n" +
            "        2\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     2\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "40.0\n" +
            " 92\n" +
            "        0\n" +
            " 66\n" +
            "   257\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     3\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     0\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F7\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "3dWireframe\n" +
            " 70\n" +
            "     5\n" +
            " 71\n" +
            "     0\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        0\n" +
            " 66\n" +
            "   257\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     0\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F5\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Basic\n" +
            " 70\n" +
            "     7\n" +
            " 71\n" +
            "     1\n" +
            " 72\n" +
            "     0\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     0\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "FC\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Brighten\n" +
            " 70\n" +
            "    12\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "50.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "100\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "ColorChange\n" +
            " 70\n" +
            "    16\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     3\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     8\n" +
            "421\n" +
            "  8421504\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     8\n" +
            "424\n" +
            "  8421504\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F9\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Conceptual\n" +
            " 70\n" +
            "     9\n" +
            " 71\n" +
            "     3\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     2\n" +
            " 91\n" +
            "        2\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "40.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     3\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     0\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "FB\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Dim\n" +
            " 70\n" +
            "    11\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "-50.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "FF\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Facepattern\n" +
            " 70\n" +
            "    15\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F1\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Flat\n" +
            " 70\n" +
            "     0\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     1\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        2\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     0\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F2\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "FlatWithEdges\n" +
            " 70\n" +
            "     1\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     1\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        2\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        0\n" +
            " 66\n" +
            "   257\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F3\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Gouraud\n" +
            " 70\n" +
            "     2\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        2\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     0\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        0\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "F4\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "GouraudWithEdges\n" +
            " 70\n" +
            "     3\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        2\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        0\n" +
            " 66\n" +
            "   257\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "FE\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Linepattern\n" +
            " 70\n" +
            "    14\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     7\n" +
            "175\n" +
            "     7\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "FA\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Realistic\n" +
            " 70\n" +
            "     8\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        0\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "        8\n" +
            " 66\n" +
            "     8\n" +
            "424\n" +
            "  7895160\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "       13\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     0\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "VISUALSTYLE\n" +
            "  5\n" +
            "FD\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "F0\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "F0\n" +
            "100\n" +
            "AcDbVisualStyle\n" +
            "  2\n" +
            "Thicken\n" +
            " 70\n" +
            "    13\n" +
            " 71\n" +
            "     2\n" +
            " 72\n" +
            "     2\n" +
            " 73\n" +
            "     1\n" +
            " 90\n" +
            "        0\n" +
            " 40\n" +
            "-0.6\n" +
            " 41\n" +
            "-30.0\n" +
            " 62\n" +
            "     5\n" +
            " 63\n" +
            "     7\n" +
            "421\n" +
            " 16777215\n" +
            " 74\n" +
            "     1\n" +
            " 91\n" +
            "        4\n" +
            " 64\n" +
            "     7\n" +
            " 65\n" +
            "   257\n" +
            " 75\n" +
            "     1\n" +
            "175\n" +
            "     1\n" +
            " 42\n" +
            "1.0\n" +
            " 92\n" +
            "       12\n" +
            " 66\n" +
            "     7\n" +
            " 43\n" +
            "1.0\n" +
            " 76\n" +
            "     1\n" +
            " 77\n" +
            "     6\n" +
            " 78\n" +
            "     2\n" +
            " 67\n" +
            "     7\n" +
            " 79\n" +
            "     5\n" +
            "170\n" +
            "     0\n" +
            "171\n" +
            "     0\n" +
            "290\n" +
            "     0\n" +
            "174\n" +
            "     0\n" +
            " 93\n" +
            "        1\n" +
            " 44\n" +
            "0.0\n" +
            "173\n" +
            "     0\n" +
            "291\n" +
            "     1\n" +
            " 45\n" +
            "0.0\n" +
            "  0\n" +
            "DICTIONARYVAR\n" +
            "  5\n" +
            "84\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "5E\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "5E\n" +
            "100\n" +
            "DictionaryVariables\n" +
            "280\n" +
            "     0\n" +
            "  1\n" +
            "STANDARD\n" +
            "  0\n" +
            "DICTIONARYVAR\n" +
            "  5\n" +
            "5F\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "5E\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "5E\n" +
            "100\n" +
            "DictionaryVariables\n" +
            "280\n" +
            "     0\n" +
            "  1\n" +
            "2\n" +
            "  0\n" +
            "DICTIONARYVAR\n" +
            "  5\n" +
            "63\n" +
            "102\n" +
            "{ACAD_REACTORS\n" +
            "330\n" +
            "5E\n" +
            "102\n" +
            "}\n" +
            "330\n" +
            "5E\n" +
            "100\n" +
            "DictionaryVariables\n" +
            "280\n" +
            "     0\n" +
            "  1\n" +
            "1\n";

    /**
     * Because the template is fixed, this class needs nothing from the reader beyond handing it to
     * the Section base class. The reader's contents therefore have no effect on the text this
     * section writes. Each instance holds its own copy of the objectsText field, initialised from
     * the same literal, so two instances emit identical content unless one of their fields is
     * reassigned.
     */
    public DxfObjectsSection(DxfReader reader) {
        // Passing the reader straight to Section keeps construction identical to the other
        // sections that share the base class. It also leaves whatever bookkeeping Section does
        // with the reader in one place instead of repeating it here. No validation or
        // transformation of the reader happens in this constructor.
        super(reader);
    }

    /**
     * This override decides what goes into the body of the section, and it ignores the drawing
     * entirely. Handle links in the template have to stay consistent with one another. For
     * example, the root dictionary C maps ACAD_LAYOUT to 1A. Dictionary 1A maps Model to 22, ly1
     * to D3 and ly2 to D7, and each of those LAYOUT objects names 1A as its owner through 330,
     * both inside and after its reactor group. Renumbering one of these handles means changing
     * every place it appears.
     */
    @Override
    protected StringBuilder buildContent() {
        // A new StringBuilder is made on every call, so a caller that appends to or trims the
        // returned builder never affects later calls. The text reflects whatever objectsText holds
        // at the moment of the call, because the field is read here rather than cached. An empty
        // field would produce an empty builder, and the section would then contain nothing before
        // the EOF pair.
        return new StringBuilder().append(objectsText);
    }

    // The objects section is the last one, so the end-of-file marker follows it.
    @Override
    protected void appendExtra(StringBuilder text) {
        // The EOF pair uses the same three-wide code padding as the template, so "  0" lines up
        // with the other codes. It relies on the template ending in a newline, which it does after
        // its final value "1". Nothing should be written after this pair, because a DXF reader
        // stops at EOF, and any later text would be outside the drawing data.
        text.append("  0\nEOF\n");
    }
}
