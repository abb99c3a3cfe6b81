/*
 * Holds the sheet layout of a drawing and picks which sheets cover the current view. load reads
 * the layout either from a GridFile, verified against the machine id when encrypted, or from a
 * text file. It then opens the matching image package through GraphicUnpack, and ready becomes
 * true only after both steps succeed. Before each frame the caller sets the view bounds and size,
 * then buildCells picks a stripe level and fills cells with the sheets that overlap the view. Rows
 * run along X downward from originX, and columns run along Y upward from originY.
 */
package com.garnovex.draw;

import android.content.Context;

import com.garnovex.register.RegisterClient2;
import com.garnovex.southcxxlib.encrypt.GridFile;
import com.garnovex.southcxxlib.encrypt.GridStripe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 *
 图纸的图幅排版
 */
public class GraphicGrid {
	private double originX;
	private double originY;
	private int startRow;
	private int startCol;
	double stepX;
	double stepY;
	private int rowCount;
	private int colCount;

	private double viewMinX, viewMaxX;
	private double viewMinY, viewMaxY;
	private float viewWidth, viewHeight;
	/**
	 * False while load runs and after a failed load; in that state computeRange returns false and
	 * GraphicLayer skips drawing.
	 */
	private boolean ready = true;

	private boolean reversed = true;

	private int pageCount = 0;
	/**
	 * One entry per sheet level, in file order; buildCells tries them in this order.
	 */
	private List<GridStripe> stripes = new ArrayList<GridStripe>();
	private List<GraphicCell> cells = new ArrayList<GraphicCell>();

	/**
	 * Text layout after blank lines are dropped: key; origin x,y; start column,row,step x,step y;
	 * column and row counts; page count; then one line per page with columns,rows,size x,size y.
	 */
	private boolean parseTextFile(String filename) {
		File file = new File(filename);

		stripes.clear();

		if (!file.exists())
			return false;

		String str = "";
		try {
			InputStream instream = new FileInputStream(file);

			// The buffer is sized from the file length and filled by a single read.
			byte[] buffer = new byte[(int) (file.length() + 2)];

			if (instream.read(buffer) != -1) {
				// 将字节数组转换为字符串
				str = new String(buffer);
			}
			instream.close();
		} catch (Exception e) {
			return false;
		}

		if (str.length() > 1024 * 5) // 文本内容最多只有5120个字符
			return false;

		// Turning LF into CR and then collapsing CR CR makes both LF and CRLF a single CR
		// separator.
		str = str.replace('\n', '\r').replace("\r\r", "\r");

		// 切割字符串，使其成为一个动态数组
		String[] lines = str.split("\r");
		ArrayList<String> words = new ArrayList<String>();
		for (int k = 0; k < lines.length; k++) {
			if (lines[k].isEmpty())
				continue;
			words.add(lines[k]);
		}

		if (words.size() < 6) // key, layout, page, .......
			return false;

		// 文件密钥
		reversed = Integer.valueOf(words.get(0)) == 0;

		// 图幅起始位置
		String[] tmp = words.get(1).split(",");
		if (tmp.length < 2) // lon, lat
			return false;
		originX = Double.valueOf(tmp[0]);
		originY = Double.valueOf(tmp[1]);

		// 网格信息
		tmp = words.get(2).split(",");
		if (tmp.length < 4) // column, row, step x, step y
			return false;
		startCol = Integer.valueOf(tmp[0]);
		startRow = Integer.valueOf(tmp[1]);
		stepX = Double.valueOf(tmp[2]);
		stepY = Double.valueOf(tmp[3]);

		// 网格尺寸
		tmp = words.get(3).split(",");
		if (tmp.length < 2) // width, height
			return false;
		colCount = Integer.valueOf(tmp[0]);
		rowCount = Integer.valueOf(tmp[1]);

		// 图幅数量
		pageCount = Integer.valueOf(words.get(4));

		// 读取每张图幅的基本信息
		int max = pageCount;
		// When fewer page lines exist than the count states, only the lines present are read.
		// Example: count 4 with 7 lines gives max 2.
		if (words.size() < pageCount + 5) {
			max = words.size() - 5;
		}

		// A page line with fewer than four fields fails the whole parse, and the stripes read so
		// far stay in the list.
		for (int k = 5; k < 5 + max; ++k) {
			GridStripe line = new GridStripe();

			// 图幅号 column, row, originX, originY
			tmp = words.get(k).split(",");
			if (tmp.length < 4)
				return false;
			// The first field is the column count and the second the row count.
			line.setRows(Integer.valueOf(tmp[1]));
			line.setColumns(Integer.valueOf(tmp[0]));
			line.setSizeX(Double.valueOf(tmp[2]));
			line.setSizeY(Double.valueOf(tmp[3]));

			stripes.add(line);
		}

		return true;
	}

	public GraphicCell getCell(int index) {
		return cells.get(index);
	}

	public void setBounds(double xmin, double xmax, double ymin, double ymax) {
		this.viewMinX = xmin;
		this.viewMaxX = xmax;
		this.viewMinY = ymin;
		this.viewMaxY = ymax;
	}

