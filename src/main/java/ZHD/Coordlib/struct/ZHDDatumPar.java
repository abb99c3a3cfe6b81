/*
 * Holds a full datum setup: ellipsoid and projection choices, plane and height parameter objects,
 * grid file names, polynomial fit and regression parameters, and encryption, expiry and device
 * limits. serialize writes it one value per line, version first, then sections written only when
 * the version is high enough; loading reads the same sections in the same order using the version
 * found in the file. Both directions also store the encryption flag, formula choices and grid mode
 * into static fields of Coord, so the last save or load sets that shared state. clone builds a
 * deep copy through the parameter objects' copy methods.
 */
package ZHD.Coordlib.struct;

import ZHD.Coordlib.Grid.ZHDBINHead;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 基准设置参数
 */
public class ZHDDatumPar implements Serializable {
	/* 基础参数section */
	public int nVersion; //版本

	/**
	 * Saved from version 6 on; on load it is reset to 0 for files below version 6, then pushed
	 * down to several nested parameter objects.
	 */
	public int IsEncrypted = 0; /* 是否加密，0表示不加密*/
	public double EncryptionPWD = 0; /* 加密口令 */
	public ExpandMethod expandmethod = ExpandMethod.unknow; //扩展方式，扩展，单纯平移，形态结合，未知
	/**
	 * These defaults stay in place unless a version 8 or later file supplies encoded values.
	 */
	public int expirDateYear = 3000;// 过期日期的年份
	public int expirDateMonth = 12;// 过期日期的月份
	public int expirDateDay = 1;// 过期日期的天数
	public int UserType = 1;// 用户类型
	public boolean IsLimitDevice = false;/*是否确定了设备*/
	/**
	 * Saved and loaded only in encoded form, using EncryptionPWD as the key.
	 */
	public String LimitedDeviceID = "";/*设备口令*/



	/**
	 * Not part of serialize; only XYGridFile2 and IsEnable2ndXYGrid are saved, while clone copies
	 * this header.
	 */
	public ZHDBINHead pXYGrid2 = new ZHDBINHead(); //二次网格平面参数
	public String XYGridFile2 = ""; //二次网格平面文件
	public int IsEnable2ndXYGrid = 0; //启用二次网格平面

	public String BGridFile = ""; //B网格文件（纬度）
	public int IsEnableBGrid = 0;
	public String LGridFile = ""; //L网格文件
	public int IsEnableLGrid = 0;

	public int helmertformula = 0; //七参数公式
	public int e2formula = 0; //因子计算公式
	public int processingmode = 0; //网格计算组合模式
	/* 平面section */
	private int nSouceEllips = 2; //原始椭球参数
	private int nLocalEllips = 0; //本地椭球参数
	private int nProjModel = 0; //平面投影模型
	public ZHDProjPars PPs = new ZHDProjPars(true); //投影参数实例
	private int nConvertModel = 0; /* 平面转换参数section */
	public ZHDSevenPar SPs = new ZHDSevenPar(); //七参数实例
	private int nPaneModel = 0;
	public ZHDFourPar FPs = new ZHDFourPar(); //四参数实例
	public ZHDTGOFourPar TFPs = new ZHDTGOFourPar(); //四参数实例
	public ZHDFreeFourPar FFPs = new ZHDFreeFourPar(); //四参数实例
	public ZHDBINHead pXYGrid = new ZHDBINHead(); //网格平面参数
	/**
	 * Set only by loading and clone; saving writes it from version 2 on.
	 */
	private String szXYGridFile; //网格平面文件

	/* 高程section */
	private int nHeighModel = 0; //高程模型
	/**
	 * These three grid headers are not written by serialize; only clone copies them.
	 */
	public ZHDBINHead pHFixGrid;
	public ZHDBINHead pBFixGrid;
	public ZHDBINHead pLFixGrid;
	public ParaPolyRegression PolyRegression;//多项式回归参数
	public ParaPolyFit PolyFit;//多项式拟合参数

