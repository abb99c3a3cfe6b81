package com.garnovex.dxf.drawing.common;

import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.drawing.block.Block;
import com.garnovex.dxf.entity.Entity;
import com.garnovex.b.a.model.ItemBase;

/**
 * Callback set for walking parsed drawing content. Each method handles one kind of item.
 */
public interface EntityVisitor {
    /**
     * посетить сущность типа блок
     *
     * @param block сущность типа блок
     */
    void visitBlock(Block block);

    /**
     * посетить сущность
     *
     * @param entity сущность
     */
    void visitEntity(Entity entity);

    /***
     * посетить
     * @param item ItemBase
     */
    void visitTableRecord(ItemBase item);

    /**
     * Receives the reader as well, so the visitor can reach drawing-level tables.
     */
    void visitEnd(DxfReader dxfReader, ChartMessage chartMessage);

    void visitError(DxfReader dxfReader, String message);
}
