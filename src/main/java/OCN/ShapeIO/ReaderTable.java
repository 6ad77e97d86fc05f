/*
 * Reads a shapefile set (the .shp geometry file, its .shx index and its .dbf attribute table, all
 * sharing one base name) into a DataTable. Column 0 of the table holds each feature's geometry as
 * WKB bytes, and the remaining columns come from the dbf field descriptors. Open reads the shp
 * header for the shape type and bounding box, moves the index past its header, picks the dbf text
 * encoding and builds the columns. ReadForDatatable then loops once per dbf record, using the next
 * shx entry to find the geometry and reading the dbf record in sequence. The streams, column
 * widths and WKB writer are shared instance state, so calls on one instance must not overlap, and
 * Close releases every stream after each read.
 */
package OCN.ShapeIO;

import QSDataFactory.DataRow;
import QSDataFactory.DataTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @category 读取Shapefile文件并将其对象作为 DataTable 读取
 */
public class ReaderTable {
	
	/**
	 * Stream over the .shp file. It is closed and reopened for every geometry record so that each
	 * read can skip from the start of the file to that record's byte offset.
	 */
	InputStream coordFS ; 
	BEBinaryReader coordBR ; 
	
	/**
	 * Stream over the .dbf file. After GetField it sits at the first data record, and each
	 * GetNextProperties call advances it by exactly one record.
	 */
	InputStream dbfFs;
	BEBinaryReader dbfBR;
	
	/**
	 * Stream over the .shx index, moved past its 100-byte header in Open. Each geometry read
	 * consumes the next 8-byte entry, which keeps index entries in step with dbf records.
	 */
	InputStream indexFS;
	BEBinaryReader indexBR;

    //当前Shapefile中的编码
    private String _dbfEncoding = "GB2312";

    //图形类型名称(ShapeTypes)
    private ShapeTypes _ShapeType = ShapeTypes.NullShape;
    //最小 X 坐标值(double)
    private double m_MinX = 0;
    //最大 X 坐标值(double)
    private double m_MaxX = 0;
    //最小 Y 坐标值(double)
    private double m_MinY = 0;
    //最大 Y 坐标值(double)
    private double m_MaxY = 0;

    /**
     * Byte width of each dbf field in descriptor order. Index i belongs to table column i+1
     * because column 0 is the geometry.
     */
    private List<Integer> _columnLengths = new ArrayList<Integer>();
    //每条属性数据的长度(int)
    private int m_OneRecordLength = 0;
    //记录数量(int)
    private int m_RecordCounts = 0;

    /**
     * Path of the .shp file, kept so the geometry readers can reopen it for each record.
     */
    private String _fileName = "";
    private String _geomFld = "GEOM_WKB";

    private String dbfPath = "";
    /**
     * Byte offset and byte length of the current shp record. GetEneityAddressAndLen writes them
     * and the geometry reader that called it reads them straight away.
     */
    private int address,len;
    /// <summary>
    /// 索引文件路径
    /// </summary>
    private String indexPath = "";
    /**
     * One writer is reused for every feature. Each geometry method writes one feature into it and
     * returns its buffer before the next feature is read.
     */
    private WKBWriter _wkbWriter = new WKBWriter();

    public ReaderTable() {
    }

    /**
     * Sets the geometry column name. A dbf field with the same name, ignoring case, is renamed
     * with a leading underscore in GetField.
     */
    public ReaderTable(String GeomFld) {
        _geomFld = GeomFld;
    }

    //@region Numeric Properties
    /// <summary>
    /// 获取要素（数据行）数
    /// </summary>
    public int RecordCount() {
        // Comes from the dbf header, so it stays 0 until Open or ReadHeaders__ has run. The
        // bounding-box getters below likewise hold the shp header values from that step.
        return m_RecordCounts;
    }
    /// <summary>
    /// 矩形区域的最小 X 坐标值
    /// </summary>
    public double MinX() {
        return m_MinX;
    }
    /// <summary>
    /// 矩形区域的最大 X 坐标值
    /// </summary>
    public double MaxX() {
        return m_MaxX;
    }
    /// <summary>
    /// 矩形区域的最小 Y 坐标值
    /// </summary>
    public double MinY() {
        return m_MinY;
    }
    /// <summary>
    /// 矩形区域的最大 Y 坐标值
    /// </summary>
    public double MaxY() {
        return m_MaxY;
    }

