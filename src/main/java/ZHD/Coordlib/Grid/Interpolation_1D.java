/*
 * Interpolates one value per node from a binary grid file at a latitude/longitude point. readShift
 * opens the file or uses memfs, rebuilds per-node offsets from the seed in the last 16 bytes, lets
 * computeNodeIndices read the 48-byte header and fill nc and ff, then reads the 16 surrounding
 * nodes and fits them with BSplineInterpolation. It returns 0 and sets getShiftValue1, or -1 on
 * any failure.
 */
package ZHD.Coordlib.Grid;

import ZHD.Coordlib.struct.rand;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * 1维插值
 */
public class Interpolation_1D implements Serializable {
	/*移位值*/
	private double shift_value1;

    /**
     * Offsets subtracted from stored node values, indexed by (node - 1) mod 100; they stay zero
     * unless the file's flag is 1.
     */
    private double[] delta = new double[100];

	public final double getShiftValue1()
	{
		return shift_value1;
	}

	public RandomAccessFile memfs = null;

	/** 纬度*/
	private double B;

	/** 经度*/
	private double L;

	/** 文件路径*/
	private String fileName;
	/**
	 * Takes latitude first, whereas Interpolation_2D takes longitude first.
	 */
	public Interpolation_1D(double dblB, double dblL,String strFileName)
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
		catch (Exception e)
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
	  // Node count per row; the added 0.05 stops a quotient just under a whole number from
	  // truncating low, e.g. (110 - 100)/0.5 + 1.05 truncates to 21.
	  Lc = (long) ((maxl - minl) / dl +1+0.05d);

		//格网边界检查
		if (L <= minl + dl || L >= maxl - dl)
			return -1;
		// Together with the longitude check, this leaves a one-cell margin so the 4 by 4 stencil
		// stays inside the grid.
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
	  nc[1] = I0 + Lc * (J0 - 1);
	  nc[2] = nc[1] + 1;
	  nc[3] = nc[1] + 2;
	  nc[4] = nc[1] + 3;
	  nc[5] = nc[4] - 3 + Lc;
	  nc[6] = nc[5] + 1;
	  nc[7] = nc[5] + 2;
	  nc[8] = nc[5] + 3;
	  nc[9] = nc[8] - 3 + Lc;
	  nc[10] = nc[9] + 1;
	  nc[11] = nc[9] + 2;
	  nc[12] = nc[9] + 3;
	  nc[13] =nc[12] - 3 + Lc;
	  nc[14] = nc[13] + 1;
	  nc[15] = nc[13] + 2;
	  nc[16] = nc[13] + 3;

		return 0;
	}


	/** 读取移位值*/
	public final int readShift()
	{
		try {
			double f[] = new double[17];
			RandomAccessFile fs = null;

			if(memfs !=null)
					fs = memfs;
			else
			{
				if(!new File(fileName).exists())
				{
					return -1;
				}
				fs = new RandomAccessFile(new File(fileName),"r");
			}
			try {
				//文件末尾存放随机种子和加扰标志，用于还原格网数据
				fs.seek(fs.length() - 16);
				double seed = ZHDBINHead.readLittleDouble(fs);
				double flag99 = ZHDBINHead.readLittleDouble(fs);

				rand.seed=seed;
				delta = new double[100];
				if (flag99==1)
				{
					for (int k = 0; k < 100; k++)
						delta[k] = rand.next(99999);
				 }

				if(computeNodeIndices(fs) != 0)
				{
					return -1;
				}
				int nid = 0;
				for ( int i = 1; i <= 16; i++)
				{
					// One little-endian double per node after the 48-byte header: node 24 sits at
					// byte 232.
					fs.seek((nc[i]-1) * 8 + 48);
					double DV = ZHDBINHead.readLittleDouble(fs)   - delta[(int)((nc[i] - 1) % 100)];
					//999 或 -999.999 表示无效格网

					if (Math.round(DV) == 999 ||DV == -999.999)
					{
						// One invalid node among the 16 fails the whole call.
						nid = (nid | 1);
					}

					f[i] = DV;
				}

				if (nid == 0)	//只有当全部读取成功时才返回0
				{
					BSplineInterpolation bSpline = new BSplineInterpolation();
					bSpline.interpolate(ff, f);
					shift_value1 = bSpline.getShiftValue();
					return 0;
				}
				else
				{
					return -1;
				}

			}
			catch (Exception e)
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
