package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * Six coefficients dA to dF plus dX0 and dY0. saveOrLoad stores dX0 and dY0 only when version is
 * 11 or more.
 */
public final class ZHDHFixPar
  implements Serializable
{
  private double dA;
  private double dB;
  private double dC;
  private double dD;
  private double dE;
  private double dF;
  private double dX0;
  private double dY0;
  /**
   * saveOrLoad neither writes nor reads these two fields; only copy() carries them over.
   */
  public int IsEncrypted;
  public double EncryptionPWD;

  public ZHDHFixPar copy()
  {
    ZHDHFixPar localZHDHFixPar = new ZHDHFixPar();
    localZHDHFixPar.dA = this.dA;
    localZHDHFixPar.dB = this.dB;
    localZHDHFixPar.dC = this.dC;
    localZHDHFixPar.dD = this.dD;
    localZHDHFixPar.dE = this.dE;
    localZHDHFixPar.dF = this.dF;
    localZHDHFixPar.dX0 = this.dX0;
    localZHDHFixPar.dY0 = this.dY0;
    localZHDHFixPar.EncryptionPWD = this.EncryptionPWD;
    localZHDHFixPar.IsEncrypted = this.IsEncrypted;
    return localZHDHFixPar;
  }

  // Shifts and scales the parameters with values from the generator seeded by the given key.
  public void perturb(double paramDouble)
  {
    // The +6 offset gives this class a different seed from ZHDFourPar and ZHDProjPars for the same
    // key.
    rand.seed = (paramDouble + 6.0D);
    // One large draw for dA, then five small ones for dB to dF. unperturb must repeat exactly this
    // sequence. Example: with draws 2000000 and 4, dA 10 becomes 2000010 and dB 8 becomes 2.
    double d1 = rand.next(10000000);
    double d2 = rand.next(100);
    double d3 = rand.next(100);
    double d4 = rand.next(100);
    double d5 = rand.next(100);
    double d6 = rand.next(100);
    setDA(getDA() + d1);
    setDB(getDB() / d2);
    setDC(getDC() / d3);
    setDD(getDD() / d4);
    setDE(getDE() / d5);
    setDF(getDF() / d6);
  }

  // Reverses perturb for the same key.
  public void unperturb(double paramDouble)
  {
    // Same seed and same six draws as perturb. The original values come back only up to
    // floating-point rounding.
    rand.seed = (paramDouble + 6.0D);
    double d1 = rand.next(10000000);
    double d2 = rand.next(100);
    double d3 = rand.next(100);
    double d4 = rand.next(100);
    double d5 = rand.next(100);
    double d6 = rand.next(100);
    setDA(getDA() - d1);
    setDB(getDB() * d2);
    setDC(getDC() * d3);
    setDD(getDD() * d4);
    setDE(getDE() * d5);
    setDF(getDF() * d6);
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    // The layout depends on version. Below 1 there are no lines; from 1 to 10 there are six
    // lines, dA to dF; at 11 or above there are eight, with dX0 and dY0 first. The reader needs
    // the same version as the writer, or every field is read from the wrong line.
    try
    {
      if (isSave)
      {
        if (version >= 11)
        {
          writer.write(new Double(getDX0()).toString());
          writer.newLine();
          writer.write(new Double(getDY0()).toString());
          writer.newLine();
        }
        if (version >= 1)
        {
          writer.write(new Double(getDA()).toString());
          writer.newLine();
          writer.write(new Double(getDB()).toString());
          writer.newLine();
          writer.write(new Double(getDC()).toString());
          writer.newLine();
          writer.write(new Double(getDD()).toString());
          writer.newLine();
          writer.write(new Double(getDE()).toString());
          writer.newLine();
          writer.write(new Double(getDF()).toString());
          writer.newLine();
        }
      }
      else
      {
        if (version >= 11)
        {
          setDX0(toDouble(reader.readLine()));
          setDY0(toDouble(reader.readLine()));
        }
        if (version >= 1)
        {
          setDA(toDouble(reader.readLine()));
          setDB(toDouble(reader.readLine()));
          setDC(toDouble(reader.readLine()));
          setDD(toDouble(reader.readLine()));
          setDE(toDouble(reader.readLine()));
          setDF(toDouble(reader.readLine()));
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * A null line (end of stream) or unparsable text yields 0.0 instead of an exception.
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

  public double getDA()
  {
    return this.dA;
  }

  public double getDB()
  {
    return this.dB;
  }

  public double getDC()
  {
    return this.dC;
  }

  public double getDD()
  {
    return this.dD;
  }

  public double getDE()
  {
    return this.dE;
  }

  public double getDF()
  {
    return this.dF;
  }

  public double getDX0()
  {
    return this.dX0;
  }

  public double getDY0()
  {
    return this.dY0;
  }

  public void setDA(double value)
  {
    this.dA = value;
  }

  public void setDB(double value)
  {
    this.dB = value;
  }

  public void setDC(double value)
  {
    this.dC = value;
  }

  public void setDD(double value)
  {
    this.dD = value;
  }

  public void setDE(double value)
  {
    this.dE = value;
  }

  public void setDF(double value)
  {
    this.dF = value;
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
