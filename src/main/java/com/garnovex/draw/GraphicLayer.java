/*
 * Renders a loaded drawing as bitmap tiles. Each draw converts the canvas clip to map corners
 * through MapTransform and passes them to the GraphicGrid, which rebuilds the visible cells. It
 * then drops tiles whose label is no longer among the cells and draws each cell with its existing
 * tile or a new one. A tile keeps its bitmap, so a sheet that stays on screen is unpacked only
 * once.
 */
package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.garnovex.location.MapTransform;

import java.util.ArrayList;
import java.util.List;

/*
*
图纸以图块为基础进行渲染
*/
public class GraphicLayer {
	private String currentFile = "";
	private List<GraphicTile> tiles;
	private GraphicGrid layout;

	public GraphicLayer() {
		tiles = new ArrayList<GraphicTile>();
		layout = new GraphicGrid();
	}

	public void clear() {
		currentFile = "";
		tiles.clear();
	}

	public void draw(Canvas canvas) {
		if (!layout.isReady())
			return;

		// 设置视图参数
		Rect viewBounds = canvas.getClipBounds();
		double[] viewRange = MapTransform.getInstance().rectToMapCorners(
				viewBounds);

		layout.setBounds(viewRange[0], viewRange[2], viewRange[1], viewRange[3]);
		layout.setViewSize(viewBounds.width(), viewBounds.height());

		// 构造图幅
		if (!layout.buildCells())
			return;

		// 释放无效瓦片
		for (int k = tiles.size() - 1; k >= 0; --k) {
			// Walking from the end lets remove(k) run without skipping the next tile.
			GraphicTile tile = tiles.get(k);
			if (tile == null)
				continue;

			boolean found = false;
			for (int i = 0; i < layout.getCellCount(); ++i) {
				GraphicCell cell = layout.getCell(i);
				if (cell.label.compareTo(tile.getLabel()) != 0)
					continue;
				found = true;
				break;
			}
			if (!found)
				tiles.remove(k);
		}

		// 绘制图纸
		for (int i = 0; i < layout.getCellCount(); ++i) {
			GraphicCell cell = layout.getCell(i);

			// 查找图块
			boolean found = false;
			for (int k = 0; k < tiles.size(); ++k) {
				GraphicTile tile = tiles.get(k);
				if (cell.label.compareTo(tile.getLabel()) == 0) {
					tile.draw(canvas, viewBounds); // 避免重复加载位图文件
					found = true;
					break;
				}
			}

			if (!found) {
				GraphicTile tile = new GraphicTile(cell);
				tile.draw(canvas, viewBounds);

				tiles.add(tile);
			}
		}
	}

	public boolean load(String filename) {
		// An empty name clears the layer and then returns true, because it matches the cleared
		// currentFile.
		if (filename.isEmpty())
			clear();

		// 避免多次解析/加载
		if (currentFile.compareToIgnoreCase(filename) == 0)
			return true;

		// The layout reloads only for a different name, compared ignoring case. Tiles are dropped
		// first so none survive from the previous drawing.
		clear();
		if (layout.load(filename)) {
			currentFile = filename; // 记录已经加载的文件信息
			return true;
		}

		return false;
	}

	public boolean computeRange(double[] fromX, double[] toX, double[] fromY,
			double[] toY) {
		return layout.computeRange(fromX, toX, fromY, toY);
	}
}
