/*
 * Holds five values, dH0, dKb, dKl, dB0 and dL0, all starting at 0. copy and clone produce a
 * duplicate, and saveOrLoad writes the values as text lines or reads them back in the same order.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ZHDFreeHFixPar
  implements Serializable
{
  private double dH0;
  private double dKb;
  private double dKl;
  private double dB0;
  private double dL0;

  public ZHDFreeHFixPar copy()
  {
    ZHDFreeHFixPar localZHDFreeHFixPar = new ZHDFreeHFixPar();
    localZHDFreeHFixPar.dB0 = this.dB0;
    localZHDFreeHFixPar.dL0 = this.dL0;
    localZHDFreeHFixPar.dKb = this.dKb;
    localZHDFreeHFixPar.dKl = this.dKl;
    localZHDFreeHFixPar.dH0 = this.dH0;
    return localZHDFreeHFixPar;
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    // On disk the order is dH0, dKb, dKl, dB0, dL0, one per line, and the reader must match it.
    // With version below 1 nothing is written or read.
    try
    {
      if (isSave)
      {
        if (version < 1)
          return;
        writer.write(new Double(getDH0()).toString());
        writer.newLine();
        writer.write(new Double(getDKb()).toString());
        writer.newLine();
        writer.write(new Double(getDKl()).toString());
        writer.newLine();
        writer.write(new Double(getDB0()).toString());
        writer.newLine();
        writer.write(new Double(getDL0()).toString());
        writer.newLine();
      }
      else if (version >=1)
      {
        // This branch parses with Double.parseDouble directly. A missing line throws
        // NullPointerException and non-numeric text throws NumberFormatException, and the
        // IOException handler catches neither. Fields set before the failing line keep their newly
        // read values.
        setDH0(Double.parseDouble(reader.readLine()));
        setDKb(Double.parseDouble(reader.readLine()));
        setDKl(Double.parseDouble(reader.readLine()));
        setDB0(Double.parseDouble(reader.readLine()));
        setDL0(Double.parseDouble(reader.readLine()));
      }
    }
    catch (IOException e)
    {
      // An IOException is printed and then rethrown wrapped in a RuntimeException, so callers see
      // an unchecked failure instead of a checked one.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  public double getDH0()
  {
    return this.dH0;
  }

  public double getDKb()
  {
    return this.dKb;
  }

  public double getDKl()
  {
    return this.dKl;
  }

  public double getDB0()
  {
    return this.dB0;
  }

  public double getDL0()
  {
    return this.dL0;
  }

  public void setDH0(double value)
  {
    this.dH0 = value;
  }

  public void setDKb(double value)
  {
    this.dKb = value;
  }

  public void setDKl(double value)
  {
    this.dKl = value;
  }

  public void setDB0(double value)
  {
    this.dB0 = value;
  }

  public void setDL0(double value)
  {
    this.dL0 = value;
  }
}
