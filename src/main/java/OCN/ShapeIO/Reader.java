/*
 * Loads a shapefile's three parts into an in-memory table. Open reads the .shp header (shape type
 * and extent), positions the .shx index on its first entry, picks a text charset from the .dbf,
 * and builds row 0 of the table: the geometry column name followed by one DataColumn per dbf
 * field. ReadPoint, ReadLine or ReadPolygon then walk the records in order, pairing the i-th
 * shx/shp geometry with the i-th dbf row. Geometry comes back as "x,y" text joined by ";" and is
 * also fed to a shared WKBWriter. All stream and cursor state lives in instance fields, so the
 * calls must run in the order Open, then the record loop, then Close.
 */
package OCN.ShapeIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Reader
{
	/**
	 * Result table: entry 0 is the header row, and each later entry is one record with the
	 * geometry text in column 0 and dbf values after it. GetNextProperties reads field types from
	 * this field, so it must be assigned before any record is read.
	 */
	List<ArrayList<DataColumn>> dt = new ArrayList<ArrayList<DataColumn>>();
	/**
	 * Each stream is paired with a reader over it. Close nulls both, and it checks the reader
	 * (shp, shx) or the stream (dbf) for null to decide whether to close.
	 */
	InputStream coordFS;
	BEBinaryReader coordBR;
	InputStream dbfFs;
	BEBinaryReader dbfBR;
	InputStream indexFS;
	BEBinaryReader indexBR;

	// 设置dbf编码代码页
	private String _dbfEncoding = "GB2312";

	/// <summary>
	/// ShapeType get形状类型
	/// </summary>
	/// <value>The type of the shape.</value>
	private ShapeTypes _ShapeType = ShapeTypes.NullShape;

	/// <summary>
	/// Minimum X value
	/// 最小X坐标
	/// </summary>
	private double m_MinX = 0;


	/// <summary>
	/// Maximum X value
	/// 最大X坐标
	/// </summary>
	private double m_MaxX = 0;

	/// <summary>
	/// Minimum Y value
	/// 最小Y坐标
	/// </summary>
	private double m_MinY = 0;

	/// <summary>
	/// Maximum Y value
	/// 最大Y坐标
	/// </summary>
	private double m_MaxY = 0;

	/// <summary>
	/// 字段长度集合(GetNextProperties函数)
	/// </summary>
	private List<Integer> _columnLengths = new ArrayList<Integer>();

	/// <summary>
	/// 单条记录长度.
	/// </summary>
	/// <remarks>使用记录长度为GetNextProperties函数提供解析数据集</remarks>
	/// <value>The length of the one record.</value>
	private int m_OneRecordLength = 0;

	/// <summary>
	/// 记录条数。当前为dbf记录条数
	/// </summary>
	/// <value>The record counts.</value>
	private int m_RecordCounts = 0;

	/// <summary>
	/// shp文件名称
	/// </summary>
	private String _fileName = "";


	/// <summary>
	/// 几何字段
	/// </summary>
	/// <remarks>
	/// GeomFld Name
	/// </remarks>
	private String _geomFld = "GEOM_WKB";

	/**
	 * Built from the .shp name with its last extension replaced, so "a/roads.shp" gives
	 * "a/roads.dbf". A name with no dot makes lastIndexOf return -1, and substring throws.
	 */
	private String dbfPath = "";

	/// <summary>
	/// 要素起始位置
	/// </summary>
	private int address;
	/// <summary>
	/// 要素记录长度
	/// </summary>
	private int len;

	private String indexPath = "";
	/**
	 * Shared by every record: each GetNext* call prepares or writes into it, so geometries reach
	 * it in the order records are read.
	 */
	private WKBWriter _wkbWriter = new WKBWriter();

	public Reader()
	{

	}

	/**
	 * GeomFld names column 0 of the header. In GetField, a dbf field with the same name, compared
	 * ignoring case, gets a leading underscore.
	 */
	public Reader(String GeomFld)
	{
		_geomFld = GeomFld;
	}

	/// <summary>
	/// 获取表记录总数。
	/// </summary>
	/// <value>The record count.</value>
	public int RecordCount()
	{
		return m_RecordCounts;
	}


	/// <summary>
	/// 获取最小X坐标。
	/// </summary>
	/// <value>The minimum x.</value>
	public double MinX()
	{
		return m_MinX;
	}

	/// <summary>
	/// 获取最大X坐标。
	/// </summary>
	/// <value>The max x.</value>
	public double MaxX()
	{
		return m_MaxX;
	}

	/// <summary>
	/// 获取最小Y坐标。
	/// </summary>
	/// <value>The minimum Y.</value>
	public double MinY()
	{
		return m_MinY;
	}

	/// <summary>
	/// 获取最大Y坐标。
	/// </summary>
	/// <value>The max Y.</value>
	public double MaxY()
	{
		return m_MaxY;
	}


	/// <summary>
	/// 获取几何字段
	/// </summary>
	/// <value>The GeomRegion field.</value>
	public String GeometryField()
	{
		return _geomFld;
	}

	/// <summary>
	/// 矢量文件的图形类型
	/// </summary>
	/// <value>The type of the shape.</value>
	public ShapeTypes ShapeType()
	{
		return _ShapeType;
	}

	/// <summary>
	/// 读取.shp 二进制文件返回 dt结构
	/// </summary>
	public List<ArrayList<DataColumn>> ReadForDatatable(String shpFileName) throws IOException {
		// A FileNotFoundException from any of the three files is swallowed, and the method then
		// returns whatever dt held before (an empty list on a fresh Reader). Other IOExceptions
		// propagate after Close.
		try {
			dt = Open(shpFileName);
			// At most one branch matches. Any type outside these twelve, including NullShape,
			// leaves the table with only the header row.
			if (_ShapeType == ShapeTypes.Point
				|| _ShapeType == ShapeTypes.PointM
				|| _ShapeType == ShapeTypes.PointZ
				|| _ShapeType == ShapeTypes.PointZM) {
				ReadPoint(dt);
			}

			if (_ShapeType == ShapeTypes.LineString
					|| _ShapeType == ShapeTypes.LineStringM
					|| _ShapeType == ShapeTypes.LineStringZ
					|| _ShapeType == ShapeTypes.LineStringZM) {
				ReadLine(dt);
			}

			if (_ShapeType == ShapeTypes.Polygon
					|| _ShapeType == ShapeTypes.PolygonM
					|| _ShapeType == ShapeTypes.PolygonZM
					|| _ShapeType == ShapeTypes.PolygonZ) {
				ReadPolygon(dt);
			}
		}
		catch (FileNotFoundException err) {
		}
		finally {
			// Because Close checks each pair for null, a failure partway through Open closes only
			// the files that were opened.
			Close();
		}
		return dt;
	}



	/// <summary>
	/// 读取点要素
	/// </summary>
	private void ReadPoint(List<ArrayList<DataColumn>> dt) throws IOException {

		// Each iteration advances the shx cursor by one entry and the dbf cursor by one record,
		// keeping geometry and attributes on the same index. The count comes from the dbf header,
		// not the shx.
		for (int i = 0; i < m_RecordCounts; i++) {
			String geometry = GetNextPoint();
			ArrayList<DataColumn> row = new ArrayList<DataColumn>();
			DataColumn column = new DataColumn();
			column.setColumnData(geometry);
			row.add(column);
			// A null-shape record gives null geometry text but still gets its attribute row.
			dt.add(GetNextProperties(row));
		}
	}


	/// <summary>
	/// 读取线要素
	/// </summary>
	private void ReadLine(List<ArrayList<DataColumn>> dt) throws IOException {
		// Same pairing as ReadPoint, with multi-part line text in column 0.
		for (int i = 0; i < m_RecordCounts; i++) {
			String geometry = GetNextLine();

			ArrayList<DataColumn> row = new ArrayList<DataColumn>();
			DataColumn column = new DataColumn();
			column.setColumnData(geometry);
			row.add(column);
			dt.add(GetNextProperties(row));

		}
	}

	/// <summary>
	/// 打开shp、shx、dbf文件并读取文件头及字段定义
	/// </summary>
	private List<ArrayList<DataColumn>> Open(String shpFileName) throws IOException {
		_fileName = shpFileName;
		coordFS = new FileInputStream(new File(shpFileName));
		coordBR = new BEBinaryReader(coordFS);

		dbfPath = shpFileName.substring(0, shpFileName.lastIndexOf(".")) + ".dbf";
		indexPath = shpFileName.substring(0, shpFileName.lastIndexOf(".")) + ".shx";

		// 文件代码及5个未用的整型
		for (int i = 0; i < 6; i++) {
			coordBR.readInt();
		}

		// 文件长度和版本号
		coordBR.readInt();
		coordBR.readInt();
		// Six ints, the file length and the version have consumed 32 bytes. The shape type is
		// followed by Xmin, Ymin, Xmax, Ymax, ending at byte 68; the rest of the 100-byte header
		// is not read.
		_ShapeType = ShapeTypes.valueOf(coordBR.readInt()); // 形状类型
		m_MinX = coordBR.readDouble(); // 形状X坐标最小值
		m_MinY = coordBR.readDouble(); // 形状Y坐标最小值
		m_MaxX = coordBR.readDouble(); // 形状X坐标最大值
		m_MaxY = coordBR.readDouble(); // 形状Y坐标最大值

		// 索引文件，跳过100字节文件头
		indexFS = new FileInputStream(new File(indexPath));
		indexBR = new BEBinaryReader(indexFS);
		// Moves the shx cursor onto the first 8-byte index entry; GetEneityAddressAndLen then
		// reads entries sequentially from here.
		indexFS.skip(100);

		// dbf文件，第29字节为语言驱动标识
		dbfFs = new FileInputStream(new File(dbfPath));
		dbfBR = new BEBinaryReader(dbfFs);
		dbfBR.inputStream.skip(29);
		// The byte at offset 29 selects the charset used to decode field names and values.
		// GetField then abandons this stream and reopens the file.
		_dbfEncoding = GetDbaseLanguageDriver(dbfBR.readByte());

		List<ArrayList<DataColumn>> data = new ArrayList<ArrayList<DataColumn>>();
		// Putting the geometry column first makes header column i+1 line up with _columnLengths
		// index i.
		ArrayList<DataColumn> map = new ArrayList<DataColumn>();
		DataColumn column = new DataColumn();
		column.setColumnData(_geomFld);
		map.add(column);
		data.add(map);
		GetField(data);
		return data;
	}


	/// <summary>
	/// 读取dbf字段定义，追加到表头
	/// </summary>
	private void GetField(List<ArrayList<DataColumn>> dt) throws IOException {
		List<DataColumn> Header = dt.get(0);

		// Reopening rewinds to byte 0, because Open left the stream past offset 29.
		dbfFs.close();
		dbfFs = new FileInputStream(new File(dbfPath));
		dbfBR = new BEBinaryReader(dbfFs);

		// 字节流总长度
		int length = dbfBR.inputStream.available();
		// 文件标识和最后修改年月日
		dbfBR.readInt();
		// 文件记录数
		m_RecordCounts = dbfBR.readInt();
		// 文件头的总字节数
		int headLen = dbfBR.readInt16();
		// 单条记录所占字节数(预设)
		m_OneRecordLength = dbfBR.readInt16();

		//判断真实的单条记录长度
		if (m_RecordCounts != 0)
		{
			// The record length is taken from the file size, measured by available() on the
			// freshly opened stream, rather than from the header. For a 1001-byte file with
			// headLen 193 and 8 records, (1001 - 193) / 8 = 101 after integer division. With zero
			// records the header value is kept, which avoids dividing by zero.
			m_OneRecordLength = (length - headLen) / m_RecordCounts;
		}

		// 跳过文件头剩余的20个字节
		dbfBR.inputStream.skip(20);

		// ---dbf头定义结束，开始读字段

		// 字段定义内容长度
		byte[] buffers = new byte[headLen - 33];
		// Twelve bytes read plus 20 skipped put the cursor at 32. headLen - 33 bytes covers every
		// 32-byte field descriptor and leaves the 0x0D terminator for the readByte after the loop;
		// headLen 97 gives 64 bytes, which is two descriptors.
		dbfBR.inputStream.read(buffers);
		int startPos = 0;
		String tmpFieldName = "";
		List<String> names = new ArrayList<String>();
		_columnLengths.clear();
		// 最后一位为0x0d（回车符，标识要素属性记录开始）
		while (startPos + 11 < buffers.length) {
			// Each pass consumes one 32-byte descriptor: 11 name bytes, the type, 4 address bytes,
			// the length, the decimal count and 14 reserved bytes.
			byte[] nameBytes = new byte[11];
			System.arraycopy(buffers, startPos, nameBytes, 0, 11);
			// 包含结束符
			tmpFieldName = new String(nameBytes, _dbfEncoding).trim();
			// trim already strips leading and trailing NULs because they sort below space. The
			// split keeps only the text before any inner NUL.
			String[] parts = tmpFieldName.split("\0");
			tmpFieldName = parts[0];

			// 判断是否有重复的字段名称
			if (names.contains(tmpFieldName)) {
				// 获得索引值
				int count = 0;
				// The suffix is the number of earlier fields with the same original name: the
				// second NAME becomes NAME_1 and the third becomes NAME_2.
				for (String str : names) {
					if (tmpFieldName.equals(str)) {
						count++;
					}
				}
				tmpFieldName += "_" + count;
			}
			DataColumn column = new DataColumn();
			column.setColumnData(tmpFieldName);

			// 判断是否为几何字段
			if (column.getColumnData().toString().equalsIgnoreCase(_geomFld))
			{
				// 与几何字段同名时，名称前加下划线
				column.setColumnData("_" + tmpFieldName);
			}

			names.add(parts[0]); // 记录原字段名，重复时按原名计数
			startPos += 11;
			// 字段类型
			// Character (字符型)、 Numeric (数值型)、 Logical (逻辑型)、
			// Date (日期型) 、 MEMO (备注型)。
			byte fieldType = buffers[startPos++];

			// 跳过字段数据地址
			startPos += 4;
			// 字段长度（字节）
			int unsignedLength = buffers[startPos++];
			// CHAR型用此字段存放字段长度的低8位。数值型和数值浮点数（是FoxPro的数值型，不同于标准DBF的浮点数）用此字段存放十进位的长度，包括符号和小数点位数
			int maxLength = unsignedLength >= 0 ? unsignedLength : unsignedLength + 256;
			// 字段浮点数小数点后的位数
			startPos++;
			// Java bytes are signed, so widths above 127 arrive negative and are shifted back:
			// byte -2 becomes 254. This width is later the slice size for the field in every
			// record.
			_columnLengths.add(maxLength);
			// 保留字段(14)
			startPos += 14;

			// 'I' maps to INTEGER, and 'F' and 'N' map to DOUBLE even with zero decimals. Every
			// other type code maps to VARCHAR, with the byte width as its maximum length.
			// GetNextProperties parses values by this type.
			if (fieldType == 'I') {
				// 整型
				column.setDataType(java.sql.Types.INTEGER);
			}
			else if (fieldType == 'F' || fieldType == 'N') {
				// 浮点型
				column.setDataType(java.sql.Types.DOUBLE);
			}
			else {
				// 字符串型
				column.setMaxLength(maxLength);
				column.setDataType(java.sql.Types.VARCHAR);
			}
			Header.add(column);
		}

		// 文件头（字段定义）结束符0x0D
		dbfBR.readByte();

	}


	

	/// <summary>
	/// 获取DBFCodepage
	/// </summary>
	private String GetDbaseLanguageDriver(byte dbasecode)
	{
		// Returns the Java charset name that new String uses for this driver code. Codes from 128
		// up match the negative cases, e.g. case -56 is byte 200. Any unlisted code falls back to
		// GB2312.
		switch (dbasecode)
		{
			case 1:
				return "IBM437"; // 美国
			case 2:
				return "IBM850";
			case 3:
				return "Windows-1252";
			case 4:
				return "x-MacRoman";
			case 8:
				return "IBM865";
			case 9:
				return "IBM437";
			case 10:
				return "IBM850";
			case 11:
				return "IBM437";
			case 13:
				return "IBM437";
			case 14:
				return "IBM850";
			case 15:
				return "IBM437";
			case 16:
				return "IBM850";
			case 17:
				return "IBM437";
			case 18:
				return "IBM850";
			case 19:
				return "Shift_JIS"; // 日文操作系统
			case 20:
				return "IBM850";
			case 21:
				return "IBM437";
			case 22:
				return "IBM850";
			case 23:
				return "IBM865";
			case 24:
				return "IBM437";
			case 25:
				return "IBM437";
			case 26:
				return "IBM850";
			case 27:
				return "IBM437";
			case 28:
				return "IBM863";
			case 29:
				return "IBM850";
			case 31:
				return "IBM852";
			case 34:
				return "IBM852";
			case 35:
				return "IBM852";
			case 36:
				return "IBM860";
			case 37:
				return "IBM850";
			case 38:
				return "cp866";
			case 55:
				return "IBM850";
			case 64:
				return "IBM852";
			case 77:
				return "GB2312"; // 中文操作系统
			case 78:
				return "ks_c_5601-1987"; // 朝鲜文操作系统
			case 79:
				return "big5"; // 繁体字操作系统
			case 80:
				return "x-windows-874"; // 泰文
			case 87:
				return "Windows-1252";
			case 88:
				return "Windows-1252";
			case 89:
				return "Windows-1252";
			case 100:
				return "IBM852";
			case 101:
				return "cp866"; // 俄文操作系统
			case 102:
				return "IBM865";
			case 103:
				return "IBM861";
			case 104:
				return "895";
			case 105:
				return "620";
			case 106:
				return "x-IBM737";
			case 107:
				return "IBM857";
			case 108:
				return "IBM863";
			case 120:
				return "Big5"; // 繁体中文
			case 121:
				return "ks_c_5601-1987"; // 韩文
			case 122:
				return "gb2312"; // 简体中文
			case 123:
				return "shift_jis"; // 日文
			case 124:
				return "x-windows-874"; // 泰文
			case 125:
				return "windows-1255"; // 希伯来文
			case 126:
				return "windows-1256"; // 阿拉伯文
			case -122:
				return "x-IBM737";
			case -121:
				return "IBM852";
			case -120:
				return "IBM857";
			case -106:
				return "x-MacCyrillic";
			case -105:
				return "x-MacCentralEurope";
			case -104:
				return "x-MacGreek";
			case -56:
				return "windows-1250";
			case -55:
				return "windows-1251";
			case -54:
				return "windows-1254";
			case -53:
				return "windows-1253";
			case -52:
				return "windows-1257";
			default:
				return "GB2312";
		}
	}


	/// <summary>
	/// 关闭shp、dbf及shx文件
	/// </summary>
	private void Close() throws IOException {
		// Each pair is closed and nulled, so a repeated Close does nothing. Only one member of
		// each pair is null-checked, which relies on Open setting both together.
		if (coordBR != null) {

			coordBR.close();
			coordFS.close();

			coordBR = null;
			coordFS = null;
		}

		if (dbfFs != null) {

			dbfFs.close();
			dbfBR.close();

			dbfFs = null;
			dbfBR = null;
		}

		if (indexBR != null) {
			indexBR.close();
			indexFS.close();

			indexBR = null;
			indexFS = null;
		}
	}


	/// <summary>
	/// 获取当前的shp文件根据shx读取点
	/// </summary>
	private String GetNextPoint() throws IOException {
		// Skips the record number and content length (8 bytes), then reads the shape type, x and
		// y.
		StringBuffer geometryText = new StringBuffer();

		// 根据索引文件中要素记录在.shp文件中所偏移的字节数读取此条记录

		address = 0;
		len = 0;
		// The arguments are ignored; the call sets the address and len fields that the next lines
		// use.
		GetEneityAddressAndLen(address, len);
		coordFS.close();
		// Reopening and skipping from byte 0 turns the forward-only stream into a seek to the
		// absolute record offset. Each record therefore costs one file open.
		coordFS = new FileInputStream(new File(_fileName));
		coordBR = new BEBinaryReader(coordFS);
		coordFS.skip(address);

		byte[] buffer = new byte[len];
		coordBR.inputStream.read(buffer);

		int pos = 0;

		// 要素序列号
		pos += 4;

		// 内容长度：是指后面内容的长度，单位是16位Words
		pos += 4;

		// 判断是否为空Shape类型
		int st = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
		pos += 4;
		// A null shape returns before the WKB writer is touched.
		if (st == ShapeTypes.NullShape.getValue()) {
			return null;
		}

		// 要素形状X坐标
		double x = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
		pos += 8;
		// 要素形状Y坐标
		double y = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
		pos += 8;

		geometryText.append(x + "," + y);



		_wkbWriter.WritePoint(x, y);
		return geometryText.toString();

	}

	/// <summary>
	/// 从shx索引文件读取下一条记录在shp中的偏移量和长度（含8字节记录头）
	/// </summary>
	/// <remarks>
	/// 偏移量和内容长度均以16位字为单位，大端序存储
	/// </remarks>
	private void GetEneityAddressAndLen(int address, int len) throws IOException {

		byte[] bytes = new byte[4];
		indexBR.inputStream.read(bytes);

		// Each shx entry holds two ints counted in 16-bit words; doubling gives bytes. Offset 50
		// and content length 10 give address 100, right after the 100-byte shp header. They give
		// len 28: the 8-byte record header plus 20 bytes of type, x and y.
		this.address = ChangeByte(bytes) * 2;
		bytes = new byte[4];
		indexBR.inputStream.read(bytes);

		this.len = ChangeByte(bytes) * 2 + 8;
	}

	/// <summary> 
	/// 将4字节大端序数组转换为整数
	/// </summary> 
	/// <param name="bytes">字节数组</param> 
	private int ChangeByte(byte[] bytes)
	{
		// Reverses the four bytes before calling ByteUtil.getInt. The record fields in GetNext*
		// are passed to ByteUtil unreversed.
		byte[] newbyte = new byte[4];
		newbyte[0] = bytes[3];
		newbyte[1] = bytes[2];
		newbyte[2] = bytes[1];
		newbyte[3] = bytes[0];
		return ByteUtil.getInt(newbyte);
	}


	/// <summary>
	/// 读取下一条dbf记录的属性值，追加到row中
	/// 数值字段解析失败时为null
	/// </summary>
	private ArrayList<DataColumn> GetNextProperties(ArrayList<DataColumn> row) throws IOException {
		// Reads the dt field, not the row argument, so dt must already hold the header from Open.
		// Subtracting one excludes the geometry column.
		int fldCount = dt.get(0).size() - 1;

		// 输入属性信息(二进制流)
		byte[] buffers = new byte[m_OneRecordLength];
		// Reads exactly one record, so the dbf cursor lands on the next one. The computed length
		// must cover the flag byte plus every field width, or the arraycopy below throws.
		dbfBR.inputStream.read(buffers);
		int startPos = 0;

		// 删除标识（若已删除，第一个字段为*，否则为空格）
		byte del = buffers[startPos++];
		String AttValue = "";
		// Fields are packed back to back with no separators, so startPos advances by each width in
		// header order. The deletion flag byte is only stepped over.
		for (int fieldIndex = 0; fieldIndex < fldCount; fieldIndex++) {
			int maxLength = _columnLengths.get(fieldIndex);
			AttValue = "";
			byte[] fieldBytes = new byte[maxLength];
			System.arraycopy(buffers, startPos, fieldBytes, 0, maxLength);
			AttValue = new String(fieldBytes, _dbfEncoding).trim();// 包含结束符
			startPos += maxLength;
			String[] parts = AttValue.split("\0");
			AttValue = parts[0];

			DataColumn column = new DataColumn();
			// 字段数据类型
			int DataType = dt.get(0).get(fieldIndex + 1).getDataType();

			if (DataType == java.sql.Types.INTEGER) {
				Integer intAtt = 0;
				try {
					// Blank or non-integer text, such as "" or "1.5", makes the parse throw, and
					// null is stored instead of 0.
					intAtt = Integer.parseInt(AttValue);
				}
				catch (Exception e) {
					intAtt = null;
				}
				column.setColumnData(intAtt);
			}
			else if (DataType == java.sql.Types.DOUBLE) {
				Double douAtt = 0.0;
				try {
					// "12.50" becomes 12.5 and blank text becomes null. N fields holding whole
					// numbers are stored as Double as well.
					douAtt = Double.parseDouble(AttValue);
				}
				catch (Exception e) {
					douAtt = null;
				}
				column.setColumnData(douAtt);
			}

			else {
				// All other types stay as trimmed text decoded with the dbf charset.
				column.setColumnData(AttValue);
			}
			row.add(column);
		}
		return row;
	}


	/// <summary>
	/// 获取当前的shp文件根据shx读取线
	/// </summary>
	private String GetNextLine() throws IOException {

		// 矢量文件时，根据索引文件中要素记录在.shp文件中所偏移的字节数读取此条记录
		StringBuffer geometryText = new StringBuffer();

		// After the common 12-byte prefix the record holds a 32-byte bounding box, the part count,
		// the point count, the part start indices, and then the x/y pairs.
		address = 0;
		len = 0;
		GetEneityAddressAndLen(address, len);

		coordFS.close();
		coordFS = new FileInputStream(new File(_fileName));
		coordBR = new BEBinaryReader(coordFS);

		coordFS.skip(address);

		byte[] buffer = new byte[len];
		coordBR.inputStream.read(buffer);

		int pos = 0;
		pos += 4;
		pos += 4;
		int st = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
		pos += 4;
		if (st == ShapeTypes.NullShape.getValue()) {
			return null;
		}
		// 跳过要素外包矩形
		pos += 8;
		pos += 8;
		pos += 8;
		pos += 8;
		// 要素部分数
		int LineParts = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
		pos += 4;
		// 要素点数
		int thisLinePoints = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
		pos += 4;
		// 部分的起始序号
		int[] StartPos = new int[LineParts + 1];

		for (int i = 0; i < LineParts; i++) {
			StartPos[i] = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
			pos += 4;
		}
		// The last slot holds the total point count, so each part's size is StartPos[i+1] -
		// StartPos[i]. Two parts with 5 points and starts [0, 3] give StartPos [0, 3, 5], so the
		// parts have 3 and 2 points.
		StartPos[LineParts] = thisLinePoints;


		double x;
		double y;
		// The last slot is the total, so the writer is prepared for all points across all parts.
		_wkbWriter.ReadyPolyline(StartPos[StartPos.length - 1]);
		// 遍历所有部分
		for (int PartIndex = 0; PartIndex < LineParts; PartIndex++)
		{
			int PtIndex = 0;
			// 遍历每部分的点
			for (; PtIndex < (StartPos[PartIndex + 1] - StartPos[PartIndex]); PtIndex++)
			{
				// 要素形状X坐标
				x = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
				pos += 8;
				// 要素形状Y坐标
				y = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
				pos += 8;

				_wkbWriter.WriteCoordinate(x, y);

				// Points from every part are joined with ";" into one string, which does not mark
				// part boundaries. Only x and y are read; any Z or M values after the points stay
				// unread in the buffer.
				if (geometryText.length() > 0)
					geometryText.append(";");

				geometryText.append(x + "," + y);
			}
		}
		return geometryText.toString();
	}



	/// <summary>
	/// 读取面要素
	/// </summary>
	private void ReadPolygon(List<ArrayList<DataColumn>>dt) throws IOException {
		for (int i = 0; i < m_RecordCounts; i++)
		{
			String geometry = GetNextArea();
			ArrayList<DataColumn> row = new ArrayList<DataColumn>();
			DataColumn column = new DataColumn();
			column.setColumnData(geometry);
			row.add(column);
			// Same record pairing as ReadPoint, with ring text in column 0.
			dt.add(GetNextProperties(row));
		}
	}

	/// <summary>
	/// 获取当前的shp文件根据shx读取面
	/// </summary>
	private String GetNextArea() throws IOException {

		// 矢量文件时，根据索引文件中要素记录在.shp文件中所偏移的字节数读取此条记录
		StringBuffer geometryText = new StringBuffer();

		// Same shx lookup and record layout as GetNextLine, with a ring count and ring starts in
		// place of parts.
		address = 0;
		len = 0;
		GetEneityAddressAndLen(address, len);

		coordFS.close();
		coordFS = new FileInputStream(new File(_fileName));
		coordBR = new BEBinaryReader(coordFS);

		coordFS.skip(address);

		byte[] buffer = new byte[len];
		coordBR.inputStream.read(buffer);

		int pos = 0;
		pos += 4;
		pos += 4;
		int st = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
		pos += 4;
		if (st == ShapeTypes.NullShape.getValue()) {
			return null;
		}
		// 跳过要素外包矩形
		pos += 8;
		pos += 8;
		pos += 8;
		pos += 8;
		// 要素环数
		int rings = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
		pos += 4;
		// 要素点数
		int thisAreaPoints = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
		pos += 4;
		// 部分的起始序号
		int[] StartPos = new int[rings + 1];

		for (int i = 0; i < rings; i++) {
			StartPos[i] = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
			pos += 4;
		}
		// Same sentinel as for lines: starts [0, 4] with 9 points give StartPos [0, 4, 9], so the
		// rings have 4 and 5 points.
		StartPos[rings] = thisAreaPoints;


		double x;
		double y;


		_wkbWriter.ReadyPolygon(rings, StartPos[StartPos.length - 1]);
		// 遍历所有部分
		for (int ringIndex = 0; ringIndex < rings; ringIndex++) {
			int RPts = StartPos[ringIndex + 1] - StartPos[ringIndex];
			// Each ring's point count is written before its coordinates.
			_wkbWriter.WriteInt(RPts);
			int PtIndex = 0;
			// 遍历每部分的点
			for (; PtIndex < RPts; PtIndex++) {
				// 要素形状X坐标
				x = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
				pos += 8;
				// 要素形状Y坐标
				y = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
				pos += 8;
				_wkbWriter.WriteCoordinate(x, y);

				// As with lines, all rings share one ";"-separated string with no ring boundaries.
				if (geometryText.length() > 0)
					geometryText.append(";");
				geometryText.append(x + "," + y);
			}
		}
		return geometryText.toString();
	}


	/// <summary>
	/// 读取DBF表结构信息
	/// </summary>
	public List<ArrayList<DataColumn>> ReadHeaders__(String shpFileName) throws IOException {
		// Repeats Open's header reading but closes every stream in finally and returns only the
		// header row. It updates the shape type, extent, record count and field widths but leaves
		// dt as it was. A FileNotFoundException propagates here.
		try {
		_fileName = shpFileName;
		coordFS = new FileInputStream(new File(shpFileName));
		coordBR = new BEBinaryReader(coordFS);

		dbfPath = shpFileName.substring(0, shpFileName.lastIndexOf(".")) + ".dbf";
		indexPath = shpFileName.substring(0, shpFileName.lastIndexOf(".")) + ".shx";

		// 文件代码及5个未用的整型
		for (int i = 0; i < 6; i++) {
			coordBR.readInt();
		}

		// 文件长度和版本号
		coordBR.readInt();
		coordBR.readInt();
		_ShapeType = ShapeTypes.valueOf(coordBR.readInt()); // 形状类型
		m_MinX = coordBR.readDouble(); // 形状X坐标最小值
		m_MinY = coordBR.readDouble(); // 形状Y坐标最小值
		m_MaxX = coordBR.readDouble(); // 形状X坐标最大值

		m_MaxY = coordBR.readDouble(); // 形状Y坐标最大值

		// 索引文件，跳过100字节文件头
		indexFS = new FileInputStream(new File(indexPath));
		indexBR = new BEBinaryReader(indexFS);
		indexFS.skip(100);

		// dbf文件，第29字节为语言驱动标识
		dbfFs = new FileInputStream(new File(dbfPath));
		dbfBR = new BEBinaryReader(dbfFs);
		dbfBR.inputStream.skip(29);
		_dbfEncoding = GetDbaseLanguageDriver(dbfBR.readByte());
		
		List<ArrayList<DataColumn>> data = new ArrayList<ArrayList<DataColumn>>();
		ArrayList<DataColumn> map = new ArrayList<DataColumn>();
		DataColumn column = new DataColumn();
		column.setColumnData(_geomFld);
		map.add(column);
		data.add(map);
		GetField(data);
		return data;
		}
		finally {
			Close();
		}
	}
}
