/*
 * Holders whose fields are package-private, filled through setters and read directly by
 * ClibLibrary in the same package; only ZHDSevenPar also has getters, and DoubleRef's public value
 * carries results out. Several stored fields, among them EC, NC, FE, FN, W, North and Eath of
 * ZHDProjPars, are never read by ClibLibrary.
 */
package clibs;

/**
 * Stand-in for the structures of the native ZHD coordinate library binding (not available): plain
 * Java holders that ClibLibrary reads.
 */
public class IEStruct {
    /** A double passed by reference. */
    public static class DoubleRef {
        public double value;
    }

    /** Projection parameters; angles in radians. */
    public static class ZHDProjPars {
        double Rc;
        double Ac;
        double Lo;
        double Bo;
        double NF;
        double EF;
        double EC;
        double NC;
        double FE;
        double FN;
        double B1;
        double B2;
        double Bf;
        double Lf;
        double Bc;
        double Lc;
        double Bp;
        double Li;
        double Ko;
        double Kc;
        double Kp;
        double PH;
        int W;
        int Add;
        int BAdd;
        int North;
        int Eath;

        public void setRc(double value) {
            Rc = value;
        }

        public void setAc(double value) {
            Ac = value;
        }

        public void setLo(double value) {
            Lo = value;
        }

        public void setBo(double value) {
            Bo = value;
        }

        public void setNF(double value) {
            NF = value;
        }

        public void setEF(double value) {
            EF = value;
        }

        public void setEC(double value) {
            EC = value;
        }

        public void setNC(double value) {
            NC = value;
        }

        public void setFE(double value) {
            FE = value;
        }

        public void setFN(double value) {
            FN = value;
        }

        public void setB1(double value) {
            B1 = value;
        }

        public void setB2(double value) {
            B2 = value;
        }

        public void setBf(double value) {
            Bf = value;
        }

        public void setLf(double value) {
            Lf = value;
        }

        public void setBc(double value) {
            Bc = value;
        }

        public void setLc(double value) {
            Lc = value;
        }

        public void setBp(double value) {
            Bp = value;
        }

        public void setLi(double value) {
            Li = value;
        }

        public void setKo(double value) {
            Ko = value;
        }

        public void setKc(double value) {
            Kc = value;
        }

        public void setKp(double value) {
            Kp = value;
        }

        public void setPH(double value) {
            PH = value;
        }

        public void setW(int value) {
            W = value;
        }

        public void setAdd(int value) {
            Add = value;
        }

        public void setBAdd(int value) {
            BAdd = value;
        }

        public void setNorth(int value) {
            North = value;
        }

        public void setEath(int value) {
            Eath = value;
        }
    }

    /** Height fitting polynomial about X0, Y0. */
    public static class ZHDHFixPar {
        double A;
        double B;
        double C;
        double D;
        double E;
        double F;
        double X0;
        double Y0;

        public void setA(double value) {
            A = value;
        }

        public void setB(double value) {
            B = value;
        }

        public void setC(double value) {
            C = value;
        }

        public void setD(double value) {
            D = value;
        }

        public void setE(double value) {
            E = value;
        }

        public void setF(double value) {
            F = value;
        }

        public void setX0(double value) {
            X0 = value;
        }

        public void setY0(double value) {
            Y0 = value;
        }
    }

    /** Four parameters: shifts, scale factor, rotation (radians). */
    public static class ZHDFourPar {
        double Dx;
        double Dy;
        double K;
        double T;

        public void setDx(double value) {
            Dx = value;
        }

        public void setDy(double value) {
            Dy = value;
        }

        public void setK(double value) {
            K = value;
        }

        public void setT(double value) {
            T = value;
        }
    }

    /** Four parameters about an origin. */
    public static class ZHDFreeFourPar {
        double DX;
        double DY;
        double K;
        double T;
        double X0;
        double Y0;

        public void setDX(double value) {
            DX = value;
        }

        public void setDY(double value) {
            DY = value;
        }

        public void setK(double value) {
            K = value;
        }

        public void setT(double value) {
            T = value;
        }

        public void setX0(double value) {
            X0 = value;
        }

        public void setY0(double value) {
            Y0 = value;
        }
    }

    /** Height plane in latitude and longitude. */
    public static class ZHDFreeHFixPar {
        double B0;
        double L0;
        double Kb;
        double Kl;
        double H0;

        public void setB0(double value) {
            B0 = value;
        }

        public void setL0(double value) {
            L0 = value;
        }

        public void setKb(double value) {
            Kb = value;
        }

        public void setKl(double value) {
            Kl = value;
        }

        public void setH0(double value) {
            H0 = value;
        }
    }

    /** Seven parameters: shifts (m), rotations (radians), scale (ppm). */
    public static class ZHDSevenPar {
        double DX;
        double DY;
        double DZ;
        double WX;
        double WY;
        double WZ;
        double K;

        public void setDX(double value) {
            DX = value;
        }

        public double getDX() {
            return DX;
        }

        public void setDY(double value) {
            DY = value;
        }

        public double getDY() {
            return DY;
        }

        public void setDZ(double value) {
            DZ = value;
        }

        public double getDZ() {
            return DZ;
        }

        public void setWX(double value) {
            WX = value;
        }

        public double getWX() {
            return WX;
        }

        public void setWY(double value) {
            WY = value;
        }

        public double getWY() {
            return WY;
        }

        public void setWZ(double value) {
            WZ = value;
        }

        public double getWZ() {
            return WZ;
        }

        public void setK(double value) {
            K = value;
        }

        public double getK() {
            return K;
        }
    }

    /** TGO four parameters about an origin. */
    public static class ZHDTGOFourPar {
        double DX;
        double DY;
        double K;
        double T;
        double X0;
        double Y0;

        public void setDX(double value) {
            DX = value;
        }

        public void setDY(double value) {
            DY = value;
        }

        public void setK(double value) {
            K = value;
        }

        public void setT(double value) {
            T = value;
        }

        public void setX0(double value) {
            X0 = value;
        }

        public void setY0(double value) {
            Y0 = value;
        }
    }

    /** TGO height plane about N0, E0. */
    public static class ZHDTGOHFixPar {
        double E0;
        double H0;
        double Kb;
        double Kl;
        double N0;

        public void setE0(double value) {
            E0 = value;
        }

        public void setH0(double value) {
            H0 = value;
        }

        public void setKb(double value) {
            Kb = value;
        }

        public void setKl(double value) {
            Kl = value;
        }

        public void setN0(double value) {
            N0 = value;
        }
    }

    /** A point. */
    public static class ZHDPT {
        double X;
        double Y;
        double Z;

        public void setX(double value) {
            X = value;
        }

        public void setY(double value) {
            Y = value;
        }

        public void setZ(double value) {
            Z = value;
        }
    }
}
