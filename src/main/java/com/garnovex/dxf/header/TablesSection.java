/*
 * Builds the TABLES section body by calling TableWriter for each table in a fixed order:
 * viewports, line types, layers, text styles, views, UCS, application ids, dimension styles, then
 * block records. Handle numbering on the document header is reset first, so each build restarts
 * the counter before any table takes a handle.
 */
package com.garnovex.dxf.header;

import com.garnovex.b.a.model.LabelItem;
import com.garnovex.b.a.model.Polyline2;
import com.garnovex.b.a.model.MeasureItem;
import com.garnovex.b.a.model.NoteItem;
import com.garnovex.b.a.model.ShapeItem;
import com.garnovex.b.a.model.TagItem;
import com.garnovex.b.a.model.TextItem;
import com.garnovex.b.a.model.TitleItem;
import com.garnovex.b.a.model.TransformItem;
import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.entity2.TableWriter;

import java.util.ArrayList;

public class TablesSection extends Section {
	private ArrayList<ShapeItem> layers;
	private ArrayList<LabelItem> blockRecords;
	private ArrayList<MeasureItem> textStyles;
	private ArrayList<Polyline2> lineTypes;
	private ArrayList<TextItem> appIds;
	private ArrayList<TagItem> dimStyles;
	private ArrayList<NoteItem> ucsList;
	private ArrayList<TitleItem> views;
	private ArrayList<TransformItem> viewports;
	/**
	 * The same reader passed to Section and also kept there in document.
	 */
	private DxfReader document2;

	public TablesSection(DxfReader document) {
		super(document);

		layers = new ArrayList<ShapeItem>();
		blockRecords = new ArrayList<LabelItem>();
		textStyles = new ArrayList<MeasureItem>();
		lineTypes = new ArrayList<Polyline2>();
		appIds = new ArrayList<TextItem>();
		dimStyles = new ArrayList<TagItem>();
		ucsList = new ArrayList<NoteItem>();
		views = new ArrayList<TitleItem>();
		viewports = new ArrayList<TransformItem>();

		document2 = document;
		sectionName = "TABLES";
	}

	@Override
	protected StringBuilder buildContent() {
		// The reset runs before any writer, so the first table handle is the counter's starting
		// value each time this section is built.
		document2.getHeader().resetHandles();
		StringBuilder builder = new StringBuilder();
		builder.append("2\n" + sectionName + "\n");
		// Viewport, view, UCS and dimension style tables each take one call, the entry writer when
		// the list is non-empty and the bare table writer otherwise, with no ENDTAB added here.
		builder.append(viewports.size() != 0 ? TableWriter.writeViewports(document2, viewports) : TableWriter.writeVportTable(document2));
		// Line type, layer, style, app id and block record tables are written as a table head,
		// entries only when their list is non-empty, then an ENDTAB added here.
		builder.append(TableWriter.writeLtypeTable(document2));
		if (lineTypes.size() != 0) {
			builder.append(TableWriter.writeLineTypes(document2, lineTypes));
		}

		builder.append("  0\nENDTAB\n");
		builder.append(TableWriter.writeLayerTable(document2));
		if (layers.size() != 0) {
			builder.append(TableWriter.writeLayers(document2, layers));
		}

		builder.append("  0\nENDTAB\n");
		builder.append(TableWriter.writeStyleTable(document2));
		if (textStyles.size() != 0) {
			builder.append(TableWriter.writeTextStyles(document2, textStyles));
		}

		builder.append("  0\nENDTAB\n");
		builder.append(views.size() != 0 ? TableWriter.writeViews(document2, views) : TableWriter.writeViewTable(document2));
		builder.append(ucsList.size() != 0 ? TableWriter.writeUcsEntries(document2, ucsList) : TableWriter.writeUcsTable(document2));
		builder.append(TableWriter.writeAppIdTable(document2));
		if (appIds.size() != 0) {
			builder.append(TableWriter.writeAppIds(document2, appIds));
		}

		builder.append("  0\nENDTAB\n");
		builder.append(dimStyles.size() != 0 ? TableWriter.writeDimStyles(document2, dimStyles) : TableWriter.writeDimStyleTable(document2));
		builder.append(TableWriter.writeBlockRecordTable(document2));
		if (blockRecords.size() != 0) {
			builder.append(TableWriter.writeBlockRecords(document2, blockRecords));
		}

		builder.append("  0\nENDTAB\n");
		return builder;
	}

	public void addLayer(ShapeItem layer) {
		layers.add(layer);
	}
}
