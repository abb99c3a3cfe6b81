/*
 * Interpolates an east and a north shift at a longitude/latitude point from a binary grid file
 * holding two doubles per node. interpolateShifts opens the file, lets computeNodeIndices read the
 * 48-byte header and fill the node numbers nc and basis terms ff, reads both components at each of
 * the 16 nodes, and runs the B-spline fit once per component. It returns 0 with results in
 * getShiftValueE and getShiftValueN, or -1 on a missing file, a point too near the edge, a read
 * error or an invalid node.
 */
package ZHD.Coordlib.Grid;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * 2维插值类
 */
public class Interpolation_2D implements Serializable {
	/*移位值*/
	private double shift_value1;
	private double shift_value_E;
	private double shift_value_N;

	public final double getShiftValueE()
	{
		return shift_value_E;
	}
	public final double getShiftValueN()
	{
		return shift_value_N;
	}

	/** 纬度*/
	private double B;

	/** 经度*/
	private double L;

	/** 文件路径*/
	private String fileName;
	/**
	 * Longitude comes first here, the reverse of Interpolation_1D.
	 */
	public Interpolation_2D(double dblL, double dblB,String strFileName)
	{
		super();
		B = dblB;
		L = dblL;
		fileName = strFileName;
	}

	/** 节点位置*/
	protected long nc[] =new long[17];

	/** 拟合函数基*/
	protected double[] ff = new double[17];	//	拟合函数基

	/** 计算内插节点索引*/
	protected final int computeNodeIndices(RandomAccessFile fs)
	{
		double minl, maxl, minb, maxb, dl, db;
		long Lc;
		double L0, B0;
		try {
			fs.seek(0);
			minl = ZHDBINHead.readLittleDouble(fs);
			maxl = ZHDBINHead.readLittleDouble(fs);
			minb = ZHDBINHead.readLittleDouble(fs);
			maxb = ZHDBINHead.readLittleDouble(fs);
			dl = ZHDBINHead.readLittleDouble(fs);
			db = ZHDBINHead.readLittleDouble(fs);
		}
		catch (IOException e)
		{
			return -1;
		}
	  //经度归化到0~360
	  if(L<0)
		  L = L + 360;
	  else if (L > 360)
		  L = L - 360;
	  if(minl < 0)
	  {
		  minl = minl + 360;
		  maxl = maxl + 360;
	  }

	  // Rounded, so a quotient (maxl-minl)/dl just below a whole number still gives the right count.
	  Lc = Math.round((maxl - minl) / dl) + 1;
	  //格网边界检查
	  if (L <= minl + dl || L >= maxl - dl)
		  return -1;
	  // Both edge checks keep a one-cell margin so all 16 nodes exist.
	  if (B <= minb + db || B >= maxb - db)
		  return -1;

	  //内插节点索引(网格位置)
	  long I0 = Math.abs((long) ((L - minl) / dl));
	  long J0 = Math.abs((long) ((B - minb) / db));

	  //归一化为网格内相对位置
	  L0 = (L - (minl + I0 * dl)) / dl;
	  B0 = (B - (minb + J0 * db)) / db;

	  //拟合函数基
	  ff[1] = 1;
	  ff[2] = L0;
	  ff[3] = L0 * L0;
	  ff[4] = L0 * L0 * L0;
	  ff[5] = B0;
	  ff[6] = L0 * B0;
	  ff[7] = L0 * L0 * B0;
	  ff[8] = L0 * L0 * L0 * B0;
	  ff[9] = B0 * B0;
	  ff[10] = L0 * B0 * B0;
	  ff[11] = L0 * L0 * B0 * B0;
	  ff[12] = L0 * L0 * L0 * B0 * B0;
	  ff[13] = B0 * B0 * B0;
	  ff[14] = L0 * B0 * B0 * B0;
	  ff[15] = L0 * L0 * B0 * B0 * B0;
	  ff[16] = L0 * L0 * L0 * B0 * B0 * B0;
	  //内插节点索引
	  nc[6] = I0 + 1 + J0 * Lc;
	  nc[1] = nc[6] - 1 - Lc;
	  nc[2] = nc[6] + 0 - Lc;
	  nc[3] = nc[6] + 1 - Lc;
	  nc[4] = nc[6] + 2 - Lc;
	  nc[5] = nc[6] - 1;
	  nc[7] = nc[6] + 1;
	  nc[8] = nc[6] + 2;

	  nc[9] = nc[6] - 1 + Lc;
	  nc[10] = nc[6] + 0 + Lc;
	  nc[11] = nc[6] + 1 + Lc;
	  nc[12] = nc[6] + 2 + Lc;

      nc[13] = nc[6] - 1 + 2 * Lc;
      nc[14] = nc[6] + 0 + 2 * Lc;
      nc[15] = nc[6] + 1 + 2 * Lc;
      nc[16] = nc[6] + 2 + 2 * Lc;



		return 0;
	}

	/** 读取移位值*/
	public final int interpolateShifts()
	{
		try {
			double fe[] = new double[17];
			double fn[] = new double[17];
			RandomAccessFile fs = new RandomAccessFile(new File(fileName),"r");
			try {
				if(computeNodeIndices(fs) != 0)
					return -1;

				int nid = 0;
				for ( int i = 1; i <= 16; i++)
				{
					// Each node holds E then N, 16 bytes in all after the 48-byte header: node 46
					// reads E at byte 768 and N at 776.
					fs.seek(nc[i] * 16 - 16 + 48);   //E分量
					double E = ZHDBINHead.readLittleDouble(fs);
					// The cast truncates, so 999.4 counts as invalid but -999 does not.
					if ((int)(E) == 999)	 //无效格网则返回-1
						nid = (nid | 1);
					fe[i] = E;

					fs.seek(nc[i] * 16 - 16+8 + 48); //N分量
					double N = ZHDBINHead.readLittleDouble(fs);
					if ((int)(N) == 999)
						nid = (nid | 1);
					fn[i] = N;
				}
				if(nid != 0)
					return -1;
				//B样条拟合
				BSplineInterpolation bSpline = new BSplineInterpolation();
				// interpolate overwrites fe, and the shift must be read before the second call
				// replaces it.
				bSpline.interpolate(ff, fe);
				shift_value_E = bSpline.getShiftValue();

				bSpline.interpolate(ff, fn);
				shift_value_N = bSpline.getShiftValue();

				return 0;

			}
			catch (IOException e)
			{
				return -1;
			}
			finally
			{
				fs.close();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return -1;
	}
}
