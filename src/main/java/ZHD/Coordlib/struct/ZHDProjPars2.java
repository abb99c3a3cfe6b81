/*
 * Holds projection parameters in private fields, each with a plain getter and setter, plus two
 * public fields that mark a perturbed set and carry its key. The constructor gives Lo, EF, Ko,
 * North and East non-zero starting values; every other field starts at zero. getDecrypted copies
 * every private field into a new object. Only when IsEncrypted is 1 does it also seed the shared
 * rand generator from EncryptionPWD and undo the perturbation on that copy. Because rand.seed is
 * static, the seeding and the nine draws that follow must run with no other rand user in between,
 * or the draws differ.
 */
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
  /**
   * Only the value 1 makes getDecrypted apply its draws; any other value gives a plain copy.
   */
  public int IsEncrypted;
  /**
   * getDecrypted seeds rand with this value plus 9.
   */
  public double EncryptionPWD;

  /**
   * Same defaults as ZHDProjPars.
   */
  public ZHDProjPars2(boolean unused)
  {
    // The boolean argument is not read; these five fields get their defaults here and the rest
    // keep Java's zero values.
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
    // IsEncrypted and EncryptionPWD are not copied, so the result has 0 in both, and calling
    // getDecrypted on it gives a plain copy instead of applying the draws a second time.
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
      // The offset 9 and the nine draws below must match, in count, range and order, the draws
      // that produced the stored values; any change gives a different sequence and wrong
      // parameters.
      rand.seed = (this.EncryptionPWD + 9.0D);
      // d1 to d4 lie in 1 to 100 and scale B1, B2, Bo and Lo; the later draws lie in 1 to 10000000
      // and are subtracted.
      double d1 = rand.next(100);
      double d2 = rand.next(100);
      double d3 = rand.next(100);
      double d4 = rand.next(100);
      double d5 = rand.next(10000000);
      // This sixth draw changes no field but keeps d7, d8 and d9 at their places in the sequence;
      // dropping it would shift PH, NF and EF onto the wrong draws.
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

  /**
   * The accessors read and write the fields without checks or unit conversion.
   */
  public double getRc()
  {
    return this.m_Rc;
  }

  public void setRc(double value)
  {
    this.m_Rc = value;
  }

  public double getAc()
  {
    return this.m_Ac;
  }

  public void setAc(double value)
  {
    this.m_Ac = value;
  }

  public double getEC()
  {
    return this.m_EC;
  }

  public void setEC(double value)
  {
    this.m_EC = value;
  }

  public double getNC()
  {
    return this.m_NC;
  }

  public void setNC(double value)
  {
    this.m_NC = value;
  }

  public double getLo()
  {
    return this.m_Lo;
  }

  public void setLo(double value)
  {
    this.m_Lo = value;
  }

  public double getBo()
  {
    return this.m_Bo;
  }

  public void setBo(double value)
  {
    this.m_Bo = value;
  }

  public double getB1()
  {
    return this.m_B1;
  }

  public void setB1(double value)
  {
    this.m_B1 = value;
  }

  public double getB2()
  {
    return this.m_B2;
  }

  public void setB2(double value)
  {
    this.m_B2 = value;
  }

  public double getNF()
  {
    return this.m_NF;
  }

  public void setNF(double value)
  {
    this.m_NF = value;
  }

  public double getEF()
  {
    return this.m_EF;
  }

  public void setEF(double value)
  {
    this.m_EF = value;
  }

  public double getFE()
  {
    return this.m_FE;
  }

  public void setFE(double value)
  {
    this.m_FE = value;
  }

  public double getFN()
  {
    return this.m_FN;
  }

  public void setFN(double value)
  {
    this.m_FN = value;
  }

  public double getBf()
  {
    return this.m_Bf;
  }

  public void setBf(double value)
  {
    this.m_Bf = value;
  }

  public double getLf()
  {
    return this.m_Lf;
  }

  public void setLf(double value)
  {
    this.m_Lf = value;
  }

  public double getBc()
  {
    return this.m_Bc;
  }

  public void setBc(double value)
  {
    this.m_Bc = value;
  }

  public double getLc()
  {
    return this.m_Lc;
  }

  public void setLc(double value)
  {
    this.m_Lc = value;
  }

  public double getBp()
  {
    return this.m_Bp;
  }

  public void setBp(double value)
  {
    this.m_Bp = value;
  }

  public double getLi()
  {
    return this.m_Li;
  }

  public void setLi(double value)
  {
    this.m_Li = value;
  }

  public double getKo()
  {
    return this.m_Ko;
  }

  public void setKo(double value)
  {
    this.m_Ko = value;
  }

  public double getKc()
  {
    return this.m_Kc;
  }

  public void setKc(double value)
  {
    this.m_Kc = value;
  }

  public double getKp()
  {
    return this.m_Kp;
  }

  public void setKp(double value)
  {
    this.m_Kp = value;
  }

  public double getPH()
  {
    return this.m_PH;
  }

  public void setPH(double value)
  {
    this.m_PH = value;
  }

  public int getW()
  {
    return this.m_W;
  }

  public void setW(int value)
  {
    this.m_W = value;
  }

  public int getAdd()
  {
    return this.m_Add;
  }

  public void setAdd(int value)
  {
    this.m_Add = value;
  }

  public int getAddFlag()
  {
    return this.m_AddFlag;
  }

  public void setAddFlag(int value)
  {
    this.m_AddFlag = value;
  }

  /**
   * North and East start at 1 from the constructor; the setters accept any int, not only 0 and 1.
   */
  public int getNorth()
  {
    return this.m_North;
  }

  public void setNorth(int value)
  {
    this.m_North = value;
  }

  public int getEast()
  {
    return this.m_East;
  }

  public void setEast(int value)
  {
    this.m_East = value;
  }
}
