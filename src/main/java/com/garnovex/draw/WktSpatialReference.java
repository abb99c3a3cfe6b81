package com.garnovex.draw;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.gdal.osr.SpatialReference;

/**
 * Adds a loader that fills this spatial reference from a WKT text file.
 */
public class WktSpatialReference extends SpatialReference
{
    /**
     * Returns false for a missing file or any exception during reading or import. The file
     * contents are decoded with the platform default charset.
     */
    public boolean loadWktFile(String filePath)
    {
        File f = new File(filePath);
        if (!f.exists()) return false;

        String wkt = "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream instream = new FileInputStream(f)) {
            while (true) {
                byte[] buffer = new byte[1024];
                int readLength = instream.read(buffer);
                if (readLength == -1) break;
                bytes.write(buffer, 0, readLength);
            }
            wkt = bytes.toString();
            instream.close();
            ImportFromWkt(wkt);
            return true;
        } catch (java.io.FileNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