    /// <summary>
    /// 几何字段名称
    /// </summary>
    public String GeometryField() {
        return _geomFld;
    }

    /**
     * 当前文件的图形要素类型
     */
    public ShapeTypes ShapeType() {
        return _ShapeType;
    }
    //@end

    /**
     * 读取shapefile文件数据（包含属性和几何）
     * @param shpFileName
     * @return DataTable数据
     * @throws IOException 
     */
    public DataTable ReadForDatatable(String shpFileName) throws IOException   {
        DataTable dt = null;
        try {
            // When any of the three files is missing, Open throws FileNotFoundException before dt
            // is assigned. That exception is swallowed below, so the method then returns null
            // instead of throwing.
            dt = Open(shpFileName);
            // Only the point, line and polygon families are read. MultiPoint, MultiPatch, or a
            // code that ShapeTypes.valueOf maps to null matches none of these branches, so the
            // table comes back with columns but no rows.
            if (_ShapeType == ShapeTypes.Point || _ShapeType == ShapeTypes.PointM
                    || _ShapeType == ShapeTypes.PointZ || _ShapeType == ShapeTypes.PointZM) {
                ReadPoint(dt);
            }
            if (_ShapeType == ShapeTypes.LineString || _ShapeType == ShapeTypes.LineStringM
                    || _ShapeType == ShapeTypes.LineStringZ || _ShapeType == ShapeTypes.LineStringZM) {
                ReadLine(dt);
            }

            if (_ShapeType == ShapeTypes.Polygon || _ShapeType == ShapeTypes.PolygonM
                    || _ShapeType == ShapeTypes.PolygonZM || _ShapeType == ShapeTypes.PolygonZ) {
                ReadPolygon(dt);
            }
        } catch (FileNotFoundException err) {
        } finally {
            // Runs on success and on failure, so all three streams are released either way.
            Close();
        }
        return dt;
    }

    /**
     * 读取点数据
     * @param dt
     */
    private void ReadPoint(DataTable dt) throws IOException  {
        for (int i = 0; i < m_RecordCounts; i++) {
            // The row is added before its attributes are filled. GetNextProperties then reads the
            // dbf record with the same index, which keeps geometry i paired with attributes i when
            // both files hold records in the same order.
            DataRow row = dt.newRow();
            row.set(_geomFld, GetNextPoint());
            dt.getRows().add(row);
            GetNextProperties(row);
        }
    }

    /**
     * 读取线要素
     * @param dt
     */
    private void ReadLine(DataTable dt) throws IOException  {
        for (int i = 0; i < m_RecordCounts; i++) {
            DataRow row = dt.newRow();
            row.set(_geomFld, GetNextLine());
            dt.getRows().add(row);
            GetNextProperties(row);
        }
    }

    /**
     * 读取面要素
     * @param dt
     */
    private void ReadPolygon(DataTable dt) throws IOException  {
        for (int i = 0; i < m_RecordCounts; i++) {
            DataRow row = dt.newRow();
            row.set(_geomFld, GetNextArea());
            dt.getRows().add(row);
            GetNextProperties(row);
        }
        dt.acceptChanges();
    }
    
