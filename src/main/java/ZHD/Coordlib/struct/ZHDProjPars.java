/*
 * Holds a projection parameter set: twenty-two private doubles, an int m_W, an int m_Add with its
 * flag m_bAdd, north and east flags, and the public fields IsEncrypted and EncryptionPWD. The
 * constructor fills in fixed defaults, and copy starts from those and then overwrites every field.
 * perturb and unperturb change eight of the values using draws from rand seeded by a key.
 * saveOrLoad moves the values to or from text lines in one fixed order.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ZHDProjPars
  implements Serializable
{
  private double m_Rc;
  private double m_Ac;
  /**
   * Backs both the EC and EC2 accessors, so the two saved EC lines always carry the same value.
   */
  private double m_EC;
  /**
   * copy copies it, but it has no getter or setter and is not among the saved lines, so loading
   * leaves it unchanged.
   */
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
  private boolean m_bNorth;
  private boolean m_bEath;
  private int m_W;
  private boolean m_bAdd;
  private int m_Add;
  public int IsEncrypted;
  public double EncryptionPWD;

  /**
   * The boolean argument is never read, so every new object gets the same defaults. Fields not
   * named in the body stay at 0 or false.
   */
  public ZHDProjPars(boolean unused)
  {
    // This default is stored as given; either setLo overload can replace it later.
    this.m_Lo = 1.9896753472735356D;
    this.m_Bo = 0.0D;
    this.m_Bc = 0.0D;

    this.m_NF = 0.0D;

    this.m_EF = 500000.0D;
    this.m_Ko = 1.0D;
    this.m_bNorth = true;
    this.m_bEath = true;
    this.m_Ac = 0.0D;

    this.IsEncrypted = 0;
    this.EncryptionPWD = 0.0D;
  }

  public boolean isEast()
  {
    return this.m_bEath;
  }

  public double getRc()
  {
    return this.m_Rc;
  }

  public ZHDProjPars copy()
  {
    // This starts from the constructor defaults, but all 29 fields are assigned below, so no
    // default survives into the copy.
    ZHDProjPars localZHDProjPars = new ZHDProjPars(true);
    localZHDProjPars.m_Ac = this.m_Ac;
    localZHDProjPars.m_Add = this.m_Add;
    localZHDProjPars.m_B1 = this.m_B1;
    localZHDProjPars.m_B2 = this.m_B2;
    localZHDProjPars.m_bAdd = this.m_bAdd;
    localZHDProjPars.m_Bc = this.m_Bc;
    localZHDProjPars.m_bEath = this.m_bEath;
    localZHDProjPars.m_Bf = this.m_Bf;
    localZHDProjPars.m_bNorth = this.m_bNorth;
    localZHDProjPars.m_Bo = this.m_Bo;
    localZHDProjPars.m_Bp = this.m_Bp;
    localZHDProjPars.m_EC = this.m_EC;
    localZHDProjPars.m_EF = this.m_EF;
    localZHDProjPars.m_FE = this.m_FE;
    localZHDProjPars.m_FN = this.m_FN;
    localZHDProjPars.m_Kc = this.m_Kc;
    localZHDProjPars.m_Ko = this.m_Ko;
    localZHDProjPars.m_Kp = this.m_Kp;
    localZHDProjPars.m_Lc = this.m_Lc;
    localZHDProjPars.m_Lf = this.m_Lf;
    localZHDProjPars.m_Li = this.m_Li;
    localZHDProjPars.m_Lo = this.m_Lo;
    localZHDProjPars.m_NC = this.m_NC;
    localZHDProjPars.m_NF = this.m_NF;
    localZHDProjPars.m_PH = this.m_PH;
    localZHDProjPars.m_Rc = this.m_Rc;
    localZHDProjPars.m_W = this.m_W;
    localZHDProjPars.EncryptionPWD = this.EncryptionPWD;
    localZHDProjPars.IsEncrypted = this.IsEncrypted;
    return localZHDProjPars;
  }

  // Shifts and scales the parameters with values from the generator seeded by the given key.
  public void perturb(double paramDouble)
  {
    // The seed is the key plus 9. Nine draws follow: four with bound 100 that divide B1, B2, Bo
    // and Lo, then five with bound 10000000. The second of those five is discarded, and the other
    // four are added to Ko, PH, NF and EF.
    rand.seed = (paramDouble + 9.0D);
    double d1 = rand.next(100);
    double d2 = rand.next(100);
    double d3 = rand.next(100);
    double d4 = rand.next(100);
    double d5 = rand.next(10000000);
    // The result is dropped, but the draw still advances the sequence. Removing it here alone
    // would give PH, NF and EF different numbers from the ones unperturb uses.
    rand.next(10000000);
    double d7 = rand.next(10000000);
    double d8 = rand.next(10000000);
    double d9 = rand.next(10000000);
    setB1(getB1() / d1);
    setB2(getB2() / d2);
    setBo(getBo() / d3);
    setLo(getLo() / d4);
    setKo(getKo() + d5);
    setPH(getPH() + d7);
    setNF(getNF() + d8);
    setEF(getEF() + d9);
  }

  // Reverses perturb for the same key.
  public void unperturb(double paramDouble)
  {
    // This uses the same seed, the same nine draws and the same discarded sixth draw as perturb.
    // It then does the opposite operations: it multiplies where perturb divides and subtracts
    // where perturb adds.
    rand.seed = (paramDouble + 9.0D);
    double d1 = rand.next(100);
    double d2 = rand.next(100);
    double d3 = rand.next(100);
    double d4 = rand.next(100);
    double d5 = rand.next(10000000);
    rand.next(10000000);
    double d7 = rand.next(10000000);
    double d8 = rand.next(10000000);
    double d9 = rand.next(10000000);
    setB1(getB1() * d1);
    setB2(getB2() * d2);
    setBo(getBo() * d3);
    setLo(getLo() * d4);
    setKo(getKo() - d5);
    setPH(getPH() - d7);
    setNF(getNF() - d8);
    setEF(getEF() - d9);
  }

  // Writes the parameters when isSave is true, otherwise reads them.
  public void saveOrLoad(BufferedWriter writer, BufferedReader reader, int version, boolean isSave)
  {
    try
    {
      if (isSave)
      {
        // With version below 1 nothing is written, and the read branch likewise reads nothing.
        if (version < 1)
          return;
        // Twenty-seven lines are written in this order: Rc, Ac, Lo, Bo, NF, EF, EC, EC again, FE,
        // FN, B1, B2, Bf, Lf, Bc, Lc, Bp, Li, Ko, Kc, Kp, W, PH, the add flag, Add, north, east.
        // The reader below takes them back line by line in the same order.
        writer.write(new Double(getRc()).toString());
        writer.newLine();
        writer.write(new Double(getAc()).toString());
        writer.newLine();
        writer.write(new Double(getLo()).toString());
        writer.newLine();
        writer.write(new Double(getBo()).toString());
        writer.newLine();
        writer.write(new Double(getNF()).toString());
        writer.newLine();
        writer.write(new Double(getEF()).toString());
        writer.newLine();

        writer.write(new Double(getEC()).toString());
        writer.newLine();
        // getEC2 also returns m_EC, so this line repeats the one before it.
        writer.write(new Double(getEC2()).toString());
        writer.newLine();
        writer.write(new Double(getFE()).toString());
        writer.newLine();
        writer.write(new Double(getFN()).toString());
        writer.newLine();
        writer.write(new Double(getB1()).toString());
        writer.newLine();
        writer.write(new Double(getB2()).toString());
        writer.newLine();
        writer.write(new Double(getBf()).toString());
        writer.newLine();
        writer.write(new Double(getLf()).toString());
        writer.newLine();
        writer.write(new Double(getBc()).toString());
        writer.newLine();
        writer.write(new Double(getLc()).toString());
        writer.newLine();
        writer.write(new Double(getBp()).toString());
        writer.newLine();
        writer.write(new Double(getLi()).toString());
        writer.newLine();
        writer.write(new Double(getKo()).toString());
        writer.newLine();
        writer.write(new Double(getKc()).toString());
        writer.newLine();
        writer.write(new Double(getKp()).toString());
        writer.newLine();
        // W and Add are written as plain integers and the three flags as true or false, to match
        // the parseInt and parseBoolean calls used when loading.
        writer.write(new Integer(getW()).toString());
        writer.newLine();
        writer.write(new Double(getPH()).toString());
        writer.newLine();
        writer.write(new Boolean(isAddFlag()).toString());
        writer.newLine();
        writer.write(new Integer(getAdd()).toString());
        writer.newLine();
        writer.write(new Boolean(isNorth()).toString());
        writer.newLine();
        writer.write(new Boolean(isEast()).toString());
        writer.newLine();
        // Pushes the buffered text through to the underlying stream before returning.
        writer.flush();
      }
      else
      {
        if (version >= 1)
        {
          setRc(toDouble(reader.readLine()));
          setAc(toDouble(reader.readLine()));
          setLo(toDouble(reader.readLine()));
          setBo(toDouble(reader.readLine()));
          setNF(toDouble(reader.readLine()));
          setEF(toDouble(reader.readLine()));

          setEC(toDouble(reader.readLine()));
          // setEC2 also writes m_EC, so the second EC line overwrites the value just read from the
          // first one.
          setEC2(toDouble(reader.readLine()));
          setFE(toDouble(reader.readLine()));
          setFN(toDouble(reader.readLine()));
          setB1(toDouble(reader.readLine()));
          setB2(toDouble(reader.readLine()));
          setBf(toDouble(reader.readLine()));
          setLf(toDouble(reader.readLine()));
          setBc(toDouble(reader.readLine()));
          setLc(toDouble(reader.readLine()));
          setBp(toDouble(reader.readLine()));
          setLi(toDouble(reader.readLine()));
          setKo(toDouble(reader.readLine()));
          setKc(toDouble(reader.readLine()));
          setKp(toDouble(reader.readLine()));
          // Integer.parseInt has no fallback. A null or non-numeric line throws
          // NumberFormatException, which the IOException handler does not catch, and fields read
          // before it keep their new values.
          setW(Integer.parseInt(reader.readLine()));
          setPH(toDouble(reader.readLine()));
          // Boolean.parseBoolean gives true only for the text true in any letter case, so a null
          // or garbled line reads as false rather than throwing.
          setAddFlag(Boolean.parseBoolean(reader.readLine()));
          setAdd(Integer.parseInt(reader.readLine()));
          setNorth(Boolean.parseBoolean(reader.readLine()));
          setEast(Boolean.parseBoolean(reader.readLine()));
        }
        return;
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * A null line or text that is not a number becomes 0.0, so double fields never make loading
   * fail.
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

  public double getAc()
  {
    return this.m_Ac;
  }

  public double getB1()
  {
    return this.m_B1;
  }

  public double getB2()
  {
    return this.m_B2;
  }

  public double getBc()
  {
    return this.m_Bc;
  }

  public double getBf()
  {
    return this.m_Bf;
  }

  public double getBo()
  {
    return this.m_Bo;
  }

  public double getBp()
  {
    return this.m_Bp;
  }

  public double getEC()
  {
    return this.m_EC;
  }

  public double getEC2()
  {
    return this.m_EC;
  }

  public double getEF()
  {
    return this.m_EF;
  }

  public double getFE()
  {
    return this.m_FE;
  }

  public double getFN()
  {
    return this.m_FN;
  }

  public double getKc()
  {
    return this.m_Kc;
  }

  public double getKo()
  {
    return this.m_Ko;
  }

  public double getKp()
  {
    return this.m_Kp;
  }

  public double getLc()
  {
    return this.m_Lc;
  }

  public double getLf()
  {
    return this.m_Lf;
  }

  public double getLi()
  {
    return this.m_Li;
  }

  public double getLo()
  {
    return this.m_Lo;
  }

  public double getNF()
  {
    return this.m_NF;
  }

  public double getPH()
  {
    return this.m_PH;
  }

  public int getW()
  {
    return this.m_W;
  }

  public int getAdd()
  {
    return this.m_Add;
  }

  public boolean isAddFlag()
  {
    return this.m_bAdd;
  }

  public boolean isNorth()
  {
    return this.m_bNorth;
  }

  public void setAc(double value)
  {
    this.m_Ac = value;
  }

  public void setB1(double value)
  {
    this.m_B1 = value;
  }

  public void setB2(double value)
  {
    this.m_B2 = value;
  }

  public void setBc(double value)
  {
    this.m_Bc = value;
  }

  public void setBf(double value)
  {
    this.m_Bf = value;
  }

  public void setBp(double value)
  {
    this.m_Bp = value;
  }

  public void setBo(double value)
  {
    this.m_Bo = value;
  }

  public void setEast(boolean value)
  {
    this.m_bEath = value;
  }

  public void setEC(double value)
  {
    this.m_EC = value;
  }

  /**
   * This writes m_EC, the same field setEC writes, so whichever of the two is called last wins.
   */
  public void setEC2(double value)
  {
    this.m_EC = value;
  }

  public void setEF(double value)
  {
    this.m_EF = value;
  }

  public void setFE(double value)
  {
    this.m_FE = value;
  }

  public void setFN(double value)
  {
    this.m_FN = value;
  }

  public void setKc(double value)
  {
    this.m_Kc = value;
  }

  public void setKo(double value)
  {
    this.m_Ko = value;
  }

  public void setKp(double value)
  {
    this.m_Kp = value;
  }

  public void setLc(double value)
  {
    this.m_Lc = value;
  }

  public void setLf(double value)
  {
    this.m_Lf = value;
  }

  public void setLi(double value)
  {
    this.m_Li = value;
  }

  /**
   * Stores whatever Coord.parseAngleFlagged returns for the text when called with 3 and false; the
   * double overload below stores its argument unchanged.
   */
  public void setLo(String value)
  {
    this.m_Lo = Coord.parseAngleFlagged(3, value, false);
  }

  public void setLo(double value)
  {
    this.m_Lo = value;
  }

  public void setNorth(boolean value)
  {
    this.m_bNorth = value;
  }

  public void setNF(double value)
  {
    this.m_NF = value;
  }

  public void setPH(double value)
  {
    this.m_PH = value;
  }

  public void setRc(double value)
  {
    this.m_Rc = value;
  }

  public void setW(int value)
  {
    this.m_W = value;
  }

  public void setAdd(int value)
  {
    this.m_Add = value;
  }

  public void setAddFlag(boolean value)
  {
    this.m_bAdd = value;
  }
}
