/*
 * Adds a no-argument close, without checked exceptions, to DataInput's binary reads.
 */
package OCN.ShapeIO;

import java.io.DataInput;

public interface IDataReader extends DataInput {
    void close();
}
