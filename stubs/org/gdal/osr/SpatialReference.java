package org.gdal.osr;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GDAL's spatial reference (org.gdal.osr; its Java binding needs the native GDAL
 * library, which is not available). It parses OGC WKT, as found in a shapefile's .prj, into a
 * node tree and answers the calls the app makes. Angles and lengths are returned as written.
 */
public class SpatialReference {
	private Node root;

	private static class Node {
		String value;
		final List<Node> children = new ArrayList<Node>();
	}

	/** Returns 0 on success, 5 (corrupt data) when the text is not WKT. */
	public int ImportFromWkt(String wkt) {
		int[] pos = {0};
		try {
			root = parse(wkt.trim(), pos);
			return 0;
		} catch (RuntimeException e) {
			root = null;
			return 5;
		}
	}

	private static Node parse(String s, int[] pos) {
		Node node = new Node();
		StringBuilder sb = new StringBuilder();
		skip(s, pos);
		if (s.charAt(pos[0]) == '"') {
			pos[0]++;
			while (s.charAt(pos[0]) != '"')
				sb.append(s.charAt(pos[0]++));
			pos[0]++;
		} else {
			while (pos[0] < s.length() && "[](),".indexOf(s.charAt(pos[0])) < 0)
				sb.append(s.charAt(pos[0]++));
		}
		node.value = sb.toString().trim();
		skip(s, pos);
		if (pos[0] < s.length() && (s.charAt(pos[0]) == '[' || s.charAt(pos[0]) == '(')) {
			pos[0]++;
			while (true) {
				node.children.add(parse(s, pos));
				skip(s, pos);
				char c = s.charAt(pos[0]++);
				if (c == ']' || c == ')')
					break;
				if (c != ',')
					throw new IllegalArgumentException("bad WKT at " + pos[0]);
			}
		}
		return node;
	}

	private static void skip(String s, int[] pos) {
		while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
			pos[0]++;
	}

	private static Node find(Node node, String key) {
		if (node == null)
			return null;
		if (node.value.equalsIgnoreCase(key))
			return node;
		for (Node child : node.children) {
			Node found = find(child, key);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The first value under the first node of that name, or null. */
	public String GetAttrValue(String name) {
		Node node = find(root, name);
		return node == null || node.children.isEmpty() ? null : node.children.get(0).value;
	}

	/** The value of PARAMETER[name, value], 0 when absent. */
	public double GetNormProjParm(String name) {
		return parameter(root, name);
	}

	private static double parameter(Node node, String name) {
		if (node == null)
			return 0;
		for (Node child : node.children) {
			if (child.value.equalsIgnoreCase("PARAMETER") && child.children.size() > 1
					&& child.children.get(0).value.equalsIgnoreCase(name))
				return Double.parseDouble(child.children.get(1).value);
			double v = parameter(child, name);
			if (v != 0)
				return v;
		}
		return 0;
	}

	public double GetSemiMajor() {
		return spheroid(1, 6378137.0);
	}

	public double GetInvFlattening() {
		return spheroid(2, 298.257223563);
	}

	private double spheroid(int index, double fallback) {
		Node node = find(root, "SPHEROID");
		if (node == null)
			node = find(root, "ELLIPSOID");
		return node == null || node.children.size() <= index ? fallback : Double.parseDouble(node.children.get(index).value);
	}
}