	public void setViewSize(float width, float height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Clears ready and resets GraphicUnpack first; every failure below returns false with ready
	 * still false.
	 */
	public boolean load(String filename) {
		ready = false;
		GraphicUnpack.getInstance().reset();

		//判断 是文本文件还是网格测量地图
		GridFile tmpStripe = new GridFile();
		// A file that GridFile can open is treated as the binary format; any other file goes to
		// the text parser.
		if (tmpStripe.open(filename)) { // 验证是否加密格式
			if( tmpStripe.isEncrypted() ) { // 有加密
				if(false == tmpStripe.verify(RegisterClient2.getInstance((Context) null).getMachineId() ))
				{
					return false; // 加密信息验证不通过
				}
			}

			reversed = tmpStripe.isReversed();

			// 图幅起始位置
			originX = tmpStripe.getOriginX();
			originY = tmpStripe.getOriginY();

			// 网格信息
			startRow = tmpStripe.getStartRow();
			startCol = tmpStripe.getStartCol();
			stepX = tmpStripe.getStepX();
			stepY = tmpStripe.getStepY();

			// 网格尺寸
			rowCount = tmpStripe.getRowCount();
			colCount = tmpStripe.getColCount();

			// 图幅数量
			pageCount = tmpStripe.getStripeCount();
			stripes.clear();
			int i = 0;
			for ( ; i < pageCount ; i++ )
			{
				stripes.add(tmpStripe.getStripe(i));
			}
		} else {
			if (!parseTextFile(filename))
				return false;
		}

		boolean opened = false;
		try {
			// The image package uses the layout file's path without its extension, so maps/a.grd
			// opens maps/a. An IOException is swallowed, which leaves opened false.
			opened = GraphicUnpack.getInstance().open(
					filename.substring(0, filename.lastIndexOf('.')));
			GraphicUnpack.getInstance().setCache(true, 125); // 最多缓存125张图片
		} catch (IOException e) {
		}

		if (!opened)
			return false;

		ready = true;
		return true;
	}

	/**
	 * Writes the drawing extent into element 0 of each array. X runs back from originX by startRow
	 * steps, and Y runs forward from originY by startCol steps. min and max keep the order right
	 * for negative steps. Example: originX 1000, stepX 10 and startRow 5 give X from 950 to 1000.
	 */
	public boolean computeRange(double[] fromX, double[] toX, double[] fromY,
			double[] toY) {
		if (!ready || (stepX < 1e-8 && stepY < 1e-8))
			return false;

		fromX[0] = Math.min(originX - stepX * startRow, originX);
		toX[0] = Math.max(originX - stepX * startRow, originX);

		fromY[0] = Math.min(originY, originY + stepY * startCol);
		toY[0] = Math.max(originY, originY + stepY * startCol);

		return true;
	}

	public boolean buildCells() {
		// 视图的显示宽高
		double cell_viewWidth  = viewWidth  / (double)colCount;
		double cell_viewHeight = viewHeight / (double)rowCount;

		// 选择合适的图纸单元
		int i = 0;
		GridStripe best = null;
		for (i = 0; i < stripes.size(); ++i) {
			best = stripes.get(i);
			if (best.getSizeX() < 1e-8 || best.getSizeY() < 1e-8)
				continue; // 避免除尽为0
			double w = Math.abs((viewMaxY - viewMinY) / (best.getSizeY() * (double)colCount));
			double h = Math.abs((viewMaxX - viewMinX) / (best.getSizeX() * (double)rowCount));
			if (h <= cell_viewHeight || w <= cell_viewWidth)
				break; // 已经足够
		}
		// If no stripe passed the test, best is the last stripe tried and the label uses the last
		// index.
		if (i >= stripes.size())
			i = stripes.size() - 1;

		if (best == null || Math.abs(best.getSizeX()) < 1e-8 || Math.abs(best.getSizeY()) < 1e-8)
			return false; // 避免除尽为0
		// r1 and r2 skip the rows and columns lying wholly before the view. Example: originX 1000,
		// viewMaxX 700 and a sheet height of 100 give r1 = 3.
		int r1 = Math.max(0, (int)((originX - viewMaxX) / Math.abs(best.getSizeX() * (double)rowCount)));
		int r2 = Math.max(0, (int)((viewMinY - originY) / Math.abs(best.getSizeY() * (double)colCount)));
		// 建立图幅对象
		cells.clear();
		GraphicCell grid = new GraphicCell();
		double x1, x2, y1, y2; // 计算图幅的坐标范围
		// Rows stop at the first one entirely past viewMinX, and columns stop at the first one
		// starting beyond viewMaxY. The stripe's row and column counts also cap both loops.
		for (int r = r1; r < best.getRows(); r++) {
			x1 = originX - best.getSizeX() * (double)rowCount * (double)r;
			x2 = originX - best.getSizeX() * (double)rowCount * (double)(r + 1);
			// A cell's Y bounds hold the X range and its X bounds hold the Y range; GraphicTile
			// reads them with the same pairing.
			grid.maxY = Math.max(x1, x2);
			grid.minY = Math.min(x1, x2);
			if (grid.maxY - viewMinX < 1e-6)
				break; // 在左侧显示范围之外

			for (int c = r2; c < best.getColumns(); c++) {
				y1 = originY + best.getSizeY() * (double)colCount * (double)c;
				y2 = originY + best.getSizeY() * (double)colCount * (double)(c + 1);
				grid.minX = Math.min(y1, y2);
				grid.maxX = Math.max(y1, y2);
				if (grid.minX - viewMaxY > 1e-6)
					break; // 在右侧显示范围之外

				grid.maxY = Math.max(x1, x2);
				grid.minY = Math.min(x1, x2);
				grid.columnCount = colCount;
				grid.rowCount = rowCount;
				// The label is stripe index/row/column, such as 1/3/7. GraphicLayer matches tiles
				// by it, and GraphicUnpack fetches bitmaps by it.
				grid.label = String.format("%d/%d/%d", i, r, c); // 可以有多级图纸
				cells.add(grid);

				// 建立下一个图幅对象
				grid = new GraphicCell();
			}
		}

		return cells.size() > 0;
	}

	public int getCellCount() {
		return cells.size();
	}
}
