/*
 * Produces the text of a drawing's header variables and its class records, returned as a
 * StringBuilder rather than written out. The constructor only forwards the reader to Section.
 * buildContent then takes the header from the inherited document field, refreshes the cached X/Y
 * extents when they differ, and appends every group-code/value pair in one fixed order. The bounds
 * array is the only state this class keeps between calls. One instance can therefore be asked for
 * content again and again, and each result shows the header's values at the time of that call.
 */
package com.garnovex.dxf.header;

import com.garnovex.dxf.DxfHeader;
import com.garnovex.dxf.DxfReader;

/**
 * Writes the DXF HEADER section as alternating group-code and value lines. It then closes that
 * section with ENDSEC and opens the CLASSES section with five CLASS records. Almost every variable
 * is a fixed literal. Only the version, the extents, the text style, the point display mode and
 * size, and the insertion units come from the document's DxfHeader.
 */
public class DxfHeaderWriter extends Section {

    // cached drawing extents: minX, minY, maxX, maxY
    private double[] bounds;

    /**
     * Passes the reader to Section and does nothing else. bounds stays null until the first
     * buildContent call, so the first call always fills the cache. The document field that
     * buildContent reads is not declared in this class, so it is inherited from Section or a class
     * above it.
     */
    public DxfHeaderWriter(DxfReader reader) {
        super(reader);
    }

