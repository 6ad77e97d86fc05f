package OCN.ShapeIO;

/**
 * Little-endian conversions, the order of .shp record contents and of the dBASE header.
 */
public class ByteUtil {

    // Reads four little-endian bytes: {2,1,0,0} gives 258.
    public static int getInt(byte[] buf) {
        return (buf[0] & 0xff) | ((buf[1] & 0xff) << 8) | ((buf[2] & 0xff) << 16) | ((buf[3] & 0xff) << 24);
    }

    public static double getDouble(byte[] buf) {
        return Double.longBitsToDouble(BitConverter.getLong(buf));
    }

    // Copies len bytes of src from pos on.
    public static byte[] cutOutByte(byte[] src, int pos, int len) {
        byte[] b = new byte[len];
        System.arraycopy(src, pos, b, 0, len);
        return b;
    }

    public static byte[] getBytes(int v) {
        return getBytes(v, 4);
    }

    public static byte[] getBytes(short v) {
        return getBytes(v, 2);
    }

    public static byte[] getBytes(double v) {
        return getBytes(Double.doubleToLongBits(v), 8);
    }

    // A dBASE field type takes a single byte.
    public static byte[] getSHPBytes(char c) {
        return new byte[] { (byte) c };
    }

    // The count low bytes of v, lowest first.
    private static byte[] getBytes(long v, int count) {
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++)
            b[i] = (byte) (v >>> (i * 8));
        return b;
    }
}
