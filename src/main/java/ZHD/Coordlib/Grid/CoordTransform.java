/*
 * Wraps a coordinate library (ClibLibrary) for geodetic work: latitude/longitude/height to
 * Cartesian XYZ and back, geodetic to projected grid coordinates and back, plane four-parameter
 * and seven-parameter transforms in both directions, height-anomaly interpolation, and solving
 * seven parameters from common points. Most methods copy the caller's parameter object field by
 * field into the matching IEStruct type, seed IEStruct.DoubleRef values from Holder arguments,
 * call one library function and copy the results back, so the Holders act as in/out parameters.
 * The class has no fields, so calls share nothing except the parameter objects callers pass in.
 * Simple projection parameters are first mapped onto ZHDProjPars2 and decrypted, then take the
 * full-parameter path. The last two seven-parameter routines do the rotation and scale in plain
 * Java instead of calling the library.
 */
package ZHD.Coordlib.Grid;

import ZHD.Coordlib.struct.ZHDFourPar;
import ZHD.Coordlib.struct.ZHDFreeFourPar;
import ZHD.Coordlib.struct.ZHDFreeHFixPar;
import ZHD.Coordlib.struct.ZHDHFixPar;
import ZHD.Coordlib.struct.ZHDPT;
import ZHD.Coordlib.struct.ZHDProjPars;
import ZHD.Coordlib.struct.ZHDProjPars2;
import ZHD.Coordlib.struct.ZHDSevenPar;
import ZHD.Coordlib.struct.ZHDTGOFourPar;
import ZHD.Coordlib.struct.ZHDTGOHFixPar;

import clibs.ClibLibrary;
import clibs.IEStruct;
import com.meldara.holder.Holder;

public class CoordTransform {

    //高程拟合参数 求高程异常内插，加密参数先解密，计算后再加密
    public static double solveHFix(int hFixModel, ZHDHFixPar hFix, double x, double y) {
        // IsEncrypted == 1 marks coefficients held in perturbed form; they are restored to plain
        // values inside hFix itself before solveHFixRef reads them, because solveHFixRef copies
        // the getters as they are with no check of its own.
        if (hFix.IsEncrypted == 1) {
            hFix.unperturb(hFix.EncryptionPWD);
        }
        // The holder is seeded with 0.0 and passed as the in/out height; its value after the call
        // is the interpolated result.
        Holder<Double> h = new Holder<Double>(0.0);
        solveHFixRef(hFixModel, hFix, x, y, h);
        double result = h.value;
        // Perturbing again with the same password puts hFix back into its stored form, so the
        // caller gets the object back as it passed it in; this pairing holds only if unperturb
        // leaves IsEncrypted at 1.
        if (hFix.IsEncrypted == 1) {
            hFix.perturb(hFix.EncryptionPWD);
        }
        return result;
    }

    //变形平面参数 求高程异常内插
    public static double solveFreeHFix(ZHDFreeHFixPar hFix, double x, double y) {
        // Unlike solveHFix there is no encryption handling here; the free-plane parameters go
        // straight to freeHFixRef with a 0.0 seed.
        Holder<Double> h = new Holder<Double>(0.0);
        freeHFixRef(hFix, x, y, h);
        return h.value;
    }
    //纬度 经度 高程变到笛卡尔坐标
    public static void transformPoint(double a, double f, double b, double l, double h, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        // All three outputs are seeded with 0.0 rather than from the Holders, so whatever x, y and
        // z held on entry is ignored and overwritten.
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = 0.0;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = 0.0;
        IEStruct.DoubleRef zR = new IEStruct.DoubleRef();
        zR.value = 0.0;
        ClibLibrary.applyBtoX(a, f, b, l, h, xR, yR, zR);
        x.value = xR.value;
        y.value = yR.value;
        z.value = zR.value;
    }

