/*
 * Translates DXF symbol-table data in both directions, with every method static and no state kept
 * in the class. The apply methods take one group code/value pair at a time and copy it into a
 * model object. Each one first passes the pair to applyEntity for the shared name and flag codes,
 * and ignores codes it does not handle. The write methods build DXF text in a StringBuilder in one
 * of four ways: a complete fixed table, a table header with default records and no ENDTAB, bare
 * records for a list, or list records wrapped in their own TABLE and ENDTAB. Record writers
 * request handles from document.getHeader().nextHandleHex() as they go, so handles are drawn in
 * the order the writers are called.
 */
package com.garnovex.dxf.entity2;

import com.garnovex.dxf.DxfReader;
import com.garnovex.b.a.model.ItemBase;
import com.garnovex.b.a.model.LabelItem;
import com.garnovex.b.a.model.MeasureItem;
import com.garnovex.b.a.model.NoteItem;
import com.garnovex.b.a.model.Polyline2;
import com.garnovex.b.a.model.ShapeItem;
import com.garnovex.b.a.model.TagItem;
import com.garnovex.b.a.model.TextItem;
import com.garnovex.b.a.model.TitleItem;
import com.garnovex.b.a.model.TransformItem;

import java.util.ArrayList;

public class TableWriter
{

	/**
	 * Sets the fields every table entry shares from one pair, where group[0] is the code and
	 * group[1] the value: code 2 becomes the label and code 70 is parsed as an integer kind. Any
	 * other code leaves the entity unchanged. A code 70 value that is not an integer makes
	 * parseInt throw NumberFormatException, and a null code makes the string switch throw
	 * NullPointerException.
	 */
	public static void applyEntity(String[] group, ItemBase entity)
	{
		switch (group[0])
		{
		case "2":
			entity.setLabel(group[1]);
			break;
		case "70":
			entity.setKind(Integer.parseInt(group[1]));
			break;
		}
	}

	/**
	 * Because applyEntity runs first, a code 2 pair fills both the label and the name, so a pair
	 * ("2", "Standard") sets both to Standard. Codes 40, 41 and 50 are parsed as doubles and 71 as
	 * an integer, each throwing NumberFormatException on text that does not parse.
	 */
	public static void applyTextStyle(String[] group, MeasureItem style)
	{
		applyEntity(group, style);

		switch (group[0])
		{
		case "2":
			style.setName(group[1]);
			break;
		case "3":
			style.setFormat(group[1]);
			break;
		case "4":
			style.setSuffix(group[1]);
			break;
		case "40":
			style.setMinValue(Double.parseDouble(group[1]));
			break;
		case "41":
			style.setMaxValue(Double.parseDouble(group[1]));
			break;
		case "50":
			style.setAverage(Double.parseDouble(group[1]));
			break;
		case "71":
			style.setPrecision(Integer.parseInt(group[1]));
			break;
		}
	}

	/**
	 * Code 49 appends instead of setting, so repeated 49 pairs build the point list in input
	 * order: values 5.0 then -2.5 give two points, which writeLineTypes later writes back in that
	 * order.
	 */
	public static void applyLineType(String[] group, Polyline2 lineType)
	{
		applyEntity(group, lineType);

		switch (group[0])
		{
		case "2":
			lineType.setName(group[1]);
			break;
		case "3":
			lineType.setUnit(group[1]);
			break;
		case "40":
			lineType.setLength(Double.parseDouble(group[1]));
			break;
		case "49":
			lineType.addPoint(Double.parseDouble(group[1]));
			break;
		case "73":
			lineType.setCount(Integer.parseInt(group[1]));
			break;
		}
	}

	/**
	 * As with the other single-field apply methods, code 2 sets the text here and also the label
	 * through applyEntity.
	 */
	public static void applyDimStyle(String[] group, TagItem dimStyle)
	{
		applyEntity(group, dimStyle);

		switch (group[0])
		{
		case "2":
			dimStyle.setText(group[1]);
			break;
		}
	}

