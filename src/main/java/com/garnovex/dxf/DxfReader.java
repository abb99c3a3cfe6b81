/*
 * Reads a DXF drawing into memory and, for documents built in code, assembles and writes one back
 * out. read guesses the file's charset, then walks the file two lines at a time as code/value
 * pairs and dispatches on section names: HEADER pairs go to coordinate parsing, TABLES records
 * become item objects, BLOCKS become Block instances and ENTITIES become entity objects. For each
 * record, a start step picks a numeric kind from the type name and creates the object, a fill step
 * hands every following pair to a parser, and a flush or finish step reports the object to the
 * optional EntityVisitor and stores it in the returned DxfReader. The state shared between these
 * steps lives in static fields, so reads must not overlap. A reader returned by read refuses
 * writeFile; one made by create collects entities through addEntity and writes all five sections.
 */
package com.garnovex.dxf;

import com.garnovex.dxf.drawing.common.ChartMessage;
import com.garnovex.dxf.drawing.common.EntityVisitor;
import com.garnovex.dxf.drawing.block.Block;
import com.garnovex.dxf.drawing.block.CrossMarkBlock;
import com.garnovex.dxf.drawing.block.PlainBlock;
import com.garnovex.b.a.colors.ColorTable;
import com.garnovex.b.a.model.ItemBase;
import com.garnovex.b.a.model.LabelItem;
import com.garnovex.b.a.model.MeasureItem;
import com.garnovex.b.a.model.NoteItem;
import com.garnovex.b.a.model.ShapeItem;
import com.garnovex.b.a.model.TagItem;
import com.garnovex.b.a.model.TextItem;
import com.garnovex.b.a.model.TitleItem;
import com.garnovex.b.a.model.TransformItem;
import com.garnovex.dxf.entity.Arc;
import com.garnovex.dxf.entity.DimensionEntity;
import com.garnovex.dxf.entity.Entity;
import com.garnovex.dxf.entity.Hatch;
import com.garnovex.dxf.entity.Insert;
import com.garnovex.dxf.entity.MText;
import com.garnovex.dxf.entity.Marker;
import com.garnovex.dxf.entity.Point3D;
import com.garnovex.dxf.entity.Polyline2;
import com.garnovex.dxf.entity.Polyline3;
import com.garnovex.dxf.entity.Rectangle;
import com.garnovex.dxf.entity.Solid;
import com.garnovex.dxf.entity.Spline;
import com.garnovex.dxf.entity.Text2;
import com.garnovex.dxf.entity.TextEntity;
import com.garnovex.dxf.entity.Vertex;
import com.garnovex.dxf.entity2.DxfCoordinateParser;
import com.garnovex.dxf.entity2.DxfWriter;
import com.garnovex.dxf.entity2.TableWriter;
import com.garnovex.dxf.header.BlocksSection;
import com.garnovex.dxf.header.DxfHeaderWriter;
import com.garnovex.dxf.header.DxfObjectsSection;
import com.garnovex.dxf.header.EntitiesSection;
import com.garnovex.dxf.header.TablesSection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class DxfReader {

	/**
	 * Charset chosen by detectCharset for the current read; being static, each read overwrites it.
	 */
	private static String charset;
	/**
	 * Most recently started INSERT; every ATTRIB flushed afterwards is attached to it, so
	 * attributes join the insert that precedes them in the file.
	 */
	public static Insert currentInsert;
	/**
	 * Objects for the entity being parsed, one field per kind; startEntity replaces the matching
	 * field, and the fill, flush and visit steps use whichever field entityCode selects.
	 */
	private static Text2 attrib;
	private static TextEntity text;
	private static Solid point;
	private static Arc arc;
	private static Hatch line;
	private static Marker circle;
	private static Rectangle ellipse;
	private static Polyline2 lwPolyline;
	private static Polyline3 polylineEntity;
	/**
	 * POLYLINE currently being built; each VERTEX that follows is appended to it instead of being
	 * listed on its own.
	 */
	private static Polyline3 currentPolyline;
	private static Vertex vertex;
	private static DimensionEntity solid;
	private static MText mtext;
	private static Spline spline;
	private static HashMap<String, Block> blockDefinitions = new HashMap<String, Block>();
	/**
	 * Block under construction in the BLOCKS section; finishBlock stores it once its end marker is
	 * reached.
	 */
	private static Block currentBlock;
	private static boolean closed;
	private static volatile DxfReader instance = null;
	private static Insert insert;
	/**
	 * Table record objects, one per table kind, selected by tableCode in the same way entities are
	 * selected by entityCode.
	 */
	private static LabelItem blockRecord = null;
	private static ShapeItem layer = null;
	private static com.garnovex.b.a.model.Polyline2 lineType = null;
	private static MeasureItem textStyle = null;
	private static TextItem appId = null;
	private static TagItem dimStyle = null;
	private static NoteItem ucs = null;
	private static TitleItem view = null;
	private static TransformItem viewportItem = null;
	/**
	 * Kind of the pending entity as set by startEntity; -1 means nothing pending, which makes the
	 * fill and flush steps do nothing.
	 */
	private static int entityCode = -1;
	/**
	 * Kind of the pending table record, 1 to 9, or -1 when none is pending.
	 */
	private static int tableCode = -1;
	/**
	 * 1 while $EXTMAX pairs are being read, 2 for $EXTMIN, otherwise -1.
	 */
	private static int headerCode = -1;
	/**
	 * True only between the AcDbBlockBegin marker and the first code 0 pair after it, while block
	 * header pairs are read.
	 */
	private static boolean inBlock = false;
	/**
	 * One array reused for every pair; readPair overwrites both slots in place, so any holder of
	 * the returned array sees it change.
	 */
	static String[] groupPair = null;

	/**
	 * True for documents made by create and false after read; it gates writeFile and bounds
	 * expansion in addEntity.
	 */
	private boolean newDocument;
	private DxfHeaderWriter headerWriter;
	private BlocksSection blocksWriter;
	private EntitiesSection entitiesWriter;
	private DxfObjectsSection objectsWriter;
	private TablesSection tablesWriter;
	private DxfHeader header;
	private ChartMessage dataset;
	/**
	 * Entities collected by addToEntities during a read, returned live by getEntities.
	 */
	private ArrayList<Entity> entities;
	private HashMap<String, Block> blockMap;
	private HashMap<String, ShapeItem> layerMap;
	private TransformItem viewportRecord;

	private EntityVisitor callback = null;

	private DxfReader() {
		init();
	}

	/**
	 * Returns a fresh, writable document; read also starts from this and then marks it as read.
	 */
	public static DxfReader create() {
		return new DxfReader();
	}

	/**
	 * 用于将指定DXF文件的数据读入程序并返回
	 * 
	 * @param path
	 *            指定的文件路径
	 * @param callback
	 *            接口回调，将解析到的数据通知外部
	 * @return 返回当前获取的数据对象
	 * @throws Exception
	 */
	public static DxfReader read(String path, EntityVisitor callback)
			throws Exception {

		DxfReader reader = null;
		reader = DxfReader.create();
		reader.newDocument = false;
		ChartMessage dataset = reader.getDataset();
		FileInputStream stream = null;
		File file;

		file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException();
		}

		// The charset must be known before the InputStreamReader is built, because it decodes the
		// whole file with it.
		charset = detectCharset(path);
		// The format check runs before the stream is opened, so a rejected file raises the
		// exception without leaving a stream open.
		if (!DxfWriter.accept(file)) {
			throw new Exception("文档格式不正确");
		}

		stream = new FileInputStream(file);
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
				stream, charset));

		// readPair writes into this array, so it must exist before the first call.
		groupPair = new String[2];

		try {

			groupPair = readPair(bufferReader);
			// Decoders for UTF-8 and UTF-16LE/BE keep a byte order mark as U+FEFF at the start of
			// the first line; without stripping it the first code would never equal "0".
			if (groupPair[0].startsWith("\uFEFF")) {
				groupPair[0] = groupPair[0].substring(1).trim();
			}

			// Outside a section only a 0/SECTION pair does anything; other pairs are passed over
			// by the read at the bottom of the loop. If the file ends before an EOF value,
			// readLine returns null, trim throws, and the catch below reports it.
			while (!groupPair[1].equals("EOF")) {

				if (groupPair[0].equals("0") && groupPair[1].equals("SECTION")) {
					// The pair after 0/SECTION carries the section name.
					groupPair = readPair(bufferReader);

					/*
					 * 载入图形实体数据 entities section
					 */
					if (groupPair[1].equals("ENTITIES")) {
						// Each code 0 pair closes the previous entity and starts the next;
						// fillEntity then also receives that 0 pair under the new kind.
						do {
							groupPair = readPair(bufferReader);
							if (!groupPair[1].equals("ENDSEC")) {
								if (groupPair[0].equals("0")) {
									flushEntity(reader, callback);
									startEntity(reader);
								}

								fillEntity(reader);
							}
						} while (!groupPair[1].equals("ENDSEC"));
						// The section's last entity has no following code 0 pair, so it is flushed
						// here after ENDSEC.
						flushEntity(reader, callback);
					} else if (groupPair[1].equals("BLOCKS")) {

						// Skips the pair right after the BLOCKS name before scanning for block
						// starts.
						groupPair = readPair(bufferReader);
						while (!groupPair[1].equals("ENDSEC")) {
							groupPair = readPair(bufferReader);
							// A block starts at the AcDbBlockBegin subclass marker; any other pair
							// between blocks is skipped.
							if (groupPair[1].equals("AcDbBlockBegin")) {
								inBlock = true;
								do {
									groupPair = readPair(bufferReader);
									// For an INSERT, ATTDEF or HATCH inside a block, all remaining
									// pairs up to the next code 0 are consumed here; fillEntity
									// has a case only for INSERT, so ATTDEF and HATCH pairs have
									// no effect.
									if (entityCode == 2 || entityCode == 15
											|| entityCode == 17) {
										while (!groupPair[0].equals("0")) {
											fillEntity(reader);
											groupPair = readPair(bufferReader);
										}
										entityCode = -1;
									}

									// Runs only on the first pass after the marker: the pair read
									// there decides the block type, GC200 giving a CrossMarkBlock
									// and any other value a PlainBlock named by that value.
									if (inBlock) {
										currentBlock = groupPair[1]
												.equals("GC200") ? new CrossMarkBlock(
												reader)
												: new PlainBlock(reader,
														groupPair[1]
																.trim());
									}
									// Block header pairs go to fillBlock until the first code 0
									// pair.
									while (inBlock
											&& !groupPair[0].equals("0")) {
										fillBlock(currentBlock);
										groupPair = readPair(bufferReader);
									}
									// Cleared so that later passes of the loop do not create
									// another block.
									inBlock = false;
									if (groupPair[0].equals("0")) {
										// A block entity is created and added to the block at
										// once, before its groups are read; later fillEntity calls
										// fill the same object that the block already holds.
										// ENDBLK sets the kind to -1 so its own groups are
										// ignored.
										if (!groupPair[1].equals("ENDBLK")) {
											startEntity(reader);
											visitEntity(reader, currentBlock);
										} else {
											entityCode = -1;
										}
									}

									// Called on every pass, including the pass that read the code
									// 0 pair.
									fillEntity(reader);
								} while (!groupPair[1]
										.equals("AcDbBlockEnd"));
								// Block entities never go through flushEntity, so they reach the
								// visitor only inside the block and are absent from getEntities.
								finishBlock(reader, callback);
							}
						}

					} else if (groupPair[1].equals("TABLES")) {

						// Same start, fill and finish pattern as ENTITIES; TABLE and ENDTAB type
						// names give tableCode -1, so their pairs are ignored.
						do {
							groupPair = readPair(bufferReader);
							if (!groupPair[1].equals("ENDSEC")) {
								if (groupPair[0].equals("0")) {
									finishTableRecord(reader, callback);
									startTableRecord(reader);
								}

								fillTableRecord();
							}
						} while (!groupPair[1].equals("ENDSEC"));
						// Stores the last record, which has no following code 0 pair.
						finishTableRecord(reader, callback);
					} else if (groupPair[1].equals("HEADER")) {
						do {
							groupPair = readPair(bufferReader);
							if (!groupPair[1].equals("ENDSEC")) {
								// Each code 9 pair names a header variable; readHeaderVar receives
								// that pair too, and every pair up to the next code 9 while the
								// kind is 1 or 2.
								if (groupPair[0].equals("9")) {
									headerCode = -1;
									startHeaderVar(reader);
								}

								readHeaderVar(reader);
							}
						} while (!groupPair[1].equals("ENDSEC"));
					} else if (groupPair[1].equals("OBJECTS")) {
						// Leaves the outer loop, so nothing after the OBJECTS name is read, yet
						// visitEnd is still called.
						break;
					}

				}

				// Moves past the pair that ended a section, or past any pair outside a section.
				groupPair = readPair(bufferReader);
			}

			// Reached only when the loop ends without an exception.
			if (callback != null) {
				callback.visitEnd(reader, dataset);
			}

		} catch (Exception ex) {
			// On any failure the visitor gets the message instead of visitEnd, and read still
			// returns the reader holding whatever was stored before the failure.
			ex.printStackTrace();
			if (callback != null) {
				callback.visitError(reader, ex.getMessage());
			}
		} finally {
			// 读取关闭文件数据
			bufferReader.close();
		}

		// Clears part of the static state so the next read starts with no pending entity kind or
		// old pair array.
		text = null;
		point = null;
		entityCode = -1;
		groupPair = null;
		return reader;
	}

	/**
	 * Maps the type name in the current pair to an entity kind and creates a fresh object for it;
	 * unlisted names give -1, so their groups are ignored and nothing is stored. ATTDEF (15) and
	 * HATCH (17) get a kind but no object.
	 */
	private static void startEntity(DxfReader document) {

		int code = -1;

		if (groupPair[1].equals("TEXT")) {
			text = new TextEntity(0.0, 0.0, 0.0, "");
			code = 1;
		}

		else if (groupPair[1].equals("POINT")) {
			point = new Solid(0.0, 0.0, 0.0);
			code = 0;
		}

		else if (groupPair[1].equals("INSERT")) {
			insert = new Insert(document, new Point3D(0.0, 0.0, 0.0), null);
			code = 2;
			currentInsert = insert;
		}

		else if (groupPair[1].equals("ATTRIB")) {
			attrib = new Text2(document, "", "");
			code = 3;
		}

		else if (groupPair[1].equals("ARC")) {
			arc = new Arc(0.0, 0.0, 0.0);
			code = 4;
		}

		else if (groupPair[1].equals("LINE")) {
			line = new Hatch();
			code = 5;
		}

		else if (groupPair[1].equals("CIRCLE")) {
			circle = new Marker();
			code = 8;
		}

		else if (groupPair[1].equals("ELLIPSE")) {
			ellipse = new Rectangle();
			code = 9;
		}

		else if (groupPair[1].equals("LWPOLYLINE")) {
			lwPolyline = new Polyline2();
			code = 10;
		}

		else if (groupPair[1].equals("POLYLINE")) {
			polylineEntity = new Polyline3();
			code = 11;
			currentPolyline = polylineEntity;
		}

		else if (groupPair[1].equals("VERTEX")) {
			vertex = new Vertex();
			code = 12;
		}

		else if (groupPair[1].equals("SOLID")) {
			solid = new DimensionEntity();
			code = 13;
		}

		else if (groupPair[1].equals("MTEXT")) {
			mtext = new MText();
			code = 14;
		}

		else if (groupPair[1].equals("ATTDEF")) {
			code = 15;
		}

		else if (groupPair[1].equals("SPLINE")) {
			spline = new Spline();
			code = 16;
		}

		else if (groupPair[1].equals("HATCH")) {
			code = 17;
		}

		entityCode = code;
	}

	/**
	 * Reports the object selected by entityCode to the visitor and appends it to the document's
	 * list, then resets the kind so a second flush without a new start does nothing. Example:
	 * after a LINE the kind is 5, so line is visited and listed.
	 */
	private static void flushEntity(DxfReader document, EntityVisitor visitor) {

		switch (entityCode) {
		case 0:
			if (point != null) {
				if (visitor != null) visitor.visitEntity(point);
				document.addToEntities(point);
			}
			break;
		case 1:
			if (text != null) {
				if (visitor != null) visitor.visitEntity(text);
				document.addToEntities(text);
			}
			break;
		case 2:
			if (insert != null) {
				if (visitor != null) visitor.visitEntity(insert);
				document.addToEntities(insert);
			}
			break;
		case 3:
			if (attrib != null) {
				// An ATTRIB is kept only when an INSERT was started earlier; it is attached to
				// that insert before being visited and listed.
				if (currentInsert != null) {
					currentInsert.addText(attrib);
					if (visitor != null) visitor.visitEntity(attrib);
					document.addToEntities(attrib);
				}
			}
			break;
		case 4:
			if (arc != null) {
				if (visitor != null) visitor.visitEntity(arc);
				document.addToEntities(arc);
			}
			break;
		case 5:
			if (line != null) {
				if (visitor != null) visitor.visitEntity(line);
				document.addToEntities(line);
			}
			break;
		case 8:
			if (circle != null) {
				if (visitor != null) visitor.visitEntity(circle);
				document.addToEntities(circle);
			}
			break;
		case 9:
			if (ellipse != null) {
				if (visitor != null) visitor.visitEntity(ellipse);
				document.addToEntities(ellipse);
			}
			break;
		case 10:
			if (lwPolyline != null) {
				if (visitor != null) visitor.visitEntity(lwPolyline);
				document.addToEntities(lwPolyline);
			}
			break;
		case 11:
			if (polylineEntity != null) {
				if (visitor != null) visitor.visitEntity(polylineEntity);
				document.addToEntities(polylineEntity);
			}
			break;
		case 12:
			if (vertex != null) {
				// A VERTEX joins the current POLYLINE and is not visited or listed by itself.
				currentPolyline.addVertex(vertex);
			}
			break;
		case 13:
			if (solid != null) {
				if (visitor != null) visitor.visitEntity(solid);
				document.addToEntities(solid);
			}
			break;
		case 16:
			if (spline != null) {
				if (visitor != null) visitor.visitEntity(spline);
				document.addToEntities(spline);
			}
			break;
		case 14:
			if (mtext != null) {
				if (visitor != null) visitor.visitEntity(mtext);
				document.addToEntities(mtext);
			}
			break;

		}
		entityCode = -1;
	}

	/**
	 * Adds the pending entity to a block without calling the visitor or listing it; ATTRIB, ATTDEF
	 * and HATCH have no case here, and a VERTEX goes to the current POLYLINE instead.
	 */
	private static void visitEntity(DxfReader document, Block block) {

		switch (entityCode) {
		case 0:
			block.addEntity(point);
			break;
		case 1:
			block.addEntity(text);
			break;
		case 2:
			block.addEntity(insert);
			break;
		case 4:
			block.addEntity(arc);
			break;
		case 5:
			block.addEntity(line);
			break;
		case 8:
			block.addEntity(circle);
			break;
		case 9:
			block.addEntity(ellipse);
			break;
		case 10:
			block.addEntity(lwPolyline);
			break;
		case 11:
			block.addEntity(polylineEntity);
			break;
		case 12:
			currentPolyline.addVertex(vertex);
			break;
		case 13:
			block.addEntity(solid);
			break;
		case 16:
			block.addEntity(spline);
			break;
		case 14:
			block.addEntity(mtext);
			break;
		}

	}

	/**
	 * Reads the next two lines as code and value, trimmed, into the shared array and returns that
	 * same array; groupPair must already be allocated.
	 */
	public static String[] readPair(BufferedReader reader) throws IOException {

		groupPair[0] = reader.readLine().trim();
		groupPair[1] = reader.readLine().trim();
		return groupPair;
	}

	/**
	 * Defaults to GBK, switches on a byte order mark, and otherwise scans bytes for a valid
	 * three-byte UTF-8 sequence.
	 */
	private static String detectCharset(String fileName) {
		String charset = "GBK"; // 默认
		byte[] first3Bytes = new byte[3];
		try {
			boolean checked = false;
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(fileName));
			bis.mark(0);
			int read = bis.read(first3Bytes, 0, 3);
			// An empty file keeps the default.
			if (read == -1) {
				bis.close();
				return charset;
			}

			// Byte order marks for UTF-16LE, UTF-16BE and UTF-8 settle the charset without
			// scanning.
			if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
				charset = "UTF-16LE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xFE
					&& first3Bytes[1] == (byte) 0xFF) {
				charset = "UTF-16BE";
				checked = true;
			} else if (first3Bytes[0] == (byte) 0xEF
					&& first3Bytes[1] == (byte) 0xBB
					&& first3Bytes[2] == (byte) 0xBF) {
				charset = "UTF-8";
				checked = true;
			}

			bis.close();

			// Reopened so the scan starts again from the first byte.
			bis = new BufferedInputStream(new FileInputStream(fileName));
			bis.mark(0);
			if (!checked) {
				// ASCII bytes are passed over; a lone byte in 0x80 to 0xBF, an invalid
				// continuation, or any byte of 0xF0 or above ends the scan with GBK. Only a lead
				// byte in 0xE0 to 0xEF followed by two continuation bytes sets UTF-8: 0x41 then
				// 0xE4 0xB8 0xAD gives UTF-8, while 0xB0 first gives GBK.
				while ((read = bis.read()) != -1 && read < 0xF0) { // we need
																	// check
																	// whether
																	// the next
																	// 6 bits
																	// start with
																	// 10
					if (0x80 <= read && read <= 0xBF) {
						break;
					} else if (0xC0 <= read && read <= 0xDF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF)
							continue;
						else
							break;
					} else if (0xE0 <= read && read <= 0xEF) {
						read = bis.read();
						if (0x80 <= read && read <= 0xBF) {
							read = bis.read();
							if (0x80 <= read && read <= 0xBF) {
								charset = "UTF-8";
								break;
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}
			}

			bis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return charset;
	}

	/**
	 * Hands the current pair to the block header parser.
	 */
	private static void fillBlock(Block block) {
		DxfWriter.parseHeaderCode(groupPair, block);
	}

	/**
	 * Routes the current pair to the parser for the pending kind; kinds -1, 15 and 17 are ignored.
	 */
	private static void fillEntity(DxfReader document) {
		switch (entityCode) {
		case 0:
			DxfWriter.parsePointCode(groupPair, point);
			break;
		case 1:
			DxfWriter.parseTextEntityCode(groupPair, text);
			break;
		case 2:
			DxfWriter.parseInsertCode(document, groupPair, insert);
			break;
		case 3:
			DxfWriter.parseAttribCode(document, groupPair, attrib);
			break;
		case 4:
			DxfWriter.parseArcCode(document, groupPair, arc);
			break;
		case 5:
			DxfWriter.parseLineCode(document, groupPair, line);
			break;
		case 8:
			DxfWriter.parseCircleCode(document, groupPair, circle);
			break;
		case 9:
			DxfWriter.parseEllipseCode(document, groupPair, ellipse);
			break;
		case 10:
			DxfWriter.parsePolylineCode(document, groupPair, lwPolyline);
			break;
		case 11:
			DxfWriter.parsePolyline2dCode(document, groupPair, polylineEntity);
			break;
		case 12:
			DxfWriter.parseVertexCode(document, groupPair, vertex);
			break;
		case 13:
			DxfWriter.parseSolidCode(document, groupPair, solid);
			break;
		case 16:
			DxfWriter.parseSplineCode(document, groupPair, spline);
			break;
		case 14:
			DxfWriter.parseMTextCode(groupPair, mtext);
			break;
		}
	}

	/**
	 * Stores the block in the document keyed by its name after notifying the visitor.
	 */
	private static void finishBlock(DxfReader document, EntityVisitor visitor) {
		if (currentBlock != null) {
			if (visitor != null) visitor.visitBlock(currentBlock);
			document.addBlock(currentBlock);
		}
	}

	/**
	 * Maps a table record type name to kinds 1 to 9 and creates a fresh item for it; other names
	 * give -1.
	 */
	private static void startTableRecord(DxfReader document) {

		int code = -1;

		if (groupPair[1].equals("BLOCK_RECORD")) {
			// 块记录
			blockRecord = new LabelItem("");

			code = 1;
		}

		else if (groupPair[1].equals("LAYER")) {
			// 图层
			layer = new ShapeItem("");

			code = 2;
		}

		else if (groupPair[1].equals("LTYPE")) {
			// 线型
			lineType = new com.garnovex.b.a.model.Polyline2("");

			code = 3;
		}

		else if (groupPair[1].equals("STYLE")) {
			// 文字样式
			textStyle = new MeasureItem("");

			code = 4;
		}

		else if (groupPair[1].equals("APPID")) {
			// APPID
			appId = new TextItem("");

			code = 5;
		}

		else if (groupPair[1].equals("DIMSTYLE")) {
			// 标注类型
			dimStyle = new TagItem("");

			code = 6;
		}

		else if (groupPair[1].equals("UCS")) {
			// 用户坐标
			ucs = new NoteItem("");

			code = 7;
		}

		else if (groupPair[1].equals("VIEW")) {
			// 视图
			view = new TitleItem("");
			code = 8;
		}

		else if (groupPair[1].equals("VPORT")) {
			// 视口
			viewportItem = new TransformItem("");
			code = 9;
		}

		tableCode = code;
	}

	/**
	 * Reports the pending record to the visitor and passes it to addTableRecord, except STYLE and
	 * UCS records, which only reach the visitor; then resets the kind.
	 */
	private static void finishTableRecord(DxfReader document,
			EntityVisitor visitor) {

		switch (tableCode) {
		case 1:
			if (blockRecord != null) {
				if (visitor != null) visitor.visitTableRecord(blockRecord);
				document.addTableRecord(blockRecord);
			}
			break;
		case 2:
			if (layer != null) {
				if (visitor != null) visitor.visitTableRecord(layer);
				document.addTableRecord(layer);
			}
			break;
		case 3:
			if (lineType != null) {
				if (visitor != null) visitor.visitTableRecord(lineType);
				document.addTableRecord(lineType);
			}
			break;
		case 4:
			if (textStyle != null) {
				if (visitor != null) visitor.visitTableRecord(textStyle);
			}
			break;
		case 5:
			if (appId != null) {
				if (visitor != null) visitor.visitTableRecord(appId);
				document.addTableRecord(appId);
			}
			break;
		case 6:
			if (dimStyle != null) {
				if (visitor != null) visitor.visitTableRecord(dimStyle);
				document.addTableRecord(dimStyle);
			}
			break;
		case 7:
			if (ucs != null) {
				if (visitor != null) visitor.visitTableRecord(ucs);
			}
			break;
		case 8:
			if (view != null) {
				if (visitor != null) visitor.visitTableRecord(view);
				document.addTableRecord(view);
			}
			break;
		case 9:
			if (viewportItem != null) {
				if (visitor != null) visitor.visitTableRecord(viewportItem);
				document.addTableRecord(viewportItem);
			}
			break;

		}
		tableCode = -1;
	}

	/**
	 * Only $EXTMAX and $EXTMIN are given a kind; any other header variable is passed over.
	 */
	private static void startHeaderVar(DxfReader document) {

		int code = -1;

		if (groupPair[1].equals("$EXTMAX")) {

			code = 1;
		}

		else if (groupPair[1].equals("$EXTMIN")) {

			code = 2;
		}

		headerCode = code;
	}

	/**
	 * Routes each pair of the selected extents variable to the coordinate parser, which writes
	 * into the document.
	 */
	private static void readHeaderVar(DxfReader document) {

		switch (headerCode) {
		case 1:

			DxfCoordinateParser.readExtMax(document, groupPair);
			break;
		case 2:

			DxfCoordinateParser.readExtMin(document, groupPair);
			break;
		}
	}

	/**
	 * Routes the current pair to the table writer matching the pending record kind.
	 */
	private static void fillTableRecord() {
		switch (tableCode) {
		case 1:
			TableWriter.applyBlock(groupPair, blockRecord);
			break;
		case 2:
			TableWriter.applyLayer(groupPair, layer);
			break;
		case 3:
			TableWriter.applyLineType(groupPair, lineType);
			break;
		case 4:
			TableWriter.applyTextStyle(groupPair, textStyle);
			break;
		case 5:
			TableWriter.applyAppId(groupPair, appId);
			break;
		case 6:
			TableWriter.applyDimStyle(groupPair, dimStyle);
			break;
		case 7:
			TableWriter.applyUcs(groupPair, ucs);
			break;
		case 8:
			TableWriter.applyView(groupPair, view);
			break;
		case 9:
			TableWriter.applyViewport(groupPair, viewportItem);
			break;
		}
	}

	/**
	 * 用于初始化数据结构
	 */
	private void init() {

		// The section writers each receive this document, and writeFile later joins their output.
		header = new DxfHeader();
		blocksWriter = new BlocksSection(this);
		entitiesWriter = new EntitiesSection(this);
		objectsWriter = new DxfObjectsSection(this);
		tablesWriter = new TablesSection(this);
		headerWriter = new DxfHeaderWriter(this);
		ColorTable.getInstance();
		dataset = new ChartMessage();
		newDocument = true;
		entities = new ArrayList<Entity>();
		blockMap = new HashMap<String, Block>();
		layerMap = new HashMap<String, ShapeItem>();
	}

	/**
	 * 将Block添加进数据结构
	 */
	public void addBlock(Block block) {
		// Blocks are keyed by name, so a second block with the same name replaces the first.
		if (closed) {
			return;
		}
		if (block == null) {
			return;
		}

		blockMap.put(block.getName(), block);
	}

	/**
	 * 将Entity添加进数据结构
	 */
	public void addEntity(Entity entity) {
		// Routes the entity to the entities section writer by its type; an entity of any other
		// type is not written but still widens the header bounds.
		if (entity instanceof Solid) {
			entitiesWriter.addPoint((Solid) entity);
		} else if ((entity instanceof Polyline2)) {
			entitiesWriter.addLwPolyline((Polyline2) entity);
		} else if ((entity instanceof TextEntity)) {
			entitiesWriter.addText((TextEntity) entity);
		} else if ((entity instanceof Insert)) {
			entitiesWriter.addInsert((Insert) entity);
		} else if ((entity instanceof MText)) {
			entitiesWriter.addMText((MText) entity);
		} else if ((entity instanceof Arc)) {
			entitiesWriter.addArc((Arc) entity);
		} else if ((entity instanceof Hatch)) {
			entitiesWriter.addLine((Hatch) entity);
		} else if ((entity instanceof Marker)) {
			entitiesWriter.addCircle((Marker) entity);
		} else if ((entity instanceof Rectangle)) {
			entitiesWriter.addEllipse((Rectangle) entity);
		} else if ((entity instanceof Polyline3)) {
			entitiesWriter.addPolyline((Polyline3) entity);
		} else if ((entity instanceof DimensionEntity)) {
			entitiesWriter.addSolid((DimensionEntity) entity);
		} else if ((entity instanceof Spline)) {
			entitiesWriter.addSpline((Spline) entity);
		}

		// Bounds grow only for documents being built, not for ones that were read.
		if (newDocument) {
			header.expandBounds(entity);
		}
	}

	/**
	 * 将LayerInfo添加进数据结构
	 */
	public void addLayer(ShapeItem layer) {
		// Goes to the tables section used by writeFile, not to the map returned by getLayers.
		tablesWriter.addLayer(layer);
	}

	/**
	 * 将记录添加进数据结构
	 */
	public void addTableRecord(ItemBase record) {
		if (closed) {
			return;
		}

		// Layers go into the map by name, a duplicate name replacing the earlier one; a later
		// viewport record replaces an earlier one; other record types are not stored.
		if (record instanceof ShapeItem) {
			layerMap.put(((ShapeItem) record).getName(), (ShapeItem) record);
		} else if (record instanceof TransformItem) {
			viewportRecord = (TransformItem) record;
		}
	}

	/**
	 * 将数据按指定文件路径保存为DXF
	 * 
	 * @param path
	 *            文件路径
	 */
	public void write(String path) throws Exception {
		// Exceptions are printed and passed on, so the caller learns that no file was written,
		// for example for a document that was read.
		try {
			writeFile(path, false);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void writeFile(String path, boolean flag) throws Exception {
		// Documents loaded by read cannot be written back.
		if (!newDocument) {
			throw new Exception("读取的数据不允许写入文件，要写入文件请重新创建对象");
		}

		FileOutputStream fsw = null;

		// Sections are joined in DXF file order: header, tables, blocks, entities, objects.
		StringBuilder builder = new StringBuilder();
		builder.append(headerWriter.build());
		builder.append(tablesWriter.build());
		builder.append(blocksWriter.build());
		builder.append(entitiesWriter.build());
		builder.append(objectsWriter.build());

		// 将字符串写入到输出流
		ByteArrayInputStream is = new ByteArrayInputStream(builder.toString().getBytes(
				StandardCharsets.UTF_8));
		// The file is opened only after all text is built, so a failure while building leaves no
		// file created.
		fsw = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while (-1 != (len = is.read(buffer, 0, buffer.length))) {
				fsw.write(buffer, 0, len);
			}
			fsw.flush();
		} finally {
			fsw.close();
		}
		is.close();

	}

	/**
	 * 获取记录实体信息的对象
	 */
	public DxfHeader getHeader() {
		return header;
	}

	/**
	 * 将Entity添加进entitiesList中
	 */
	public void addToEntities(Entity entity) {
		if (closed) {
			return;
		}
		entities.add(entity);
	}

	/**
	 * 获取数据集对象
	 */
	public ChartMessage getDataset() {
		return dataset;
	}

	/**
	 * 获取所有实体集合
	 */
	public ArrayList<Entity> getEntities() {
		// Returns the live list, so changes by the caller affect the document.
		return entities;
	}

	/**
	 * 获取HashMap blocks
	 */
	public HashMap<String, Block> getBlocks() {
		return blockMap;
	}

	/**
	 * 获取HashMap layers
	 */
	public HashMap<String, ShapeItem> getLayers() {
		return layerMap;
	}

	/**
	 * 获取视口对象
	 */
	public TransformItem getViewport() {
		// Last VPORT record stored during the read, or null when none was read.
		return viewportRecord;
	}
}
