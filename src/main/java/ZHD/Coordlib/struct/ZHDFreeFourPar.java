package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/**
 * Same four parameters as ZHDFourPar plus dX0 and dY0. This class has no perturb step and no
 * encryption fields.
 */
public final class ZHDFreeFourPar
  implements Serializable
{
  private double dDx;
  private double dDy;
  private double dT;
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

  // Writes the parameters when paramBoolean is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter paramBufferedWriter, BufferedReader paramBufferedReader, int paramInt, boolean paramBoolean)
  {
    // Six lines, one value each, in the order dDx, dDy, dT, dK, dX0, dY0. Changing this order
    // makes earlier files load into the wrong fields. With paramInt below 1, neither branch
    // touches the stream.
    try
    {
      Object localObject;
      if (paramBoolean)
      {
        if (paramInt < 1)
          return;
        localObject = new Double(getDDx());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getDDy());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getDT());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getDK());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getDX0());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getDY0());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
      }
      else if (paramInt >=1)
      {
        localObject = paramBufferedReader.readLine();
        setDDx(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setDDy(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setDT(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setDK(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setDX0(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setDY0(toDouble((String)localObject));
      }
    }
    catch (IOException localIOException)
    {
      Object localObject = localIOException;
      ((IOException)localObject).printStackTrace();
      throw new RuntimeException(localIOException);
    }
  }

  /**
   * End of stream (null) or bad text gives 0.0. Missing trailing lines therefore load as 0.0,
   * including dK, which then loses its 1.0 default.
   */
  private static double toDouble(String paramString)
  {
    try
    {
      return Double.parseDouble(paramString);
    }
    catch (Exception localException)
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

  public void setDDx(double paramDouble)
  {
    this.dDx = paramDouble;
  }

  public void setDDy(double paramDouble)
  {
    this.dDy = paramDouble;
  }

  public void setDK(double paramDouble)
  {
    this.dK = paramDouble;
  }

  public void setDT(double paramDouble)
  {
    this.dT = paramDouble;
  }

  public void setDX0(double paramDouble)
  {
    this.dX0 = paramDouble;
  }

  public void setDY0(double paramDouble)
  {
    this.dY0 = paramDouble;
  }
}