	private String szHGridFile;

	public ZHDHFixPar HPs; //高程参数实例
	public ZHDTGOHFixPar THPs; //高程参数实例
	public ZHDFreeHFixPar FHPs; //高程参数实例
	private int nHFixModel = 0;
	/**
	 * Stored as the very last line and only for version 13 and later, so older files leave it at
	 * 0.
	 */
	private int nHFixGridRefType;// 高程格网的参考类型

	/**
	 * nVersion is set to 13, the highest version tested in serialize, so a freshly built object
	 * saves every section.
	 */
	public ZHDDatumPar() {
		super();
		pXYGrid2 = new ZHDBINHead();
		pHFixGrid = new ZHDBINHead();
		pBFixGrid = new ZHDBINHead();
		pLFixGrid = new ZHDBINHead();
		PolyRegression = new ParaPolyRegression();
		PolyFit = new ParaPolyFit();
		XYGridFile2 = "";
		szXYGridFile = "";
		BGridFile = "";
		LGridFile = "";
		nHeighModel = 0;
		szHGridFile = "";
		HPs = new ZHDHFixPar();
		THPs = new ZHDTGOHFixPar();
		FHPs = new ZHDFreeHFixPar();
		nHFixModel = 0;
		nVersion = 13;
		helmertformula = 0; //七参数公式
		e2formula = 0; //因子计算公式
		processingmode = 0; //网格计算组合模式
		IsEncrypted = 0;
		EncryptionPWD = 0;
		UserType = 1;
		expirDateYear = 3000;
		expirDateMonth = 12;
		expirDateDay = 1;
		IsLimitDevice = false;/*是否确定了设备*/
		LimitedDeviceID = "";/*设备口令*/
		IsEnable2ndXYGrid = 0;
		expandmethod = ExpandMethod.unknow; /*扩展方式，扩展，单纯平移，形态结合，未知*/
	}

