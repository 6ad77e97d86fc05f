package OCN.ShapeIO;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads numbers from a stream in little-endian order, as .NET's BinaryReader does. Nothing is
 * buffered, so the callers may skip and read on inputStream between its reads.
 */
public class BEBinaryReader {

    public InputStream inputStream;

    public BEBinaryReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public int readInt() throws IOException {
        return ByteUtil.getInt(readBytes(4));
    }

    public short readInt16() throws IOException {
        byte[] b = readBytes(2);
        return (short) ((b[0] & 0xff) | (b[1] << 8));
    }

    public double readDouble() throws IOException {
        return ByteUtil.getDouble(readBytes(8));
    }

    public byte readByte() throws IOException {
        return readBytes(1)[0];
    }

    public void close() throws IOException {
        inputStream.close();
    }

    // Reads exactly count bytes, or throws EOFException at the end of the stream.
    private byte[] readBytes(int count) throws IOException {
        byte[] b = new byte[count];
        new DataInputStream(inputStream).readFully(b);
        return b;
    }
}
