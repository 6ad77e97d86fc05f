/*
 * Runs Readertext.main on a copied sample shapefile and compares the text file it writes with the
 * expected field values.
 */
package OCN.ShapeIO;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

// Readertext reads and writes names relative to the working folder, target/ under Maven.
public class ReadertextTest {

    @Test
    public void AppendsRecordsOneToThree() throws Exception {
        // Copies all three sample files to the names Readertext.main opens, replacing any earlier
        // copies.
        for (String ext : new String[] { "shp", "shx", "dbf" })
            Files.copy(new File(System.getProperty("basedir"), "samples/cities." + ext).toPath(),
                    new File("C:\\Users\\user\\Desktop\\一普OK\\一普OK." + ext).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        File out = new File("D:", "out.txt");
        out.getParentFile().mkdirs();
        // Deletes the last run's output so the comparison sees only this run; mkdirs first makes
        // sure the parent folder exists.
        out.delete();

        Readertext.main(new String[0]);

        // Each record writes its fields as NAME:value with no separator; missing values print as
        // null and numbers as Java doubles.
        assertEquals("GEOM_WKB:116.4074,39.9042NAME:北京POP:2.1893095E7AREA:16410.54"
                + "GEOM_WKB:121.4737,31.2304NAME:ShanghaiPOP:2.4870895E7AREA:null"
                + "GEOM_WKB:113.2644,23.1291NAME:广州POP:nullAREA:7434.4",
                new String(Files.readAllBytes(out.toPath())));
    }
}
