package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * TGO plane four parameters: shifts dX, dY, rotation T and scale K about the origin X0, Y0.
 * Same layout as ZHDFreeFourPar; no perturb step and no encryption fields.
 */
public final class ZHDTGOFourPar
  implements Serializable
{
  private double dDx;
  private double dDy;
  private double dT;
  private double dK = 1.0D;
  private double dX0;
  private double dY0;

  public ZHDTGOFourPar copy()
  {
    ZHDTGOFourPar localZHDTGOFourPar = new ZHDTGOFourPar();
    localZHDTGOFourPar.dDx = this.dDx;
    localZHDTGOFourPar.dDy = this.dDy;
    localZHDTGOFourPar.dK = this.dK;
    localZHDTGOFourPar.dT = this.dT;
    localZHDTGOFourPar.dX0 = this.dX0;
    localZHDTGOFourPar.dY0 = this.dY0;
    return localZHDTGOFourPar;
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    // Six lines, one value each, in the order dDx, dDy, dT, dK, dX0, dY0. Changing this order
    // makes earlier files load into the wrong fields. With version below 1, neither branch
    // touches the stream.
    try
    {
      if (isSave)
      {
        if (version < 1)
          return;
        writer.write(new Double(getDX()).toString());
        writer.newLine();
        writer.write(new Double(getDY()).toString());
        writer.newLine();
        writer.write(new Double(getT()).toString());
        writer.newLine();
        writer.write(new Double(getK()).toString());
        writer.newLine();
        writer.write(new Double(getX0()).toString());
        writer.newLine();
        writer.write(new Double(getY0()).toString());
        writer.newLine();
      }
      else if (version >=1)
      {
        setDX(toDouble(reader.readLine()));
        setDY(toDouble(reader.readLine()));
        setT(toDouble(reader.readLine()));
        setK(toDouble(reader.readLine()));
        setX0(toDouble(reader.readLine()));
        setY0(toDouble(reader.readLine()));
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * End of stream (null) or bad text gives 0.0. Missing trailing lines therefore load as 0.0,
   * including dK, which then loses its 1.0 default.
   */
  private static double toDouble(String text)
  {
    try
    {
      return Double.parseDouble(text);
    }
    catch (Exception ignored)
    {
    }
    return 0.0D;
  }

  /**
   * Delegates to copy(), so no Cloneable check is involved.
   */
  @Override
  public Object clone()
  {
    return copy();
  }

  public double getDY()
  {
    return this.dDy;
  }

  public double getDX()
  {
    return this.dDx;
  }

  public double getK()
  {
    return this.dK;
  }

  public double getT()
  {
    return this.dT;
  }

  public double getX0()
  {
    return this.dX0;
  }

  public double getY0()
  {
    return this.dY0;
  }

  public void setDX(double value)
  {
    this.dDx = value;
  }

  public void setDY(double value)
  {
    this.dDy = value;
  }

  public void setK(double value)
  {
    this.dK = value;
  }

  public void setT(double value)
  {
    this.dT = value;
  }

  public void setX0(double value)
  {
    this.dX0 = value;
  }

  public void setY0(double value)
  {
    this.dY0 = value;
  }
}