    /**
     * 读取shp的图形属性，以及打开索引shx文件，还有dbf文件
     * <param name="shpFileName">示例文件所在路径</param>
     * @throws IOException 
     */
    private DataTable Open(String shpFileName) throws IOException  {
    	_fileName = shpFileName;
    	coordFS = new FileInputStream(new File(shpFileName));
    	coordBR = new BEBinaryReader(coordFS);


        // Both companion paths replace everything after the last dot, so roads.shp gives roads.dbf
        // and roads.shx.
        dbfPath =shpFileName.substring(0, shpFileName.lastIndexOf("."))+ ".dbf";
        indexPath = shpFileName.substring(0, shpFileName.lastIndexOf("."))+".shx";
    	////从shp文件当中获取图形类型、数量、以及最大最小像素值  
        int i;
        // Skips the first 24 header bytes. With the length and version ints read next, the shape
        // type comes from byte 32 and the four bounding-box doubles from bytes 36 to 67.
        for ( i = 0; i < 6; i++) coordBR.readInt(); 
        coordBR.readInt();//文件长度
        coordBR.readInt(); //版本类型（小）
        
        _ShapeType = ShapeTypes.valueOf(coordBR.readInt()) ; //数据类型
        m_MinX = coordBR.readDouble(); 
        m_MinY = coordBR.readDouble(); 
        m_MaxX = coordBR.readDouble(); 
        m_MaxY = coordBR.readDouble(); 

        
        indexFS = new FileInputStream(new File(indexPath));
        indexBR = new BEBinaryReader(indexFS);
        // The shx header is 100 bytes, so after this skip each 8-byte read yields one record's
        // offset and length.
        indexFS.skip(100);

        dbfFs = new FileInputStream(new File(dbfPath));
        dbfBR = new BEBinaryReader(dbfFs);
        // The byte at offset 29 of the dbf header selects the code page. GetField reopens the
        // file, so this stream position is not reused.
        dbfBR.inputStream.skip(29);
        
        // The encoding must be known before GetField runs, because GetField decodes the field
        // names with it.
        _dbfEncoding = GetDbaseLanguageDriver(dbfBR.readByte());
        DataTable data = new DataTable();
        // Geometry is always column 0. GetNextProperties relies on this and offsets every dbf
        // field by one.
        data.getColumns().add(_geomFld, java.sql.Types.BLOB);

        GetField(data);
        return data;
    }

    /**
     * 读取dbf文件的属性字段，如果使用对象数组来表示数据集，这里要重新定义
     * @param dt
     */
    private void GetField(DataTable dt) throws IOException  {
    	// Reopening puts the dbf stream back at byte 0 so the header can be read from its start.
    	dbfFs.close();
    	dbfFs = new FileInputStream(new File(dbfPath));
    	dbfBR = new BEBinaryReader(dbfFs);
        // 表头信息
    	int  length = dbfBR.inputStream.available();
    	// Skips the first four header bytes. The reads below take the record count from bytes 4 to
    	// 7 and the two 16-bit lengths from bytes 8 to 11.
    	dbfBR.readInt(); 
        m_RecordCounts = dbfBR.readInt();
        //表头长度与每条记录长度（16位）
        int headLen = dbfBR.readInt16();
        m_OneRecordLength =dbfBR.readInt16();
        
        //按文件大小重新计算每条记录的长度
        if (m_RecordCounts != 0)
        	m_OneRecordLength = (length - headLen) / m_RecordCounts;
        // 读属性字段信息 
        dbfBR.inputStream.skip(20);
        
        // Reads every 32-byte field descriptor but not the terminator byte. A headLen of 97 gives
        // 64 bytes, which the loop parses as two fields: it starts at 0 and at 32, and at 64 the
        // condition fails.
        byte[] buffers = new byte[headLen-33];
        dbfBR.inputStream.read(buffers);
        int startPos = 0;
        String tmpFieldName = "";
        List<String> names = new ArrayList<String>();
        _columnLengths.clear();
        
        while (startPos + 11 < buffers.length) {
        	byte[] nameBytes= new byte[11];
            System.arraycopy(buffers,startPos,nameBytes,0,11);
            // Names are decoded with the dbf encoding, then cut at the first NUL so any padding
            // after a short name is dropped.
            tmpFieldName = new String(nameBytes,_dbfEncoding).trim();
            String[] nameParts = tmpFieldName.split("\0");
            tmpFieldName = nameParts[0];

            // A repeated name gets a suffix equal to how many times that original name was already
            // seen, so the second NAME becomes NAME_1 and the third becomes NAME_2.
            if (names.contains(tmpFieldName)) {
            	int count = 0;
            	for (String name : names) {
					if(tmpFieldName.equals(name))
						count++;
				}
                tmpFieldName = tmpFieldName + "_" + count;
            }
            
            QSDataFactory.DataColumn fld = new QSDataFactory.DataColumn();
            fld.setColumnName(tmpFieldName);
            if (fld.getColumnName().equalsIgnoreCase(_geomFld)) {
                fld.setColumnName("_" + tmpFieldName);
            }
            names.add(nameParts[0]); // 记录原字段名，重复时按原名计数

            // Each descriptor is 32 bytes: 11 for the name, 1 type byte, 4 skipped, 1 width byte,
            // 1 skipped and 14 skipped at the end.
            startPos += 11;
            byte fieldType = buffers[startPos++];
            startPos += 4;
            
            int unsignedByte = buffers[startPos++];
            // Java bytes are signed, so a width above 127 reads as negative and is shifted back
            // up; for example, -56 becomes 200.
            int maxLength = unsignedByte >= 0 ? unsignedByte : unsignedByte + 256;
            startPos++;//跳过该字节
            _columnLengths.add(maxLength);

            startPos += 14;
            switch (fieldType) {
                case 'N': {
                    fld.setDataType(java.sql.Types.DOUBLE);
                    break;
                }
                case 'F': {
                    fld.setDataType(java.sql.Types.DOUBLE);
                    break;
                }
                case 'I': {
                    fld.setDataType(java.sql.Types.INTEGER);
                    break;
                }
                default: {
                	fld.setMaxLength(maxLength);
                	fld.setDataType( java.sql.Types.VARCHAR );
                    break;
                }
            }
            dt.getColumns().add(fld);
        }
        // Consumes the descriptor terminator, so the stream now sits exactly headLen bytes in, at
        // the first data record.
        dbfBR.readByte();
    }

