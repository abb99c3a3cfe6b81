/*
 * Applies and removes plane-fit and regression corrections on northing, easting and height,
 * changing the Holder values in place. The fit pair scales by a fixed factor and evaluates a
 * quadratic per axis. The regression pair evaluates a bilinear term per axis. When Coord.encrypted
 * is 1, each method restores the real coefficients first and re-applies the perturbation at the
 * end, leaving the parameter object as it found it.
 */
package ZHD.Coordlib.struct;

import com.meldara.holder.Holder;

import java.io.Serializable;

public class Malaysian implements Serializable {
  public static void correctFromFit(Holder<Double> north, Holder<Double> east, ParaPolyFit parPolyFit)
  {
    if (Coord.encrypted == 1)
      parPolyFit.revertPerturb(parPolyFit.EncryptionPWD);

    double x = ((north.value / 20.11678249) - parPolyFit.N.OriRso) / 10000;
    double y = ((east.value / 20.11678249) - parPolyFit.E.OriRso) / 10000;

    // Inverts applyFit with one fixed-point step. va and vb estimate the source offsets by
    // subtracting the polynomial at x, y; the polynomial at that estimate is then subtracted from
    // the original offsets.
    double va = (x * 10000) - calcPoly(parPolyFit.N.copy(), x, y);
    double vb = (y * 10000) - calcPoly(parPolyFit.E.copy(), x, y);

    x = (north.value / 20.11678249) - parPolyFit.N.OriRso -
            calcPoly(parPolyFit.N.copy(), va / 10000, vb / 10000);
    y = (east.value / 20.11678249) - parPolyFit.E.OriRso -
            calcPoly(parPolyFit.E.copy(), va / 10000, vb / 10000);

    north.value = (x + parPolyFit.N.OriCsni) * 20.11678249;
    east.value = (y + parPolyFit.E.OriCsni) * 20.11678249;

    if (Coord.encrypted == 1)
      parPolyFit.perturb(parPolyFit.EncryptionPWD);
  }

  private static double calcPoly(ParaPolyFitOne one, double x, double y)
  {
    return one.R + (one.A1 * x) + (one.A2 * y) + (x * y * one.A3) +
            (x * x * one.A4) + (y * y * one.A5);
  }

  public static void correctFromRegression(Holder<Double> north, Holder<Double> east, Holder<Double> high, ParaPolyRegression parRegresion)
  {
    if (Coord.encrypted == 1)
      parRegresion.subtractNoise(parRegresion.EncryptionPWD);
    // North and east are taken as radians and turned into degrees. Each result is divided by
    // 30·3600 and converted back to radians so it adds to the radian inputs; the height term stays
    // unscaled.
    double x = north.value / Math.PI * 180;
    double y = east.value / Math.PI * 180;
    double va = calcRegression(parRegresion.N.copy(), x, y) / 30 / 3600 / 180 * Math.PI;
    double vb = calcRegression(parRegresion.E.copy(), x, y) / 30 / 3600 / 180 * Math.PI;
    double vc = calcRegression(parRegresion.U.copy(), x, y);

    north.value = north.value + va;
    east.value = east.value + vb;
    high.value = high.value + vc;

    if (Coord.encrypted == 1)
      parRegresion.addNoise(parRegresion.EncryptionPWD);
  }

  private static double calcRegression(ParaPolyRegressionOne para, double x, double y)
  {
    return para.A00 + (para.A01 * x) + (para.A10 * y) + (para.A11 * y * x);
  }

  public static void applyFit(Holder<Double> north, Holder<Double> east, ParaPolyFit parPolyFit)
  {
    if (Coord.encrypted == 1)
      parPolyFit.revertPerturb(parPolyFit.EncryptionPWD);

    // Forward transform: the output is (value/k − OriCsni + OriRso + poly)·k, with k the fixed
    // factor and the polynomial evaluated at the offset divided by 10000.
    double x = ((north.value / 20.11678249) - parPolyFit.N.OriCsni) / 10000;
    double y = ((east.value / 20.11678249) - parPolyFit.E.OriCsni) / 10000;

    double va = (x * 10000) + parPolyFit.N.OriRso + calcPolyDelta(parPolyFit.N.copy(), x, y);
    double vb = (y * 10000) + parPolyFit.E.OriRso + calcPolyDelta(parPolyFit.E.copy(), x, y);

    north.value = va * 20.11678249;
    east.value = vb * 20.11678249;

    if (Coord.encrypted == 1)
      parPolyFit.perturb(parPolyFit.EncryptionPWD);
  }

  private static double calcPolyDelta(ParaPolyFitOne one, double x, double y)
  {
    return one.R + (one.A1 * x) + (one.A2 * y) + (x * y * one.A3) +
            (x * x * one.A4) + (y * y * one.A5);
  }

  public static void applyRegression(Holder<Double> north, Holder<Double> east, Holder<Double> high, ParaPolyRegression parRegresion)
  {
    if (Coord.encrypted == 1)
      parRegresion.subtractNoise(parRegresion.EncryptionPWD);
    double x = north.value / Math.PI * 180;
    double y = east.value / Math.PI * 180;
    double va = calcRegression(parRegresion.N.copy(), x, y) / 30 / 3600 / 180 * Math.PI;
    double vb = calcRegression(parRegresion.E.copy(), x, y) / 30 / 3600 / 180 * Math.PI;
    double vc = calcRegression(parRegresion.U.copy(), x, y);

    // Subtracts what correctFromRegression adds; the shift is evaluated at the input point, so the
    // two undo each other only approximately.
    north.value = north.value - va;
    east.value = east.value - vb;
    high.value = high.value - vc;

    if (Coord.encrypted == 1)
      parRegresion.addNoise(parRegresion.EncryptionPWD);
  }
}
