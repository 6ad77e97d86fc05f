/*
 * Adds a no-argument close, without checked exceptions, to DataOutput's binary writes.
 */
package OCN.ShapeIO;

import java.io.DataOutput;

public interface IDataWriter extends DataOutput {
    void close();
}