    //参数 投影坐标 转 大地坐标 全参数
    public static void projectPars2Full(int proj, double a, double f, ZHDProjPars2 pars2, double x, double y, double h0,
                                        Holder<Double> b, Holder<Double> l, Holder<Double> h, boolean isNorth, boolean isEast) {
        // Every field of pars2 is copied one to one into the library struct; the flag getters map
        // to differently named setters (getAddFlag to setBAdd, getEast to setEath), and
        // projectPars2Short repeats this block, so a new field must be added in both.
        IEStruct.ZHDProjPars IEPars2 = new IEStruct.ZHDProjPars();
        IEPars2.setRc(pars2.getRc());
        IEPars2.setAc(pars2.getAc());
        IEPars2.setLo(pars2.getLo());
        IEPars2.setBo(pars2.getBo());
        IEPars2.setNF(pars2.getNF());
        IEPars2.setEF(pars2.getEF());
        IEPars2.setEC(pars2.getEC());
        IEPars2.setNC(pars2.getNC());
        IEPars2.setFE(pars2.getFE());
        IEPars2.setFN(pars2.getFN());
        IEPars2.setB1(pars2.getB1());
        IEPars2.setB2(pars2.getB2());
        IEPars2.setBf(pars2.getBf());
        IEPars2.setLf(pars2.getLf());
        IEPars2.setBc(pars2.getBc());
        IEPars2.setLc(pars2.getLc());
        IEPars2.setBp(pars2.getBp());
        IEPars2.setLi(pars2.getLi());
        IEPars2.setKo(pars2.getKo());
        IEPars2.setKc(pars2.getKc());
        IEPars2.setKp(pars2.getKp());
        IEPars2.setW(pars2.getW());
        IEPars2.setPH(pars2.getPH());
        IEPars2.setAdd(pars2.getAdd());
        IEPars2.setBAdd(pars2.getAddFlag());
        IEPars2.setNorth(pars2.getNorth());
        IEPars2.setEath(pars2.getEast());

        // Unlike transformPoint, the b, l and h references are seeded from the Holders' current
        // values, so whatever the Holders hold reaches the library.
        IEStruct.DoubleRef bR = new IEStruct.DoubleRef();
        bR.value = b.value;
        IEStruct.DoubleRef lR = new IEStruct.DoubleRef();
        lR.value = l.value;
        IEStruct.DoubleRef hR = new IEStruct.DoubleRef();
        hR.value = h.value;
        // The isNorth and isEast arguments travel alongside the North and East flags already set
        // in the struct; both reach the library and neither overrides the other here. h0 goes in
        // by value while h receives whatever the library leaves in hR.
        ClibLibrary.applyXytoBL(proj, a, f, IEPars2, x, y, h0, bR, lR, hR, isNorth, isEast);
        // Results are copied back only after the call returns, so the Holders keep their old
        // values if the library call throws.
        b.value = bR.value;
        l.value = lR.value;
        h.value = hR.value;
    }

    //参数 大地坐标 转 投影坐标 全参数
    public static void projectPars2Short(int proj, double a, double f, ZHDProjPars2 pars2, double b, double l,
                                         Holder<Double> h, Holder<Double> x, Holder<Double> y, boolean isNorth, boolean isEast) {
        // Builds the same struct as projectPars2Full, field for field; the two copies must be kept
        // in step.
        IEStruct.ZHDProjPars IEPars2 = new IEStruct.ZHDProjPars();
        IEPars2.setRc(pars2.getRc());
        IEPars2.setAc(pars2.getAc());
        IEPars2.setLo(pars2.getLo());
        IEPars2.setBo(pars2.getBo());
        IEPars2.setNF(pars2.getNF());
        IEPars2.setEF(pars2.getEF());
        IEPars2.setEC(pars2.getEC());
        IEPars2.setNC(pars2.getNC());
        IEPars2.setFE(pars2.getFE());
        IEPars2.setFN(pars2.getFN());
        IEPars2.setB1(pars2.getB1());
        IEPars2.setB2(pars2.getB2());
        IEPars2.setBf(pars2.getBf());
        IEPars2.setLf(pars2.getLf());
        IEPars2.setBc(pars2.getBc());
        IEPars2.setLc(pars2.getLc());
        IEPars2.setBp(pars2.getBp());
        IEPars2.setLi(pars2.getLi());
        IEPars2.setKo(pars2.getKo());
        IEPars2.setKc(pars2.getKc());
        IEPars2.setKp(pars2.getKp());
        IEPars2.setW(pars2.getW());
        IEPars2.setPH(pars2.getPH());
        IEPars2.setAdd(pars2.getAdd());
        IEPars2.setBAdd(pars2.getAddFlag());
        IEPars2.setNorth(pars2.getNorth());
        IEPars2.setEath(pars2.getEast());
        // h, x and y are in/out, and their current values seed the references.
        IEStruct.DoubleRef hR = new IEStruct.DoubleRef();
        hR.value = h.value;
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;

        // b and l are the only by-value coordinates; the projected result arrives in xR and yR.
        ClibLibrary.applyBLtoxy(proj, a, f, IEPars2, b, l, hR, xR, yR, isNorth, isEast);
        h.value = hR.value;
        x.value = xR.value;
        y.value = yR.value;
    }

