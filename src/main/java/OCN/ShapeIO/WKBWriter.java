/*
 * Builds a WKB byte buffer for one geometry at a time. WritePoint, ReadyPolyline and ReadyPolygon
 * each open a fresh stream through CreateStream, which writes the byte-order byte and the type
 * int, so starting a new geometry drops the previous one. After a Ready call the caller writes the
 * remaining counts and coordinates with WriteInt and WriteCoordinate, then GetBuffer returns the
 * bytes.
 */
package OCN.ShapeIO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WKBWriter {
	protected ByteOrder encodingType;
	protected final int InitCount = 5;
	protected DataOutputStream _writer = null;
	private ByteArrayOutputStream byteStream;
	public WKBWriter()
	{
		this(ByteOrder.LittleEndian);
	}
	public WKBWriter(ByteOrder encodingType)
	{	
		this.encodingType = encodingType;
	}

	/// <summary>获取
	/// </summary>
	public byte[] GetBuffer() throws IOException {
	    // Null until a geometry has been started.
	    if (_writer == null)
	    {
	        return null;
	    }
	    else
	    {
	        // The bytes are copied before the writer is closed.
	        byte[] buffer = byteStream.toByteArray();
	        _writer.close();
	        return buffer;
	    }
	}
	public void WritePoint(double x, double y) throws IOException {
	    // 21 bytes is the 5-byte header plus two 8-byte doubles.
	    CreateStream(21, WKBGeometryTypes.WKBPoint);
	    WriteCoordinate(x, y);
	}

	/// <summary>准备一个做为polyline的wkb数据 
	/// </summary>
	/// <param name="pointCount">点数</param>
	public void ReadyPolyline(int pointCount) throws IOException {
	    int pointSize = 16;
	    int count = InitCount;
	    count += 4;
	    // This sets only the initial capacity: header, count int and 16 bytes per point. For 3
	    // points that is 5+4+48 = 57.
	    count += pointSize * pointCount;

	    CreateStream(count, WKBGeometryTypes.WKBLineString);
	    WriteInt(pointCount);
	}
	public void ReadyPolygon(int rintCount, int pointCount) throws IOException {

	    int pointSize = 16;
	    int count = InitCount;
	    count += 4;
	    // One count int per ring; one ring of 4 points gives 5+4+4+64 = 77. The caller then writes
	    // each ring's point count followed by its coordinates.
	    count += 4*rintCount;
	    count += pointCount*pointSize;

	    CreateStream(count, WKBGeometryTypes.WKBPolygon);
	    WriteInt(rintCount);
	}
	public void WriteInt(int value) throws IOException {
		// DataOutputStream writes big-endian, so the int is reversed first for LittleEndian.
		_writer.writeInt(encodingType == ByteOrder.LittleEndian ? Integer.reverseBytes(value) : value);
	}
	public void WriteCoordinate(double x, double y) throws IOException {
	    WriteDouble(x);
	    WriteDouble(y);
	}
	// DataOutputStream writes big-endian, so the bytes are reversed for LittleEndian.
	private void WriteDouble(double value) throws IOException {
	    long bits = Double.doubleToLongBits(value);
	    _writer.writeLong(encodingType == ByteOrder.LittleEndian ? Long.reverseBytes(bits) : bits);
	}
	protected void WriteByteOrder() throws IOException {
	    if (encodingType == ByteOrder.LittleEndian)
	    {
	        _writer.writeByte((byte)ByteOrder.LittleEndian.getValue());
	    }
	    else
	    {
	        _writer.writeByte((byte)ByteOrder.BigEndian.getValue());
	    }			
	}
	private void CreateStream(int length, WKBGeometryTypes type) throws IOException {
	    byteStream = new ByteArrayOutputStream(length);
	    _writer = new DataOutputStream(byteStream);
	    WriteByteOrder();
	    WriteInt(type.getValue());
	}
}
