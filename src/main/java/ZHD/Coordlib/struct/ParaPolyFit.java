/*
 * Holds polynomial fit coefficients for the north and east axes, plus a password value and flag
 * used to hide them. perturb and revertPerturb add and remove offsets drawn from rand seeded with
 * the password plus 11. Malaysian calls revertPerturb before evaluating and perturb afterwards.
 * transferText reads or writes the coefficients as text, one per line.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ParaPolyFit implements Serializable {
  public ParaPolyFitOne N = new ParaPolyFitOne();
  public ParaPolyFitOne E = new ParaPolyFitOne();
  /**
   * Passed to perturb and revertPerturb; it must not change between the two calls, or the original
   * coefficients are not restored.
   */
  public double EncryptionPWD;
  public int IsEncrypted;

/**
 * Copies every coefficient of both axes into new ParaPolyFitOne objects, so the copy shares no
 * state with this one.
 */
public ParaPolyFit copy()
{
  ParaPolyFit c = new ParaPolyFit();
  c.N.OriCsni = N.OriCsni;
  c.N.OriRso = N.OriRso;
  c.N.R = N.R;
  c.N.A1 = N.A1;
  c.N.A2 = N.A2;
  c.N.A3 = N.A3;
  c.N.A4 = N.A4;
  c.N.A5 = N.A5;

  c.E.OriCsni = E.OriCsni;
  c.E.OriRso = E.OriRso;
  c.E.R = E.R;
  c.E.A1 = E.A1;
  c.E.A2 = E.A2;
  c.E.A3 = E.A3;
  c.E.A4 = E.A4;
  c.E.A5 = E.A5;

  c.EncryptionPWD = this.EncryptionPWD;
  c.IsEncrypted = this.IsEncrypted;

  return c;
}

// adds seeded pseudo-random offsets to every coefficient
public void perturb(double p)
{
  // Each offset is drawn once and added to both N and E. The draw order must match revertPerturb,
  // or the wrong offsets are removed.
  rand.seed = p + 11.0;
  double offsetOriRso = rand.next(100);
  double offsetOriCsni = rand.next(100);
  double offsetR = rand.next(100);
  double offsetA1 = rand.next(100);
  double offsetA2 = rand.next(100);
  double offsetA3 = rand.next(100);
  double offsetA4 = rand.next(100);
  double offsetA5 = rand.next(100);

  N.OriRso += offsetOriRso;
  N.OriCsni += offsetOriCsni;
  N.R += offsetR;
  N.A1 += offsetA1;
  N.A2 += offsetA2;
  N.A3 += offsetA3;
  N.A4 += offsetA4;
  N.A5 += offsetA5;
  E.OriRso += offsetOriRso;
  E.OriCsni += offsetOriCsni;
  E.R += offsetR;
  E.A1 += offsetA1;
  E.A2 += offsetA2;
  E.A3 += offsetA3;
  E.A4 += offsetA4;
  E.A5 += offsetA5;
  }
  
  /**
   * Writes or reads sixteen lines in a fixed order: N and then E, each with OriRso, OriCsni, R, A1
   * to A5. Reader and writer must keep this order. An I/O error is printed and rethrown
   * unchecked, and fields already read keep their new values.
   */
  public void transferText(BufferedWriter sw, BufferedReader sr, boolean write)
  {
	  try
	  {
    if (write)
    {
      // Double.toString gives text that parseDouble in read turns back into the same value.
      sw.write((new Double(N.OriRso)).toString());
      sw.newLine();
      sw.write((new Double(N.OriCsni)).toString());
      sw.newLine();
      sw.write((new Double(N.R)).toString());
      sw.newLine();
      sw.write((new Double(N.A1)).toString());
      sw.newLine();
      sw.write((new Double(N.A2)).toString());
      sw.newLine();
      sw.write((new Double(N.A3)).toString());
      sw.newLine();
      sw.write((new Double(N.A4)).toString());
      sw.newLine();
      sw.write((new Double(N.A5)).toString());
      sw.newLine();
      sw.write((new Double(E.OriRso)).toString());
      sw.newLine();
      sw.write((new Double(E.OriCsni)).toString());
      sw.newLine();
      sw.write((new Double(E.R)).toString());
      sw.newLine();
      sw.write((new Double(E.A1)).toString());
      sw.newLine();
      sw.write((new Double(E.A2)).toString());
      sw.newLine();
      sw.write((new Double(E.A3)).toString());
      sw.newLine();
      sw.write((new Double(E.A4)).toString());
      sw.newLine();
      sw.write((new Double(E.A5)).toString());
      sw.newLine();
    }
    else
    {
      // A missing line at the end of the stream, or a bad number, reads as 0, so a short file
      // leaves zeros in the later fields.
      N.OriRso = read(sr.readLine());
      N.OriCsni = read(sr.readLine());
      N.R = read(sr.readLine());
      N.A1 = read(sr.readLine());
      N.A2 = read(sr.readLine());
      N.A3 = read(sr.readLine());
      N.A4 = read(sr.readLine());
      N.A5 = read(sr.readLine());
      E.OriRso = read(sr.readLine());
      E.OriCsni = read(sr.readLine());
      E.R = read(sr.readLine());
      E.A1 = read(sr.readLine());
      E.A2 = read(sr.readLine());
      E.A3 = read(sr.readLine());
      E.A4 = read(sr.readLine());
      E.A5 = read(sr.readLine());
    }
	  }
	  catch (IOException e)
	  {
	  	e.printStackTrace();
	  	throw new RuntimeException(e);
	  }
  }

  private static double read(String line)
  {
    double ret = 0;
		try
		{
      ret = Double.parseDouble(line); 
		}
		catch (Exception e)
		{
			
		}
    return ret;
  }

  // removes the offsets added by perturb with the same seed
  public void revertPerturb(double i)
  {
  // The eight draws keep perturb's order, so each field loses exactly the offset it gained.
  rand.seed = i + 11.0;
  double offsetOriRso = rand.next(100);
  double offsetOriCsni = rand.next(100);
  double offsetR = rand.next(100);
  double offsetA1 = rand.next(100);
  double offsetA2 = rand.next(100);
  double offsetA3 = rand.next(100);
  double offsetA4 = rand.next(100);
  double offsetA5 = rand.next(100);

  N.OriRso -= offsetOriRso;
  N.OriCsni -= offsetOriCsni;
  N.R -= offsetR;
  N.A1 -= offsetA1;
  N.A2 -= offsetA2;
  N.A3 -= offsetA3;
  N.A4 -= offsetA4;
  N.A5 -= offsetA5;
  E.OriRso -= offsetOriRso;
  E.OriCsni -= offsetOriCsni;
  E.R -= offsetR;
  E.A1 -= offsetA1;
  E.A2 -= offsetA2;
  E.A3 -= offsetA3;
  E.A4 -= offsetA4;
  E.A5 -= offsetA5;
  }

  @Override
  public Object clone() {
    return this.copy();
  }
}
