/*
 * Checks BitConverter's conversions in both byte orders and the valueOf lookups of ByteOrder,
 * ShapeTypes and WKBGeometryTypes.
 */
package OCN.ShapeIO;

import static org.junit.Assert.*;

import org.junit.Test;

public class BitConverterTest {

    @Test
    public void ConvertsAndLooksUp() {
        // byteArrayToInteger reads most significant first: the bytes {1,2} taken from offset 1
        // give 1*256+2 = 258.
        assertEquals(258, BitConverter.byteArrayToInteger(new byte[] { 0, 1, 2 }, 1, 2));
        assertEquals(-2, BitConverter.byteArrayToInteger(BitConverter.IntegerToByteArray(-2), 0, 4));
        assertArrayEquals(new byte[] { 0, 0, 1, 2 }, BitConverter.IntegerToByteArray(258));
        // 1.5f is 0x3FC00000, stored little-endian after one byte.
        assertEquals(1.5f, BitConverter.byte2float(new byte[] { 9, 0, 0, (byte) 0xC0, 0x3F }, 1), 0);
        // getLong, in contrast, is little-endian: 0xFF becomes the lowest byte and 0x80 the
        // highest.
        assertEquals(0x80000000000000FFL, BitConverter.getLong(new byte[] { -1, 0, 0, 0, 0, 0, 0, (byte) 0x80 }));

        assertEquals(ByteOrder.LittleEndian, ByteOrder.valueOf(1));
        assertEquals(ShapeTypes.PolygonM, ShapeTypes.valueOf(25));
        assertEquals(WKBGeometryTypes.WKBPolygonZ, WKBGeometryTypes.valueOf(1003));
        // Codes without a constant give null instead of throwing.
        assertNull(ByteOrder.valueOf(2));
        assertNull(ShapeTypes.valueOf(2));
        assertNull(WKBGeometryTypes.valueOf(8));
    }
}
