/*
 * Writes a KML document to a file through NativeFileWriter, building every element as formatted
 * text. Calls must come in order. writeDocument opens the file and emits the header with a shared
 * icon style, writeFeature then appends the elements for one feature per call according to its
 * type code, and close emits the closing Document and kml tags before closing the file. The
 * private helpers each write one fragment. Several of them open an element that a later helper
 * closes, so writeFeature pairs them, for example writePointStyle with writePointEnd.
 */
package com.garnovex.export;

import com.garnovex.southcxxlib.utility.NativeFileWriter;

import java.util.ArrayList;
import java.util.Locale;

public class KmlWriter {
    NativeFileWriter writer = null;
    /**
     * One vertex; writeCoordinate emits it in KML's longitude, latitude, altitude order.
     */
    public static class Coordinate2 {
        public double latitude=0;
        public double longitude=0;
        public double altitude=0;
    }
    /**
     * type selects the output in writeFeature: 0 points, 1 polyline, 2 polygon, 3 photo, and
     * anything else writes nothing. points must be non-null for each of these four types, and
     * color is formatted as at least six hex digits after a fixed ff alpha.
     */
    public static class Placemark {
        public String name = "";
        public int type = 0;
        public String description = "";
        public ArrayList<Coordinate2> points;
        public int color;
    }
    public KmlWriter()
    {
        this.writer = new NativeFileWriter();
    }
    /**
     * Writes the XML declaration, the opening kml and Document tags with the given name and open
     * set to 1, then the shared khStyle style that point placemarks refer to through styleUrl.
     * Always returns true.
     */
    private Boolean writeHeader(String name,Boolean showScale)
    {
        String buffer;
        buffer = String.format(Locale.ENGLISH,
                        "%s%s%s%s%s%s%s",
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
                        "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n",
                        "<Document>\r\n",
                        "	<name>",name,"</name>\r\n",
                        "	<open>1</open>\r\n");
        this.write(buffer);

        String scale;
        // A label scale of 0.7 shows placemark names at reduced size, and 0.0 hides the labels of
        // every placemark using khStyle.
        if(showScale)
        {
        	scale = "	<scale>0.7</scale>\r\n";
        }
        else
        {
        	scale = "	<scale>0.0</scale>\r\n";
        }
        //添加样式
        buffer = String.format(Locale.ENGLISH,
                "%s%s%s%s%s%s%s%s%s",
                "	<Style id=\"khStyle\">\r\n",
                "	<IconStyle>\r\n",
                "	<scale>0.6</scale>\r\n",
                "	<Icon><href>http://maps.google.com/mapfiles/kml/shapes/donut.png</href></Icon>\r\n",
                "	</IconStyle>\r\n",
                "	<LabelStyle>\r\n",
                scale,
                "	</LabelStyle>\r\n",
                "	</Style>\r\n"
                );
        this.write(buffer);

        return true;
    }
    /**
     * Converts with the default charset and skips empty output, so an empty string causes no
     * native write call.
     */
    private void write(String s)
    {
    	byte[] bytes = s.getBytes();
    	if(bytes != null && bytes.length > 0)
    	{
    		writer.write(bytes,bytes.length);
    	}
    }
    private boolean writeCoordinate(double lon, double lat, double alt)
    {
        // Locale.ENGLISH keeps a dot as the decimal separator. For example, lon 116.3, lat 39.9
        // and alt 50 become 116.3000000000,39.9000000000,50.0000.
        String buffer = String.format(Locale.ENGLISH,
                "	%.10f,%.10f,%.4f\r\n",
                lon,
                lat,
                alt);
        this.write(buffer);
        return true;
    }
    /**
     * Opens Point and coordinates without closing them, so writeCoordinate and writePointEnd must
     * follow. KML colors are aabbggrr, so the fixed ff is full opacity. Color 0x0000ff is written
     * as ff0000ff, which KML reads as red.
     */
    private boolean writePointStyle(int color)
    {
        String buffer = String.format("%s%s%s%s%06x%s%s%s%s%s",
                "	<styleUrl>#khStyle</styleUrl>\r\n",
                "	<Style>\r\n",
                "	<IconStyle>\r\n",
                "	<color>ff",
                color,
                "</color>\r\n",
                "	</IconStyle>\r\n",
                "	</Style>\r\n",
                "	<Point>\r\n",
                "	<coordinates>\r\n"
                );
        this.write(buffer);
        return true;
    }
    private boolean writeLineStyle(int color, int width)
    {
        String buffer = String.format("%s%s%s%06x%s%s%d%s%s%s",
                "	<Style>\r\n",
                "	<LineStyle>\r\n",
                "	<color>ff",
                color,
                "</color>\r\n",
                "	<width>",
                width,
                "</width>\r\n",
                "	</LineStyle>\r\n",
                "	</Style>\r\n"
                );
        this.write(buffer);
        return true;
    }
    private boolean writeFooter()
    {
        String buffer = String.format("</Document>\r\n</kml>\r\n");
        this.write(buffer);
        return true;
    }
    /**
     * With backgroundColor 0, a fill 0 element is added so the polygon is drawn as an outline
     * only. writeFeature always passes 0, so polygons come out unfilled with a width-2 outline in
     * foregroundColor.
     */
    private boolean writePolygonStyle(int backgroundColor, int foregroundColor)
    {
        String buffer = String.format("%s%s%s%06x%s%s",
                "	<Style>\r\n",
                "	<PolyStyle>\r\n",
                "	<color>ff",
                backgroundColor,
                "</color>\r\n",
                "	<colorMode>random</colorMode>\r\n");
        if(backgroundColor == 0)
        {
            buffer = String.format("%s%s", buffer, "<fill>0</fill>\r\n");
        }
        buffer = String.format("%s%s%s%s%06x%s%s%s%s",
                buffer,
                "	</PolyStyle>\r\n",
                "	<LineStyle>\r\n",
                "	<color>ff",
                foregroundColor,
                "</color>\r\n",
                "	<width>2</width>\r\n",
                "	</LineStyle>\r\n",
                "	</Style>\r\n"
                );
        this.write(buffer);
        return true;
    }
    //Folder
    private boolean writeFolderStart(String name)
    {
        String buffer;
        buffer = String.format("<Folder>\r\n	<name>%s</name>\r\n",
                escapeXml(name));
        this.write(buffer);
        return true;
    }
    private boolean writeFolderEnd()
    {
        String buffer = "</Folder>\r\n";
        this.write(buffer);
        return true;
    }
    private boolean writeName(String name)
    {
        String buffer = String.format("	<name>%s</name>\r\n",
                escapeXml(name));
        this.write(buffer);
        return true;
    }
    /**
     * Escapes the ampersand first so the entities added afterwards are not escaped again: a<b&c
     * becomes a&lt;b&amp;c. Null passes through and is then formatted by %s as the text null.
     */
    private static String escapeXml(String s)
    {
        if(s == null)
        {
            return s;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    private boolean writePlacemarkStart()
    {
        String buffer = String.format("	<Placemark>\r\n");
        this.write(buffer);
        return true;
    }
    private boolean writeDescription(String description)
    {
    	// An empty description writes no element. The description must be non-null, since isEmpty
    	// is called on it.
    	if(description.isEmpty())
    	{
    		return true;
    	}
        String buffer = String.format("	<description>%s</description>\r\n", escapeXml(description));
        this.write(buffer);
        return true;
    }
    private boolean writePlacemarkEnd()
    {
        String buffer = String.format("	</Placemark>\r\n");
        this.write(buffer);
        return true;
    }
    //photo
    private boolean writeIcon(String src)
    {
        // Inline style for photo placemarks: the given icon href, a fixed icon color and label
        // scale 0. It then opens Point and coordinates for writePointEnd to close.
        String buffer;
        buffer = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s",
                "	<Style>	<IconStyle>\r\n",
                "	<scale>0.6</scale>\r\n",
                "	<color>fff0ff0f</color>\r\n",
                "	<Icon><href>",src,"</href></Icon>\r\n",
                "	</IconStyle>",
                "	<LabelStyle>\r\n",
                "	<scale>0.0</scale>\r\n",
                "	</LabelStyle>\r\n",
                "	</Style>\r\n",
                "	<Point>\r\n",
                "	<coordinates>\r\n"
        );
        this.write(buffer);
        return true;
    }
    //LineString
    private boolean writeLineStringStart()
    {
        // clampedToGround places the line on the terrain, so the altitudes written for each vertex
        // do not change where KML viewers draw it.
        String buffer = String.format("%s%s%s%s",
                "	<LineString>\r\n",
                "	<tessellate>0</tessellate>\r\n",
                "	<altitudeMode>clampedToGround</altitudeMode>\r\n",
                "	<coordinates>\r\n");
        this.write(buffer);
        return true;
    }
    private boolean writeLineStringEnd()
    {
        String buffer = String.format("	</coordinates>\r\n	</LineString>\r\n");
        this.write(buffer);
        return true;
    }
    //Polygon
    private boolean writePolygonStart()
    {
        String buffer;
        buffer = String.format("%s%s%s%s%s",
                "	<Polygon>\r\n",
                "	<tessellate>1</tessellate>\r\n",
                "	<outerBoundaryIs>\r\n",
                "	<LinearRing>\r\n",
                "	<coordinates>\r\n");
        this.write(buffer);
        return true;
    }
    private boolean writePolygonEnd()
    {
        String buffer = String.format("	</coordinates>\r\n	</LinearRing>\r\n	</outerBoundaryIs>\r\n	</Polygon>\r\n");
        this.write(buffer);
        return true;
    }
    private boolean writePointEnd()
    {
        String buffer = String.format("	</coordinates>\r\n	</Point>\r\n");
        this.write(buffer);
        return true;
    }


    /**
     * Must be called once after all features; without it the file lacks the closing Document and
     * kml tags.
     */
    public void close() {
    	this.writeFooter();
    	this.writer.close();
	}
    public void writeFeature(Placemark feature)
    {
        if(feature == null)
        {
            return;
        }
        switch (feature.type)
        {
            case 0:        //点
                // Each point becomes its own Placemark repeating the feature's name and
                // description; an empty list writes nothing.
                for(int i = 0; i < feature.points.size(); i++)
                {
                    Coordinate2 pt = feature.points.get(i);

                    this.writePlacemarkStart();
                    this.writeName(feature.name);
                    this.writeDescription(feature.description);

                    this.writePointStyle(feature.color);
                    this.writeCoordinate(pt.longitude, pt.latitude, pt.altitude);
                    this.writePointEnd();
                    this.writePlacemarkEnd();
                }
                break;
            case 1:     //Polyline
                String folderName;
                this.writePlacemarkStart();
                this.writeName(feature.name);
                this.writeDescription(feature.description);
                this.writeLineStyle(feature.color, 2);
                this.writeLineStringStart();
                for(int i = 0; i< feature.points.size(); i++)
                {
                    Coordinate2 pt = feature.points.get(i);
                    this.writeCoordinate(pt.longitude, pt.latitude, pt.altitude);
                }
                this.writeLineStringEnd();
                this.writePlacemarkEnd();
                // With more than two points, a folder named after the feature plus a fixed suffix
                // also lists every vertex as a point placemark numbered from 1. Lines of two
                // points or fewer get no folder.
                if(feature.points.size() > 2)
                {
                    //每个坐标点写到一个子Placemark里
                    folderName =  feature.name + "节点";
                    this.writeFolderStart(folderName);
                    for(int i = 0; i < feature.points.size(); i++)
                    {
                        Coordinate2 pt = feature.points.get(i);
                        this.writePlacemarkStart();
                        this.writeName(String.format("%d", i+1));
                        this.writePointStyle(feature.color);
                        this.writeCoordinate(pt.longitude, pt.latitude, pt.altitude);
                        this.writePointEnd();
                        this.writePlacemarkEnd();
                    }
                    this.writeFolderEnd();
                }

                break;
            case 2:
                this.writePlacemarkStart();
                this.writeName(feature.name);
                this.writeDescription(feature.description);
                this.writePolygonStyle(0, feature.color);
                this.writePolygonStart();
                for(int i = 0; i< feature.points.size(); i++)
                {
                    Coordinate2 pt = feature.points.get(i);
                    this.writeCoordinate(pt.longitude, pt.latitude, pt.altitude);
                }
                // close the ring with the first point
                if(feature.points.size() > 2)
                {
                    // Fewer than three points form no ring, so nothing is repeated for them. A
                    // triangle A, B, C is written as A, B, C, A.
                    Coordinate2 pt = feature.points.get(0);
                    this.writeCoordinate(pt.longitude, pt.latitude, pt.altitude);
                }
                this.writePolygonEnd();
                this.writePlacemarkEnd();
                //存一份点
                folderName =  feature.name + "节点";
                // Unlike the polyline case, the vertex folder is written for any point count, so
                // an empty list yields an empty folder.
                this.writeFolderStart(folderName);
                for(int i = 0; i < feature.points.size(); i++)
                {
                    Coordinate2 pt = feature.points.get(i);
                    this.writePlacemarkStart();
                    this.writeName(String.format("%d", i+1));
                    this.writePointStyle(feature.color);
                    this.writeCoordinate(pt.longitude, pt.latitude, pt.altitude);
                    this.writePointEnd();
                    this.writePlacemarkEnd();
                }
                this.writeFolderEnd();
                break;
            case 3:     //相片
                // A photo uses only the first point; with no points the method returns before
                // writing anything.
                if(feature.points.size() < 1)
                {
                    return;
                }
                Coordinate2 pt = feature.points.get(0);
                this.writePlacemarkStart();
                this.writeName(feature.name);
                this.writeDescription(feature.description);
                this.writeIcon("http://maps.google.com/mapfiles/kml/shapes/camera.png");

                this.writeCoordinate(pt.longitude, pt.latitude, pt.altitude);
                this.writePointEnd();
                this.writePlacemarkEnd();

                break;
            default:
                return;
        }
    }
    /**
     * Returns false for an empty path or when the native writer cannot open it. Otherwise it
     * writes the header and returns true, so writeFeature and close only make sense after a true
     * result.
     */
    public boolean writeDocument(String path, boolean showScale)
    {
    	if(path.isEmpty())
    	{
    		return false;
    	}
    	if (!this.writer.open(path)) return false;
        String fileName = "";
    	// The document name is the last path segment cut at its last dot. /sdcard/out/track.kml
    	// gives track, a.b.kml gives a.b, and a segment with no dot leaves the name empty.
    	String[] paths = path.split("/");
    	for(int i=0; i<paths.length;i++)
    	{
    		if(paths[i].isEmpty() == false)
    		{
    			if(i == paths.length - 1)
    			{
    				int idx = paths[i].lastIndexOf('.');
    				if(idx > -1 && idx < paths[i].length())
    				{
                        fileName = paths[i].substring(0, idx);
    				}
    			}
    		}
    	}
        this.writeHeader(fileName, showScale);
    	return true;
    }
}