    //参数 投影坐标 转 大地坐标 简单参数
    public static void projectParsFull(int proj, double a, double f, ZHDProjPars pars, double x, double y, double h0,
                                       Holder<Double> b, Holder<Double> l, Holder<Double> h, boolean isNorth, boolean isEast) {
        // The true argument goes to the ZHDProjPars2 constructor; every field the library needs is
        // then set explicitly from pars.
        ZHDProjPars2 pars2 = new ZHDProjPars2(true);
        pars2.setAc(pars.getAc());
        pars2.setAdd(pars.getAdd());
        pars2.setB1(pars.getB1());
        pars2.setB2(pars.getB2());
        // ZHDProjPars keeps the add, east and north flags as booleans while ZHDProjPars2 keeps
        // them as ints, so each becomes 1 for true and 0 for false; for example isNorth() true
        // gives North 1, which projectPars2Full then passes on through setNorth.
        if (pars.isAddFlag()) {
            pars2.setAddFlag(1);
        } else {
            pars2.setAddFlag(0);
        }
        pars2.setBc(pars.getBc());
        pars2.setBf(pars.getBf());
        pars2.setBo(pars.getBo());
        pars2.setBp(pars.getBp());
        if (pars.isEast()) {
            pars2.setEast(1);
        } else {
            pars2.setEast(0);
        }
        pars2.setEC(pars.getEC());
        pars2.setEF(pars.getEF());
        // The password and IsEncrypted flag travel with the values because getDecrypted is called
        // on pars2, not on pars.
        pars2.EncryptionPWD = pars.EncryptionPWD;
        pars2.setFE(pars.getFE());
        pars2.setFN(pars.getFN());
        pars2.IsEncrypted = pars.IsEncrypted;
        pars2.setKc(pars.getKc());
        pars2.setKo(pars.getKo());
        pars2.setKp(pars.getKp());
        pars2.setLc(pars.getLc());
        pars2.setLf(pars.getLf());
        pars2.setLi(pars.getLi());
        pars2.setLo(pars.getLo());
        // The NC slot is filled from getEC2, so a rename on either side must keep this pairing.
        pars2.setNC(pars.getEC2());
        pars2.setNF(pars.getNF());
        if (pars.isNorth()) {
            pars2.setNorth(1);
        } else {
            pars2.setNorth(0);
        }
        pars2.setPH(pars.getPH());
        pars2.setRc(pars.getRc());
        pars2.setW(pars.getW());

        // The struct reaching the library comes from getDecrypted(), so encrypted simple
        // parameters are handled here, whereas a direct call to projectPars2Full passes pars2
        // values as they are.
        projectPars2Full(proj, a, f, pars2.getDecrypted(), x, y, h0, b, l, h, isNorth, isEast);
    }

