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
        localObject = new Double(getDX());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getDY());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getT());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getK());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getX0());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
        localObject = new Double(getY0());
        paramBufferedWriter.write(((Double)localObject).toString());
        paramBufferedWriter.newLine();
      }
      else if (paramInt >=1)
      {
        localObject = paramBufferedReader.readLine();
        setDX(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setDY(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setT(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setK(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setX0(toDouble((String)localObject));
        localObject = paramBufferedReader.readLine();
        setY0(toDouble((String)localObject));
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

  public void setDX(double paramDouble)
  {
    this.dDx = paramDouble;
  }

  public void setDY(double paramDouble)
  {
    this.dDy = paramDouble;
  }

  public void setK(double paramDouble)
  {
    this.dK = paramDouble;
  }

  public void setT(double paramDouble)
  {
    this.dT = paramDouble;
  }

  public void setX0(double paramDouble)
  {
    this.dX0 = paramDouble;
  }

  public void setY0(double paramDouble)
  {
    this.dY0 = paramDouble;
  }
}
