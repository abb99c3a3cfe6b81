package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * Seven parameters: shifts DX, DY, DZ (m), rotations WX, WY, WZ (radians) and scale K (ppm).
 */
public final class ZHDSevenPar
  implements Serializable
{
  private double dX;
  private double dY;
  private double dZ;
  private double wX;
  private double wY;
  private double wZ;
  private double k;
  /**
   * saveOrLoad neither writes nor reads these two fields; only copy() carries them over.
   */
  public int IsEncrypted;
  public double EncryptionPWD;

  public ZHDSevenPar copy()
  {
    ZHDSevenPar localZHDSevenPar = new ZHDSevenPar();
    localZHDSevenPar.dX = this.dX;
    localZHDSevenPar.dY = this.dY;
    localZHDSevenPar.dZ = this.dZ;
    localZHDSevenPar.wX = this.wX;
    localZHDSevenPar.wY = this.wY;
    localZHDSevenPar.wZ = this.wZ;
    localZHDSevenPar.k = this.k;
    localZHDSevenPar.EncryptionPWD = this.EncryptionPWD;
    localZHDSevenPar.IsEncrypted = this.IsEncrypted;
    return localZHDSevenPar;
  }

  // Shifts and scales the parameters with values from the generator seeded by the given key.
  public void perturb(double paramDouble)
  {
    // The +7 offset belongs to this class; unperturb takes the same draws in the same order.
    rand.seed = (paramDouble + 7.0D);
    double d1 = rand.next(10000000);
    double d2 = rand.next(10000000);
    double d3 = rand.next(10000000);
    double d4 = rand.next(100);
    setDX(getDX() + d1);
    setDY(getDY() + d2);
    setDZ(getDZ() + d3);
    setK(getK() + d4);
  }

  // Reverses perturb for the same key.
  public void unperturb(double paramDouble)
  {
    rand.seed = (paramDouble + 7.0D);
    double d1 = rand.next(10000000);
    double d2 = rand.next(10000000);
    double d3 = rand.next(10000000);
    double d4 = rand.next(100);
    setDX(getDX() - d1);
    setDY(getDY() - d2);
    setDZ(getDZ() - d3);
    setK(getK() - d4);
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    // One value per line in the order DX, DY, DZ, WX, WY, WZ, K; nothing happens below version 1.
    try
    {
      if (isSave)
      {
        if (version < 1)
          return;
        for (double d : new double[] { getDX(), getDY(), getDZ(), getWX(), getWY(), getWZ(), getK() })
        {
          writer.write(Double.toString(d));
          writer.newLine();
        }
      }
      else if (version >= 1)
      {
        setDX(toDouble(reader.readLine()));
        setDY(toDouble(reader.readLine()));
        setDZ(toDouble(reader.readLine()));
        setWX(toDouble(reader.readLine()));
        setWY(toDouble(reader.readLine()));
        setWZ(toDouble(reader.readLine()));
        setK(toDouble(reader.readLine()));
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * A null line or unparsable text yields 0.0.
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

  @Override
  public Object clone()
  {
    return copy();
  }

  public double getDX()
  {
    return this.dX;
  }

  public void setDX(double value)
  {
    this.dX = value;
  }

  public double getDY()
  {
    return this.dY;
  }

  public void setDY(double value)
  {
    this.dY = value;
  }

  public double getDZ()
  {
    return this.dZ;
  }

  public void setDZ(double value)
  {
    this.dZ = value;
  }

  public double getWX()
  {
    return this.wX;
  }

  public void setWX(double value)
  {
    this.wX = value;
  }

  public double getWY()
  {
    return this.wY;
  }

  public void setWY(double value)
  {
    this.wY = value;
  }

  public double getWZ()
  {
    return this.wZ;
  }

  public void setWZ(double value)
  {
    this.wZ = value;
  }

  public double getK()
  {
    return this.k;
  }

  public void setK(double value)
  {
    this.k = value;
  }
}
