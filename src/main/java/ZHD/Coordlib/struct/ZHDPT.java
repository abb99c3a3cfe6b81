/*
 * Holds a point as three public doubles X, Y and Z; copy and clone each return a new point with
 * the same three values.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

public final class ZHDPT
  implements Serializable
{
  public double X;
  public double Y;
  public double Z;

  public ZHDPT copy()
  {
    ZHDPT localZHDPT = new ZHDPT();
    localZHDPT.X = this.X;
    localZHDPT.Y = this.Y;
    localZHDPT.Z = this.Z;
    return localZHDPT;
  }

  @Override
  public Object clone()
  {
    return copy();
  }
}