	public static void applyAppId(String[] group, TextItem appId)
	{
		applyEntity(group, appId);

		switch (group[0])
		{
		case "2":
			appId.setText(group[1]);
			break;
		}
	}

	/**
	 * A code 70 pair reaches setKind twice, once through applyEntity and once here, with the same
	 * parsed value. Code 290 is parsed as an integer level, and writeLayers leaves out the 290
	 * pair when that level is -1.
	 */
	public static void applyLayer(String[] group, ShapeItem layer)
	{
		applyEntity(group, layer);

		switch (group[0])
		{
		case "2":
			layer.setName(group[1]);
			break;
		case "62":
			layer.setCode(Integer.parseInt(group[1]));
			break;
		case "6":
			layer.setSymbol(group[1]);
			break;
		case "70":
			layer.setKind(Integer.parseInt(group[1]));
			break;
		case "290":
			layer.setLevel(Integer.parseInt(group[1]));
			break;
		}
	}

	public static void applyView(String[] group, TitleItem view)
	{
		applyEntity(group, view);

		switch (group[0])
		{
		case "2":
			view.setText(group[1]);
			break;
		}
	}

	public static void applyUcs(String[] group, NoteItem ucs)
	{
		applyEntity(group, ucs);

		switch (group[0])
		{
		case "2":
			ucs.setText(group[1]);
			break;
		}
	}

	/**
	 * Codes 12 and 22 fill the offsets, 40 the Y scale and 51 the X scale. writeViewports writes
	 * the offsets back under 12 and 22 and the Y scale under 40.
	 */
	public static void applyViewport(String[] group, TransformItem transform)
	{
		applyEntity(group, transform);

		switch (group[0])
		{
		case "2":
			transform.setName(group[1]);
			break;
		case "12":
			transform.setOffsetX(Double.parseDouble(group[1]));
			break;
		case "22":
			transform.setOffsetY(Double.parseDouble(group[1]));
			break;
		case "40":
			transform.setScaleY(Double.parseDouble(group[1]));
			break;
		case "51":
			transform.setScaleX(Double.parseDouble(group[1]));
			break;
		}
	}

	public static void applyBlock(String[] group, LabelItem block)
	{
		applyEntity(group, block);

		switch (group[0])
		{
		case "2":
			block.setText(group[1]);
			break;
		}
	}

	/**
	 * Emits one BLOCK_RECORD per entry with no TABLE header or ENDTAB, so its output belongs after
	 * writeBlockRecordTable, whose table handle 1 is the owner value written under 330 here. Each
	 * record draws one handle and uses the entry's text as its code 2 name. An empty list yields
	 * an empty builder.
	 */
	public static StringBuilder writeBlockRecords(DxfReader document, ArrayList<LabelItem> list)
	{
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < list.size(); ++i)
		{
			LabelItem block = list.get(i);

			String nameCode = "  2\n" + block.getText() + "\n";

			result.append("  0\nBLOCK_RECORD\n  5\n" + document.getHeader().nextHandleHex() + "\n330\n1\n100\nAcDbSymbolTableRecord\n100\nAcDbBlockTableRecord\n" + nameCode + "340\n0\n280\n     1\n281\n     0\n");
		}

