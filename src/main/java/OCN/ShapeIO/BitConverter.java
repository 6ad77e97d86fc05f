/*
 * Static helpers convert between byte arrays and primitive numbers in mixed byte orders: ints are
 * read and written big-endian, while floats and longs are read little-endian. The methods share no
 * state.
 */
package OCN.ShapeIO;

public class BitConverter {

    /**
     * Reads at most four bytes, also capped by cut and the array end. The first byte is not
     * masked, so its sign spreads: cut 2 over 0x01,0x02 gives 258.
     */
    public static int byteArrayToInteger(byte[] B, int offset, int cut) {
        int v = B[offset];
        for (int i = offset + 1; i < offset + 4 && i < offset + cut && i < B.length; i++)
            v = (v << 8) | (B[i] & 0xff);
        return v;
    }

    public static byte[] IntegerToByteArray(int v) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++)
            b[i] = (byte) (v >>> ((3 - i) * 8));
        return b;
    }

    // Reads four little-endian bytes starting at start as a float.
    public static float byte2float(byte[] bytea, int start) {
        int i;
        int len = 4;
        int cnt = 0;
        byte[] tmp = new byte[len];
        for (i = start; i < (start + len); i++) {
            tmp[cnt] = bytea[i];
            cnt++;
        }

        int accum = 0;
        i = 0;
        for (int shiftBy = 0; shiftBy < 32; shiftBy += 8) {
            accum |= (tmp[i] & 0xff) << shiftBy;
            i++;
        }
        return Float.intBitsToFloat(accum);
    }


    /**
     * Reads buf[0..7] little-endian and needs at least eight bytes. Masking each byte as a long
     * keeps sign bits out.
     */
    public static long getLong(byte[] buf) {
        return ((buf[0] & 0xffL) | ((buf[1] & 0xffL) << 8L) | ((buf[2] & 0xffL) << 16L) | ((buf[3] & 0xffL) << 24L) | ((buf[4] & 0xffL) << 32L) | ((buf[5] & 0xffL) << 40L) | ((buf[6] & 0xffL) << 48L) | ((buf[7] & 0xffL) << 56L));
    }

}
