/*
 * Holds a four-parameter set, the offsets dDx and dDy, dT and dK (which defaults to 1), together
 * with dX0 and dY0, and saves or loads all six as text lines through saveOrLoad. copy and clone
 * return a new object with every field set from this one.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ZHDFreeFourPar
  implements Serializable
{
  private double dDx;
  private double dDy;
  private double dT;
  /**
   * Starts at 1 rather than 0; every other field starts at 0.
   */
  private double dK = 1.0D;
  private double dX0;
  private double dY0;

  public ZHDFreeFourPar copy()
  {
    ZHDFreeFourPar localZHDFreeFourPar = new ZHDFreeFourPar();
    localZHDFreeFourPar.dDx = this.dDx;
    localZHDFreeFourPar.dDy = this.dDy;
    localZHDFreeFourPar.dK = this.dK;
    localZHDFreeFourPar.dT = this.dT;
    localZHDFreeFourPar.dX0 = this.dX0;
    localZHDFreeFourPar.dY0 = this.dY0;
    return localZHDFreeFourPar;
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    // Six lines, one value each, in the order dDx, dDy, dT, dK, dX0, dY0. Changing this order
    // makes earlier files load into the wrong fields. With version below 1, neither branch
    // touches the stream.
    try
    {
      // isSave picks the direction, and only the matching stream is used: the reader is never
      // touched when saving and the writer never when loading.
      if (isSave)
      {
        if (version < 1)
          return;
        writer.write(new Double(getDDx()).toString());
        writer.newLine();
        writer.write(new Double(getDDy()).toString());
        writer.newLine();
        writer.write(new Double(getDT()).toString());
        writer.newLine();
        writer.write(new Double(getDK()).toString());
        writer.newLine();
        writer.write(new Double(getDX0()).toString());
        writer.newLine();
        writer.write(new Double(getDY0()).toString());
        writer.newLine();
      }
      else if (version >=1)
      {
        setDDx(toDouble(reader.readLine()));
        setDDy(toDouble(reader.readLine()));
        setDT(toDouble(reader.readLine()));
        setDK(toDouble(reader.readLine()));
        setDX0(toDouble(reader.readLine()));
        setDY0(toDouble(reader.readLine()));
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Parses a line as a double. A null line at the end of the stream, or text that is not a number,
   * gives 0.0, so a file that stops after four lines sets dX0 and dY0 to 0.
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
   * Returns the result of copy, so the new object is built field by field and Object.clone is
   * never called.
   */
  @Override
  public Object clone()
  {
    return copy();
  }

  public double getDDy()
  {
    return this.dDy;
  }

  public double getDDx()
  {
    return this.dDx;
  }

  public double getDK()
  {
    return this.dK;
  }

  public double getDT()
  {
    return this.dT;
  }

  public double getDX0()
  {
    return this.dX0;
  }

  public double getDY0()
  {
    return this.dY0;
  }

  public void setDDx(double value)
  {
    this.dDx = value;
  }

  public void setDDy(double value)
  {
    this.dDy = value;
  }

  public void setDK(double value)
  {
    this.dK = value;
  }

  public void setDT(double value)
  {
    this.dT = value;
  }

  public void setDX0(double value)
  {
    this.dX0 = value;
  }

  public void setDY0(double value)
  {
    this.dY0 = value;
  }
}