    //语言编码
    private String GetDbaseLanguageDriver(byte dbasecode) {
        // Java bytes are signed, so header codes above 127 appear here as negative cases. Any code
        // not listed falls back to GB2312, the field's initial default.
        switch (dbasecode) {
            case -122:return "x-IBM737";
            case -121:return "IBM852";
            case -120:return "IBM857";
            case -106:return "x-MacCyrillic";
            case -105:return "x-MacCentralEurope";
            case -104:return "x-MacGreek";
            case -56:return "windows-1250";
            case -55:return "windows-1251";
            case -54:return "windows-1254";
            case -53:return "windows-1253";
            case -52:return "windows-1257";
            case 1:return "IBM437";
            case 2:return "IBM850";
            case 3:return "Windows-1252";
            case 4:return "x-MacRoman";
            case 8:return "IBM865";
            case 9:return "IBM437";
            case 10:return "IBM850";
            case 11:return "IBM437";
            case 13:return "IBM437";
            case 14:return "IBM850";
            case 15:return "IBM437";
            case 16:return "IBM850";
            case 17:return "IBM437";
            case 18:return "IBM850";
            case 19:return "Shift_JIS";
            case 20:return "IBM850";
            case 21:return "IBM437";
            case 22:return "IBM850";
            case 23:return "IBM865";
            case 24:return "IBM437";
            case 25:return "IBM437";
            case 26:return "IBM850";
            case 27:return "IBM437";
            case 28:return "IBM863";
            case 29:return "IBM850";
            case 31:return "IBM852";
            case 34:return "IBM852";
            case 35:return "IBM852";
            case 36:return "IBM860";
            case 37:return "IBM850";
            case 38:return "cp866";
            case 55:return "IBM850";
            case 64:return "IBM852";
            case 77:return "GB2312";
            case 78:return "ks_c_5601-1987";
            case 79:return "big5";
            case 80:return "x-windows-874";
            case 87:return "Windows-1252";
            case 88:return "Windows-1252";
            case 89:return "Windows-1252";
            case 100:return "IBM852";
            case 101:return "cp866";
            case 102:return "IBM865";
            case 103:return "IBM861";
            case 104:return "895";
            case 105:return "620";
            case 106:return "x-IBM737";
            case 107:return "IBM857";
            case 108:return "IBM863";
            case 120:return "Big5";
            case 121:return "ks_c_5601-1987";
            case 122:return "gb2312";
            case 123:return "shift_jis";
            case 124:return "x-windows-874";
            case 125:return "windows-1255";
            case 126:return "windows-1256";
            default:return "GB2312";
        }
    }

