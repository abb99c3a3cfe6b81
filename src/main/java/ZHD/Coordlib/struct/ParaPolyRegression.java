/*
 * Holds three sets of four coefficients, one set each for N, E and U, plus an encryption flag and
 * password. serialize writes or reads the twelve coefficients one per line. copy and clone give a
 * deep copy. addNoise and subtractNoise shift every coefficient by four values drawn from rand
 * after seeding it from the argument.
 */
package ZHD.Coordlib.struct;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

/*
复合参数回归拟合模型的参数
*/
public final class ParaPolyRegression implements Serializable {
	// 北、东、高方向的参数
    public ParaPolyRegressionOne N   ;
    public ParaPolyRegressionOne E   ;
    public ParaPolyRegressionOne U   ;
	/**
	 * Neither this field nor IsEncrypted is written or read by serialize; ZHDDatumPar sets both
	 * after loading, and copy carries them over.
	 */
	public double EncryptionPWD;//加密口令 
	public int IsEncrypted;//是否加密 

    /**
     * Any parse failure gives 0.0, including a null line from readLine at end of stream, so a
     * short or damaged file loads as zeros instead of throwing.
     */
    private static double toDouble(String s) {
        try {
            return Double .parseDouble(s);
		}
		catch (Exception e) {
			return 0.0;
		}
	}

    public ParaPolyRegression() {
        N   = new ParaPolyRegressionOne() ;
        E   = new ParaPolyRegressionOne() ;
        U   = new ParaPolyRegressionOne() ;
    }

    public ParaPolyRegression copy() {
        // The constructor makes fresh N, E and U holders, so the copy shares no coefficient object
        // with this instance.
        ParaPolyRegression par = new ParaPolyRegression() ;
        par .N  .A00 = N  .A00;
        par .N  .A01 = N  .A01;
        par .N  .A10 = N  .A10;
        par .N  .A11 = N  .A11;

        par .E  .A00 = E  .A00;
        par .E  .A01 = E  .A01;
        par .E  .A10 = E  .A10;
        par .E  .A11 = E  .A11;

        par .U  .A00 = U  .A00;
        par .U  .A01 = U  .A01;
        par .U  .A10 = U  .A10;
        par .U  .A11 = U  .A11;
		par.EncryptionPWD = EncryptionPWD;
		par.IsEncrypted = IsEncrypted;
        return par;
    }

    public void addNoise(double s) {
        // Seeding with 10 + s before the four draws ties them to s alone, the same way
        // subtractNoise seeds.
        rand .seed = 10.0 + s ;

        double f = rand .next(100) ;
        double i = rand .next(100) ;
        double j = rand .next(100) ;
        double k = rand .next(100) ;

        // The same four offsets f, i, j, k go to the matching coefficient in all three directions.
        N  .A00 += f;
        N  .A01 += i;
        N  .A10 += j;
        N  .A11 += k;

        E  .A00 += f;
        E  .A01 += i;
        E  .A10 += j;
        E  .A11 += k;

        U  .A00 += f;
        U  .A01 += i;
        U  .A10 += j;
        U  .A11 += k;
    }

	public void serialize(BufferedWriter bw, BufferedReader br, boolean isSave) {
		try {
            if (isSave) {
                bw .write((new Double (N  .A00)).toString()) ;
				bw.newLine();
                bw .write((new Double (N  .A01)).toString()) ;
				bw.newLine();
                bw .write((new Double (N  .A10)).toString()) ;
				bw.newLine();
                bw .write((new Double (N  .A11)).toString()) ;
				bw.newLine();

                bw .write((new Double (E  .A00)).toString()) ;
				bw.newLine();
                bw .write((new Double (E  .A01)).toString()) ;
				bw.newLine();
                bw .write((new Double (E  .A10)).toString()) ;
				bw.newLine();
                bw .write((new Double (E  .A11)).toString()) ;
				bw.newLine();

                bw .write((new Double (U  .A00)).toString()) ;
				bw.newLine();
                bw .write((new Double (U  .A01)).toString()) ;
				bw.newLine();
                bw .write((new Double (U  .A10)).toString()) ;
				bw.newLine();
                bw .write((new Double (U  .A11)).toString()) ;
				bw.newLine();
            }
            else {//读
                // Reads back in exactly the order written above, N then E then U, A00 to A11
                // within each; a change to one branch must be mirrored in the other.
                N  .A00 = toDouble(br.readLine());
				N  .A01 = toDouble(br.readLine());
				N  .A10 = toDouble(br.readLine());
				N  .A11 = toDouble(br.readLine());

                E  .A00 = toDouble(br.readLine());
				E  .A01 = toDouble(br.readLine());
				E  .A10 = toDouble(br.readLine());
				E  .A11 = toDouble(br.readLine());

                U  .A00 = toDouble(br.readLine());
				U  .A01 = toDouble(br.readLine());
				U  .A10 = toDouble(br.readLine());
				U  .A11 = toDouble(br.readLine());
            }
		}
		catch (IOException ex) {
			// The checked exception is printed and then rethrown unchecked, so callers see a
			// RuntimeException.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

    public void subtractNoise(double s) {
        // Draws in the same order as addNoise and subtracts; with the same s it undoes addNoise
        // only if rand.next returns the same values after the same seed.
        rand .seed = 10.0 + s ;

        double f = rand .next(100) ;
        double i = rand .next(100) ;
        double j = rand .next(100) ;
        double k = rand .next(100) ;

        N  .A00 -= f;
        N  .A01 -= i;
        N  .A10 -= j;
        N  .A11 -= k;

        E  .A00 -= f;
        E  .A01 -= i;
        E  .A10 -= j;
        E  .A11 -= k;

        U  .A00 -= f;
        U  .A01 -= i;
        U  .A10 -= j;
        U  .A11 -= k;

    }
    
	@Override
	public Object clone() {
		return this.copy();
    }
}
