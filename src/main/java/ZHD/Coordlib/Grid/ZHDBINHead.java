/*
 * Parses the fixed binary headers of four grid file formats (ZGF, GGF, BIN and GRD) into one
 * object, then uses that header to read single float cells out of the data area by row and column.
 * load or loadSimple fills a caller-supplied header through a holder, records where the cell data
 * begins in HeadOffset and opens and closes its own file. readValue relies on that state. It takes
 * the name prefix, the move flag, the counts and HeadOffset, and turns a grid cell into a byte
 * position in a file the caller keeps open. Every multi-byte field is read little-endian through
 * the static readLittle helpers.
 */
package ZHD.Coordlib.Grid;

import com.meldara.holder.Holder;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

// ZHDBINHead：ZGF/GGF/BIN/GRD 头信息
public class ZHDBINHead implements Serializable
{
    private double deltaLat,deltaLon,latMin,latMax,lonMin,lonMax;//分辨率,范围
    private int kind,model,move;//数据类别,模型类别,移动标志
    private String name;//模型名称
    private int latCount,lonCount;//行数,列数
    /**
     * Only copied by copy. Nothing shown here fills it.
     */
    public byte[] buffer=null;
    /**
     * Byte position where cell data starts. Each format case in load sets it to the end of the
     * header it just parsed.
     */
    public int HeadOffset=0;//数据内容相对文件头偏移
    public String FilePath="";

    public ZHDBINHead() {}