		return result;
	}

	/**
	 * Writes a complete DIMSTYLE table with two fixed records and its own ENDTAB. Every handle is
	 * a literal, and each record's 330 value A matches the table's own code 5 handle.
	 */
	public static StringBuilder writeDimStyleTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nDIMSTYLE\n  5\nA\n330\n0\n100\nAcDbSymbolTable\n 70\n     2\n100\nAcDbDimStyleTable\n 71\n     1\n340\n27\n  0\nDIMSTYLE\n105\n27\n330\nA\n100\nAcDbSymbolTableRecord\n100\nAcDbDimStyleTableRecord\n  2\nISO-25\n 70\n     0\n 41\n2.5\n 42\n0.625\n 43\n3.75\n 44\n1.25\n 73\n     0\n 74\n     0\n 77\n     1\n 78\n     8\n140\n2.5\n141\n2.5\n143\n0.03937007874016\n147\n0.625\n171\n     3\n172\n     1\n271\n     2\n272\n     2\n274\n     3\n278\n    44\n283\n     0\n284\n     8\n340\n11\n  0\nDIMSTYLE\n105\n12B\n330\nA\n100\nAcDbSymbolTableRecord\n100\nAcDbDimStyleTableRecord\n  2\nSTANDARD\n 70\n     0\n340\n11\n  0\nENDTAB\n");

		return result;
	}

	/**
	 * Writes an empty UCS table: a header whose count is 0, followed directly by ENDTAB.
	 */
	public static StringBuilder writeUcsTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nUCS\n  5\n7\n330\n0\n100\nAcDbSymbolTable\n 70\n     0\n");

		result.append("0\nENDTAB\n");

		return result;
	}

	/**
	 * Writes an empty VIEW table under the literal handle 6, in the same shape as writeUcsTable.
	 */
	public static StringBuilder writeViewTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nVIEW\n  5\n6\n330\n0\n100\nAcDbSymbolTable\n 70\n     0\n");

		result.append("0\nENDTAB\n");

		return result;
	}

	/**
	 * Opens the APPID table with count 3 and three fixed registered-application records whose 330
	 * owner is the table handle 9. No ENDTAB is written, so output from writeAppIds appended next
	 * falls inside this table.
	 */
	public static StringBuilder writeAppIdTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nAPPID\n  5\n9\n330\n0\n100\nAcDbSymbolTable\n 70\n     3\n  0\nAPPID\n  5\n12\n330\n9\n100\nAcDbSymbolTableRecord\n100\nAcDbRegAppTableRecord\n  2\nACAD\n 70\n     0\n  0\nAPPID\n  5\n9E\n330\n9\n100\nAcDbSymbolTableRecord\n100\nAcDbRegAppTableRecord\n  2\nACAD_PSEXT\n 70\n     0\n  0\nAPPID\n  5\n12C\n330\n9\n100\nAcDbSymbolTableRecord\n100\nAcDbRegAppTableRecord\n  2\nWEIPIRU\n 70\n     0\n");

		return result;
	}

	/**
	 * Writes one STYLE record per entry, owned by 3, the table handle that writeStyleTable uses.
	 * Min, max and average are appended by string concatenation, so 2.5 is written as 2.5 and zero
	 * as 0.0. Code 42 is 2.5 for every entry.
	 */
	public static StringBuilder writeTextStyles(DxfReader document, ArrayList<MeasureItem> list)
	{
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < list.size(); ++i)
		{
			MeasureItem entity = list.get(i);

			result.append(" 0\nSTYLE\n  5\n" + document.getHeader().nextHandleHex() + "\n330\n3\n100\nAcDbSymbolTableRecord\n100\nAcDbTextStyleTableRecord\n  2\n" + entity.getName() + "\n" + "70\n" + entity.getKind() + "\n 40\n" + "   " + entity.getMinValue() + "\n" + " 41\n" + "   " + entity.getMaxValue() + "\n 50\n" + entity.getAverage() + "\n 71\n     " + entity.getPrecision() + "\n 42\n2.5\n" + "  3\n" + "   " + entity.getFormat() + "\n");

			// A suffix equal to the empty string produces no code 4 pair, so that record ends
			// after its code 3 format.
			if (!"".equals(entity.getSuffix()))
				result.append("  4\n" + "   " + entity.getSuffix() + "\n");
		}

		return result;
	}

	/**
	 * Open polylines become LTYPE records owned by 5, the handle writeLtypeTable gives its table,
	 * with name, kind, unit, count and length taken from the entry and code 72 fixed at 65. A
	 * closed polyline writes only its label text and draws no handle.
	 */
	public static StringBuilder writeLineTypes(DxfReader document, ArrayList<Polyline2> list)
	{
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < list.size(); ++i)
		{
			Polyline2 entity = list.get(i);
			if (!entity.isClosed())
			{
				result.append(" 0\nLTYPE\n  5\n" + document.getHeader().nextHandleHex() + "\n330\n5\n100\nAcDbSymbolTableRecord\n100\nAcDbLinetypeTableRecord\n  2\n" + entity.getName() + "\n" + "70\n" + entity.getKind() + "\n  3\n" + entity.getUnit() + "\n 72\n    65\n 73\n" + entity.getCount() + "\n 40\n" + entity.getLength() + "\n");

				// A null point list gives a record with no dash elements. Otherwise each point
				// adds a 49 pair followed by a 74 pair of 0, so two points add four pairs.
				if (entity.getPoints() != null)
				{
					for (Double point : entity.getPoints())
					{
						result.append("49\n");
						result.append(point);
						result.append("\n");

						result.append("74\n");
						result.append("0\n");
					}
				}
			}
			else
				result.append(entity.getLabel());
		}

		return result;
	}

	/**
	 * Wraps the list in a whole DIMSTYLE table whose code 70 count is list.size(). nextHandleHex
	 * is called once for the header's 330 and twice per record, for 105 and 340, so two entries
	 * make five calls. The table handle stays the literal A, which every record's 330 refers to.
	 */
	public static StringBuilder writeDimStyles(DxfReader document, ArrayList<TagItem> list)
	{
		StringBuilder result = new StringBuilder();

		result.append("0\nTABLE\n 2\nDIMSTYLE\n 5\nA\n330\n" + document.getHeader().nextHandleHex() + "\n100\nAcDbSymbolTable\n 70\n   " + list.size() + "\n100\nAcDbDimStyleTable\n71\n  1\n340\n27\n");

		for (int i = 0; i < list.size(); ++i)
		{
			TagItem entity = list.get(i);

			result.append(" 0\nDIMSTYLE\n105\n" + document.getHeader().nextHandleHex() + "\n330\nA\n100\nAcDbSymbolTableRecord\n100\nAcDbDimStyleTableRecord\n  2\n" + entity.getText() + "\n" + "70\n" + entity.getKind() + "\n" + "340\n" + document.getHeader().nextHandleHex() + "\n");
		}

		result.append("0\nENDTAB\n");

		return result;
	}

	/**
	 * Emits LAYER records only, each owned by 2, the table handle from writeLayerTable, with name,
	 * kind and color code from the entry and linetype Continuous for all of them.
	 */
	public static StringBuilder writeLayers(DxfReader document, ArrayList<ShapeItem> list)
	{
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < list.size(); ++i)
		{
			ShapeItem entity = list.get(i);

			result.append("  0\nLAYER\n" + "  5\n" + document.getHeader().nextHandleHex() + "\n" + "330\n2\n" + "100\nAcDbSymbolTableRecord\n" + "100\nAcDbLayerTableRecord\n" + "  2\n" + entity.getName() + "\n" + " 70\n   " + entity.getKind() + "\n 62\n   " + entity.getCode() + "\n" + "   6\nContinuous\n");

			// -1 means no plot flag was set
			if (entity.getLevel() != -1)
				result.append("290\n" + entity.getLevel() + "\n");

			// Every record ends with the same 370, 390 and 347 pairs that writeLayerTable gives
			// its default layer 0.
			result.append("370\n    -3\n390\nF\n347\nEF\n");
		}

		return result;
	}

	/**
	 * Wraps the list in a UCS table with handle 7 and count list.size(). As in writeDimStyles,
	 * nextHandleHex is called once for the header and twice per record.
	 */
	public static StringBuilder writeUcsEntries(DxfReader document, ArrayList<NoteItem> list)
	{
		StringBuilder result = new StringBuilder();

		result.append("0\nTABLE\n 2\nUCS\n 5\n7\n330\n" + document.getHeader().nextHandleHex() + "\n100\nAcDbSymbolTable\n 70\n   " + list.size() + "\n");

		for (int i = 0; i < list.size(); ++i)
		{
			NoteItem entity = list.get(i);

			result.append(" 0\nUCS\n  5\n" + document.getHeader().nextHandleHex() + "\n330\n7\n100\nAcDbSymbolTableRecord\n100\nAcDbUCSTableRecord\n  2\n" + entity.getText() + "\n" + "70\n" + entity.getKind() + "\n" + "340\n" + document.getHeader().nextHandleHex() + "\n");
		}

		result.append("0\nENDTAB\n");

		return result;
	}

	/**
	 * Each VPORT record takes its name, kind, offsets (12 and 22), Y scale (40) and X scale (50)
	 * from the entry, and all other pairs match the fixed *Active record in writeVportTable. This
	 * makes one handle call for the header plus one per record.
	 */
	public static StringBuilder writeViewports(DxfReader document, ArrayList<TransformItem> list)
	{
		StringBuilder result = new StringBuilder();

		result.append("0\nTABLE\n 2\nVPORT\n 5\n8\n330\n" + document.getHeader().nextHandleHex() + "\n100\nAcDbSymbolTable\n 70\n   " + list.size() + "\n");

		for (int i = 0; i < list.size(); ++i)
		{
			TransformItem entity = list.get(i);

			result.append(" 0\nVPORT\n  5\n" + document.getHeader().nextHandleHex() + "\n330\n8\n100\nAcDbSymbolTableRecord\n100\nAcDbViewportTableRecord\n  2\n" + entity.getName() + "\n" + "70\n" + entity.getKind() + "\n 10\n0.0\n 20\n0.0\n 11\n1.0\n 21\n1.0\n" + "12\n" + "   " + entity.getOffsetX() + "\n" + "22\n" + "   " + entity.getOffsetY() + "\n" + " 13\n0.0\n 23\n0.0\n 14\n10.0\n 24\n10.0\n" + " 15\n10.0\n 25\n10.0\n 16\n0.0\n 26\n0.0\n" + " 36\n1.0\n 17\n0.0\n 27\n0.0\n 37\n0.0\n" + " 40\n" + entity.getScaleY() + "\n 41\n2.19952774498229\n 42\n50.0\n 43\n0.0\n" + " 44\n0.0\n 50\n" + entity.getScaleX() + "\n 51\n0.0\n 71\n     0\n 72\n  1000\n" + " 73\n     1\n" + " 74\n     3\n" + " 75\n     0\n" + " 76\n     0\n" + " 77\n     0\n" + " 78\n     0\n" + "281\n     0\n 65\n     1\n" + "110\n0.0\n120\n0.0\n130\n0.0\n111\n1.0\n" + "121\n0.0\n131\n0.0\n112\n0.0\n122\n1.0\n" + "132\n0.0\n 79\n     0\n146\n0.0\n348\nF6\n" + " 60\n     2\n" + " 61\n     5\n" + "292\n     1\n" + "282\n     1\n" + "141\n0.0\n" + "142\n0.0\n" + " 63\n   250\n" + "421\n  3355443\n");
		}

		result.append("0\nENDTAB\n");

		return result;
	}

	/**
	 * Wraps the list in a VIEW table with handle 6 and count list.size(), making one handle call
	 * for the header and two per record.
	 */
	public static StringBuilder writeViews(DxfReader document, ArrayList<TitleItem> list)
	{
		StringBuilder result = new StringBuilder();

		result.append("0\nTABLE\n 2\nVIEW\n 5\n6\n330\n" + document.getHeader().nextHandleHex() + "\n100\nAcDbSymbolTable\n 70\n   " + list.size() + "\n");

		for (int i = 0; i < list.size(); ++i)
		{
			TitleItem entity = list.get(i);

			result.append(" 0\nVIEW\n  5\n" + document.getHeader().nextHandleHex() + "\n330\n6\n100\nAcDbSymbolTableRecord\n100\nAcDbViewTableRecord\n  2\n" + entity.getText() + "\n" + "70\n" + entity.getKind() + "\n" + "340\n" + document.getHeader().nextHandleHex() + "\n");
		}

		result.append("0\nENDTAB\n");

		return result;
	}

	/**
	 * Emits APPID records only, owned by 9 to match the table opened by writeAppIdTable, with one
	 * handle drawn per entry.
	 */
	public static StringBuilder writeAppIds(DxfReader document, ArrayList<TextItem> list)
	{
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < list.size(); ++i)
		{
			TextItem entity = list.get(i);

			result.append(" 0\nAPPID\n  5\n" + document.getHeader().nextHandleHex() + "\n330\n9\n100\nAcDbSymbolTableRecord\n100\nAcDbRegAppTableRecord\n  2\n" + entity.getText() + "\n" + "70\n" + entity.getKind() + "\n");
		}

		return result;
	}

	/**
	 * Writes a VPORT table with a single *Active viewport centred on the header's center, which
	 * must hold at least two values. Its view height comes from the drawing's vertical range, and
	 * every other pair is fixed.
	 */
	public static StringBuilder writeVportTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		double[] center = document.getHeader().getCenter();

		// view height: 1.5 times the vertical extent, or of 100 when the extent is empty
		double extentY = document.getHeader().getMaxY() - document.getHeader().getMinY();
		// Only an exact zero is replaced: minY 10 and maxY 50 give an extent of 40 and a height of
		// 60, while equal bounds give 100 and a height of 150.
		if (extentY == 0)
			extentY = 100.0;

		double viewHeight = extentY * 1.5;

		// center[0] and center[1] go out as codes 12 and 22 and the computed height as code 40,
		// each formatted by string concatenation.
		result.append("0\nTABLE\n  2\nVPORT\n  5\n8\n330\n0\n100\nAcDbSymbolTable\n 70\n     1\n  0\nVPORT\n  5\nEB\n330\n8\n100\nAcDbSymbolTableRecord\n100\nAcDbViewportTableRecord\n " + " 2\n*Active\n 70\n     0\n 10\n0.0\n 20\n0.0\n 11\n1.0\n" + " 21\n1.0\n" + "12\n" + "   " + center[0] + "\n" + "22\n" + "   " + center[1] + "\n" + " 13\n0.0\n 23\n0.0\n 14\n10.0\n 24\n10.0\n" + " 15\n10.0\n 25\n10.0\n 16\n0.0\n 26\n0.0\n" + " 36\n1.0\n 17\n0.0\n 27\n0.0\n 37\n0.0\n" + " 40\n" + viewHeight + "\n 41\n2.19952774498229\n 42\n50.0\n 43\n0.0\n" + " 44\n0.0\n 50\n0.0\n 51\n0.0\n" + " 71\n     0\n" + " 72\n  1000\n" + " 73\n     1\n" + " 74\n     3\n" + " 75\n     0\n" + " 76\n     0\n" + " 77\n     0\n" + " 78\n     0\n" + "281\n     0\n 65\n     1\n" + "110\n0.0\n120\n0.0\n130\n0.0\n111\n1.0\n" + "121\n0.0\n131\n0.0\n112\n0.0\n122\n1.0\n" + "132\n0.0\n 79\n     0\n146\n0.0\n348\nF6\n" + " 60\n     2\n" + " 61\n     5\n" + "292\n     1\n" + "282\n     1\n" + "141\n0.0\n" + "142\n0.0\n" + " 63\n   250\n" + "421\n  3355443\n");

		result.append("0\nENDTAB\n");

		return result;
	}

	/**
	 * Opens the LAYER table, handle 2 with count 3 and an extension-dictionary reference, with a
	 * default layer named 0 using color 7 and Continuous. No ENDTAB follows, so writeLayers output
	 * appended afterwards lies inside this table.
	 */
	public static StringBuilder writeLayerTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nLAYER\n  5\n2\n102\n{ACAD_XDICTIONARY\n360\n12D\n102\n}\n330\n0\n100\nAcDbSymbolTable\n" + " 70\n     3\n" + "  0\nLAYER\n  5\n10\n330\n2\n100\nAcDbSymbolTableRecord\n100\nAcDbLayerTableRecord\n  2\n0\n" + " 70\n     0\n" + " 62\n     7\n" + "  6\nContinuous\n370\n    -3\n390\nF\n347\nEF\n");

		return result;
	}

	/**
	 * Opens the STYLE table, handle 3 with count 3, with two fixed text-style records, the second
	 * carrying extended data under the ACAD application name. No ENDTAB is written.
	 */
	public static StringBuilder writeStyleTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nSTYLE\n  5\n3\n330\n0\n100\nAcDbSymbolTable\n 70\n     3\n  0\nSTYLE\n  5\n11\n330\n3\n100\nAcDbSymbolTableRecord\n100\nAcDbTextStyleTableRecord\n  2\nStandard\n 70\n     0\n 40\n0.0\n 41\n1.0\n 50\n0.0\n 71\n     0\n 42\n2.5\n" + "  3\ntxt\n  4\ngbcbig.shx\n  0\nSTYLE\n  5\n12A\n330\n3\n100\nAcDbSymbolTableRecord\n100\nAcDbTextStyleTableRecord\n  2\n\u5b8b\u4f53\n 70\n     0\n 40\n0.0\n 41\n1.0\n 50\n0.0\n 71\n     0\n 42\n0.2\n" + "  3\n\n  4\n\n1001\nACAD\n1000\nSimSun\n1071\n    34306\n");

		return result;
	}

	/**
	 * Opens the LTYPE table, handle 5, with fixed ByBlock, ByLayer and Continuous records and no
	 * ENDTAB, leaving room for writeLineTypes records to follow.
	 */
	public static StringBuilder writeLtypeTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nLTYPE\n  5\n5\n330\n0\n100\nAcDbSymbolTable\n 70\n     1\n  0\nLTYPE\n  5\n14\n330\n5\n100\nAcDbSymbolTableRecord\n100\nAcDbLinetypeTableRecord\n  2\nByBlock\n 70\n     0\n" + "  3\n\n 72\n    65\n 73\n     0\n 40\n0.0\n" + "  0\nLTYPE\n  5\n15\n330\n5\n100\nAcDbSymbolTableRecord\n100\nAcDbLinetypeTableRecord\n  2\nByLayer\n 70\n     0\n" + "  3\n\n 72\n    65\n 73\n     0\n 40\n0.0  \n" + "0\nLTYPE\n  5\n16\n330\n5\n100\nAcDbSymbolTableRecord\n100\nAcDbLinetypeTableRecord\n" + "  2\nContinuous\n 70\n     0\n" + "  3\nSolid line\n 72\n    65\n 73\n     0\n 40\n0.0\n");

		return result;
	}

	/**
	 * Opens the BLOCK_RECORD table, handle 1, with fixed model-space and two paper-space records,
	 * each with a fixed 340 handle. No ENDTAB is written, so writeBlockRecords output fits after
	 * it.
	 */
	public static StringBuilder writeBlockRecordTable(DxfReader document)
	{
		StringBuilder result = new StringBuilder();

		result.append("  0\nTABLE\n  2\nBLOCK_RECORD\n  5\n1\n330\n0\n100\nAcDbSymbolTable\n 70\n     4\n" + "  0\nBLOCK_RECORD\n  5\n1F\n330\n1\n100\nAcDbSymbolTableRecord\n100\nAcDbBlockTableRecord\n  2\n*Model_Space\n340\n22\n 70\n     0\n280\n     1\n281\n     0\n" + "  0\nBLOCK_RECORD\n  5\nD2\n330\n1\n100\nAcDbSymbolTableRecord\n100\nAcDbBlockTableRecord\n  2\n*Paper_Space\n340\nD3\n 70\n     0\n280\n     1\n281\n     0\n" + "  0\nBLOCK_RECORD\n  5\nD6\n330\n1\n100\nAcDbSymbolTableRecord\n100\nAcDbBlockTableRecord\n  2\n*Paper_Space0\n340\nD7\n 70\n     0\n280\n     1\n281\n     0\n");

		return result;
	}

}
