package com.garnovex.dxf.drawing.common;

/**
 * Handed with the reader to EntityVisitor.visitEnd while a DXF file is read; it carries no
 * data of its own.
 */
public class ChartMessage {
}
