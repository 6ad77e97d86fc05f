package OCN.ShapeIO;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WKBTest {

    @Test
    public void PolygonRoundTrip() throws Exception {
        WKBReader reader = new WKBReader();
        reader.Read(ShapeIOTest.SquareWithHole(new WKBWriter()));

        List<Integer> parts = new ArrayList<Integer>();
        assertEquals(10, reader.ReadPolygonPts(parts));
        assertEquals(Arrays.asList(0, 5), parts);
        assertEquals(2, reader.ReadCount());
        assertEquals(5, reader.ReadCount());
        reader.ReadPoints();
        reader.ReadPoints();
        assertEquals(0, reader.getX(), 0);
        assertEquals(10, reader.getY(), 0);
        // The next point, read as z and m.
        assertEquals(10, reader.ReadZ(), 0);
        assertEquals(10, reader.ReadM(), 0);
        reader.Finish();
    }
}