    /**
     * 依次关闭打开的文件句柄
     * @throws IOException 
     */
    private void Close() throws IOException  {
        // Each stream pair is closed and set to null together, so a second Close call skips any
        // pair already released.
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

    /**
     * 转换点数据
     * @return 点的WKB数据，空图形时为null
     */
    private byte[] GetNextPoint() throws IOException  {    //1  [X,Y]
    	address = 0;
        len = 0;
        // The result arrives in the address and len fields, which the lines below read.
        GetEneityAddressAndLen(address, len);
        
    	// Reopening lets skip move to an absolute offset. On the existing stream, skip would count
    	// from wherever the previous record ended.
    	coordFS.close();
    	coordFS = new FileInputStream(new File(_fileName));
    	coordBR = new BEBinaryReader(coordFS);
    	coordFS.skip(address);
    	
        //////////////////////////////////////////////////////////////////////////////
        byte[] buffer = new byte[len];    // 读取单个目标的数据
        coordBR.inputStream.read(buffer);
        int pos = 0;
        pos += 4; //ID
        pos += 4; //LEN
        // The record's own shape type, read after the record number and content length. A null
        // shape returns null, so the row's geometry stays empty.
        int st = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        pos += 4; //图形类型

        if (st == ShapeTypes.NullShape.getValue()) {
            return null;
        }

        double x = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
        pos += 8;
        double y = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
        pos += 8;

        _wkbWriter.WritePoint(x, y);
        return _wkbWriter.GetBuffer();
    }

    
    // 从shx索引中读取下一条记录的偏移与长度（以16位字为单位，大端）
    private void GetEneityAddressAndLen(int address,int len) throws IOException{
    	byte[] b = new byte[4];
    	indexBR.inputStream.read(b);
    	// shx values count 16-bit words, so doubling gives bytes. An offset of 50 means byte 100,
    	// the first record after the shp header.
    	this.address = ChangeByte(b)*2;
    	b = new byte[4] ;
    	indexBR.inputStream.read(b);
    	// The stored length excludes the 8-byte record header, so it is added back and the whole
    	// record is read.
    	this.len = ChangeByte(b)*2+8;
    }
    
    /**
     * Reverses the four bytes before passing them to ByteUtil.getInt, matching the big-endian
     * order noted on GetEneityAddressAndLen.
     */
    private int ChangeByte(byte[] bytes){
    	byte[] newbyte = new byte[4];
    	newbyte[0] = bytes[3];
    	newbyte[1] = bytes[2];
    	newbyte[2] = bytes[1];
    	newbyte[3] = bytes[0];
    	return ByteUtil.getInt(newbyte);
    }

    /**
     * 读取属性数据
     * @param row
     * @throws IOException 
     */
    private void GetNextProperties(DataRow row) throws IOException  {
    	byte[] valueBytes = null;
    	String[] valueParts = null;
    	// Subtracting the geometry column gives the number of dbf fields.
    	int fldCount = row.getTable().getColumns().getCount() - 1;
    	// Reads one whole record so the stream advances by exactly the computed record length and
    	// the next call starts on the next record.
    	byte[] buffers = new byte[m_OneRecordLength];
    	dbfBR.inputStream.read(buffers);

    	int startPos = 0;// 从dbf文件中读当前处理的这条要素的属性值
    	// Byte 0 is the deletion flag, so fields start at byte 1. Field k begins at 1 plus the
    	// widths of the fields before it.
    	byte del = buffers[startPos++]; // 跳过删除位
    	String AttValue = "";// 属性的文本形式
    	for (int fieldIndex = 0; fieldIndex < fldCount; fieldIndex++) {
    		QSDataFactory.DataColumn fld = row.getTable().getColumns().get(fieldIndex+1);// 第一个字段是geom字段未填充，所以列索引需要加1
    		int maxLength = _columnLengths.get(fieldIndex);
    		AttValue = "";
    		valueBytes = new byte[maxLength];
    		System.arraycopy(buffers,startPos, valueBytes,0,maxLength);
    		// 以读取dbf文件头时确定的编码解析该字节数组
    		AttValue = new String(valueBytes,_dbfEncoding).trim();
    		
    		startPos += maxLength;

    		// 分割字符串
    		valueParts = AttValue.split("\0");
    		
    		AttValue = valueParts[0];
    		
    		// Text that does not parse, such as a blank numeric field, leaves the cell unset
    		// instead of failing the whole read.
    		if (fld.getDataType() == java.sql.Types.INTEGER) {
    			Integer vv = 0;
    			try {
    				vv = Integer.parseInt(AttValue);
    				row.set(fieldIndex+1, vv);
    			} catch (Exception e) {
    				vv = null;
    			}            
    		} else if (fld.getDataType() == java.sql.Types.DOUBLE) {
    			Double vv = 0D;
    			try {
    				vv = Double.parseDouble(AttValue);
    				row.set(fieldIndex+1, vv);
    			} catch (Exception e) {
    				vv = null;
    			}     
    		} else {
    			row.set(fieldIndex+1, AttValue); 
    		}
    	}
    	row.acceptChanges();
    }


    /**
     * 读取线数据
     * @return 线的WKB数据，空图形时为null
     * @throws IOException 
     */
    private byte[] GetNextLine() throws IOException  {    //3
    	
    	address = 0;
        len = 0;
        GetEneityAddressAndLen(address, len);
        
    	coordFS.close();
    	coordFS = new FileInputStream(new File(_fileName));
    	coordBR = new BEBinaryReader(coordFS);
    	coordFS.skip(address);
    	
        //////////////////////////////////////////////////////////////////////////////
        byte[] buffer = new byte[len];    // 读取单个目标的数据
        coordBR.inputStream.read(buffer);
        
        //////////////////////////////////////////////////////////////////////////////
        int pos = 0;
        pos += 4; //ID
        pos += 4; //LEN
        int st = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        pos += 4; 
        if (st == ShapeTypes.NullShape.getValue()) { 
            return null; 
        }
        
        // Skips the record's 32-byte bounding box; the part count and total point count follow it.
        pos += 8; //x_min
        pos += 8; //y_min
        pos += 8; //x_max
        pos += 8; //y_max
        
        int LineParts = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        pos += 4; 
        int thisLinePoints = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        pos += 4; 
        // An extra slot holds the total point count, so each part's size is the next start minus
        // this start. Starts [0,3] with 5 points give [0,3,5], which means parts of 3 and 2
        // points.
        int[] StartPos = new int[LineParts + 1]; 
        for (int i = 0; i < LineParts; i++){ 
        	StartPos[i] = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        	pos += 4; 
        }
        StartPos[LineParts] = thisLinePoints;
        
        //////////////////////////////////////////////////////////////////////////////
        _wkbWriter.ReadyPolyline(StartPos[StartPos.length - 1]);
        for (int PartIndex = 0; PartIndex < LineParts; PartIndex++) {
            // Coordinates of all parts are stored back to back, so pos just keeps advancing 16
            // bytes per point across part boundaries.
            for (int PtIndex = 0; PtIndex < StartPos[PartIndex + 1] - StartPos[PartIndex]; PtIndex++) {
                double x = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
                pos += 8;
                double y = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
                pos += 8;
                _wkbWriter.WriteCoordinate(x, y);
            }
        }

        return _wkbWriter.GetBuffer();
    }


    /**
     * 读取面数据
     * @return 面的WKB数据，空图形时为null
     * @throws IOException 
     */
    private byte[] GetNextArea() throws IOException  {//5 
    	address = 0;
        len = 0;
        GetEneityAddressAndLen(address, len);
        
    	coordFS.close();
    	coordFS = new FileInputStream(new File(_fileName));
    	coordBR = new BEBinaryReader(coordFS);
    	coordFS.skip(address);
    	
    	byte[] buffer = new byte[len];    // 读取单个目标的数据
    	coordBR.inputStream.read(buffer);
        ////////////////////////////////////////////////////////////////////////
    	int pos = 0; 
    	pos += 4;  //ID  
    	pos += 4;  //LEN
    	int st = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        pos += 4;  
        if (st == ShapeTypes.NullShape.getValue()) { 
        	return null; 
        }
        
        pos += 8;  //xmin
        pos += 8;  //ymin
        pos += 8;  //xmax
        pos += 8;  //ymax
        
        int rings = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        pos += 4;  
        int thisAreaPoints = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        pos += 4;  
        int[] StartPos = new int[rings + 1];
        int i;
        for ( i = 0; i < rings; i++) { 
        	StartPos[i] = ByteUtil.getInt(ByteUtil.cutOutByte(buffer, pos, 4));
        	pos += 4;  
        }
        StartPos[rings] = thisAreaPoints;
        
        ////////////////////////////////////////////////////////////////////////
        int ringIndex, PtIndex;
        // The ring count and total point count are passed first. Each ring then gets its point
        // count written ahead of its coordinates.
        _wkbWriter.ReadyPolygon(rings, StartPos[StartPos.length - 1]);
        for (ringIndex = 0; ringIndex < rings; ringIndex++) {

            // For example, starts [0,5] with 9 points give ring 0 five points and ring 1 four
            // points.
            int RPts = StartPos[ringIndex + 1] - StartPos[ringIndex];
            _wkbWriter.WriteInt(RPts);
            for (PtIndex = 0; PtIndex < RPts; PtIndex++) {
                double x = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
                pos += 8;
                double y = ByteUtil.getDouble(ByteUtil.cutOutByte(buffer, pos, 8));
                pos += 8;

                _wkbWriter.WriteCoordinate(x, y);
            }
        }
        return _wkbWriter.GetBuffer();
    }
    
    /**
     * Runs the same header and column setup as Open and returns a table with no rows. The finally
     * block closes every stream, so only the columns, RecordCount, ShapeType and the bounding box
     * are available afterward.
     */
    public DataTable ReadHeaders__(String shpFileName) throws IOException  {
        try {
        _fileName = shpFileName;
        coordFS = new FileInputStream(new File(shpFileName));
    	coordBR = new BEBinaryReader(coordFS);

        dbfPath =shpFileName.substring(0, shpFileName.lastIndexOf("."))+ ".dbf";
        indexPath = shpFileName.substring(0, shpFileName.lastIndexOf("."))+".shx";
    	////从shp文件当中获取图形类型、数量、以及最大最小像素值  
        int i;
        for ( i = 0; i < 6; i++) coordBR.readInt(); 
        coordBR.readInt();//文件长度
        coordBR.readInt(); //版本类型（小）
        
        _ShapeType = ShapeTypes.valueOf(coordBR.readInt()) ; //数据类型
        m_MinX = coordBR.readDouble(); 
        m_MinY = coordBR.readDouble(); 
        m_MaxX = coordBR.readDouble(); 
        m_MaxY = coordBR.readDouble(); 

        
        indexFS = new FileInputStream(new File(indexPath));
        indexBR = new BEBinaryReader(indexFS);
        indexFS.skip(100);

        dbfFs = new FileInputStream(new File(dbfPath));
        dbfBR = new BEBinaryReader(dbfFs);
        dbfBR.inputStream.skip(29);
        
        _dbfEncoding = GetDbaseLanguageDriver(dbfBR.readByte());
        DataTable data = new DataTable();
        data.getColumns().add(_geomFld, java.sql.Types.BLOB);

        GetField(data);
        return data;
        } finally {
            Close();
        }
    }

}
