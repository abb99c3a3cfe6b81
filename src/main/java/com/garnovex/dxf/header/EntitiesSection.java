/*
 * Collects drawable entities into one list per type through the add methods and turns them into
 * the ENTITIES section body when Section.build calls buildContent. Each list is handed whole to
 * its DxfWriter method, so the output is grouped by type rather than by the order of add calls.
 * Nothing here removes or clears entries, so calling build twice passes the same entities to the
 * writers again.
 */
package com.garnovex.dxf.header;

import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.entity.Arc;
import com.garnovex.dxf.entity.DimensionEntity;
import com.garnovex.dxf.entity.Hatch;
import com.garnovex.dxf.entity.Insert;
import com.garnovex.dxf.entity.Marker;
import com.garnovex.dxf.entity.MText;
import com.garnovex.dxf.entity.Polyline2;
import com.garnovex.dxf.entity.Polyline3;
import com.garnovex.dxf.entity.Rectangle;
import com.garnovex.dxf.entity.Solid;
import com.garnovex.dxf.entity.Spline;
import com.garnovex.dxf.entity.TextEntity;
import com.garnovex.dxf.entity2.DxfWriter;

import java.util.ArrayList;

public class EntitiesSection extends Section {
	/**
	 * Each list's name matches the writer it feeds, not its element type: points holds Solid and
	 * goes to pointsToDxf, solids holds DimensionEntity and goes to solidsToDxf.
	 */
	private ArrayList<Solid> points;
	private ArrayList<Polyline2> lwPolylines;
	private ArrayList<TextEntity> texts;
	private ArrayList<Insert> inserts;
	private ArrayList<MText> mtexts;
	private ArrayList<Arc> arcs;
	private ArrayList<Hatch> lines;
	private ArrayList<Marker> circles;
	private ArrayList<Rectangle> ellipses;
	private ArrayList<Polyline3> polylines;
	private ArrayList<DimensionEntity> solids;
	private ArrayList<Spline> splines;

	public EntitiesSection(DxfReader document) {
		super(document);

		points = new ArrayList<Solid>();
		lwPolylines = new ArrayList<Polyline2>();
		texts = new ArrayList<TextEntity>();
		inserts = new ArrayList<Insert>();
		mtexts = new ArrayList<MText>();
		arcs = new ArrayList<Arc>();
		lines = new ArrayList<Hatch>();
		circles = new ArrayList<Marker>();
		ellipses = new ArrayList<Rectangle>();
		polylines = new ArrayList<Polyline3>();
		solids = new ArrayList<DimensionEntity>();
		splines = new ArrayList<Spline>();

		// Written after group 2 at the start of the body that Section.build wraps in SECTION and
		// ENDSEC.
		sectionName = "ENTITIES";
	}

	@Override
	protected StringBuilder buildContent() {
		// Output order is inserts, points, lwPolylines, texts, mtexts, arcs, lines, circles,
		// ellipses, polylines, solids, then splines. Empty lists are still passed to their writers.
		return (new StringBuilder()).append("2\n" + sectionName + "\n").append(DxfWriter.insertsToDxf(document, inserts))
				.append(DxfWriter.pointsToDxf(document, points)).append(DxfWriter.lwPolylineToDxf(document, lwPolylines))
				.append(DxfWriter.textsToDxf(document, texts)).append(DxfWriter.mtextsToDxf(document, mtexts))
				.append(DxfWriter.arcsToDxf(document, arcs)).append(DxfWriter.linesToDxf(document, lines))
				.append(DxfWriter.circlesToDxf(document, circles)).append(DxfWriter.ellipsesToDxf(document, ellipses))
				.append(DxfWriter.polylineToDxf(document, polylines)).append(DxfWriter.solidsToDxf(document, solids))
				.append(DxfWriter.splinesToDxf(document, splines));
	}

	/**
	 * Each adder stores its argument as given, with no null or duplicate check; a duplicate is
	 * passed to the writer twice.
	 */
	public void addArc(Arc arc) {
		arcs.add(arc);
	}

	public void addCircle(Marker circle) {
		circles.add(circle);
	}

	public void addEllipse(Rectangle ellipse) {
		ellipses.add(ellipse);
	}

	public void addInsert(Insert insert) {
		inserts.add(insert);
	}

	public void addLwPolyline(Polyline2 lwPolyline) {
		lwPolylines.add(lwPolyline);
	}

	public void addLine(Hatch line) {
		lines.add(line);
	}

	public void addMText(MText mtext) {
		mtexts.add(mtext);
	}

	public void addPoint(Solid point) {
		points.add(point);
	}

	public void addPolyline(Polyline3 polyline) {
		polylines.add(polyline);
	}

	public void addText(TextEntity text) {
		texts.add(text);
	}

	public void addSpline(Spline spline) {
		splines.add(spline);
	}

	/**
	 * Takes a DimensionEntity, the same type BlocksSection routes to solidsToDxf.
	 */
	public void addSolid(DimensionEntity solid) {
		solids.add(solid);
	}
}
