/*
 * Builds the BLOCKS section text: the fixed header, the block section from DxfEntityWriter, then
 * each block in list order. A block with entities is written as a BLOCK record, then its entities
 * one by one through the DxfWriter method matching their type, then its attribute definitions and
 * an ENDBLK record. Blocks without entities write themselves with toDxf. Handles come from the
 * document header's counter, so each block written here takes two new ones and the numbers depend
 * on what drew from the counter before.
 */
package com.garnovex.dxf.header;

import com.garnovex.dxf.drawing.block.Block;
import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.entity.Arc;
import com.garnovex.dxf.entity.Entity;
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
import com.garnovex.dxf.entity.DimensionEntity;
import com.garnovex.dxf.entity2.DxfEntityWriter;
import com.garnovex.dxf.entity2.DxfWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class BlocksSection extends Section {
	private String blocksHeader;
	private ArrayList<Block> blocks;

	public BlocksSection(DxfReader document) {
		super(document);

		blocksHeader = "  2\nBLOCKS\n";
		blocks = new ArrayList<Block>();
	}

	@Override
	protected StringBuilder buildContent() {
		StringBuilder builder = new StringBuilder();
		builder.append(blocksHeader);

		builder.append(DxfEntityWriter.writeBlockSection(document));

		for (int index = 0; index < blocks.size(); ++index) {
			Block block = (Block) blocks.get(index);
			if (block.hasEntities()) {
				// The BLOCK handle is also written as owner (group 330) of the BLOCK record and
				// later of ENDBLK, tying the pair together; if nextHandle returns 31, both carry
				// 1f.
				String handle = Integer.toHexString(document.getHeader().nextHandle());
				// The base point is always written as 0.0, 0.0, 0.0 and the block name appears
				// twice, in groups 2 and 3.
				builder.append(" 0\nBLOCK\n  5\n" + handle + "\n330\n" + handle + "\n100\nAcDbEntity\n  8\n" + block.getLayerName()
						+ "\n100\nAcDbBlockBegin\n  2\n" + block.getName() + "\n 70\n" + block.getFlags() + "\n 10\n0.0\n 20\n0.0\n 30\n0.0\n  3\n"
						+ block.getName() + "\n  1\n" + block.getDescription() + "\n");
				Iterator iterator = block.getEntities().iterator();

				// Each entity is written through the writer of its own type, one at a time
				while (iterator.hasNext()) {
					Entity entity = (Entity) iterator.next();
					Object output;
					ArrayList list;
					// Types are tested in this order and the first match wins, so a subclass of a
					// listed type is written by the writer of the first listed parent.
					if (entity instanceof Solid) {
						list = new ArrayList();
						list.add((Solid) entity);
						output = DxfWriter.pointsToDxf(document, list);
					} else if (entity instanceof Polyline2) {
						list = new ArrayList();
						list.add((Polyline2) entity);
						output = DxfWriter.lwPolylineToDxf(document, list);
					} else if (entity instanceof Hatch) {
						list = new ArrayList();
						list.add((Hatch) entity);
						output = DxfWriter.linesToDxf(document, list);
					} else if (entity instanceof Marker) {
						list = new ArrayList();
						list.add((Marker) entity);
						output = DxfWriter.circlesToDxf(document, list);
					} else if (entity instanceof Rectangle) {
						list = new ArrayList();
						list.add((Rectangle) entity);
						output = DxfWriter.ellipsesToDxf(document, list);
					} else if (entity instanceof Polyline3) {
						list = new ArrayList();
						list.add((Polyline3) entity);
						output = DxfWriter.polylineToDxf(document, list);
					} else if (entity instanceof DimensionEntity) {
						list = new ArrayList();
						list.add((DimensionEntity) entity);
						output = DxfWriter.solidsToDxf(document, list);
					} else if (entity instanceof Insert) {
						list = new ArrayList();
						list.add((Insert) entity);
						output = DxfWriter.insertsToDxf(document, list);
					} else if (entity instanceof Arc) {
						list = new ArrayList();
						list.add((Arc) entity);
						output = DxfWriter.arcsToDxf(document, list);
					} else if (entity instanceof MText) {
						list = new ArrayList();
						list.add((MText) entity);
						output = DxfWriter.mtextsToDxf(document, list);
					} else if (entity instanceof Spline) {
						list = new ArrayList();
						list.add((Spline) entity);
						output = DxfWriter.splinesToDxf(document, list);
					} else {
						// Any type not listed is reported on standard output and skipped, and the
						// block still closes normally.
						if (!(entity instanceof TextEntity)) {
							System.out.println("块中不支持添加该类型实体：" + entity.toString());
							continue;
						}
						list = new ArrayList();
						list.add((TextEntity) entity);
						output = DxfWriter.textsToDxf(document, list);
					}

					builder.append(output);
				}

				StringBuilder attributes;
				// Attribute definitions for the block's texts follow its entities and are left out
				// when the writer returns null.
				if ((attributes = DxfEntityWriter.writeAttributeDefinitions(document, block.getTexts())) != null) {
					builder.append(attributes);
				}

				// ENDBLK takes a fresh handle but names the BLOCK handle as its owner.
				builder.append("0\nENDBLK\n  5\n" + Integer.toHexString(document.getHeader().nextHandle()) + "\n330\n" + handle + "\n100\nAcDbEntity\n  8\n"
						+ block.getLayerName() + "\n100\nAcDbBlockEnd\n");
			} else {
				builder.append(block.toDxf());
			}
		}

		return builder;
	}
}