    /**
     * Selects the header layout by Format: 1 is ZGF, 2 is GGF, 3 is BIN and 4 is GRD. HBIN.value
     * must already hold an instance because its fields are written directly. Returns false on any
     * IOException, including EOFException from a file shorter than its header. For any other
     * Format no case matches, and the method returns true with only FilePath set.
     */
    public static boolean load(String path, int Format, Holder<ZHDBINHead> HBIN) {
        RandomAccessFile Reader = null;
        double ndlat, ndlon;
        // FilePath is recorded before the file is opened, so it is set even when loading then
        // fails.
        HBIN.value.FilePath = path;
        try {
            Reader = new RandomAccessFile(path, "r");
            switch (Format) {
                case 1: // ZGF
                    // 读取ZGF文件头
                    Reader.seek(8);
                    HBIN.value.latMin = readLittleDouble(Reader);
                    HBIN.value.latMax = readLittleDouble(Reader);
                    HBIN.value.lonMin = readLittleDouble(Reader);
                    HBIN.value.lonMax = readLittleDouble(Reader);
                    HBIN.value.deltaLat = readLittleDouble(Reader);
                    HBIN.value.deltaLon = readLittleDouble(Reader);
                    HBIN.value.latCount = readLittleInt(Reader);
                    HBIN.value.lonCount = readLittleInt(Reader);
                    HBIN.value.kind = readLittleInt(Reader);
                    HBIN.value.model = readLittleInt(Reader);
                    HBIN.value.move = readLittleInt(Reader);
                    Reader.seek(86);
                    byte[] name = new byte[10];
                    Reader.read(name);

                    // The bytes are decoded with the platform default charset, and any padding
                    // bytes stay in the string. The three-letter prefix is what readValue later
                    // tests.
                    HBIN.value.name = new StringBuilder().append("ZGF:").append(new String(name)).toString();
                    HBIN.value.HeadOffset = 96;
                    break;
                case 2: // GGF
                    // 读取GGF文件头
                    Reader.seek(16);
                    // The 32-byte identifier runs from offset 16 to 48. Then six doubles end at 96
                    // and two ints end at 104, before the jump to 136.
                    byte[] ggfId = new byte[32];
                    Reader.read(ggfId);
                    HBIN.value.name = new StringBuilder().append("GGF:").append(new String(ggfId)).toString();
                    HBIN.value.latMin = readLittleDouble(Reader);
                    HBIN.value.latMax = readLittleDouble(Reader);
                    HBIN.value.lonMin = readLittleDouble(Reader);
                    HBIN.value.lonMax = readLittleDouble(Reader);

                    HBIN.value.deltaLat = readLittleDouble(Reader);
                    HBIN.value.deltaLon = readLittleDouble(Reader);
                    HBIN.value.latCount = readLittleInt(Reader);
                    HBIN.value.lonCount = readLittleInt(Reader);
                    Reader.seek(136);
                    int model = readLittleShort(Reader);
                    // 文件中的模型编号从1开始
                    HBIN.value.model = model - 1;
                    HBIN.value.move = 0;
                    HBIN.value.kind = 1;
                    Reader.seek(146);
                    // The short at 136 ends at 138. The cell data itself is taken to start at 146.
                    HBIN.value.HeadOffset = 146;
                    break;
                case 3: // BIN
                    // No seek is needed because a new RandomAccessFile starts at offset 0. Four
                    // doubles (32 bytes) plus three ints (12 bytes) give the HeadOffset of 44.
                    HBIN.value.latMin = readLittleDouble(Reader);
                    HBIN.value.lonMin = readLittleDouble(Reader);
                    HBIN.value.deltaLat = readLittleDouble(Reader);
                    HBIN.value.deltaLon = readLittleDouble(Reader);
                    HBIN.value.latCount = readLittleInt(Reader);
                    HBIN.value.lonCount = readLittleInt(Reader);
                    HBIN.value.kind = readLittleInt(Reader);
                    // The maxima are derived from the last node. For example, latMin 30, latCount
                    // 11 and deltaLat 0.5 give 30 + 10 × 0.5 = 35.
                    ndlat = HBIN.value.getLatMin()
                            + (HBIN.value.getLatCount() - 1) * HBIN.value.getDeltaLat();
                    HBIN.value.latMax = ndlat;
                    ndlon = HBIN.value.getLonMin()
                            + (HBIN.value.getLonCount() - 1) * HBIN.value.getDeltaLon();
                    HBIN.value.lonMax = ndlon;
                    HBIN.value.model = 2;
                    HBIN.value.move = 0;
                    HBIN.value.kind = 1;
                    HBIN.value.name = "BinGEOID99";
                    HBIN.value.HeadOffset = 44;
                    break;
                case 4: // GRD
                    Reader.seek(0);
                    // 前两个为经度，再两个为纬度，再两个为dLon,dLat
                    HBIN.value.lonMin = readLittleDouble(Reader);
                    HBIN.value.lonMax = readLittleDouble(Reader);
                    HBIN.value.latMin = readLittleDouble(Reader);
                    HBIN.value.latMax = readLittleDouble(Reader);
                    HBIN.value.deltaLon = readLittleDouble(Reader);
                    HBIN.value.deltaLat = readLittleDouble(Reader);
                    // 行列数
                    HBIN.value.lonCount = (int) ((HBIN.value.lonMax - HBIN.value.lonMin)
                            / HBIN.value.deltaLon + 1.0 + 0.05);
                    HBIN.value.latCount = (int) ((HBIN.value.latMax - HBIN.value.latMin)
                            / HBIN.value.deltaLat + 1.0 + 0.05);
                    HBIN.value.model = 3;
                    HBIN.value.move = 0;
                    HBIN.value.kind = 0;
                    HBIN.value.name = new StringBuilder().append("GRD:").append(path).toString();
                    // Six header doubles occupy 48 bytes.
                    HBIN.value.HeadOffset = 48;
                    break;
            }
            Reader.close();
        } catch (IOException e) {
            // The stack trace is printed, the file is closed if it was opened, and false reports
            // the failure.
            e.printStackTrace();
            if (Reader != null) {
                try {
                    Reader.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }
    /**
     * Reads four bytes into the array in reverse order, so DataInputStream's big-endian readInt
     * decodes the little-endian value.
     */
    public static int readLittleInt(RandomAccessFile Reader) throws IOException {
        byte[] bytes = new byte[4];
        bytes[3] = Reader.readByte();
        bytes[2] = Reader.readByte();
        bytes[1] = Reader.readByte();
        bytes[0] = Reader.readByte();
        InputStream stream = new ByteArrayInputStream(bytes);
        DataInput input = new DataInputStream(stream);
        return input.readInt();
    }

    /**
     * Same byte reversal for a two-byte short.
     */
    public static short readLittleShort(RandomAccessFile Reader) throws IOException {
        byte[] bytes = new byte[2];
        bytes[1] = Reader.readByte();
        bytes[0] = Reader.readByte();
        InputStream stream = new ByteArrayInputStream(bytes);
        DataInput input = new DataInputStream(stream);
        return input.readShort();
    }

    /**
     * Handles only Format 4. It reads the GRD extent and steps but leaves both counts at 0 and
     * sets model 4. Any other Format opens and closes the file and still returns true.
     */
    public static boolean loadSimple(String path, int Format, Holder<ZHDBINHead> HBIN) {
        RandomAccessFile Reader = null;
        boolean loadSimple = false;
        try {
            Reader = new RandomAccessFile(path, "r");
            switch (Format) {
                case 4: // GRD
                    // The inner catch closes the file on any failure and rethrows. IOExceptions
                    // then reach the outer catch and give false, while other throwables propagate
                    // to the caller.
                    try {
                        Reader.seek(0);
                        HBIN.value.lonMin = readLittleDouble(Reader);
                        HBIN.value.lonMax = readLittleDouble(Reader);
                        HBIN.value.latMin = readLittleDouble(Reader);
                        HBIN.value.latMax = readLittleDouble(Reader);
                        HBIN.value.deltaLon = readLittleDouble(Reader);
                        HBIN.value.deltaLat = readLittleDouble(Reader);
                        HBIN.value.lonCount = 0;
                        HBIN.value.latCount = 0;
                        HBIN.value.model = 4;
                        HBIN.value.move = 0;
                        HBIN.value.kind = 0;
                        HBIN.value.name = new StringBuilder().append("GRD:").append(path).toString();
                        HBIN.value.HeadOffset = 48;
                    } catch (Throwable e) {
                        Reader.close();
                        throw e;
                    }
                    break;
            }
            Reader.close();
            loadSimple = true;
            // Unlike load, FilePath is only set after a successful read.
            HBIN.value.FilePath = path;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return loadSimple;
    }
    /**
     * Little-endian float using the same reversal, returned boxed.
     */
    public static Float readLittleFloat(RandomAccessFile Reader) throws IOException
    {
        int length = 4;
        byte[] bytes = new byte[length];
        bytes[3] = Reader.readByte();
        bytes[2] = Reader.readByte();
        bytes[1] = Reader.readByte();
        bytes[0] = Reader.readByte();
        InputStream stream = new ByteArrayInputStream(bytes);
        DataInput input = new DataInputStream(stream);
        return input.readFloat();
    }

    public  final double getLatMin(){return this.latMin;}

    /**
     * Returns the float at grid (row, col) from the open Reader, positioned from HeadOffset.
     * InSignal 1 means 4-byte cells. InSignal 2 means 8-byte cells holding two floats, where
     * OutSignal 1 selects the first and any other value selects the one 4 bytes later. With any
     * other InSignal no seek happens, and the float is read at the current position. An
     * IOException prints and yields 0, indistinguishable from a stored zero.
     */
    public final float readValue(RandomAccessFile Reader, int row, int col, int InSignal, int OutSignal)
    {
        try {
            if (getMove() != 1) {
                // The name must be at least three characters. Every name load sets has a
                // three-character prefix, and BinGEOID99 yields "Bin", so it takes the non-GGF
                // path.
                String curName = getName().substring(0, 3);
                if (curName.equals("GGF")) {
                    // GGF rows are counted from the opposite end of the file. With latCount 5,
                    // lonCount 10, row 0 and col 3 the index is 4 × 10 + 3 = 43, and with InSignal
                    // 1 the seek is 146 + 172 = 318.
                    int TheOffsetSign = (getLatCount() - row - 1) * getLonCount() + col;

                    if (InSignal == 1) {
                        Reader.seek(HeadOffset + TheOffsetSign * 4);
                    } else if (InSignal == 2) {
                        if (OutSignal == 1) {
                            Reader.seek(HeadOffset + TheOffsetSign * 8);
                        } else {
                            Reader.seek(HeadOffset + TheOffsetSign * 8 + 4);
                        }
                    }
                    return readLittleFloat(Reader);
                } else {
                    // Row-major order without flipping. Row 2, col 3 with lonCount 10 is cell 23.
                    int iter = (row) * getLonCount() + col;
                    if (InSignal == 1) {
                        Reader.seek(HeadOffset + iter * 4);
                    } else if (InSignal == 2) {
                        if (OutSignal == 1) {
                            Reader.seek(HeadOffset + iter * 8);
                        } else {
                            Reader.seek(HeadOffset + iter * 8 + 4);
                        }
                    }
                    return readLittleFloat(Reader);
                }

            } else {
                String curName = getName().substring(0, 3);
                if (curName.equals("GGF")) {
                    // With the move flag set to 1, GGF cells are not read, and 0 is returned.
                    return 0;
                } else {
                    // For non-GGF files with move set to 1, rows are flipped the same way as for
                    // GGF above.
                    int TheOffsetSign = (getLatCount() - row - 1) * getLonCount() + col;
                    if (InSignal == 1) {
                        Reader.seek(HeadOffset + TheOffsetSign * 4);
                    } else if (InSignal == 2) {
                        if (OutSignal == 1) {
                            Reader.seek(HeadOffset + TheOffsetSign * 8);
                        } else {
                            Reader.seek(HeadOffset + TheOffsetSign * 8 + 4);
                        }
                    }
                    return readLittleFloat(Reader);
                }
            }

        }catch(IOException e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reverses eight bytes so the big-endian readDouble decodes a little-endian double.
     */
    public static double readLittleDouble(RandomAccessFile Reader) throws IOException
    {
        int length = 8;
        byte[] bytes = new byte[length];
        bytes[7] = Reader.readByte();
        bytes[6] = Reader.readByte();
        bytes[5] = Reader.readByte();
        bytes[4] = Reader.readByte();
        bytes[3] = Reader.readByte();
        bytes[2] = Reader.readByte();
        bytes[1] = Reader.readByte();
        bytes[0] = Reader.readByte();
        InputStream stream = new ByteArrayInputStream(bytes);
        DataInput input = new DataInputStream(stream);
        return input.readDouble();
    }

    public final void setModel(int model)
    {
        this.model = model;
    }

    public final double getLonMin(){return this.lonMin;}

    public final double getDeltaLat(){return this.deltaLat;}

    /**
     * Delegates to copy, so no Cloneable support or super.clone call is involved.
     */
    @Override
    public Object clone() {return this.copy();}

    public final double getDeltaLon(){return this.deltaLon;}

    public final int getLatCount(){return this.latCount;}

    public final int getLonCount(){return this.lonCount;}

    public final double getLonMax(){return this.lonMax;}

    public final double getLatMax(){return this.latMax;}

    public final int getModel(){return this.model;}

    public final int getMove(){return this.move;}

    public final String getName(){return this.name;}

    /**
     * Field-by-field copy. The name String is shared, while buffer gets its own array, so changing
     * one header's buffer leaves the other's untouched.
     */
    public final ZHDBINHead copy() {
        ZHDBINHead head=new ZHDBINHead();
        head.HeadOffset = this.HeadOffset;
        head.FilePath = this.FilePath;
        head.deltaLat = this.deltaLat;
        head.deltaLon = this.deltaLon;
        head.latMin = this.latMin;
        head.latMax = this.latMax;
        head.lonMin = this.lonMin;
        head.lonMax = this.lonMax;
        head.kind = this.kind;
        head.model = this.model;
        head.move = this.move;
        head.name = this.name;
        head.latCount = this.latCount;
        head.lonCount = this.lonCount;
        // A null buffer stays null in the copy.
        if (this.buffer != null) {
            head.buffer = new byte[this.buffer.length];
            System.arraycopy(this.buffer, 0, head.buffer, 0, this.buffer.length);
        }

        return head;
    }

}
