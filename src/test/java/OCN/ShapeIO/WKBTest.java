/*
 * Exercises WKBWriter and WKBReader directly and reuses ShapeIOTest's table helpers. The tests
 * cover the bytes written in each order, the shape type that Read reports for WKB codes, that
 * Writer's output does not depend on the WKB byte order, and the reader's step-by-step calls over
 * a polygon.
 */
package OCN.ShapeIO;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WKBTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static String Hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02X", b));
        return hex.toString();
    }

    @Test
    public void WritesTheDeclaredByteOrder() throws Exception {
        WKBWriter little = new WKBWriter();
        little.WritePoint(1, 2);
        // Little-endian: the order byte 01, type 1 as 01000000, then x = 1.0 and y = 2.0 with
        // their bytes reversed. The big-endian case below writes the same values most significant
        // first.
        assertEquals("01" + "01000000" + "000000000000F03F" + "0000000000000040", Hex(little.GetBuffer()));
        WKBWriter big = new WKBWriter(ByteOrder.BigEndian);
        big.WritePoint(1, 2);
        assertEquals("00" + "00000001" + "3FF0000000000000" + "4000000000000000", Hex(big.GetBuffer()));
    }

    @Test
    public void ReadGivesTheShapeType() throws Exception {
        WKBWriter writer = new WKBWriter();
        WKBReader reader = new WKBReader();
        writer.WritePoint(1, 2);
        assertEquals(ShapeTypes.Point, reader.Read(writer.GetBuffer()));
        // Even an empty polyline with zero points reads back as LineString.
        writer.ReadyPolyline(0);
        assertEquals(ShapeTypes.LineString, reader.Read(writer.GetBuffer()));
        assertEquals(ShapeTypes.Polygon, reader.Read(ShapeIOTest.SquareWithHole(writer)));
        // WKB PointZ (1001), and MultiLineString (5), which no shapefile type matches.
        assertEquals(ShapeTypes.PointZ, reader.Read(new byte[] { 1, (byte) 0xE9, 3, 0, 0 }));
        // Order byte 0 means big-endian, so the type reads as 5.
        assertNull(reader.Read(new byte[] { 0, 0, 0, 0, 5 }));
    }

    @Test
    public void WriterTakesEitherByteOrder() throws Exception {
        byte[][] shp = new byte[2][];
        ByteOrder[] orders = { ByteOrder.LittleEndian, ByteOrder.BigEndian };
        for (int i = 0; i < 2; i++) {
            QSDataFactory.DataTable table = ShapeIOTest.NewTable();
            ShapeIOTest.AddRow(table, ShapeIOTest.SquareWithHole(new WKBWriter(orders[i])), "park", 3, 96.0);
            File file = new File(folder.getRoot(), orders[i] + ".shp");
            new Writer().WriteDataTable(table, file.getPath(), ShapeTypes.Polygon, 0, 0, 10, 10);
            shp[i] = Files.readAllBytes(file.toPath());
        }
        // The two files must match byte for byte. The max x checked next lies at 100+8+4+16: past
        // the 100-byte file header, the 8-byte record header, the shape type, and min x and min y.
        assertArrayEquals(shp[0], shp[1]);
        // The record's max x.
        assertEquals(10.0, ByteUtil.getDouble(ByteUtil.cutOutByte(shp[0], 100 + 8 + 4 + 16, 8)), 0);
    }

    @Test
    public void PolygonRoundTrip() throws Exception {
        WKBReader reader = new WKBReader();
        reader.Read(ShapeIOTest.SquareWithHole(new WKBWriter()));

        List<Integer> parts = new ArrayList<Integer>();
        assertEquals(10, reader.ReadPolygonPts(parts));
        assertEquals(Arrays.asList(0, 5), parts);
        // After ReadPolygonPts, the next ReadCount still gives the ring count 2, and the one after
        // it the outer ring's 5.
        assertEquals(2, reader.ReadCount());
        assertEquals(5, reader.ReadCount());
        reader.ReadPoints();
        reader.ReadPoints();
        assertEquals(0, reader.getX(), 0);
        // The second ReadPoints gives the outer ring's second point, (0,10).
        assertEquals(10, reader.getY(), 0);
        // The next point, read as z and m.
        assertEquals(10, reader.ReadZ(), 0);
        assertEquals(10, reader.ReadM(), 0);
        reader.Finish();
    }
}
