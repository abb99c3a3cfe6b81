/*
 * Maps DXF color indices to hex RGB strings, read as colors[colorIndex]; the class holds only
 * static data and has no behaviour of its own.
 */
package com.garnovex.dxf.drawing.common;

// палитра цветов DXF, индекс массива - colorIndex
public class ColorPalette {

    /**
     * Holds 256 entries, so valid indices run 0 to 255; for example, colors[5] is "#0000FF".
     * Entity defaults colorIndex to 256, which is past the end, so a caller must resolve that
     * value, and any negative or larger index, before indexing, or get
     * ArrayIndexOutOfBoundsException. Several indices share a string: 7 and 255 are both
     * "#FFFFFF", and 1 and 10 are both "#FF0000", so a color string does not identify a unique
     * index. The row markers give the index of the first value on the next line, and the rows
     * between them hold nine values each. Inserting or removing one entry shifts every later
     * index.
     */
    public static final String[] colors = {
            // colorIndex=0
            "#000000", "#FF0000", "#FFFF00", "#00FF00", "#00FFFF", "#0000FF", "#FF00FF", "#FFFFFF",
            // colorIndex=8
            "#808080", "#C0C0C0", "#FF0000", "#FF7F7F", "#CC0000", "#CC6666", "#990000", "#994C4C", "#7F0000",
            "#7F3F3F", "#4C0000", "#4C2626", "#FF3F00", "#FF9F7F", "#CC3300", "#CC7F66", "#992600", "#995F4C",
            "#7F1F00", "#7F4F3F", "#4C1300", "#4C2F26", "#FF7F00", "#FFBF7F", "#CC6600", "#CC9966", "#994C00",
            "#99724C", "#7F3F00", "#7F5F3F", "#4C2600", "#4C3926", "#FFBF00", "#FFDF7F", "#CC9900", "#CCB266",
            "#997200", "#99854C", "#7F5F00", "#7F6F3F", "#4C3900", "#4C4226", "#FFFF00", "#FFFF7F", "#CCCC00",
            "#CCCC66", "#999900", "#99994C", "#7F7F00", "#7F7F3F", "#4C4C00", "#4C4C26", "#BFFF00", "#DFFF7F",
            "#99CC00", "#B2CC66", "#729900", "#85994C", "#5F7F00", "#6F7F3F", "#394C00", "#424C26", "#7FFF00",
            "#BFFF7F", "#66CC00", "#99CC66", "#4C9900", "#72994C", "#4C7F00", "#5F7F3F", "#264C00", "#394C26",
            "#3FFF00", "#9FFF7F", "#33CC00", "#7FCC66", "#269900", "#5F994C", "#1F7F00", "#4F7F3F", "#134C00",
            "#2F4C26", "#00FF00", "#7FFF7F", "#00CC00", "#66CC66", "#009900", "#4C994C", "#007F00", "#3F7F3F",
            "#004C00", "#264C26", "#00FF3F", "#7FFF9F", "#00CC33", "#66CC7F", "#009926", "#4C995F", "#007F1F",
            "#3F7F4F", "#004C13", "#264C2F", "#00FF7F", "#7FFFBF", "#00CC66", "#66CC99", "#00994C", "#4C9972",
            "#007F3F", "#3F7F5F", "#004C26", "#264C39", "#00FFBF", "#7FFFDF", "#00CC99", "#66CCB2", "#009972",
            "#4C9985", "#007F5F", "#3F7F6F", "#004C39", "#264C42", "#00FFFF", "#7FFFFF", "#00CCCC", "#66CCCC",
            "#009999", "#4C9999", "#007F7F", "#3F7F7F", "#004C4C", "#264C4C", "#00BFFF", "#7FDFFF", "#0099CC",
            "#66B2CC", "#007299", "#4C8599", "#005F7F", "#3F6F7F", "#00394C", "#26424C", "#007FFF", "#7FBFFF",
            "#0066CC", "#6699CC", "#004C99", "#4C7299", "#003F7F", "#3F5F7F", "#00264C", "#26394C", "#003FFF",
            "#7F9FFF", "#0033CC", "#667FCC", "#002699", "#4C5F99", "#001F7F", "#3F4F7F", "#00134C", "#262F4C",
            "#0000FF", "#7F7FFF", "#0000CC", "#6666CC", "#000099", "#4C4C99", "#00007F", "#3F3F7F", "#00004C",
            "#26264C", "#3F00FF", "#9F7FFF", "#3300CC", "#7F66CC", "#260099", "#5F4C99", "#1F007F", "#4F3F7F",
            "#13004C", "#2F264C", "#7F00FF", "#BF7FFF", "#6600CC", "#9966CC", "#4C0099", "#724C99", "#3F007F",
            "#5F3F7F", "#26004C", "#39264C", "#BF00FF", "#DF7FFF", "#9900CC", "#B266CC", "#720099", "#854C99",
            "#5F007F", "#6F3F7F", "#39004C", "#42264C", "#FF00FF", "#FF7FFF", "#CC00CC", "#CC66CC", "#990099",
            "#994C99", "#7F007F", "#7F3F7F", "#4C004C", "#4C264C", "#FF00BF", "#FF7FDF", "#CC0099", "#CC66B2",
            "#990072", "#994C85", "#7F005F", "#7F3F6F", "#4C0039", "#4C2642", "#FF007F", "#FF7FBF", "#CC0066",
            "#CC6699", "#99004C", "#994C72", "#7F003F", "#7F3F5F", "#4C0026", "#4C2639", "#FF003F", "#FF7F9F",
            "#CC0033", "#CC667F", "#990026", "#994C5F", "#7F001F", "#7F3F4F", "#4C0013", "#4C262F",
            // colorIndex=250..255
            "#333333", "#5B5B5B", "#848484", "#ADADAD", "#D6D6D6", "#FFFFFF"
    };


}
