package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Working data of a datum conversion: the ellipsoid table that ZHDDatumPar's source and local
 * ellipsoid indexes point into.
 */
public class ZHDTempPar implements Serializable {
	public ZHDEllipser[] pEllipser;
}