    /**
     * Creates a new StringBuilder on each call and returns it; nothing here writes to a stream or
     * file. Header values reach the text in three ways: through the cached X/Y extents, through
     * getters called on tableStyle (version, Z extents, point display), and through fresh
     * document.getHeader() calls (text style, insertion units). If getHeader() returns null, the
     * first getMinX() call throws NullPointerException before anything is appended, whether that
     * call is in the cache check or in the array being built. Getter results go through
     * StringBuilder.append, so a null String or object is written as the four letters null.
     */
    @Override
    protected StringBuilder buildContent() {

        // This one builder receives the whole HEADER body, the ENDSEC, and all five CLASS records,
        // because the chain below appends them all in a single expression. The caller gets this
        // same object back.
        StringBuilder result = new StringBuilder();

        // tableStyle is read once here, but $TEXTSTYLE and $INSUNITS further down call
        // document.getHeader() again. If that call can return a different object between
        // reads, those two values may not match the rest of the header.
        com.garnovex.dxf.DxfHeader tableStyle = document.getHeader();

        // This is a lazy cache. The X/Y extents are read from the header on the first call and
        // read again whenever the header's values differ from the cached ones. The Z extents are
        // not cached and are read on every call.
        if (bounds == null || bounds[0] != tableStyle.getMinX() || bounds[1] != tableStyle.getMinY()
                || bounds[2] != tableStyle.getMaxX() || bounds[3] != tableStyle.getMaxY()) {
            // Index order matters. bounds[0] and bounds[1] feed the 10 and 20 pairs of both
            // $EXTMIN and $LIMMIN, and bounds[2] and bounds[3] feed $EXTMAX and $LIMMAX, so in
            // this output the limits always equal the X/Y extents. Because the check uses !=, a
            // change from 0.0 to -0.0 keeps the old array and writes 0.0. A NaN extent never
            // equals itself, so it forces a new array on every call. Example: header extents (0,
            // 0, 100, 50) give [0.0, 0.0, 100.0, 50.0]; raising maxX to 120 replaces the array on
            // the next call.
            bounds = new double[]{
                    tableStyle.getMinX(),tableStyle.getMinY(),
                    tableStyle.getMaxX(),tableStyle.getMaxY(),
            };
        }

        // Every variable is a 9 pair naming it, followed by its value pairs: either one pair whose
        // code gives the type, or 10, 20 and 30 in that X, Y, Z order for a point. Doubles from
        // the header go through Double.toString, so an extent of 12345678.0 is written as
        // 1.2345678E7 and 0.0005 as 5.0E-4. Header integers get fixed prefixes rather than
        // right-alignment. $PDMODE adds three spaces, so a value 3 becomes three spaces then 3.
        // $INSUNITS adds five spaces, so 4 takes six characters but 12 takes seven. The literal
        // integers here are six characters wide.
        result.append("    2\n").append("HEADER\n")
            // ACD版本
            .append("  9\n").append("$ACADVER\n")
            .append("  1\n").append(tableStyle.getCadVersion() ).append("\n")
            // $ACADMAINTVER
            .append("  9\n").append("$ACADMAINTVER\n")
            .append(" 70\n").append("     1\n")
            // $DWGCODEPAGE
            .append("  9\n").append("$DWGCODEPAGE\n")
            .append("  3\n").append("ANSI_936\n")
            // $LASTSAVEDBY
            .append("  9\n").append("$LASTSAVEDBY\n")
            .append("  1\n").append("drafter\n")
            // $INSBASE
            .append("  9\n").append("$INSBASE\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $EXTMIN
            .append("  9\n").append("$EXTMIN\n")
            .append(" 10\n").append(bounds[0]).append("\n")
            .append(" 20\n").append(bounds[1]).append("\n")
            .append(" 30\n").append(tableStyle.getMinZ()).append("\n")
            // $EXTMAX
            .append("  9\n").append("$EXTMAX\n")
            .append(" 10\n").append(bounds[2]).append("\n")
            .append(" 20\n").append(bounds[3]).append("\n")
            .append(" 30\n").append(tableStyle.getMaxZ()).append("\n")
            // $LIMMIN
            .append("  9\n").append("$LIMMIN\n")
            .append(" 10\n").append("   ").append(bounds[0]).append("\n")
            .append(" 20\n").append("    ").append(bounds[1]).append("\n")
            // $LIMMAX
            .append("  9\n").append("$LIMMAX\n")
            .append(" 10\n").append("   ").append(bounds[2]).append("\n")
            .append(" 20\n").append("   ").append(bounds[3]).append("\n")
            // $ORTHOMODE
            .append("  9\n").append("$ORTHOMODE\n")
            .append(" 70\n").append("     0\n")
            // $REGENMODE
            .append("  9\n").append("$REGENMODE\n")
            .append(" 70\n").append("     1\n")
            // $FILLMODE
            .append("  9\n").append("$FILLMODE\n")
            .append(" 70\n").append("     1\n")
            // $QTEXTMODE
            .append("  9\n").append("$QTEXTMODE\n")
            .append(" 70\n").append("     0\n")
            // $MIRRTEXT
            .append("  9\n").append("$MIRRTEXT\n")
            .append(" 70\n").append("     0\n")
            // $LTSCALE
            .append("  9\n").append("$LTSCALE\n")
            .append(" 40\n").append("1.0\n")
            // $ATTMODE
            .append("  9\n").append("$ATTMODE\n")
            .append(" 70\n").append("     1\n")
            // $TEXTSIZE
            .append("  9\n").append("$TEXTSIZE\n")
            .append(" 40\n").append("2.5\n")
            // $TRACEWID
            .append("  9\n").append("$TRACEWID\n")
            .append(" 40\n").append("1.0\n")
            // $TEXTSTYLE
            .append("  9\n").append("$TEXTSTYLE\n")
            .append("  7\n").append(document.getHeader().getTextStyle()).append("\n")
            // $CLAYER
            .append("  9\n").append("$CLAYER\n")
            .append("  8\n").append("0\n")
            // $CELTYPE
            .append("  9\n").append("$CELTYPE\n")
            .append("  6\n").append("ByLayer\n")
            // $CECOLOR
            .append("  9\n").append("$CECOLOR\n")
            .append(" 62\n").append("   256\n")
            // $CELTSCALE
            .append("  9\n").append("$CELTSCALE\n")
            .append(" 40\n").append("1.0\n")
            // $DISPSILH
            .append("  9\n").append("$DISPSILH\n")
            .append(" 70\n").append("     0\n")
            // $DIMSCALE
            .append("  9\n").append("$DIMSCALE\n")
            .append(" 40\n").append("1.0\n")
            // $DIMASZ
            .append("  9\n").append("$DIMASZ\n")
            .append(" 40\n").append("2.5\n")
            // $DIMEXO
            .append("  9\n").append("$DIMEXO\n")
            .append(" 40\n").append("0.625\n")
            // $DIMDLI
            .append("  9\n").append("$DIMDLI\n")
            .append(" 40\n").append("3.75\n")
            // $DIMRND
            .append("  9\n").append("$DIMRND\n")
            .append(" 40\n").append("0.0\n")
            // $DIMDLE
            .append("  9\n").append("$DIMDLE\n")
            .append(" 40\n").append("0.0\n")
            // $DIMEXE
            .append("  9\n").append("$DIMEXE\n")
            .append(" 40\n").append("1.25\n")
            // $DIMTP
            .append("  9\n").append("$DIMTP\n")
            .append(" 40\n").append("0.0\n")
            // $DIMTM
            .append("  9\n").append("$DIMTM\n")
            .append(" 40\n").append("0.0\n")
            // $DIMTXT
            .append("  9\n").append("$DIMTXT\n")
            .append(" 40\n").append("2.5\n")
            // $DIMCEN
            .append("  9\n").append("$DIMCEN\n")
            .append(" 40\n").append("2.5\n")
            // $DIMTSZ
            .append("  9\n").append("$DIMTSZ\n")
            .append(" 40\n").append("0.0\n")
            // $DIMTOL
            .append("  9\n").append("$DIMTOL\n")
            .append(" 70\n").append("     0\n")
            // $DIMLIM
            .append("  9\n").append("$DIMLIM\n")
            .append(" 70\n").append("     0\n")
            // $DIMTIH
            .append("  9\n").append("$DIMTIH\n")
            .append(" 70\n").append("     0\n")
            // $DIMTOH
            .append("  9\n").append("$DIMTOH\n")
            .append(" 70\n").append("     0\n")
            // $DIMSE1
            .append("  9\n").append("$DIMSE1\n")
            .append(" 70\n").append("     0\n")
            // $DIMSE2
            .append("  9\n").append("$DIMSE2\n")
            .append(" 70\n").append("     0\n")
            // $DIMTAD
            .append("  9\n").append("$DIMTAD\n")
            .append(" 70\n").append("     1\n")
            // $DIMZIN
            .append("  9\n").append("$DIMZIN\n")
            .append(" 70\n").append("     8\n")
            // $DIMBLK
            .append("  9\n").append("$DIMBLK\n")
            .append("  1\n").append("\n")
            // $DIMASO
            .append("  9\n").append("$DIMASO\n")
            .append(" 70\n").append("     1\n")
            // $DIMSHO
            .append("  9\n").append("$DIMSHO\n")
            .append(" 70\n").append("     1\n")
            // $DIMPOST
            .append("  9\n").append("$DIMPOST\n")
            .append("  1\n").append("\n")
            // $DIMAPOST
            .append("  9\n").append("$DIMAPOST\n")
            .append("  1\n").append("\n")
            // $DIMALT
            .append("  9\n").append("$DIMALT\n")
            .append(" 70\n").append("     0\n")
            // $DIMALTD
            .append("  9\n").append("$DIMALTD\n")
            .append(" 70\n").append("     3\n")
            // $DIMALTF
            .append("  9\n").append("$DIMALTF\n")
            .append(" 40\n").append("0.03937007874016\n")
            // $DIMLFAC
            .append("  9\n").append("$DIMLFAC\n")
            .append(" 40\n").append("1.0\n")
            // $DIMTOFL
            .append("  9\n").append("$DIMTOFL\n")
            .append(" 70\n").append("     1\n")
            // $DIMTVP
            .append("  9\n").append("$DIMTVP\n")
            .append(" 40\n").append("0.0\n")
            // $DIMTIX
            .append("  9\n").append("$DIMTIX\n")
            .append(" 70\n").append("     0\n")
            // $DIMSOXD
            .append("  9\n").append("$DIMSOXD\n")
            .append(" 70\n").append("     0\n")
            // $DIMSAH
            .append("  9\n").append("$DIMSAH\n")
            .append(" 70\n").append("     0\n")
            // $DIMBLK1
            .append("  9\n").append("$DIMBLK1\n")
            .append("  1\n").append("\n")
            // $DIMBLK2
            .append("  9\n").append("$DIMBLK2\n")
            .append("  1\n").append("\n")
            // $DIMSTYLE
            .append("  9\n").append("$DIMSTYLE\n")
            .append("  2\n").append("ISO-25\n")
            // $DIMCLRD
            .append("  9\n").append("$DIMCLRD\n")
            .append(" 70\n").append("     0\n")
            // $DIMCLRE
            .append("  9\n").append("$DIMCLRE\n")
            .append(" 70\n").append("     0\n")
            // $DIMCLRT
            .append("  9\n").append("$DIMCLRT\n")
            .append(" 70\n").append("     0\n")
            // $DIMTFAC
            .append("  9\n").append("$DIMTFAC\n")
            .append(" 40\n").append("1.0\n")
            // $DIMGAP
            .append("  9\n").append("$DIMGAP\n")
            .append(" 40\n").append("0.625\n")
            // $DIMJUST
            .append("  9\n").append("$DIMJUST\n")
            .append(" 70\n").append("     0\n")
            // $DIMSD1
            .append("  9\n").append("$DIMSD1\n")
            .append(" 70\n").append("     0\n")
            // $DIMSD2
            .append("  9\n").append("$DIMSD2\n")
            .append(" 70\n").append("     0\n")
            // $DIMTOLJ
            .append("  9\n").append("$DIMTOLJ\n")
            .append(" 70\n").append("     0\n")
            // $DIMTZIN
            .append("  9\n").append("$DIMTZIN\n")
            .append(" 70\n").append("     8\n")
            // $DIMALTZ
            .append("  9\n").append("$DIMALTZ\n")
            .append(" 70\n").append("     0\n")
            // $DIMALTTZ
            .append("  9\n").append("$DIMALTTZ\n")
            .append(" 70\n").append("     0\n")
            // $DIMUPT
            .append("  9\n").append("$DIMUPT\n")
            .append(" 70\n").append("     0\n")
            // $DIMDEC
            .append("  9\n").append("$DIMDEC\n")
            .append(" 70\n").append("     2\n")
            // $DIMTDEC
            .append("  9\n").append("$DIMTDEC\n")
            .append(" 70\n").append("     2\n")
            // $DIMALTU
            .append("  9\n").append("$DIMALTU\n")
            .append(" 70\n").append("     2\n")
            // $DIMALTTD
            .append("  9\n").append("$DIMALTTD\n")
            .append(" 70\n").append("     3\n")
            // $DIMTXSTY
            .append("  9\n").append("$DIMTXSTY\n")
            .append("  7\n").append("Standard\n")
            // $DIMAUNIT
            .append("  9\n").append("$DIMAUNIT\n")
            .append(" 70\n").append("     0\n")
            // $DIMADEC
            .append("  9\n").append("$DIMADEC\n")
            .append(" 70\n").append("     0\n")
            // $DIMALTRND
            .append("  9\n").append("$DIMALTRND\n")
            .append(" 40\n").append("0.0\n")
            // $DIMAZIN
            .append("  9\n").append("$DIMAZIN\n")
            .append(" 70\n").append("     0\n")
            // $DIMDSEP
            .append("  9\n").append("$DIMDSEP\n")
            .append(" 70\n").append("    44\n")
            // $DIMATFIT
            .append("  9\n").append("$DIMATFIT\n")
            .append(" 70\n").append("     3\n")
            // $DIMFRAC
            .append("  9\n").append("$DIMFRAC\n")
            .append(" 70\n").append("     0\n")
            // $DIMLDRBLK
            .append("  9\n").append("$DIMLDRBLK\n")
            .append("  1\n").append("\n")
            // $DIMLUNIT
            .append("  9\n").append("$DIMLUNIT\n")
            .append(" 70\n").append("     2\n")
            // $DIMLWD
            .append("  9\n").append("$DIMLWD\n")
            .append(" 70\n").append("    -2\n")
            // $DIMLWE
            .append("  9\n").append("$DIMLWE\n")
            .append(" 70\n").append("    -2\n")
            // $DIMTMOVE
            .append("  9\n").append("$DIMTMOVE\n")
            .append(" 70\n").append("     0\n")
            // $DIMFXL
            .append("  9\n").append("$DIMFXL\n")
            .append(" 40\n").append("1.0\n")
            // $DIMFXLON
            .append("  9\n").append("$DIMFXLON\n")
            .append(" 70\n").append("     0\n")
            // $DIMJOGANG
            .append("  9\n").append("$DIMJOGANG\n")
            .append(" 40\n").append("0.7853981633974483\n")
            // $DIMTFILL
            .append("  9\n").append("$DIMTFILL\n")
            .append(" 70\n").append("     0\n")
            // $DIMTFILLCLR
            .append("  9\n").append("$DIMTFILLCLR\n")
            .append(" 70\n").append("     0\n")
            // $DIMARCSYM
            .append("  9\n").append("$DIMARCSYM\n")
            .append(" 70\n").append("     0\n")
            // $DIMLTYPE
            .append("  9\n").append("$DIMLTYPE\n")
            .append("  6\n").append("\n")
            // $DIMLTEX1
            .append("  9\n").append("$DIMLTEX1\n")
            .append("  6\n").append("\n")
            // $DIMLTEX2
            .append("  9\n").append("$DIMLTEX2\n")
            .append("  6\n").append("\n")
            // $LUNITS
            .append("  9\n").append("$LUNITS\n")
            .append(" 70\n").append("     2\n")
            // $LUPREC
            .append("  9\n").append("$LUPREC\n")
            .append(" 70\n").append("     4\n")
            // $SKETCHINC
            .append("  9\n").append("$SKETCHINC\n")
            .append(" 40\n").append("1.0\n")
            // $FILLETRAD
            .append("  9\n").append("$FILLETRAD\n")
            .append(" 40\n").append("0.0\n")
            // $AUNITS
            .append("  9\n").append("$AUNITS\n")
            .append(" 70\n").append("     0\n")
            // $AUPREC
            .append("  9\n").append("$AUPREC\n")
            .append(" 70\n").append("     0\n")
            // $MENU
            .append("  9\n").append("$MENU\n")
            .append("  1\n").append(".\n")
            // $ELEVATION
            .append("  9\n").append("$ELEVATION\n")
            .append(" 40\n").append("0.0\n")
            // $PELEVATION
            .append("  9\n").append("$PELEVATION\n")
            .append(" 40\n").append("0.0\n")
            // $THICKNESS
            .append("  9\n").append("$THICKNESS\n")
            .append(" 40\n").append("0.0\n")
            // $LIMCHECK
            .append("  9\n").append("$LIMCHECK\n")
            .append(" 70\n").append("     0\n")
            // $CHAMFERA
            .append("  9\n").append("$CHAMFERA\n")
            .append(" 40\n").append("0.0\n")
            // $CHAMFERB
            .append("  9\n").append("$CHAMFERB\n")
            .append(" 40\n").append("0.0\n")
            // $CHAMFERC
            .append("  9\n").append("$CHAMFERC\n")
            .append(" 40\n").append("0.0\n")
            // $CHAMFERD
            .append("  9\n").append("$CHAMFERD\n")
            .append(" 40\n").append("0.0\n")
            // $SKPOLY
            .append("  9\n").append("$SKPOLY\n")
            .append(" 70\n").append("     0\n")
            // $TDCREATE
            .append("  9\n").append("$TDCREATE\n")
            .append(" 40\n").append("2458625.679572616\n")
            // $TDUCREATE
            .append("  9\n").append("$TDUCREATE\n")
            .append(" 40\n").append("2458625.346239283\n")
            // $TDUPDATE
            .append("  9\n").append("$TDUPDATE\n")
            .append(" 40\n").append("2458625.680757025\n")
            // $TDUUPDATE
            .append("  9\n").append("$TDUUPDATE\n")
            .append(" 40\n").append("2458625.347423692\n")
            // $TDINDWG
            .append("  9\n").append("$TDINDWG\n")
            .append(" 40\n").append("0.0011858218\n")
            // $TDUSRTIMER
            .append("  9\n").append("$TDUSRTIMER\n")
            .append(" 40\n").append("0.0011856829\n")
            // $USRTIMER
            .append("  9\n").append("$USRTIMER\n")
            .append(" 70\n").append("     1\n")
            // $ANGBASE
            .append("  9\n").append("$ANGBASE\n")
            .append(" 50\n").append("0.0\n")
            // $ANGDIR
            .append("  9\n").append("$ANGDIR\n")
            .append(" 70\n").append("     0\n")
            // $PDMODE
            .append("  9\n").append("$PDMODE\n")
            .append(" 70\n").append("   ").append(tableStyle.getPointDisplayMode()).append("\n")
            // $PDSIZE
            .append("  9\n").append("$PDSIZE\n")
            .append(" 40\n").append("   ").append(tableStyle.getPointDisplaySize()).append("\n")
            // $PLINEWID
            .append("  9\n").append("$PLINEWID\n")
            .append(" 40\n").append("0.0\n")
            // $SPLFRAME
            .append("  9\n").append("$SPLFRAME\n")
            .append(" 70\n").append("     0\n")
            // $SPLINETYPE
            .append("  9\n").append("$SPLINETYPE\n")
            .append(" 70\n").append("     6\n")
            // $SPLINESEGS
            .append("  9\n").append("$SPLINESEGS\n")
            .append(" 70\n").append("     8\n")
            // $HANDSEED
            .append("  9\n").append("$HANDSEED\n")
            .append("  5\n").append("145\n")
            // $SURFTAB1
            .append("  9\n").append("$SURFTAB1\n")
            .append(" 70\n").append("     6\n")
            // $SURFTAB2
            .append("  9\n").append("$SURFTAB2\n")
            .append(" 70\n").append("     6\n")
            // $SURFTYPE
            .append("  9\n").append("$SURFTYPE\n")
            .append(" 70\n").append("     6\n")
            // $SURFU
            .append("  9\n").append("$SURFU\n")
            .append(" 70\n").append("     6\n")
            // $SURFV
            .append("  9\n").append("$SURFV\n")
            .append(" 70\n").append("     6\n")
            // $UCSBASE
            .append("  9\n").append("$UCSBASE\n")
            .append("  2\n").append("\n")
            // $UCSNAME
            .append("  9\n").append("$UCSNAME\n")
            .append("  2\n").append("\n")
            // $UCSORG
            .append("  9\n").append("$UCSORG\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSXDIR
            .append("  9\n").append("$UCSXDIR\n")
            .append(" 10\n").append("1.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSYDIR
            .append("  9\n").append("$UCSYDIR\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("1.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSORTHOREF
            .append("  9\n").append("$UCSORTHOREF\n")
            .append("  2\n").append("\n")
            // $UCSORTHOVIEW
            .append("  9\n").append("$UCSORTHOVIEW\n")
            .append(" 70\n").append("     0\n")
            // $UCSORGTOP
            .append("  9\n").append("$UCSORGTOP\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSORGBOTTOM
            .append("  9\n").append("$UCSORGBOTTOM\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSORGLEFT
            .append("  9\n").append("$UCSORGLEFT\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSORGRIGHT
            .append("  9\n").append("$UCSORGRIGHT\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSORGFRONT
            .append("  9\n").append("$UCSORGFRONT\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $UCSORGBACK
            .append("  9\n").append("$UCSORGBACK\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSBASE
            .append("  9\n").append("$PUCSBASE\n")
            .append("  2\n").append("\n")
            // $PUCSNAME
            .append("  9\n").append("$PUCSNAME\n")
            .append("  2\n").append("\n")
            // $PUCSORG
            .append("  9\n").append("$PUCSORG\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSXDIR
            .append("  9\n").append("$PUCSXDIR\n")
            .append(" 10\n").append("1.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSYDIR
            .append("  9\n").append("$PUCSYDIR\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("1.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSORTHOREF
            .append("  9\n").append("$PUCSORTHOREF\n")
            .append("  2\n").append("\n")
            // $PUCSORTHOVIEW
            .append("  9\n").append("$PUCSORTHOVIEW\n")
            .append(" 70\n").append("     0\n")
            // $PUCSORGTOP
            .append("  9\n").append("$PUCSORGTOP\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSORGBOTTOM
            .append("  9\n").append("$PUCSORGBOTTOM\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSORGLEFT
            .append("  9\n").append("$PUCSORGLEFT\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSORGRIGHT
            .append("  9\n").append("$PUCSORGRIGHT\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSORGFRONT
            .append("  9\n").append("$PUCSORGFRONT\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PUCSORGBACK
            .append("  9\n").append("$PUCSORGBACK\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $USERI1
            .append("  9\n").append("$USERI1\n")
            .append(" 70\n").append("     0\n")
            // $USERI2
            .append("  9\n").append("$USERI2\n")
            .append(" 70\n").append("     0\n")
            // $USERI3
            .append("  9\n").append("$USERI3\n")
            .append(" 70\n").append("     0\n")
            // $USERI4
            .append("  9\n").append("$USERI4\n")
            .append(" 70\n").append("     0\n")
            // $USERI5
            .append("  9\n").append("$USERI5\n")
            .append(" 70\n").append("     0\n")
            // $USERR1
            .append("  9\n").append("$USERR1\n")
            .append(" 40\n").append("0.0\n")
            // $USERR2
            .append("  9\n").append("$USERR2\n")
            .append(" 40\n").append("0.0\n")
            // $USERR3
            .append("  9\n").append("$USERR3\n")
            .append(" 40\n").append("0.0\n")
            // $USERR4
            .append("  9\n").append("$USERR4\n")
            .append(" 40\n").append("0.0\n")
            // $USERR5
            .append("  9\n").append("$USERR5\n")
            .append(" 40\n").append("0.0\n")
            // $WORLDVIEW
            .append("  9\n").append("$WORLDVIEW\n")
            .append(" 70\n").append("     1\n")
            // $SHADEDGE
            .append("  9\n").append("$SHADEDGE\n")
            .append(" 70\n").append("     3\n")
            // $SHADEDIF
            .append("  9\n").append("$SHADEDIF\n")
            .append(" 70\n").append("    70\n")
            // $TILEMODE
            .append("  9\n").append("$TILEMODE\n")
            .append(" 70\n").append("     1\n")
            // $MAXACTVP
            .append("  9\n").append("$MAXACTVP\n")
            .append(" 70\n").append("    64\n")
            // $PINSBASE
            .append("  9\n").append("$PINSBASE\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PLIMCHECK
            .append("  9\n").append("$PLIMCHECK\n")
            .append(" 70\n").append("     0\n")
            // $PEXTMIN
            .append("  9\n").append("$PEXTMIN\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PEXTMAX
            .append("  9\n").append("$PEXTMAX\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            .append(" 30\n").append("0.0\n")
            // $PLIMMIN
            .append("  9\n").append("$PLIMMIN\n")
            .append(" 10\n").append("0.0\n")
            .append(" 20\n").append("0.0\n")
            // $PLIMMAX
            .append("  9\n").append("$PLIMMAX\n")
            .append(" 10\n").append("12.0\n")
            .append(" 20\n").append("9.0\n")
            // $UNITMODE
            .append("  9\n").append("$UNITMODE\n")
            .append(" 70\n").append("     0\n")
            // $VISRETAIN
            .append("  9\n").append("$VISRETAIN\n")
            .append(" 70\n").append("     1\n")
            // $PLINEGEN
            .append("  9\n").append("$PLINEGEN\n")
            .append(" 70\n").append("     0\n")
            // $PSLTSCALE
            .append("  9\n").append("$PSLTSCALE\n")
            .append(" 70\n").append("     1\n")
            // $TREEDEPTH
            .append("  9\n").append("$TREEDEPTH\n")
            .append(" 70\n").append("  3020\n")
            // $CMLSTYLE
            .append("  9\n").append("$CMLSTYLE\n")
            .append("  2\n").append("Standard\n")
            // $CMLJUST
            .append("  9\n").append("$CMLJUST\n")
            .append(" 70\n").append("     0\n")
            // $CMLSCALE
            .append("  9\n").append("$CMLSCALE\n")
            .append(" 40\n").append("20.0\n")
            // $PROXYGRAPHICS
            .append("  9\n").append("$PROXYGRAPHICS\n")
            .append(" 70\n").append("     1\n")
            // $MEASUREMENT
            .append("  9\n").append("$MEASUREMENT\n")
            .append(" 70\n").append("     1\n")
            // $CELWEIGHT
            .append("  9\n").append("$CELWEIGHT\n")
            .append("370\n").append("    -1\n")
            // $ENDCAPS
            .append("  9\n").append("$ENDCAPS\n")
            .append("280\n").append("     0\n")
            // $JOINSTYLE
            .append("  9\n").append("$JOINSTYLE\n")
            .append("280\n").append("     0\n")
            // $LWDISPLAY
            .append("  9\n").append("$LWDISPLAY\n")
            .append("290\n").append("     0\n")
            // $INSUNITS
            .append("  9\n").append("$INSUNITS\n")
            .append(" 70\n").append("     ").append(document.getHeader().getInsertionUnits()).append("\n")
            // $HYPERLINKBASE
            .append("  9\n").append("$HYPERLINKBASE\n")
            .append("  1\n").append("\n")
            // $STYLESHEET
            .append("  9\n").append("$STYLESHEET\n")
            .append("  1\n").append("\n")
            // $XEDIT
            .append("  9\n").append("$XEDIT\n")
            .append("290\n").append("     1\n")
            // $CEPSNTYPE
            .append("  9\n").append("$CEPSNTYPE\n")
            .append("380\n").append("     0\n")
            // $PSTYLEMODE
            .append("  9\n").append("$PSTYLEMODE\n")
            .append("290\n").append("     1\n")
            // $FINGERPRINTGUID
            .append("  9\n").append("$FINGERPRINTGUID\n")
            .append("  2\n").append("{2AC7E0E4-7C2A-4627-B11C-92F59123D98D}\n")
            // $VERSIONGUID
            .append("  9\n").append("$VERSIONGUID\n")
            .append("  2\n").append("{8E64B4BF-28C8-4402-A7FE-0784D3C687C6}\n")
            // $EXTNAMES
            .append("  9\n").append("$EXTNAMES\n")
            .append("290\n").append("     1\n")
            // $PSVPSCALE
            .append("  9\n").append("$PSVPSCALE\n")
            .append(" 40\n").append("0.0\n")
            // $OLESTARTUP
            .append("  9\n").append("$OLESTARTUP\n")
            .append("290\n").append("     0\n")
            // $SORTENTS
            .append("  9\n").append("$SORTENTS\n")
            .append("280\n").append("   127\n")
            // $INDEXCTL
            .append("  9\n").append("$INDEXCTL\n")
            .append("280\n").append("     0\n")
            // $HIDETEXT
            .append("  9\n").append("$HIDETEXT\n")
            .append("280\n").append("     1\n")
            // $XCLIPFRAME
            .append("  9\n").append("$XCLIPFRAME\n")
            .append("290\n").append("     0\n")
            // $HALOGAP
            .append("  9\n").append("$HALOGAP\n")
            .append("280\n").append("     0\n")
            // $OBSCOLOR
            .append("  9\n").append("$OBSCOLOR\n")
            .append(" 70\n").append("   257\n")
            // $OBSLTYPE
            .append("  9\n").append("$OBSLTYPE\n")
            .append("280\n").append("     0\n")
            // $INTERSECTIONDISPLAY
            .append("  9\n").append("$INTERSECTIONDISPLAY\n")
            .append("280\n").append("     0\n")
            // $INTERSECTIONCOLOR
            .append("  9\n").append("$INTERSECTIONCOLOR\n")
            .append(" 70\n").append("   257\n")
            // $DIMASSOC
            .append("  9\n").append("$DIMASSOC\n")
            .append("280\n").append("     2\n")
            // $PROJECTNAME
            .append("  9\n").append("$PROJECTNAME\n")
            .append("  1\n").append("\n")
            // $CAMERADISPLAY
            .append("  9\n").append("$CAMERADISPLAY\n")
            .append("290\n").append("     0\n")
            // $LENSLENGTH
            .append("  9\n").append("$LENSLENGTH\n")
            .append(" 40\n").append("50.0\n")
            // $CAMERAHEIGHT
            .append("  9\n").append("$CAMERAHEIGHT\n")
            .append(" 40\n").append("0.0\n")
            // $STEPSPERSEC
            .append("  9\n").append("$STEPSPERSEC\n")
            .append(" 40\n").append("2.0\n")
            // $STEPSIZE
            .append("  9\n").append("$STEPSIZE\n")
            .append(" 40\n").append("6.0\n")
            // $3DDWFPREC
            .append("  9\n").append("$3DDWFPREC\n")
            .append(" 40\n").append("2.0\n")
            // $PSOLWIDTH
            .append("  9\n").append("$PSOLWIDTH\n")
            .append(" 40\n").append("5.0\n")
            // $PSOLHEIGHT
            .append("  9\n").append("$PSOLHEIGHT\n")
            .append(" 40\n").append("80.0\n")
            // $LOFTANG1
            .append("  9\n").append("$LOFTANG1\n")
            .append(" 40\n").append("1.570796326794896\n")
            // $LOFTANG2
            .append("  9\n").append("$LOFTANG2\n")
            .append(" 40\n").append("1.570796326794896\n")
            // $LOFTMAG1
            .append("  9\n").append("$LOFTMAG1\n")
            .append(" 40\n").append("0.0\n")
            // $LOFTMAG2
            .append("  9\n").append("$LOFTMAG2\n")
            .append(" 40\n").append("0.0\n")
            // $LOFTPARAM
            .append("  9\n").append("$LOFTPARAM\n")
            .append(" 70\n").append("     7\n")
            // $LOFTNORMALS
            .append("  9\n").append("$LOFTNORMALS\n")
            .append("280\n").append("     1\n")
            // $LATITUDE
            .append("  9\n").append("$LATITUDE\n")
            .append(" 40\n").append("37.795\n")
            // $LONGITUDE
            .append("  9\n").append("$LONGITUDE\n")
            .append(" 40\n").append("-122.394\n")
            // $NORTHDIRECTION
            .append("  9\n").append("$NORTHDIRECTION\n")
            .append(" 40\n").append("0.0\n")
            // $TIMEZONE
            .append("  9\n").append("$TIMEZONE\n")
            .append(" 70\n").append(" -8000\n")
            // $LIGHTGLYPHDISPLAY
            .append("  9\n").append("$LIGHTGLYPHDISPLAY\n")
            .append("280\n").append("     1\n")
            // $TILEMODELIGHTSYNCH
            .append("  9\n").append("$TILEMODELIGHTSYNCH\n")
            .append("280\n").append("     1\n")
            // $CMATERIAL
            .append("  9\n").append("$CMATERIAL\n")
            .append("347\n").append("ED\n")
            // $SOLIDHIST
            .append("  9\n").append("$SOLIDHIST\n")
            .append("280\n").append("     1\n")
            // $SHOWHIST
            .append("  9\n").append("$SHOWHIST\n")
            .append("280\n").append("     1\n")
            // $DWFFRAME
            .append("  9\n").append("$DWFFRAME\n")
            .append("280\n").append("     2\n")
            // $DGNFRAME
            .append("  9\n").append("$DGNFRAME\n")
            .append("280\n").append("     0\n")
            // $REALWORLDSCALE
            .append("  9\n").append("$REALWORLDSCALE\n")
            .append("290\n").append("     1\n")
            // $INTERFERECOLOR
            .append("  9\n").append("$INTERFERECOLOR\n")
            .append(" 62\n").append("     1\n")
            // $INTERFEREOBJVS
            .append("  9\n").append("$INTERFEREOBJVS\n")
            .append("345\n").append("FA\n")
            // $INTERFEREVPVS
            .append("  9\n").append("$INTERFEREVPVS\n")
            .append("346\n").append("F7\n")
            // $CSHADOW
            .append("  9\n").append("$CSHADOW\n")
            .append("280\n").append("     0\n")
            // $SHADOWPLANELOCATION
            .append("  9\n").append("$SHADOWPLANELOCATION\n")
            .append(" 40\n").append("0.0\n")
        .append("  0\n").append("ENDSEC\n")
        .append("  0\n").append("SECTION\n")
        .append("  2\n").append("CLASSES\n")
        .append("  0\n").append("CLASS\n")
        .append("  1\n").append("ACDBDICTIONARYWDFLT\n")
        .append("  2\n").append("AcDbDictionaryWithDefault\n")
        .append("  3\n").append("ObjectDBX Classes\n")
        .append(" 90\n").append("        0\n")
        .append(" 91\n").append("        1\n")
        .append("280\n").append("     0\n")
        .append("281\n").append("     0\n")
        .append("  0\n").append("CLASS\n")
        .append("  1\n").append("DICTIONARYVAR\n")
        .append("  2\n").append("AcDbDictionaryVar\n")
        .append("  3\n").append("ObjectDBX Classes\n")
        .append(" 90\n").append("        0\n")
        .append(" 91\n").append("        3\n")
        .append("280\n").append("     0\n")
        .append("281\n").append("     0\n")
        .append("  0\n").append("CLASS\n")
        .append("  1\n").append("TABLESTYLE\n")
        .append("  2\n").append("AcDbTableStyle\n")
        .append("  3\n").append("ObjectDBX Classes\n")
        .append(" 90\n").append("     4095\n")
        .append(" 91\n").append("        1\n")
        .append("280\n").append("     0\n")
        .append("281\n").append("     0\n")
        .append("  0\n").append("CLASS\n")
        .append("  1\n").append("MATERIAL\n")
        .append("  2\n").append("AcDbMaterial\n")
        .append("  3\n").append("ObjectDBX Classes\n")
        .append(" 90\n").append("     1024\n")
        .append(" 91\n").append("        3\n")
        .append("280\n").append("     0\n")
        .append("281\n").append("     0\n")
        .append("  0\n").append("CLASS\n")
        .append("  1\n").append("VISUALSTYLE\n")
        .append("  2\n").append("AcDbVisualStyle\n")
        .append("  3\n").append("ObjectDBX Classes\n")
        .append(" 90\n").append("     4095\n")
        .append(" 91\n").append("       16\n")
        .append("280\n").append("     0\n")
        .append("281\n").append("     0\n")
        ;

        // The returned text ends right after the fifth CLASS record's 281 pair, with the CLASSES
        // section still open. Whatever text is placed after it in the output therefore falls
        // inside CLASSES. Its first line is the 2 group code naming HEADER, so a 0/SECTION pair
        // has to come before it for the DXF section structure to hold.
        return result;
    }
}