	/**
	 * Returns 0.0 for null or unparseable text.
	 */
	private static double toDouble(String s) {
		try {
			return Double .parseDouble(s) ;
		}
		catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * Returns 0 for null or non-integer text. A missing version line therefore reads as version 0,
	 * and only the encryption reset and the final push to nested objects run.
	 */
	private static int toInt(String s) {
		try {
			return Integer .parseInt(s);
		}
		catch (Exception e) {
			return 0;
		}
	}

	public final int getSouceEllips() {
		return nSouceEllips;
	}

	public final void setSouceEllips(int souceellips) {
		nSouceEllips = souceellips;
	}

	/**
	 * With isSave true it writes through bw and flushes; otherwise it reads through br. The nested
	 * objects read or write their own lines in between, so both branches must keep the same
	 * section order.
	 */
	public final void serialize(BufferedWriter bw, BufferedReader br, boolean isSave) {
		try {
			if (isSave) {
				bw.write((new Integer(nVersion)).toString());
				bw.newLine();

                // Sections appear newest first: version 10 fields lead, version 1 fields come near
                // the end, and the version 13 field is last.
                if (nVersion >= 10) {
                    bw .write((new Integer(this.IsEnableBGrid)).toString()) ;
                    bw.newLine();

                    bw .write(this.BGridFile.
                              toString());
                    bw.newLine();

                    bw .write((new Integer(this.IsEnableLGrid)).toString()) ;
                    bw.newLine();

                    bw .write(this.LGridFile.
                              toString());
                    bw.newLine();
                }
				// 版本9：多项式拟合参数
                if (nVersion >= 9) PolyFit.transferText(bw, br, isSave);
                // PolyFit comes before PolyRegression; the loader reads them in the same order.
                if (nVersion >= 9) PolyRegression.serialize(bw, br, isSave);

                //version 7, //扩展方式，扩展，单纯平移，形态结合，未知
                if (nVersion >= 7) {
                    bw .write(this.expandmethod.toString());
                    bw.newLine();
                }
				//version 6,
                if (nVersion >= 6) {
					bw.write((new Integer(this.IsEncrypted)).toString()); /* 是否加密，0表示不加密*/
					bw.newLine();
                    // The password is padded with four spaces on each side, formatted to six
                    // decimals and encoded with a fixed key, so it can be decoded on load before
                    // the password itself is known.
                    bw.write(rand.encode("    " + (new DecimalFormat("0.000000")).format(
							this.EncryptionPWD) + "    ", 3.1415926));
					bw.newLine();
					// Saving also updates shared static state in Coord, not just the file.
					Coord.encrypted = this.IsEncrypted;
                    /* 过期日期和设备限制 */
                    if (nVersion >= 8) {
						// Expiry, user type and device fields are encoded with the password
						// itself; the numbers are zero-padded to widths 6, 5, 4 and 3.
						bw.write(rand.encode("    " + String.format("%06d", expirDateYear) +
                                        "    ", EncryptionPWD));
						bw.newLine();
                        bw.write(rand.encode("    " + String.format("%05d", expirDateMonth) +
                                        "    ", EncryptionPWD));
						bw.newLine();
                        bw.write(rand.encode("    " + String.format("%04d", expirDateDay) +
                                        "    ", EncryptionPWD));
						bw.newLine();
                        bw.write(rand.encode("    " + String.format("%03d", UserType) +
                                        "    ", EncryptionPWD));
						bw.newLine();
						bw.write(rand.encode((new Boolean(this.IsLimitDevice)).toString(),
                                        EncryptionPWD));/*是否确定了设备*/
						bw.newLine();
						bw.write(rand.encode(this.LimitedDeviceID,
                                        EncryptionPWD));/*设备口令*/
						bw.newLine();
                    }
                }
                if (nVersion >= 5) {
					bw.write((new Integer(this.IsEnable2ndXYGrid)).toString()); //是否启用二次网格
					bw.newLine();
					bw.write(this.XYGridFile2.toString()); //二次网格平面文件
					bw.newLine();
				}
                if (nVersion >= 4) {
                    bw .write((new Integer(this.
                                           processingmode)).toString());
                    bw.newLine();
					Coord.gridApplied = this.processingmode;
				}
                if (nVersion >= 3) {
                    bw.write((new Integer(this.helmertformula)).toString()); //七参数公式
					bw.newLine();
					bw.write((new Integer(this.e2formula)).toString()); //因子计算公式
					bw.newLine();
					Coord.gridMode = this.e2formula;
					Coord.sevenParMode = this.helmertformula;
				}
                if (nVersion >= 2) {
					bw.write(szXYGridFile);
					bw.newLine();
					bw.write(szHGridFile);
					bw.newLine();
				}
				// Model indices go out as source ellipsoid, local ellipsoid, projection, convert,
				// pane, height and height-fix; each parameter object then writes its own lines for
				// this version.
				if (nVersion >= 1) {
					/* 平面section */

					bw.write((new Integer(nSouceEllips)).toString());
					bw.newLine();
					bw.write((new Integer(nLocalEllips)).toString());
					bw.newLine();
					bw.write((new Integer(nProjModel)).toString());
					bw.newLine();

					bw.write((new Integer(nConvertModel)).toString());
					bw.newLine();
					bw.write((new Integer(nPaneModel)).toString());
					bw.newLine();
					bw.write((new Integer(nHeighModel)).toString());
					bw.newLine();
					bw.write((new Integer(nHFixModel)).toString());
					bw.newLine();

					PPs.saveOrLoad(bw, br, nVersion, isSave); // 按版本号读写各参数section
					SPs.saveOrLoad(bw, br, nVersion, isSave);
					FPs.saveOrLoad(bw, br, nVersion, isSave);
					TFPs.saveOrLoad(bw, br, nVersion, isSave);
					FFPs.saveOrLoad(bw, br, nVersion, isSave);

					HPs.saveOrLoad(bw, br, nVersion, isSave);
					THPs.saveOrLoad(bw, br, nVersion, isSave);
					FHPs.saveOrLoad(bw, br, nVersion, isSave);

				}
                if (nVersion >= 13) {
                    bw .write((new Integer(this.
                                           nHFixGridRefType)).toString());
                    bw.newLine();
                }
                // Flushes so the buffered lines reach the stream; bw is left open.
                bw.flush();

			}
			else {
				// The version read here only decides which sections are read; nVersion keeps its
				// current value.
				int nTmpVersion = toInt(br.readLine());

                if (nTmpVersion >= 10) {
                    IsEnableBGrid = toInt(br.readLine());
                    this.BGridFile = br.readLine();
                    IsEnableLGrid = toInt(br.readLine());
                    this.LGridFile = br.readLine();
				}
                if (nTmpVersion >= 9) {
                    PolyFit.transferText(bw, br, isSave);
                    PolyRegression.serialize(bw, br, isSave);
                }
				if (nTmpVersion >= 7) {//扩展方式，扩展，单纯平移，形态结合，未知
					String sfp = br.readLine();
					// Only these four exact strings change expandmethod and Coord.expandMethod;
					// any other text leaves both as they were.
					if (sfp.equals("expand")) {
						expandmethod = this.expandmethod.expand;
						Coord.expandMethod = this.expandmethod.expand;
					}
                    else if (sfp.equals("translation")) {
						expandmethod = this.expandmethod.translation;
						Coord.expandMethod = this.expandmethod.translation;
					}
                    else if (sfp.equals("morph")) {
						expandmethod = this.expandmethod.morph;
						Coord.expandMethod = this.expandmethod.morph;
					}
                    else if (sfp.equals("unknow")) {
						expandmethod = this.expandmethod.unknow;
						Coord.expandMethod = this.expandmethod.unknow;
					}
				}

				if (nTmpVersion >= 6) {
					this.IsEncrypted = toInt(br.readLine());
					try {
						// The password is decoded first, with the fixed key, because the expiry
						// and device lines below are decoded with it. If decoding throws, the
						// exception is ignored and EncryptionPWD keeps its previous value.
						this.EncryptionPWD = toDouble(rand.decode(br.
								readLine(), 3.1415926)); /* 加密口令*/
					}
					catch (Exception e) {
					}

					Coord.encrypted = this.IsEncrypted;
					/* 过期日期和设备限制 */
					if (nTmpVersion >= 8) {
						expirDateYear = (int)
								toDouble(rand.decode(br.readLine(), EncryptionPWD));
						expirDateMonth = (int)
								toDouble(rand.decode(br.readLine(), EncryptionPWD));
						expirDateDay = (int)
								toDouble(rand.decode(br.readLine(), EncryptionPWD));
						UserType = (int)
								toDouble(rand.decode(br.readLine(), EncryptionPWD));
						IsLimitDevice = Boolean
								.parseBoolean(rand.decode(br.readLine(),
								EncryptionPWD));/*是否确定了设备*/
						LimitedDeviceID =
								rand.decode(br.readLine(), EncryptionPWD);/*设备口令*/
					}
				}
				else {
					// Files below version 6 carry no encryption data, so the flag, password and
					// Coord.encrypted are reset instead of keeping earlier values.
					IsEncrypted = 0; //不存在加密口令的时候，为0表示不加密
					EncryptionPWD = 0;
					Coord.encrypted = 0;
					if (nTmpVersion >= 8) {
						expirDateYear = 3000;
						expirDateMonth = 12;
						expirDateDay = 1;
						UserType = 1;
					}
				}
				if (nTmpVersion >= 5) {

					this.IsEnable2ndXYGrid = toInt(br.readLine());

					XYGridFile2 = br.readLine(); // 二次网格平面文件
				}
				if (nTmpVersion >= 4) {
					this.processingmode = toInt(br.readLine());
					// Loading writes the same Coord statics as saving, so reading a file changes
					// the shared grid and formula modes.
					Coord.gridApplied = this.processingmode;
				}
				if (nTmpVersion >= 3) {

					this.helmertformula = toInt(br.readLine()); //七参数公式
					this.e2formula = toInt(br.readLine()); //因子计算公式
					Coord.sevenParMode = this.helmertformula;
					Coord.gridMode = this.e2formula;

				}
				if (nTmpVersion >= 2) {
					this.szXYGridFile = br.readLine();
					this.szHGridFile = br.readLine();
				}
				if (nTmpVersion >= 1) {

					nSouceEllips = toInt(br.readLine());
					nLocalEllips = toInt(br.readLine());
					nProjModel = toInt(br.readLine());

					nConvertModel = toInt(br.readLine());
					nPaneModel = toInt(br.readLine());
					nHeighModel = toInt(br.readLine());
					nHFixModel = toInt(br.readLine());

					// Each parameter object reads its own lines using the file's version, in the
					// same order as on save.
					PPs.saveOrLoad(bw, br, nTmpVersion, isSave);

					SPs.saveOrLoad(bw, br, nTmpVersion, isSave);
					FPs.saveOrLoad(bw, br, nTmpVersion, isSave);
					TFPs.saveOrLoad(bw, br, nTmpVersion, isSave);
					FFPs.saveOrLoad(bw, br, nTmpVersion, isSave);

					HPs.saveOrLoad(bw, br, nTmpVersion, isSave);
					THPs.saveOrLoad(bw, br, nTmpVersion, isSave);
					FHPs.saveOrLoad(bw, br, nTmpVersion, isSave);

				}
                if (nTmpVersion >= 13) {
                    nHFixGridRefType = toInt(br.readLine());
                }

                // Runs only on load: the encryption state just read is copied to PPs, SPs, FPs,
                // HPs, PolyFit and PolyRegression. PolyRegression.serialize does not read these
                // fields itself.
                PPs.IsEncrypted = this.IsEncrypted;
                SPs.IsEncrypted = this.IsEncrypted;
                FPs.IsEncrypted = this.IsEncrypted;
                HPs.IsEncrypted = this.IsEncrypted;
                PolyFit.IsEncrypted = this.IsEncrypted;
                PolyRegression.IsEncrypted = this.IsEncrypted;
                PPs.EncryptionPWD = this.EncryptionPWD;
                SPs.EncryptionPWD = this.EncryptionPWD;
                FPs.EncryptionPWD = this.EncryptionPWD;
                HPs.EncryptionPWD = this.EncryptionPWD;
                PolyFit.EncryptionPWD = this.EncryptionPWD;
                PolyRegression.EncryptionPWD = this.EncryptionPWD;
            }
		}
		catch (IOException ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}

	public final int getLocalEllips() {
		return nLocalEllips;
	}

	public final void setLocalEllips(int v) {
		nLocalEllips = v;
	}

	public final int getProjModel() {
		return nProjModel;
	}

	/**
	 * Stores the model and, for models 0 and 1, recomputes the zone number on PPs from its central
	 * meridian, so PPs should already hold the meridian when this is called.
	 */
	public final void setProjModel(int v) {
		double ddd = 0;

		nProjModel = v;

			// 由中央子午线计算带号：0为3度带，1为6度带
			switch (nProjModel) {
				// Example: a central meridian of 117 degrees gives (int)(117 / 3 + 0.5) =
				// (int)39.5 = 39.
				case 0: {
					// getLo is treated as radians and converted to degrees before dividing.
					ddd = PPs.getLo();
					ddd = ddd * 180.0 / Math.PI;

					PPs.setAdd((int) (ddd / 3.0 + 0.5));
					break;
				}
				// Example: 117 degrees gives (int)((117 + 3) / 6 + 0.5) = (int)20.5 = 20. Model
				// values other than 0 and 1 leave the zone number unchanged.
				case 1: {
					ddd = PPs.getLo();
					ddd = ddd * 180.0 / Math.PI;

					PPs.setAdd((int) ((ddd + 3.0) / 6.0 + 0.5));
					break;
				}
			}

	}

	@Override
	public final Object clone() {
		// Builds a fresh object and copies each part, using the parameter objects' own copy
		// methods so nothing is shared. nVersion is not copied and stays at 13 from the
		// constructor.
		ZHDDatumPar o = new ZHDDatumPar();
		o.PolyFit = this.PolyFit.copy(); //克隆小类
		o.PolyRegression = this.PolyRegression.copy(); //克隆小类

		o.expandmethod = this.expandmethod; /*扩展方式，扩展，单纯平移，形态结合，未知*/

		o.expirDateDay = this.expirDateDay;
		o.expirDateMonth = this.expirDateMonth;
		o.expirDateYear = this.expirDateYear;
		o.UserType = this.UserType;
		o.IsLimitDevice = this.IsLimitDevice;/*是否确定了设备*/
		o.LimitedDeviceID = this.LimitedDeviceID;/*设备口令*/
		o.IsEncrypted = this.IsEncrypted; /* 是否加密，0表示不加密*/
		o.EncryptionPWD = this.EncryptionPWD; /* 加密口令*/

			o.processingmode = this.processingmode;
		o.helmertformula = this.helmertformula;
		o.e2formula = this.e2formula;

		o.IsEnable2ndXYGrid = this.IsEnable2ndXYGrid;
		o.XYGridFile2 = this.XYGridFile2; //二次网格平面文件

		o.IsEnableBGrid = this.IsEnableBGrid;
		o.BGridFile = this.BGridFile;
		o.IsEnableLGrid = this.IsEnableLGrid;
		o.LGridFile = this.LGridFile;

		o.setSouceEllips(this.getSouceEllips());
		o.setLocalEllips(this.getLocalEllips());
		// This recomputes the zone number on the clone's default PPs. The next line replaces that
		// PPs with a copy of this one, so the clone keeps this object's zone number.
		o.setProjModel(this.getProjModel());
		o.PPs = this.PPs.copy();
		o.setConvertModel(this.getConvertModel());

		o.SPs = this.SPs.copy();

		o.setPaneModel(this.getPaneModel());
		o.FPs = this.FPs.copy();
		o.TFPs = this.TFPs.copy();
		o.FFPs = this.FFPs.copy();

		o.pXYGrid = this.pXYGrid.copy();
		o.pXYGrid2 = this.pXYGrid2.copy();
		o.szXYGridFile = this.szXYGridFile;

		o.nHeighModel = this.nHeighModel;

		o.pBFixGrid = this.pBFixGrid.copy();
		o.pLFixGrid = this.pLFixGrid.copy();
		o.pHFixGrid = this.pHFixGrid.copy();
		o.szHGridFile = this.szHGridFile;

		o.HPs = this.HPs.copy();
		o.THPs = this.THPs.copy();
		o.FHPs = this.FHPs.copy();

		o.nHFixModel = this.nHFixModel;
		o.nHFixGridRefType = this.nHFixGridRefType;

		return o;
	}

	public final int getConvertModel() {
		return nConvertModel;
	}

	public final void setConvertModel(int v) {
		nConvertModel = v;
	}

	public final int getPaneModel() {
		return nPaneModel;
	}

	public final void setPaneModel(int v) {
		nPaneModel = v;
	}

	public final String getXYGridFile() {
		return szXYGridFile;
	}



	public final int getHeighModel() {
		return nHeighModel;
	}

	public final int getHFixModel() {
		return nHFixModel;
	}

	public final String getHGridFile() {
		return szHGridFile;
	}
}
