package OCN.ShapeIO;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public class WKBReader {
	protected final int InitCount = 5;
	private DataInputStream _reader = null;
	private ByteArrayInputStream byteStream;
	private double _x = 0;
	private double _y = 0;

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
		
		
		_reader.readByte(); // encoding
		int typeInteger = _reader.readInt();
		WKBGeometryTypes geometryTypes =WKBGeometryTypes.valueOf(typeInteger);
		// Picks the shape type by ordinal, so both enums must keep the same declaration order.
		return ShapeTypes.valueOf(geometryTypes.ordinal());
	}

	//读取完毕后需要调用，释放资源
	public void Finish() throws IOException{
		if (_reader != null) {
			_reader.close();
			_reader = null;
		}
	}
	
	public int ReadCount() throws IOException {
		 return _reader.readInt();
	}
	//统计各环的起始点索引及总点数，之后读取位置回到环数之前
	public int ReadPolygonPts(List<Integer> partIndexs) throws IOException {
		// Each point is taken as two doubles, x and y.
		int ptLength ='\u0010';
		// With no mark set, reset returns to byte 0, and InitCount skips the order byte and type
		// int.
		_reader.reset();
		_reader.skip(InitCount);
		int rings = _reader.readInt();
		int points = 0;
		// Rings of 5 and 4 points add indexes 0 and 5 and return 9.
		for (int i = 0; i < rings; i++)
		{
			partIndexs.add(points);
			int pts = _reader.readInt();
			_reader.skip(pts * ptLength);
			points += pts;
		}
		_reader.reset();
		_reader.skip(InitCount);		
		
		return points;
	}

	public void ReadPoints() throws IOException {
		 _x = _reader.readDouble();
		 _y = _reader.readDouble();
		
	}

	public double ReadZ() throws IOException {
		return _reader.readDouble();		 
	}

	public double ReadM() throws IOException {		 
		return _reader.readDouble();		 		
	}
}
