/*
 * Builds DataTables in memory, writes them with Writer into a per-test temporary folder, and reads
 * them back through both readers. Reader returns rows of DataColumn, with the field names in the
 * first row and the geometry as text; ReaderTable returns a DataTable that keeps the geometry as
 * WKB bytes. The tests also check the dBASE header bytes, the code page taken from the language
 * byte, duplicate field names, open file descriptors and the failure paths.
 */
package OCN.ShapeIO;

import static org.junit.Assert.*;

import QSDataFactory.DataRow;
import QSDataFactory.DataTable;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Writer writes points, a line and a polygon with a hole; Reader and ReaderTable read them back.
public class ShapeIOTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so one test's files
     * never meet another's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The geometry column, then a text, an integer and a double field.
    static DataTable NewTable() {
        DataTable table = new DataTable();
        table.getColumns().add("GEOM_WKB", Types.BLOB);
        table.getColumns().add("NAME", Types.VARCHAR).setMaxLength(20);
        table.getColumns().add("POP", Types.INTEGER);
        table.getColumns().add("AREA", Types.DOUBLE);
        return table;
    }

    /**
     * newRow sizes the row from the current column count, so all columns must exist before this.
     * Values are set by position, later columns stay null, and the row joins the table only
     * through getRows().add.
     */
    static void AddRow(DataTable table, Object... values) {
        DataRow row = table.newRow();
        for (int i = 0; i < values.length; i++)
            row.set(i, values[i]);
        table.getRows().add(row);
    }

    String Write(DataTable table, String name, ShapeTypes type) throws Exception {
        String path = new File(folder.getRoot(), name + ".shp").getPath();
        // The bounds are stored as given, not taken from the geometry: the points (1,2) and
        // (-4,-5) still read back with MaxX and MaxY 10.
        new Writer().WriteDataTable(table, path, type, -4, -5, 10, 10);
        return path;
    }

    String WritePoints() throws Exception {
        DataTable table = NewTable();
        WKBWriter wkb = new WKBWriter();
        // One writer serves both rows; each WritePoint starts a new geometry, and each row is
        // expected to read back its own point.
        wkb.WritePoint(1, 2);
        AddRow(table, wkb.GetBuffer(), "北京", 100, 1.5);
        wkb.WritePoint(-4, -5);
        AddRow(table, wkb.GetBuffer(), "Paris", 200, 2.25);
        return Write(table, "points", ShapeTypes.Point);
    }

    String WriteLine() throws Exception {
        DataTable table = NewTable();
        WKBWriter wkb = new WKBWriter();
        // The declared count 3 matches the three coordinates written next.
        wkb.ReadyPolyline(3);
        wkb.WriteCoordinate(0, 0);
        wkb.WriteCoordinate(1, 1);
        wkb.WriteCoordinate(2, 0);
        AddRow(table, wkb.GetBuffer(), "line", 1, 0.5);
        return Write(table, "line", ShapeTypes.LineString);
    }

    // A square of side 10 (clockwise, as a shapefile's outer ring) with a square hole of side 2.
    static byte[] SquareWithHole(WKBWriter wkb) throws Exception {
        // Two rings follow; as in WKB, each ring first gives its point count with WriteInt, then
        // its coordinates.
        wkb.ReadyPolygon(2, 10);
        wkb.WriteInt(5);
        for (double[] p : new double[][] { { 0, 0 }, { 0, 10 }, { 10, 10 }, { 10, 0 }, { 0, 0 } })
            wkb.WriteCoordinate(p[0], p[1]);
        wkb.WriteInt(5);
        // The hole runs the other way, counter-clockwise.
        for (double[] p : new double[][] { { 2, 2 }, { 4, 2 }, { 4, 4 }, { 2, 4 }, { 2, 2 } })
            wkb.WriteCoordinate(p[0], p[1]);
        return wkb.GetBuffer();
    }

    String WritePolygon() throws Exception {
        DataTable table = NewTable();
        AddRow(table, SquareWithHole(new WKBWriter()), "park", 3, 96.0);
        return Write(table, "polygon", ShapeTypes.Polygon);
    }

    /**
     * Turns a Reader row into its plain values so that a whole row is compared in one
     * assertEquals.
     */
    static List<Object> Data(List<DataColumn> row) {
        List<Object> data = new ArrayList<Object>();
        for (DataColumn column : row)
            data.add(column.getColumnData());
        return data;
    }

    @Test
    public void ReaderReadsRowsAndBounds() throws Exception {
        Reader reader = new Reader();
        List<ArrayList<DataColumn>> dt = reader.ReadForDatatable(WritePoints());

        // The first entry is the header row, whose values are the field names.
        assertEquals(Arrays.asList("GEOM_WKB", "NAME", "POP", "AREA"), Data(dt.get(0)));
        // 12 and 8 are java.sql.Types VARCHAR and DOUBLE; the integer POP field comes back as a
        // double, which is why 100 reads as 100.0.
        assertEquals(12, dt.get(0).get(1).getDataType());
        assertEquals(20, dt.get(0).get(1).getMaxLength());
        assertEquals(8, dt.get(0).get(2).getDataType());
        assertEquals(8, dt.get(0).get(3).getDataType());
        // Three entries: the header row and the two records. RecordCount below counts only the
        // records.
        assertEquals(3, dt.size());
        // A point's geometry comes back as text, with x and y joined by a comma.
        assertEquals(Arrays.asList("1.0,2.0", "北京", 100.0, 1.5), Data(dt.get(1)));
        assertEquals(Arrays.asList("-4.0,-5.0", "Paris", 200.0, 2.25), Data(dt.get(2)));

        assertEquals(ShapeTypes.Point, reader.ShapeType());
        assertEquals(2, reader.RecordCount());
        assertEquals("GEOM_WKB", reader.GeometryField());
        assertArrayEquals(new double[] { -4, -5, 10, 10 },
                new double[] { reader.MinX(), reader.MinY(), reader.MaxX(), reader.MaxY() }, 0);

        dt = new Reader().ReadForDatatable(WriteLine());
        assertEquals(Arrays.asList("0.0,0.0;1.0,1.0;2.0,0.0", "line", 1.0, 0.5), Data(dt.get(1)));
    }

    @Test
    public void ReaderReadsHeadersOnly() throws Exception {
        // The constructor's name replaces GEOM_WKB as the header of the geometry column.
        Reader reader = new Reader("SHAPE");
        List<ArrayList<DataColumn>> dt = reader.ReadHeaders__(WriteLine());

        // ReadHeaders__ gives the header row alone, yet still fills in the shape type and bounds.
        assertEquals(1, dt.size());
        assertEquals(Arrays.asList("SHAPE", "NAME", "POP", "AREA"), Data(dt.get(0)));
        assertEquals(ShapeTypes.LineString, reader.ShapeType());
        // 10 is the bound passed to Writer, though no point of the line has a y above 1.
        assertEquals(10, reader.MaxY(), 0);
    }

    @Test
    public void ReaderTableReadsWkbAndValues() throws Exception {
        ReaderTable reader = new ReaderTable();
        DataTable table = reader.ReadForDatatable(WritePoints());

        assertEquals("GEOM_WKB", table.getColumns().get(0).getColumnName());
        // 2004 is java.sql.Types.BLOB. ReaderTable keeps the geometry as WKB bytes and again turns
        // the integer POP column into DOUBLE.
        assertEquals(2004, table.getColumns().get(0).getDataType());
        assertEquals(Types.VARCHAR, table.getColumns().get(1).getDataType());
        assertEquals(20, table.getColumns().get(1).getMaxLength());
        assertEquals(Types.DOUBLE, table.getColumns().get(2).getDataType());
        assertEquals(2, table.getRows().getCount());
        DataRow row = table.getRows().get(1);
        // Reading by index and by name, through the columns' case-insensitive indexOf, gives the
        // same row's values.
        assertEquals(Arrays.asList("Paris", 200.0, 2.25), Arrays.asList(row.get(1), row.get("POP"), row.get(3)));
        WKBReader wkb = new WKBReader();
        wkb.Read((byte[]) row.get("GEOM_WKB"));
        wkb.ReadPoints();
        assertEquals(-4, wkb.getX(), 0);
        assertEquals(-5, wkb.getY(), 0);
        assertEquals(ShapeTypes.Point, reader.ShapeType());

        // The polygon comes back as the same rings.
        table = new ReaderTable().ReadForDatatable(WritePolygon());
        wkb.Read((byte[]) table.getRows().get(0).get(0));
        List<Integer> parts = new ArrayList<Integer>();
        // ReadPolygonPts returns all ten points and fills parts with each ring's first index: 0
        // for the outer ring, 5 for the hole.
        assertEquals(10, wkb.ReadPolygonPts(parts));
        assertEquals(Arrays.asList(0, 5), parts);
    }

    @Test
    public void ReaderTableReadsHeadersOnly() throws Exception {
        DataTable table = new ReaderTable().ReadHeaders__(WritePoints());

        assertEquals(4, table.getColumns().getCount());
        assertEquals("AREA", table.getColumns().get(3).getColumnName());
        assertEquals(0, table.getRows().getCount());
    }

    @Test
    public void WriterWritesFieldsAndLanguage() throws Exception {
        DataTable table = NewTable();
        // Without a max length, NOTE becomes a 50-wide text field, as the type check below shows.
        table.getColumns().add("NOTE", Types.VARCHAR);
        table.getColumns().add("LONG", Types.VARCHAR).setMaxLength(300);
        table.getColumns().add("BIG", Types.BIGINT);
        WKBWriter wkb = new WKBWriter();
        wkb.WritePoint(1, 2);
        AddRow(table, wkb.GetBuffer(), "a", 1, 1.0, "b", "c", 12345678901L);
        String path = Write(table, "fields", ShapeTypes.Point);
        byte[] dbf = Files.readAllBytes(new File(path.replace(".shp", ".dbf")).toPath());

        // GB2312
        assertEquals(77, dbf[29]);
        // In a dBASE header the 32-byte field descriptors start at offset 32, with the type letter
        // at byte 11 and the width at byte 16 of each. Traced: NAME is C20 from its max length,
        // POP N10, AREA F18, NOTE C50, LONG C254 and BIG N20.
        String types = "";
        for (int i = 0; i < 6; i++)
            types += (char) dbf[32 + 32 * i + 11] + "" + (dbf[32 + 32 * i + 16] & 0xff) + " ";
        // A text field is at most 254 long, and a long keeps all its digits.
        assertEquals("C20 N10 F18 C50 C254 N20 ", types);
        // Both integer fields read back as doubles, so 12345678901 comes back as 1.2345678901E10.
        assertEquals(Arrays.asList("1.0,2.0", "a", 1.0, 1.0, "b", "c", 1.2345678901E10),
                Data(new Reader().ReadForDatatable(path).get(1)));
    }

    @Test
    public void WriterWritesEmptyValuesAsBlanks() throws Exception {
        DataTable table = NewTable();
        WKBWriter wkb = new WKBWriter();
        wkb.WritePoint(1, 2);
        // The null text and the null double are written as blanks.
        AddRow(table, wkb.GetBuffer(), null, 5, null);
        // A row without a geometry keeps its place as a null shape.
        AddRow(table, null, "none", 6, 1.0);
        // Written over a longer file of the same name.
        DataTable longer = NewTable();
        for (int i = 0; i < 3; i++)
            AddRow(longer, wkb.GetBuffer(), "longer", i, 0.0);
        Write(longer, "empty", ShapeTypes.Point);
        // The checks below expect this table's rows, not the three "longer" rows written first.
        String path = Write(table, "empty", ShapeTypes.Point);

        List<ArrayList<DataColumn>> dt = new Reader().ReadForDatatable(path);
        // A blank text field reads as an empty string, but a blank number reads as null.
        assertEquals(Arrays.asList("1.0,2.0", "", 5.0, null), Data(dt.get(1)));
        assertEquals(Arrays.asList(null, "none", 6.0, 1.0), Data(dt.get(2)));
        DataRow row = new ReaderTable().ReadForDatatable(path).getRows().get(0);
        assertEquals(Arrays.asList("", 5.0, null), Arrays.asList(row.get(1), row.get(2), row.get(3)));
    }

    /**
     * Overwrites only the dBASE language driver byte, at offset 29 of the header, and then closes
     * the file.
     */
    static void SetLanguage(String path, int languageByte) throws Exception {
        java.io.RandomAccessFile dbf = new java.io.RandomAccessFile(path.replace(".shp", ".dbf"), "rw");
        dbf.seek(29);
        dbf.write(languageByte);
        dbf.close();
    }

    @Test
    public void MacCodePagesDecode() throws Exception {
        String path = WritePoints();
        // The language byte of MacCyrillic, in which ASCII is the same.
        SetLanguage(path, 0x96);

        // The readers pick the charset from that byte. Only the ASCII "Paris" is checked; the
        // header row makes it index 2 for Reader and 1 for ReaderTable.
        assertEquals("Paris", new Reader().ReadForDatatable(path).get(2).get(1).getColumnData());
        assertEquals("Paris", new ReaderTable().ReadForDatatable(path).getRows().get(1).get(1));
    }

    /**
     * Counts this process's open file descriptors through /proc/self/fd, which Linux provides.
     */
    static int OpenFiles() {
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void ReadsLeaveNoFileOpen() throws Exception {
        String path = WritePoints();
        int before = OpenFiles();
        // Every read path runs twice, so a descriptor left open by any of them would raise the
        // count.
        for (int i = 0; i < 2; i++) {
            new Reader().ReadForDatatable(path);
            new Reader().ReadHeaders__(path);
            new ReaderTable().ReadForDatatable(path);
            new ReaderTable().ReadHeaders__(path);
        }
        // Without the dbf, ReadHeaders__ must throw FileNotFoundException, and the final count
        // also covers any files opened on that failing path.
        new File(path.replace(".shp", ".dbf")).delete();
        try {
            new Reader().ReadHeaders__(path);
            fail();
        } catch (java.io.FileNotFoundException e) {
        }
        assertEquals(before, OpenFiles());
    }

    @Test
    public void GeometryTextSeparatesEveryPoint() throws Exception {
        String twoParts = new File(getClass().getResource("/twoparts.shp").toURI()).getPath();
        // Points of different parts or rings run together with ";" and nothing marks where one
        // ends; the polygon's outer ring and hole give ten points in a row.
        assertEquals("0.0,0.0;1.0,1.0;5.0,5.0;6.0,6.0;7.0,5.0",
                new Reader().ReadForDatatable(twoParts).get(1).get(0).getColumnData());
        assertEquals("0.0,0.0;0.0,10.0;10.0,10.0;10.0,0.0;0.0,0.0;2.0,2.0;4.0,2.0;4.0,4.0;2.0,4.0;2.0,2.0",
                new Reader().ReadForDatatable(WritePolygon()).get(1).get(0).getColumnData());
    }

    @Test
    public void EqualFieldNamesAreCounted() throws Exception {
        DataTable table = new DataTable();
        table.getColumns().add("GEOM_WKB", Types.BLOB);
        table.getColumns().add("NAME", Types.VARCHAR);
        // Two columns share the name NAME, and both readers return the field names as NAME and
        // NAME_1.
        table.getColumns().add("NAME", Types.VARCHAR);
        WKBWriter wkb = new WKBWriter();
        wkb.WritePoint(1, 2);
        AddRow(table, wkb.GetBuffer(), "a", "b");
        String path = Write(table, "names", ShapeTypes.Point);

        assertEquals(Arrays.asList("GEOM_WKB", "NAME", "NAME_1"), Data(new Reader().ReadHeaders__(path).get(0)));
        assertEquals("NAME_1", new ReaderTable().ReadHeaders__(path).getColumns().get(2).getColumnName());
    }

    @Test
    public void ErrorPaths() throws Exception {
        String missing = new File(folder.getRoot(), "missing.shp").getPath();
        // A missing file gives Reader an empty list and ReaderTable null; neither throws.
        assertTrue(new Reader().ReadForDatatable(missing).isEmpty());
        assertNull(new ReaderTable().ReadForDatatable(missing));
        // A code page that Java has no charset for fails the read.
        String points = WritePoints();
        SetLanguage(points, 104);
        try {
            new Reader().ReadForDatatable(points);
            fail();
        } catch (java.io.UnsupportedEncodingException e) {
        }
        try {
            new ReaderTable().ReadForDatatable(points);
            fail();
        } catch (java.io.UnsupportedEncodingException e) {
        }
        try {
            // The table has no rows, yet Writer still fails for MultiPoint, with the type named in
            // the message.
            Write(NewTable(), "multi", ShapeTypes.MultiPoint);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("MultiPoint"));
        }
    }
}