    //参数 大地坐标 转 投影坐标 简单参数
    public static void projectParsShort(int proj, double a, double f, ZHDProjPars pars, double b, double l,
                                        Holder<Double> h, Holder<Double> x, Holder<Double> y, boolean isNorth, boolean isEast) {
        // Same mapping as projectParsFull, including the 0/1 flag conversion and the EC2 to NC
        // pairing; the two blocks must change together.
        ZHDProjPars2 pars2 = new ZHDProjPars2(true);
        pars2.setAc(pars.getAc());
        pars2.setAdd(pars.getAdd());
        pars2.setB1(pars.getB1());
        pars2.setB2(pars.getB2());
        if (pars.isAddFlag()) {
            pars2.setAddFlag(1);
        } else {
            pars2.setAddFlag(0);
        }
        pars2.setBc(pars.getBc());
        pars2.setBf(pars.getBf());
        pars2.setBo(pars.getBo());
        pars2.setBp(pars.getBp());
        if (pars.isEast()) {
            pars2.setEast(1);
        } else {
            pars2.setEast(0);
        }
        pars2.setEC(pars.getEC());
        pars2.setEF(pars.getEF());
        pars2.EncryptionPWD = pars.EncryptionPWD;
        pars2.setFE(pars.getFE());
        pars2.setFN(pars.getFN());
        pars2.IsEncrypted = pars.IsEncrypted;
        pars2.setKc(pars.getKc());
        pars2.setKo(pars.getKo());
        pars2.setKp(pars.getKp());
        pars2.setLc(pars.getLc());
        pars2.setLf(pars.getLf());
        pars2.setLi(pars.getLi());
        pars2.setLo(pars.getLo());
        pars2.setNC(pars.getEC2());
        pars2.setNF(pars.getNF());
        if (pars.isNorth()) {
            pars2.setNorth(1);
        } else {
            pars2.setNorth(0);
        }
        pars2.setPH(pars.getPH());
        pars2.setRc(pars.getRc());
        pars2.setW(pars.getW());

        // As in projectParsFull, the decrypted parameters take the full-parameter path, here from
        // b and l to x and y.
        projectPars2Short(proj, a, f, pars2.getDecrypted(), b, l, h, x, y, isNorth, isEast);
    }

    //高程拟合参数 求高程异常内插
    public static void solveHFixRef(int hFixModel, ZHDHFixPar hFix, double x, double y, Holder<Double> h) {
        // Only the coefficients and origin are copied. hFixModel goes to the library unchanged.
        IEStruct.ZHDHFixPar hFixIE = new IEStruct.ZHDHFixPar();
        // hFix must already hold plain values: this method makes no IsEncrypted check, and
        // solveHFix is the entry point that unperturbs first.
        hFixIE.setA(hFix.getDA());
        hFixIE.setB(hFix.getDB());
        hFixIE.setC(hFix.getDC());
        hFixIE.setD(hFix.getDD());
        hFixIE.setE(hFix.getDE());
        hFixIE.setF(hFix.getDF());
        hFixIE.setX0(hFix.getDX0());
        hFixIE.setY0(hFix.getDY0());
        IEStruct.DoubleRef hR = new IEStruct.DoubleRef();
        // h is in/out: its value on entry seeds the reference, and the library's result replaces
        // it.
        hR.value = h.value;
        ClibLibrary.applyHFixCalus2(hFixModel, hFixIE, x, y, hR);
        h.value = hR.value;
    }

    //两坐标系统 四参数转换
    public static void fourParFwd(ZHDFourPar fourPar, Holder<Double> x, Holder<Double> y) {
        // x and y are both input and output: the current plane coordinates go in and the
        // transformed ones replace them.
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        IEStruct.ZHDFourPar fourParIE = new IEStruct.ZHDFourPar();
        fourParIE.setDx(fourPar.getDDx());
        fourParIE.setDy(fourPar.getDDy());
        fourParIE.setK(fourPar.getDK());
        fourParIE.setT(fourPar.getDT());
        // fourParInv fills the same struct but calls applyXtoXFalse instead, so the two methods
        // give the two directions over the same parameters.
        ClibLibrary.applyXtox(fourParIE, xR, yR);
        x.value = xR.value;
        y.value = yR.value;
    }

