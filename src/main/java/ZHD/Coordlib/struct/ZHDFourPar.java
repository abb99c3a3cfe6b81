/*
 * Holds four values, the offsets dDx and dDy, dT, and dK, which starts at 1, plus the public
 * fields IsEncrypted and EncryptionPWD, which copy carries over but no method here reads. perturb
 * and unperturb change the four values in place using draws from rand seeded by a key, and each
 * undoes the other only when both get the same key. saveOrLoad moves the four values to or from
 * text lines; the two public fields are never written.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ZHDFourPar
  implements Serializable
{
  private double dDx;
  private double dDy;
  private double dT;
  private double dK = 1.0D;
  public int IsEncrypted;
  public double EncryptionPWD;

  public ZHDFourPar copy()
  {
    ZHDFourPar localZHDFourPar = new ZHDFourPar();
    localZHDFourPar.dDx = this.dDx;
    localZHDFourPar.dDy = this.dDy;
    localZHDFourPar.dK = this.dK;
    localZHDFourPar.dT = this.dT;
    localZHDFourPar.EncryptionPWD = this.EncryptionPWD;
    localZHDFourPar.IsEncrypted = this.IsEncrypted;
    return localZHDFourPar;
  }

  // Shifts and scales the parameters with values from the generator seeded by the given key.
  public void perturb(double paramDouble)
  {
    // The seed is the key plus 4. Four draws follow in a fixed order: two with bound 10000000 that
    // are added to dDx and dDy, then two with bound 100 that divide dT and dK. unperturb repeats
    // this seed and this order, so it gets the same four numbers.
    rand.seed = (paramDouble + 4.0D);
    double d1 = rand.next(10000000);
    double d2 = rand.next(10000000);
    double d3 = rand.next(100);
    double d4 = rand.next(100);
    setDDx(getDDx() + d1);
    setDDy(getDDy() + d2);
    setDT(getDT() / d3);
    setDK(getDK() / d4);
  }

  // Reverses perturb for the same key.
  public void unperturb(double paramDouble)
  {
    // This uses the same seed and draw order as perturb, so d1 to d4 match; the offsets are
    // subtracted and dT and dK are multiplied back.
    rand.seed = (paramDouble + 4.0D);
    double d1 = rand.next(10000000);
    double d2 = rand.next(10000000);
    double d3 = rand.next(100);
    double d4 = rand.next(100);
    setDDx(getDDx() - d1);
    setDDy(getDDy() - d2);
    setDT(getDT() * d3);
    setDK(getDK() * d4);
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    // One Double.toString value per line, in the order dDx, dDy, dT, dK. Writer and reader must
    // keep this order, and with version below 1 nothing is written or read.
    try
    {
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
      }
      else if (version >=1)
      {
        setDDx(toDouble(reader.readLine()));
        setDDy(toDouble(reader.readLine()));
        setDT(toDouble(reader.readLine()));
        setDK(toDouble(reader.readLine()));
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Turns one line into a double. It gives 0.0 when the text is not a number, or when readLine
   * returned null because the stream ended, so a short or damaged file loads zeros instead of
   * failing.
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
}
