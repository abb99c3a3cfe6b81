/*
 * Plain holder for the four coefficients of one direction, used three times by ParaPolyRegression;
 * copy duplicates all four, clone returns that copy.
 */
package ZHD.Coordlib.struct;

import java.io.Serializable;

/*
复合参数回归拟合模型的单个参数
*/
public final class ParaPolyRegressionOne implements Serializable {
	public double A00;
	public double A01;
	public double A10;
	public double A11;

    public ParaPolyRegressionOne() {
    }

    public ParaPolyRegressionOne copy() {
        ParaPolyRegressionOne par = new ParaPolyRegressionOne();
        par.A00 = A00;
        par.A01 = A01;
        par.A10 = A10;
        par.A11 = A11;
        return par;
    }
    
    @Override
    public Object clone() {
    	return this.copy();
    }
}
