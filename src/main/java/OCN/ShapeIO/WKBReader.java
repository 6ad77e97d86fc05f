/*
 * Parses a WKB byte buffer in steps the caller drives. Read opens a stream over the buffer, takes
 * the byte-order byte and the geometry type, and maps that type to the ShapeTypes value with the
 * same name minus the WKB prefix. The stored byte order then governs every later int and double
 * read. Callers read counts and coordinates in buffer order, fetch each point through getX and
 * getY after ReadPoints, and call Finish at the end.
 */
package OCN.ShapeIO;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public class WKBReader {
	/**
	 * Header size in bytes: one byte-order byte plus the four-byte type int.
	 */
	protected final int InitCount = 5;
	private DataInputStream _reader = null;
	private ByteArrayInputStream byteStream;
	private double _x = 0;
	private double _y = 0;
	// The byte order that the buffer's first byte names.
	private ByteOrder _encoding;

	public WKBReader()
	{

	}
	
	public double getX(){
		return _x;
	}
	public double getY(){
		return _y;
	}

	/// <summary>读取几何数据(buffer)的类型
	/// </summary>
	/// <param name="buffer">几何数据</param>
	public ShapeTypes Read(byte[] buffer) throws IOException {
		byteStream = new ByteArrayInputStream(buffer);
		_reader = new DataInputStream(byteStream);
		
		
		// This must come before any ReadInt or ReadDouble, since both branch on _encoding.
		_encoding = ByteOrder.valueOf(_reader.readByte()); // encoding
		int typeInteger = ReadInt();
		WKBGeometryTypes geometryTypes =WKBGeometryTypes.valueOf(typeInteger);
		// The shape type of the same name without the WKB prefix, or null when there is none.
		for (ShapeTypes type : ShapeTypes.values()) {
			if (geometryTypes != null && geometryTypes.name().equals("WKB" + type.name()))
				return type;
		}
		return null;
	}

	// DataInputStream reads big-endian, so the bytes are reversed for LittleEndian.
	private int ReadInt() throws IOException {
		int value = _reader.readInt();
		return _encoding == ByteOrder.LittleEndian ? Integer.reverseBytes(value) : value;
	}

	private double ReadDouble() throws IOException {
		long bits = _reader.readLong();
		return Double.longBitsToDouble(_encoding == ByteOrder.LittleEndian ? Long.reverseBytes(bits) : bits);
	}

	//读取完毕后需要调用，释放资源
	public void Finish() throws IOException{
		if (_reader != null) {
			_reader.close();
			_reader = null;
		}
	}
	
	public int ReadCount() throws IOException {
		 return ReadInt();
	}
	//统计各环的起始点索引及总点数，之后读取位置回到环数之前
	public int ReadPolygonPts(List<Integer> partIndexs) throws IOException {
		// A fresh ByteArrayInputStream has its mark at position 0, so reset returns to the buffer
		// start and skipping the header lands on the ring count. Each point is skipped as 16
		// bytes, two doubles. Example: rings of 4 and 5 points add 0 and 4 to partIndexs and
		// return 9.
		int ptLength = 16;
		_reader.reset();
		_reader.skip(InitCount);
		int rings = ReadInt();
		int points = 0;
		for (int i = 0; i < rings; i++)
		{
			partIndexs.add(points);
			int pts = ReadInt();
			_reader.skip(pts * ptLength);
			points += pts;
		}
		_reader.reset();
		_reader.skip(InitCount);		
		
		return points;
	}

	/**
	 * Reads the next two doubles as x then y for getX and getY.
	 */
	public void ReadPoints() throws IOException {
		 _x = ReadDouble();
		 _y = ReadDouble();
		
	}

	public double ReadZ() throws IOException {
		return ReadDouble();		 
	}

	public double ReadM() throws IOException {		 
		return ReadDouble();		 		
	}
}
