/*
 * Draws one sheet bitmap clipped to the view. updateRects intersects the cell bounds with the
 * current view corners, then maps the visible part to screen pixels and to bitmap pixels. draw
 * fetches the bitmap from GraphicUnpack by label once and reuses it afterwards.
 */
package com.garnovex.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garnovex.location.MapTransform;

public class GraphicTile {
	private GraphicCell cell;
	private Rect srcRect, dstRect;
	private Bitmap bitmap;

	GraphicTile(GraphicCell cell) {
		srcRect = new Rect();
		dstRect = new Rect();
		bitmap = null;

		this.cell = cell;
	}

	private boolean updateRects(Rect viewBounds) {
		//获取当前界面范围
		double[] viewRange = MapTransform.getInstance().rectToMapCorners(viewBounds);

		double x1, y1, x2, y2;
		x1 = Math.max(cell.minX, viewRange[1]);
		x2 = Math.min(cell.maxX, viewRange[3]);
		y1 = Math.min(cell.maxY, viewRange[2]);
		y2 = Math.max(cell.minY, viewRange[0]);
		// With no overlap this returns false, so draw skips even the bitmap fetch.
		if (x1 - x2 > 1e-6 || y2 - y1 > 1e-6)
			return false; // 没有可显示的区域

		float[] dX = new float[1];
		float[] dY = new float[1];
		MapTransform.getInstance().toScreenCoords(y1, x1, dX, dY);
		srcRect.left = (int) dX[0];
		srcRect.top = (int) dY[0];

		MapTransform.getInstance().toScreenCoords(y2, x2, dX, dY);
		srcRect.right = (int) dX[0];
		srcRect.bottom = (int) dY[0];

		// Bitmap pixels scale linearly across the cell. Example: columnCount 256 with the visible
		// part starting halfway across gives left 128. Bitmap rows count from the maxY side.
		dstRect.left  = (int)((x1 - cell.minX) * (double)cell.columnCount / (cell.maxX - cell.minX));
		dstRect.top   = (int)((y1 - cell.maxY) * (double)cell.rowCount / (cell.minY - cell.maxY));
		dstRect.right  = (int)((x2 - cell.minX) * (double)cell.columnCount / (cell.maxX - cell.minX));
		dstRect.bottom = (int)((y2 - cell.maxY) * (double)cell.rowCount    / (cell.minY - cell.maxY));

		// Moving the left or top edge back by one keeps a zero-width or zero-height edge sliver
		// drawable.
		if (dstRect.width() == 0 && dstRect.left > 0) // 避免宽度或高度为0
			--dstRect.left;
		if (dstRect.height() == 0 && dstRect.top > 0)
			--dstRect.top;

		return true;
	}

	public String getLabel() {
		return cell.label;
	}

	public void draw(Canvas canvas, Rect viewBounds) {
		if (!updateRects(viewBounds))
			return;

		// 生成位图
		if (bitmap == null) {
			bitmap = GraphicUnpack.getInstance().getBitmap(cell.label);
		}

		if (bitmap != null) {
			// 绘制图纸
			Paint paint = new Paint();
			// dstRect holds the bitmap pixels and srcRect the screen pixels, matching the
			// source-then-destination order of drawBitmap.
			canvas.drawBitmap(bitmap, dstRect, srcRect, paint);
		}
	}
}