    //变形 两坐标系统 四参数转换
    public static void freeFourParFwd(ZHDFreeFourPar freeFourPar, Holder<Double> x, Holder<Double> y) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        // Beyond the four values of fourParFwd, the free variant also passes an origin X0, Y0
        // taken from getDX0 and getDY0.
        IEStruct.ZHDFreeFourPar freeFourParIE = new IEStruct.ZHDFreeFourPar();
        freeFourParIE.setDX(freeFourPar.getDDx());
        freeFourParIE.setDY(freeFourPar.getDDy());
        freeFourParIE.setK(freeFourPar.getDK());
        freeFourParIE.setT(freeFourPar.getDT());
        freeFourParIE.setX0(freeFourPar.getDX0());
        freeFourParIE.setY0(freeFourPar.getDY0());
        ClibLibrary.applyFreeXtox(freeFourParIE, xR, yR);
        x.value = xR.value;
        y.value = yR.value;
    }

    //变形平面参数 求高程异常内插
    public static void freeHFixRef(ZHDFreeHFixPar hFix, double x, double y, Holder<Double> h) {
        // The five values B0, L0, Kb, Kl and H0 are copied; x and y go in by value and only h
        // comes back.
        IEStruct.DoubleRef hR = new IEStruct.DoubleRef();
        hR.value = h.value;
        IEStruct.ZHDFreeHFixPar hFixIE = new IEStruct.ZHDFreeHFixPar();
        hFixIE.setB0(hFix.getDB0());
        hFixIE.setL0(hFix.getDL0());
        hFixIE.setKb(hFix.getDKb());
        hFixIE.setKl(hFix.getDKl());
        hFixIE.setH0(hFix.getDH0());
        ClibLibrary.applyFreeHFixCalus2(hFixIE, x, y, hR);
        h.value = hR.value;
    }

    //七参数转换
    public static void sevenParFwd(ZHDSevenPar sevenPar, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        IEStruct.DoubleRef zR = new IEStruct.DoubleRef();
        zR.value = z.value;
        // No unit conversion happens here; whatever units the library expects must already be in
        // sevenPar.
        IEStruct.ZHDSevenPar sevenParIE = new IEStruct.ZHDSevenPar();
        sevenParIE.setDX(sevenPar.getDX());
        sevenParIE.setDY(sevenPar.getDY());
        sevenParIE.setDZ(sevenPar.getDZ());
        sevenParIE.setWX(sevenPar.getWX());
        sevenParIE.setWY(sevenPar.getWY());
        sevenParIE.setWZ(sevenPar.getWZ());
        sevenParIE.setK(sevenPar.getK());
        // sevenParInv and sevenParTransformAlt build the same struct; only the library entry point
        // differs among the three.
        ClibLibrary.applyXtoXBursaSimple(sevenParIE, xR, yR, zR);
        x.value = xR.value;
        y.value = yR.value;
        z.value = zR.value;
    }

    //TGO四参数转换
    public static void tgoFourParFwd(ZHDTGOFourPar tgoFourPar, Holder<Double> x, Holder<Double> y) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        // The six values DX, DY, K, T, X0 and Y0 are copied as they are; tgoFourParInv builds an
        // identical struct for the reverse call.
        IEStruct.ZHDTGOFourPar IETGOFourPar = new IEStruct.ZHDTGOFourPar();
        IETGOFourPar.setDX(tgoFourPar.getDX());
        IETGOFourPar.setDY(tgoFourPar.getDY());
        IETGOFourPar.setK(tgoFourPar.getK());
        IETGOFourPar.setT(tgoFourPar.getT());
        IETGOFourPar.setX0(tgoFourPar.getX0());
        IETGOFourPar.setY0(tgoFourPar.getY0());

        ClibLibrary.applyTGOXtox(IETGOFourPar, xR, yR);
        x.value = xR.value;
        y.value = yR.value;
    }

    //TGO高程拟合 求高程异常内插
    public static double solveTgoHFix(ZHDTGOHFixPar hFix, double x, double y) {
        // Seeded with 0.0 like solveFreeHFix; no encryption handling is done for TGO parameters.
        Holder<Double> h = new Holder<Double>(0.0);
        tgoHFixRef(hFix, x, y, h);
        return h.value;
    }

    //TGO高程拟合 求高程异常内插
    public static void tgoHFixRef(ZHDTGOHFixPar tgoHFix, double x, double y, Holder<Double> h) {
        IEStruct.DoubleRef hR = new IEStruct.DoubleRef();
        hR.value = h.value;
        // E0 and N0 are copied alongside H0, Kb and Kl; the library gets x and y by value and
        // returns only h.
        IEStruct.ZHDTGOHFixPar tgoHFixIE = new IEStruct.ZHDTGOHFixPar();
        tgoHFixIE.setE0(tgoHFix.getE0());
        tgoHFixIE.setH0(tgoHFix.getH0());
        tgoHFixIE.setKb(tgoHFix.getKb());
        tgoHFixIE.setKl(tgoHFix.getKl());
        tgoHFixIE.setN0(tgoHFix.getN0());
        ClibLibrary.applyTGOHFixCalus2(tgoHFixIE, x, y, hR);
        h.value = hR.value;
    }

    //由公共点求解七参数
    public static boolean findSevenPar(int count, ZHDPT[] src, ZHDPT[] dst, Holder<ZHDSevenPar> sevenPar) {
        // count decides how many pairs are read, so src and dst must each have at least count
        // elements or the loops throw ArrayIndexOutOfBoundsException; points are paired by index,
        // src[i] with dst[i].
        IEStruct.ZHDPT[] IESrcPTS = new IEStruct.ZHDPT[count];
        for (int i = 0; i < count; i++) {
            IESrcPTS[i] = new IEStruct.ZHDPT();
            IESrcPTS[i].setX(src[i].X);
            IESrcPTS[i].setY(src[i].Y);
            IESrcPTS[i].setZ(src[i].Z);
        }

        IEStruct.ZHDPT[] IEDstPTS = new IEStruct.ZHDPT[count];
        for (int i = 0; i < count; i++) {
            IEDstPTS[i] = new IEStruct.ZHDPT();
            IEDstPTS[i].setX(dst[i].X);
            IEDstPTS[i].setY(dst[i].Y);
            IEDstPTS[i].setZ(dst[i].Z);
        }
        IEStruct.ZHDSevenPar dSevenPars = new IEStruct.ZHDSevenPar();

        // The result is copied out whether or not solved is true. On a false return, sevenPar still
        // receives whatever the library left in dSevenPars.
        boolean solved = ClibLibrary.getSevenPar(count, IESrcPTS, IEDstPTS, dSevenPars);

        // sevenPar.value must already hold a ZHDSevenPar: the results are written into it through
        // setters rather than by replacing it, so a null value throws NullPointerException.
        sevenPar.value.setDX(dSevenPars.getDX());
        sevenPar.value.setDY(dSevenPars.getDY());
        sevenPar.value.setDZ(dSevenPars.getDZ());
        sevenPar.value.setWX(dSevenPars.getWX());
        sevenPar.value.setWY(dSevenPars.getWY());
        sevenPar.value.setWZ(dSevenPars.getWZ());
        sevenPar.value.setK(dSevenPars.getK());
        return solved;
    }

    //笛卡尔坐标变到纬度 经度 高程
    public static void inverseTransformPoint(double a, double f, double x, double y, double z, Holder<Double> b, Holder<Double> l, Holder<Double> h) {
        // Outputs are seeded with 0.0, so b, l and h are ignored on entry; this mirrors
        // transformPoint in the other direction.
        IEStruct.DoubleRef bR = new IEStruct.DoubleRef();
        bR.value = 0.0;
        IEStruct.DoubleRef lR = new IEStruct.DoubleRef();
        lR.value = 0.0;
        IEStruct.DoubleRef hR = new IEStruct.DoubleRef();
        hR.value = 0.0;
        ClibLibrary.applyXtoB(a, f, x, y, z, bR, lR, hR);
        b.value = bR.value;
        l.value = lR.value;
        h.value = hR.value;
    }

    //四参数逆计算
    public static void fourParInv(ZHDFourPar fourPar, Holder<Double> x, Holder<Double> y) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        // Struct built exactly as in fourParFwd, so a change to the ZHDFourPar mapping must be
        // made in both.
        IEStruct.ZHDFourPar fourParIE = new IEStruct.ZHDFourPar();
        fourParIE.setDx(fourPar.getDDx());
        fourParIE.setDy(fourPar.getDDy());
        fourParIE.setK(fourPar.getDK());
        fourParIE.setT(fourPar.getDT());
        ClibLibrary.applyXtoXFalse(fourParIE, xR, yR);
        x.value = xR.value;
        y.value = yR.value;
    }

    //变形平面四参数逆计算
    public static void freeFourParInv(ZHDFreeFourPar freeFourPar, Holder<Double> x, Holder<Double> y) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        // Same six-value mapping as freeFourParFwd; the two must change together.
        IEStruct.ZHDFreeFourPar freeFourParIE = new IEStruct.ZHDFreeFourPar();
        freeFourParIE.setDX(freeFourPar.getDDx());
        freeFourParIE.setDY(freeFourPar.getDDy());
        freeFourParIE.setK(freeFourPar.getDK());
        freeFourParIE.setT(freeFourPar.getDT());
        freeFourParIE.setX0(freeFourPar.getDX0());
        freeFourParIE.setY0(freeFourPar.getDY0());
        ClibLibrary.applyFreeXtoXFalse(freeFourParIE, xR, yR);
        x.value = xR.value;
        y.value = yR.value;
    }

    //七参数逆计算
    public static void sevenParInv(ZHDSevenPar sevenPar, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        IEStruct.DoubleRef zR = new IEStruct.DoubleRef();
        zR.value = z.value;
        // Same seven-value mapping as sevenParFwd, with applyXtoXBursaSimpleFalse as the reverse
        // entry point.
        IEStruct.ZHDSevenPar sevenParIE = new IEStruct.ZHDSevenPar();
        sevenParIE.setDX(sevenPar.getDX());
        sevenParIE.setDY(sevenPar.getDY());
        sevenParIE.setDZ(sevenPar.getDZ());
        sevenParIE.setWX(sevenPar.getWX());
        sevenParIE.setWY(sevenPar.getWY());
        sevenParIE.setWZ(sevenPar.getWZ());
        sevenParIE.setK(sevenPar.getK());
        ClibLibrary.applyXtoXBursaSimpleFalse(sevenParIE, xR, yR, zR);
        x.value = xR.value;
        y.value = yR.value;
        z.value = zR.value;
    }

    //TGO四参数逆计算
    public static void tgoFourParInv(ZHDTGOFourPar tgoFourPar, Holder<Double> x, Holder<Double> y) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        // Same mapping as tgoFourParFwd; applyTGOXtoXFalse is the reverse entry point.
        IEStruct.ZHDTGOFourPar IETGOFourPar = new IEStruct.ZHDTGOFourPar();
        IETGOFourPar.setDX(tgoFourPar.getDX());
        IETGOFourPar.setDY(tgoFourPar.getDY());
        IETGOFourPar.setK(tgoFourPar.getK());
        IETGOFourPar.setT(tgoFourPar.getT());
        IETGOFourPar.setX0(tgoFourPar.getX0());
        IETGOFourPar.setY0(tgoFourPar.getY0());
        ClibLibrary.applyTGOXtoXFalse(IETGOFourPar, xR, yR);
        x.value = xR.value;
        y.value = yR.value;
    }

    //七参数另一种算法
    public static void sevenParTransformAlt(ZHDSevenPar sevenPar, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        IEStruct.DoubleRef xR = new IEStruct.DoubleRef();
        xR.value = x.value;
        IEStruct.DoubleRef yR = new IEStruct.DoubleRef();
        yR.value = y.value;
        IEStruct.DoubleRef zR = new IEStruct.DoubleRef();
        zR.value = z.value;
        // Identical struct to sevenParFwd with applyX2XBursa as the entry point; which of the two
        // is used is left to the caller.
        IEStruct.ZHDSevenPar sevenParIE = new IEStruct.ZHDSevenPar();
        sevenParIE.setDX(sevenPar.getDX());
        sevenParIE.setDY(sevenPar.getDY());
        sevenParIE.setDZ(sevenPar.getDZ());
        sevenParIE.setWX(sevenPar.getWX());
        sevenParIE.setWY(sevenPar.getWY());
        sevenParIE.setWZ(sevenPar.getWZ());
        sevenParIE.setK(sevenPar.getK());
        ClibLibrary.applyX2XBursa(sevenParIE, xR, yR, zR);
        x.value = xR.value;
        y.value = yR.value;
        z.value = zR.value;
    }

    //七参数逆计算 只计算笛卡尔坐标的逆
    public static void sevenParInverseApply(ZHDSevenPar freeSevenPar, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        // WX, WY and WZ go straight into Math.cos and Math.sin, so they must be in radians.
        double cosA = Math.cos(freeSevenPar.getWX());
        double cosB = Math.cos(freeSevenPar.getWY());
        double cosC = Math.cos(freeSevenPar.getWZ());

        double sinA = Math.sin(freeSevenPar.getWX());
        double sinB = Math.sin(freeSevenPar.getWY());
        double sinC = Math.sin(freeSevenPar.getWZ());

        // K is read as parts per million: K = 2 gives 1/(1 + 0.000002), about 0.999998, the
        // reciprocal of the factor sevenParApply multiplies by.
        double sc = 1 / (1 + (freeSevenPar.getK() * 0.000001));
        // The steps run in reverse order to sevenParApply: the translation is removed first, then
        // the scale, then the rotation below.
        double xm = sc * (x.value - freeSevenPar.getDX());
        double ym = sc * (y.value - freeSevenPar.getDY());
        double zm = sc * (z.value - freeSevenPar.getDZ());

        // The matrix is the transpose of the one in sevenParApply (its first row is that method's
        // first column, and so on), which undoes a rotation. With all angles 0, K = 1 and DX = 10,
        // x = 1010.001 gives (1010.001 - 10) / 1.000001 = 1000. xm, ym and zm are saved before any
        // write, so overwriting x.value first does not disturb y or z.
        x.value = cosB * cosC * xm - cosB * sinC * ym + sinB * zm;
        y.value = (sinA * sinB * cosC + cosA * sinC) * xm + (cosA * cosC - sinA * sinB * sinC) * ym - sinA * cosB * zm;
        z.value = (sinA * sinC - cosA * sinB * cosC) * xm + (cosA * sinB * sinC + sinA * cosC) * ym + cosA * cosB * zm;
    }

    //七参数，三个分量都由输入坐标算出后再写回
    public static void sevenParApply(ZHDSevenPar freeSevenPar, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        double cosA = Math.cos(freeSevenPar.getWX());
        double cosB = Math.cos(freeSevenPar.getWY());
        double cosC = Math.cos(freeSevenPar.getWZ());
        double sinA = Math.sin(freeSevenPar.getWX());
        double sinB = Math.sin(freeSevenPar.getWY());
        double sinC = Math.sin(freeSevenPar.getWZ());
        double tx = freeSevenPar.getDX();
        // sc is 1 + K * 0.000001; newY and newZ repeat the same factor inline instead of using sc.
        double sc = 1 + (freeSevenPar.getK() * 0.000001);

        // Each output is one rotation row times the original point, scaled and then shifted. With
        // all angles 0, K = 1 and DX = 10, x = 1000 gives 10 + 1.000001 * 1000 = 1010.001, and
        // sevenParInverseApply returns it to 1000.
        double newX = tx + sc * (cosB * cosC * (x.value) + (sinA * sinB * cosC + cosA * sinC) * (y.value) + (sinA * sinC - cosA * sinB * cosC) * (z.value));

        double newY = freeSevenPar.getDY()
                + (1 + 0.000001 * freeSevenPar.getK())
                * (-cosB * sinC * (x.value) +
                (cosA * cosC - sinA * sinB * sinC) * (y.value) + (cosA * sinB * sinC + sinA * cosC) * (z.value));

        double newZ = freeSevenPar.getDZ()
                + (1 + 0.000001 * freeSevenPar.getK())
                * ((x.value) * sinB + (y.value) * (-sinA * cosB) + (z.value) * (cosA * cosB));

        // newY and newZ read x.value, so assigning x.value before they were computed would feed
        // the new X into their formulas.
        x.value = newX;
        y.value = newY;
        z.value = newZ;
    }
}
