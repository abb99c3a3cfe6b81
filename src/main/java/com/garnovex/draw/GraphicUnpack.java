package com.garnovex.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The image store of a grid map: the zip archive beside the grid file (same name, ".zip") holding
 * one picture per cell, named by the cell label (with or without an image extension). Recently
 * drawn pictures are kept in a cache of limited size.
 */
public class GraphicUnpack {
	private static GraphicUnpack instance = null;

	private ZipFile archive;
	private boolean cacheEnabled = false;
	private int cacheMax = 0;
	private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > cacheMax;
		}
	};

	public static GraphicUnpack getInstance() {
		if (instance == null) {
			instance = new GraphicUnpack();
		}
		return instance;
	}

	public void reset() {
		cache.clear();
		if (archive != null) {
			try {
				archive.close();
			} catch (IOException e) {
			}
			archive = null;
		}
	}

	public boolean open(String basePath) throws IOException {
		reset();
		archive = new ZipFile(basePath + ".zip");
		return true;
	}

	public void setCache(boolean enabled, int max) {
		cacheEnabled = enabled;
		cacheMax = max;
	}

	/** The picture of a cell, or null when the store has none. */
	public Bitmap getBitmap(String label) {
		if (archive == null)
			return null;
		Bitmap bitmap = cache.get(label);
		if (bitmap != null)
			return bitmap;
		for (String name : new String[]{label, label + ".png", label + ".jpg"}) {
			ZipEntry entry = archive.getEntry(name);
			if (entry == null)
				continue;
			try {
				InputStream in = archive.getInputStream(entry);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				return null;
			}
			if (bitmap != null && cacheEnabled)
				cache.put(label, bitmap);
			return bitmap;
		}
		return null;
	}
}
