package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * TGO height fitting: height H0 with slopes Kb (north) and Kl (east) about the plane origin N0, E0.
 * All five fields default to 0.0.
 */
public final class ZHDTGOHFixPar
  implements Serializable
{
  private double dH0;
  private double dKb;
  private double dKl;
  private double dN0;
  private double dE0;

  public ZHDTGOHFixPar copy()
  {
    ZHDTGOHFixPar localZHDTGOHFixPar = new ZHDTGOHFixPar();
    localZHDTGOHFixPar.dN0 = this.dN0;
    localZHDTGOHFixPar.dE0 = this.dE0;
    localZHDTGOHFixPar.dKb = this.dKb;
    localZHDTGOHFixPar.dKl = this.dKl;
    localZHDTGOHFixPar.dH0 = this.dH0;
    return localZHDTGOHFixPar;
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    // On disk the order is dH0, dKb, dKl, dN0, dE0, one per line, and the reader must match it.
    // With version below 1 nothing is written or read.
    try
    {
      if (isSave)
      {
        if (version < 1)
          return;
        writer.write(new Double(getH0()).toString());
        writer.newLine();
        writer.write(new Double(getKb()).toString());
        writer.newLine();
        writer.write(new Double(getKl()).toString());
        writer.newLine();
        writer.write(new Double(getN0()).toString());
        writer.newLine();
        writer.write(new Double(getE0()).toString());
        writer.newLine();
      }
      else if (version >=1)
      {
        // Parsed directly rather than through a lenient helper. A missing line or bad text throws
        // NullPointerException or NumberFormatException out of this method, because only
        // IOException is caught. Fields set before the failure keep their new values.
        setH0(Double.parseDouble(reader.readLine()));
        setKb(Double.parseDouble(reader.readLine()));
        setKl(Double.parseDouble(reader.readLine()));
        setN0(Double.parseDouble(reader.readLine()));
        setE0(Double.parseDouble(reader.readLine()));
      }
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Delegates to copy(), so no Cloneable check is involved.
   */
  @Override
  public Object clone()
  {
    return copy();
  }

  public double getH0()
  {
    return this.dH0;
  }

  public double getKb()
  {
    return this.dKb;
  }

  public double getKl()
  {
    return this.dKl;
  }

  public double getN0()
  {
    return this.dN0;
  }

  public double getE0()
  {
    return this.dE0;
  }

  public void setH0(double value)
  {
    this.dH0 = value;
  }

  public void setKb(double value)
  {
    this.dKb = value;
  }

  public void setKl(double value)
  {
    this.dKl = value;
  }

  public void setN0(double value)
  {
    this.dN0 = value;
  }

  public void setE0(double value)
  {
    this.dE0 = value;
  }
}
