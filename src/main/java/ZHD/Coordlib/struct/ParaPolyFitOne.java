/*
 * One axis of a polynomial fit: two origin values and the coefficients R and A1 to A5 used by
 * Malaysian's quadratic.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

public final class ParaPolyFitOne implements Serializable {
  public double OriCsni;
  public double OriRso;
  public double R;
  public double A1;
  public double A2;
  public double A3;
  public double A4;
  public double A5;

  @Override
  public Object clone() {
    return this.copy();
  }

  /**
   * Returns an independent copy; Malaysian evaluates on copies.
   */
  public ParaPolyFitOne copy()
  {
	  ParaPolyFitOne result = new ParaPolyFitOne();
    result.OriRso = OriRso;
    result.OriCsni = OriCsni;
    result.R = R;
    result.A1 = A1;
    result.A2 = A2;
    result.A3 = A3;
    result.A4 = A4;
    result.A5 = A5;
    return result;
  }
}
