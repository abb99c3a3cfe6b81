package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Projection parameters in the layout the projection library takes: the values of ZHDProjPars
 * with its flags as ints (1 true, 0 false) and a separate NC value.
 */
public final class ZHDProjPars2
  implements Serializable
{
  private double m_Rc;
  private double m_Ac;
  private double m_EC;
  private double m_NC;
  private double m_Lo;
  private double m_Bo;
  private double m_B1;
  private double m_B2;
  private double m_NF;
  private double m_EF;
  private double m_FE;
  private double m_FN;
  private double m_Bf;
  private double m_Lf;
  private double m_Bc;
  private double m_Lc;
  private double m_Bp;
  private double m_Li;
  private double m_Ko;
  private double m_Kc;
  private double m_Kp;
  private double m_PH;
  private int m_W;
  private int m_Add;
  private int m_AddFlag;
  private int m_North;
  private int m_East;
  public int IsEncrypted;
  public double EncryptionPWD;

  /**
   * Same defaults as ZHDProjPars.
   */
  public ZHDProjPars2(boolean paramBoolean)
  {
    this.m_Lo = 1.9896753472735356D;
    this.m_EF = 500000.0D;
    this.m_Ko = 1.0D;
    this.m_North = 1;
    this.m_East = 1;
  }

  /**
   * A copy with the perturbation removed when IsEncrypted is 1, using the ZHDProjPars draws; this
   * object is left as it is.
   */
  public ZHDProjPars2 getDecrypted()
  {
    ZHDProjPars2 c = new ZHDProjPars2(true);
    c.m_Rc = this.m_Rc;
    c.m_Ac = this.m_Ac;
    c.m_EC = this.m_EC;
    c.m_NC = this.m_NC;
    c.m_Lo = this.m_Lo;
    c.m_Bo = this.m_Bo;
    c.m_B1 = this.m_B1;
    c.m_B2 = this.m_B2;
    c.m_NF = this.m_NF;
    c.m_EF = this.m_EF;
    c.m_FE = this.m_FE;
    c.m_FN = this.m_FN;
    c.m_Bf = this.m_Bf;
    c.m_Lf = this.m_Lf;
    c.m_Bc = this.m_Bc;
    c.m_Lc = this.m_Lc;
    c.m_Bp = this.m_Bp;
    c.m_Li = this.m_Li;
    c.m_Ko = this.m_Ko;
    c.m_Kc = this.m_Kc;
    c.m_Kp = this.m_Kp;
    c.m_PH = this.m_PH;
    c.m_W = this.m_W;
    c.m_Add = this.m_Add;
    c.m_AddFlag = this.m_AddFlag;
    c.m_North = this.m_North;
    c.m_East = this.m_East;
    if (this.IsEncrypted == 1)
    {
      rand.seed = (this.EncryptionPWD + 9.0D);
      double d1 = rand.next(100);
      double d2 = rand.next(100);
      double d3 = rand.next(100);
      double d4 = rand.next(100);
      double d5 = rand.next(10000000);
      rand.next(10000000);
      double d7 = rand.next(10000000);
      double d8 = rand.next(10000000);
      double d9 = rand.next(10000000);
      c.m_B1 *= d1;
      c.m_B2 *= d2;
      c.m_Bo *= d3;
      c.m_Lo *= d4;
      c.m_Ko -= d5;
      c.m_PH -= d7;
      c.m_NF -= d8;
      c.m_EF -= d9;
    }
    return c;
  }

  public double getRc()
  {
    return this.m_Rc;
  }

  public void setRc(double paramDouble)
  {
    this.m_Rc = paramDouble;
  }

  public double getAc()
  {
    return this.m_Ac;
  }

  public void setAc(double paramDouble)
  {
    this.m_Ac = paramDouble;
  }

  public double getEC()
  {
    return this.m_EC;
  }

  public void setEC(double paramDouble)
  {
    this.m_EC = paramDouble;
  }

  public double getNC()
  {
    return this.m_NC;
  }

  public void setNC(double paramDouble)
  {
    this.m_NC = paramDouble;
  }

  public double getLo()
  {
    return this.m_Lo;
  }

  public void setLo(double paramDouble)
  {
    this.m_Lo = paramDouble;
  }

  public double getBo()
  {
    return this.m_Bo;
  }

  public void setBo(double paramDouble)
  {
    this.m_Bo = paramDouble;
  }

  public double getB1()
  {
    return this.m_B1;
  }

  public void setB1(double paramDouble)
  {
    this.m_B1 = paramDouble;
  }

  public double getB2()
  {
    return this.m_B2;
  }

  public void setB2(double paramDouble)
  {
    this.m_B2 = paramDouble;
  }

  public double getNF()
  {
    return this.m_NF;
  }

  public void setNF(double paramDouble)
  {
    this.m_NF = paramDouble;
  }

  public double getEF()
  {
    return this.m_EF;
  }

  public void setEF(double paramDouble)
  {
    this.m_EF = paramDouble;
  }

  public double getFE()
  {
    return this.m_FE;
  }

  public void setFE(double paramDouble)
  {
    this.m_FE = paramDouble;
  }

  public double getFN()
  {
    return this.m_FN;
  }

  public void setFN(double paramDouble)
  {
    this.m_FN = paramDouble;
  }

  public double getBf()
  {
    return this.m_Bf;
  }

  public void setBf(double paramDouble)
  {
    this.m_Bf = paramDouble;
  }

  public double getLf()
  {
    return this.m_Lf;
  }

  public void setLf(double paramDouble)
  {
    this.m_Lf = paramDouble;
  }

  public double getBc()
  {
    return this.m_Bc;
  }

  public void setBc(double paramDouble)
  {
    this.m_Bc = paramDouble;
  }

  public double getLc()
  {
    return this.m_Lc;
  }

  public void setLc(double paramDouble)
  {
    this.m_Lc = paramDouble;
  }

  public double getBp()
  {
    return this.m_Bp;
  }

  public void setBp(double paramDouble)
  {
    this.m_Bp = paramDouble;
  }

  public double getLi()
  {
    return this.m_Li;
  }

  public void setLi(double paramDouble)
  {
    this.m_Li = paramDouble;
  }

  public double getKo()
  {
    return this.m_Ko;
  }

  public void setKo(double paramDouble)
  {
    this.m_Ko = paramDouble;
  }

  public double getKc()
  {
    return this.m_Kc;
  }

  public void setKc(double paramDouble)
  {
    this.m_Kc = paramDouble;
  }

  public double getKp()
  {
    return this.m_Kp;
  }

  public void setKp(double paramDouble)
  {
    this.m_Kp = paramDouble;
  }

  public double getPH()
  {
    return this.m_PH;
  }

  public void setPH(double paramDouble)
  {
    this.m_PH = paramDouble;
  }

  public int getW()
  {
    return this.m_W;
  }

  public void setW(int paramInt)
  {
    this.m_W = paramInt;
  }

  public int getAdd()
  {
    return this.m_Add;
  }

  public void setAdd(int paramInt)
  {
    this.m_Add = paramInt;
  }

  public int getAddFlag()
  {
    return this.m_AddFlag;
  }

  public void setAddFlag(int paramInt)
  {
    this.m_AddFlag = paramInt;
  }

  public int getNorth()
  {
    return this.m_North;
  }

  public void setNorth(int paramInt)
  {
    this.m_North = paramInt;
  }

  public int getEast()
  {
    return this.m_East;
  }

  public void setEast(int paramInt)
  {
    this.m_East = paramInt;
  }
}
