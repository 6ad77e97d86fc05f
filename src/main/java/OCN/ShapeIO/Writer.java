/*
 * Writes a DataTable out as a shapefile triple: geometry records go to the .shp, one offset/length
 * index entry per record goes to the .shx, and attribute rows go to the .dbf, all three sharing
 * the base name of the given path. WriteDataTable is the entry point and runs a fixed order. It
 * truncates the files, writes the shp and shx headers with the caller's extent, writes the dbf
 * header, then picks a geometry writer by shape type. It then writes the dbf rows, and Close
 * patches the file lengths. Geometry is decoded by WKBReader from the bytes in the _geoFld column.
 * Rows with null geometry become null-shape records, so record numbers stay aligned across the
 * three files.
 */
package OCN.ShapeIO;

import QSDataFactory.DataColumn;
import QSDataFactory.DataRow;
import QSDataFactory.DataTable;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 把数据表写入 shape 文件（shp、shx、dbf）

public class Writer {

	private String _filenameString = "";
	/**
	 * Name of the column holding WKB geometry bytes; that column is read for shapes and is left
	 * out of every dbf field and value.
	 */
	private String _geoFld = "GEOM_WKB";

	/**
	 * These streams are opened by WriteDataTable and set back to null when it returns, so
	 * WritePolyline, WritePolygon and AddShx only have a stream to write to while that call is
	 * running.
	 */
	RandomAccessFile shpBinaryWriter = null;
	RandomAccessFile shxBinaryWriter = null;
	RandomAccessFile dbfBinaryWriter = null;

	/**
	 * Set from the argument at the start of each WriteDataTable call; the record writers read it
	 * for the type code they write and for their length branches.
	 */
	private ShapeTypes _ShapeTypes = ShapeTypes.NullShape;
	private String dbfFileString = "";
	private String shxFileString = "";
	/**
	 * Used for dbf field names and for values; WriteString measures padding in bytes of this
	 * charset, not in characters.
	 */
	private String _dbfEncoding = "gb2312";

	public Writer() {
	}

	/**
	 * Lets callers read geometry from a column other than GEOM_WKB.
	 */
	public Writer(String geoField) {
		_geoFld = geoField;
	}

	/**
	 * 把 数据集写入到shape 文件
	 * 
	 * @param geoDataset
	 * @param shpFile
	 * @param shapeType
	 * @param minx
	 *            写入shp文件前求出得到的最小x
	 * @param miny
	 *            写入shp文件前求出得到的最小y
	 * @param maxx
	 *            写入shp文件前求出得到的最大x
	 * @param maxy
	 *            写入shp文件前求出得到的最大y
	 * @exception Exception
	 */
	public void WriteDataTable(DataTable geoDataset, String shpFile, ShapeTypes shapeType, double minx, double miny,
			double maxx, double maxy) throws Exception {
		_ShapeTypes = shapeType;

		try {
			// The .dbf and .shx names replace everything after the last '.', so shpFile must
			// contain a dot; otherwise substring throws before any file is opened.
			dbfFileString = shpFile.substring(0, shpFile.lastIndexOf(".")) + ".dbf";
			shxFileString = shpFile.substring(0, shpFile.lastIndexOf(".")) + ".shx";

			// 打开shape文件流
			shpBinaryWriter = new RandomAccessFile(shpFile, "rw");
			dbfBinaryWriter = new RandomAccessFile(dbfFileString, "rw");
			shxBinaryWriter = new RandomAccessFile(shxFileString, "rw");
			// "rw" keeps an existing file's bytes, so an earlier, longer file is cut first.
			shpBinaryWriter.setLength(0);
			dbfBinaryWriter.setLength(0);
			shxBinaryWriter.setLength(0);

			// 写文件头，头文件写入顺序shp->shx->dbf
			WriteShp_ShxHeader(shpBinaryWriter, this._ShapeTypes, minx, miny, maxx, maxy);
			// The shx starts with the same header as the shp; its length slot is patched
			// separately in Close.
			WriteShp_ShxHeader(shxBinaryWriter, this._ShapeTypes, minx, miny, maxx, maxy);

			// 写Dbf文件头
			writeDbfHeader(geoDataset);

			// 写shp数据
			switch (_ShapeTypes) {
			case Point:
				WritePoint(geoDataset);
				break;

			case LineString:
				WritePolyline(geoDataset);
				break;

			case Polygon:
				WritePolygon(geoDataset);
				break;

			// Any other type, PointM and PointZ included, throws here after the headers are
			// already written; the catch then closes the partial files.
			default:
				throw new Exception("不支持的shape文件类型:" + shapeType.toString());
			}

			// 写dbf数据
			WriteDbfTable(geoDataset);

			// 关闭文件
			Close(geoDataset.getRows().getCount());
		} catch (Exception Error) {

			// On failure, each stream that was opened is closed and the exception is rethrown;
			// streams not yet opened are still null and are skipped.
			if (shpBinaryWriter != null)
				shpBinaryWriter.close();
			if (shxBinaryWriter != null)
				shxBinaryWriter.close();
			if (dbfBinaryWriter != null)
				dbfBinaryWriter.close();

			shpBinaryWriter = null;
			shxBinaryWriter = null;
			dbfBinaryWriter = null;

			throw Error;
		}

		finally {
			// Runs after both success and failure, so no stream reference outlives the call.
			shpBinaryWriter = null;
			shxBinaryWriter = null;
			dbfBinaryWriter = null;
		}
	}

	/**
	 * 写点图层到Shapem文件
	 * 
	 * @param geoDataset
	 */
	private void WritePoint(DataTable geoDataset) throws IOException {
		WKBReader wkbReader = new WKBReader();

		// 点报文
		int len = 28;
		// len is the whole record in bytes: 8-byte header, 4-byte type and two 8-byte coordinates
		// make 28. The header stores content length in 16-bit words, so it holds (28 - 8) / 2 =
		// 10.
		if (_ShapeTypes == ShapeTypes.PointM)
			len = 36;
		if (_ShapeTypes == ShapeTypes.PointZ)
			len = 44;

		int recordCount = geoDataset.getRows().getCount();
		for (int i = 0; i < recordCount; i++) {
			DataRow dr = geoDataset.getRows().get(i);
			// A null geometry still produces a record (a null shape), so record number i + 1 stays
			// in step with dbf row i.
			byte[] buffer = (byte[]) dr.get(_geoFld);
			if (buffer != null) {
				// The offset is taken before any write, so the shx entry points at this record's
				// header.
				long start = shpBinaryWriter.getFilePointer();

				// 写记录头
				shpBinaryWriter.write(ChangeOnBig(i + 1));
				shpBinaryWriter.write(ChangeOnBig((len - 8) / 2));

				// 写形状类型
				shpBinaryWriter.write(ByteUtil.getBytes(_ShapeTypes.getValue()));

				// 写点坐标
				wkbReader.Read(buffer);
				// The reader is loaded with this row's bytes, and one ReadPoints call comes before
				// X and Y are read back; Finish closes out the buffer before the next row.
				wkbReader.ReadPoints();

				shpBinaryWriter.write(ByteUtil.getBytes(wkbReader.getX()));
				shpBinaryWriter.write(ByteUtil.getBytes(wkbReader.getY()));

				wkbReader.Finish();

				// 写索引文件
				AddShx((int) start, len);
			} else
				WriteNullShape(i + 1);
		}
	}

	public void WritePolyline(DataTable geoDataset) throws IOException {
		WKBReader wkbReader = new WKBReader();
		double x = 0;
		double y = 0;
		// 读文件
		int recordCount = geoDataset.getRows().getCount();
		for (int i = 0; i < recordCount; i++) {
			DataRow row = geoDataset.getRows().get(i);
			byte[] buffer = (byte[]) row.get(_geoFld);

			if (buffer != null) {
				wkbReader.Read(buffer);
				// The value returned here is the vertex count. It is needed up front because the
				// record length and point count are written before any coordinate.
				int ptCount = wkbReader.ReadCount();

				long position = shpBinaryWriter.getFilePointer();

				// 写记录头
				shpBinaryWriter.write(ChangeOnBig(i + 1));
				// 52 bytes cover the header, type, 32-byte box, part count and point count
				// (8+4+32+4+4); 4 more cover the single part index, plus 16 per point. For 3
				// points: 52 + 4 + 48 = 104 bytes, stored as (104 - 8) / 2 = 48 words.
				int contentLength = 52;
				contentLength += 4;
				if (_ShapeTypes == ShapeTypes.LineString)
					contentLength += ptCount * 16;
				shpBinaryWriter.write(ChangeOnBig((contentLength - 8) / 2));

				// 写形状类型
				shpBinaryWriter.write(ByteUtil.getBytes(_ShapeTypes.getValue()));

				// 先写占位的范围，写完点后回填
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));

				// 写部分数量
				double minx = 0;
				double miny = 0;
				double maxx = 0;
				double maxy = 0;

				shpBinaryWriter.write(ByteUtil.getBytes(1)); // part , part是折线的图层数量,于此处是1

				// 点数量
				shpBinaryWriter.write(ByteUtil.getBytes(ptCount));

				// 写部分起始位置
				shpBinaryWriter.write(ByteUtil.getBytes(0));

				// Each vertex is written as soon as it is read while the running box is updated;
				// the first vertex seeds all four bounds. With zero vertices, the placeholder box
				// stays at 0.
				for (int j = 0; j < ptCount; j++) {
					wkbReader.ReadPoints();
					x = wkbReader.getX();
					y = wkbReader.getY();

					shpBinaryWriter.write(ByteUtil.getBytes(x));
					shpBinaryWriter.write(ByteUtil.getBytes(y));

					if (j == 0) {
						minx = x;
						miny = y;
						maxx = x;
						maxy = y;
					} else {
						if (x < minx)
							minx = x;
						if (x > maxx)
							maxx = x;
						if (y < miny)
							miny = y;
						if (y > maxy)
							maxy = y;
					}
				}
				wkbReader.Finish();

				// 存储区域
				shpBinaryWriter.seek(position + 12);
				// position + 12 skips the 8-byte record header and the 4-byte type to land on the
				// placeholder box.
				shpBinaryWriter.write(ByteUtil.getBytes(minx));
				shpBinaryWriter.write(ByteUtil.getBytes(miny));
				shpBinaryWriter.write(ByteUtil.getBytes(maxx));
				shpBinaryWriter.write(ByteUtil.getBytes(maxy));

				// Seeks back to the end so that the next record is appended after this one.
				shpBinaryWriter.seek(shpBinaryWriter.length());

				// 写索引
				AddShx((int) position, contentLength);
			} else
				WriteNullShape(i + 1);
		}
	}

	/**
	 * 写多边形
	 * 
	 * @param geoDataset
	 * @exception IOException
	 * 
	 * @remarks 暂时不支持岛
	 */
	public void WritePolygon(DataTable geoDataset) throws IOException {
		WKBReader wkbReader = new WKBReader();
		double x = 0;
		double y = 0;
		// 读文件
		int recordCount = geoDataset.getRows().getCount();
		for (int i = 0; i < recordCount; i++) {
			DataRow row = geoDataset.getRows().get(i);
			byte[] buffer = (byte[]) row.get(_geoFld);

			if (buffer != null) {
				wkbReader.Read(buffer);
				long start = shpBinaryWriter.getFilePointer();

				List<Integer> partIndexs = new ArrayList<Integer>();
				// The return value is written as the record's point count, and each entry this
				// call puts into partIndexs is written as a part start index.
				int pts = wkbReader.ReadPolygonPts(partIndexs);
				// Written as the part count and used as the number of rings the loop below reads.
				int circleCount = wkbReader.ReadCount();// 暂时没有处理岛

				// 格式为;记录头，编码，最大值最小值，范围
				int contentLength = 52;
				// Same 52-byte base as a polyline, plus 4 bytes per part index and 16 per point.
				// One ring of 5 points gives 52 + 4 + 80 = 136 bytes, stored as (136 - 8) / 2 = 64
				// words.
				contentLength += partIndexs.size() * 4; // 部份长度
				if (_ShapeTypes == ShapeTypes.Polygon)
					contentLength += pts * 16; // 点坐标长度

				// 写记录头
				shpBinaryWriter.write(ChangeOnBig(i + 1));
				shpBinaryWriter.write(ChangeOnBig((contentLength - 8) / 2));
				// 写形状类型
				shpBinaryWriter.write(ByteUtil.getBytes(_ShapeTypes.getValue()));

				// 先写占位的范围，写完点后回填
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));
				shpBinaryWriter.write(ByteUtil.getBytes(0.0));

				// 写部分数量
				double minx = 0;
				double miny = 0;
				double maxx = 0;
				double maxy = 0;

				shpBinaryWriter.write(ByteUtil.getBytes(circleCount)); // part

				// 点数量
				shpBinaryWriter.write(ByteUtil.getBytes(pts));

				// 写部分起始位置
				for (Integer indx : partIndexs)
					shpBinaryWriter.write(ByteUtil.getBytes((int) indx));

				// Each ring is preceded in the reader by its own vertex count. Only the very first
				// vertex (k == 0, j == 0) seeds the bounds, so the box spans all rings.
				for (int k = 0; k < circleCount; k++) {
					int linePtts = wkbReader.ReadCount();
					for (int j = 0; j < linePtts; j++) {
						wkbReader.ReadPoints();
						x = wkbReader.getX();
						y = wkbReader.getY();

						shpBinaryWriter.write(ByteUtil.getBytes(x));
						shpBinaryWriter.write(ByteUtil.getBytes(y));

						if (k == 0 && j == 0) {
							minx = x;
							miny = y;
							maxx = x;
							maxy = y;
						} else {
							if (x < minx)
								minx = x;
							if (x > maxx)
								maxx = x;
							if (y < miny)
								miny = y;
							if (y > maxy)
								maxy = y;
						}
					}
					// 存储区域
					shpBinaryWriter.seek(start + 12);
					// The box is rewritten after every ring with the bounds so far, so after the
					// last ring it holds the full extent; the seek to the end afterwards resumes
					// appending.
					shpBinaryWriter.write(ByteUtil.getBytes(minx));
					shpBinaryWriter.write(ByteUtil.getBytes(miny));
					shpBinaryWriter.write(ByteUtil.getBytes(maxx));
					shpBinaryWriter.write(ByteUtil.getBytes(maxy));

					shpBinaryWriter.seek(shpBinaryWriter.length());
				}
				// 写索引，每条记录一项
				AddShx((int) start, contentLength);
			} else
				WriteNullShape(i + 1);
		}
	}

	/**
	 * 空图形写为 Null Shape 记录（记录头加 4 字节的类型 0），使 shp、shx 与 dbf 的记录一一对应
	 * 
	 * @param recordNumber
	 * @exception IOException
	 */
	private void WriteNullShape(int recordNumber) throws IOException {
		long start = shpBinaryWriter.getFilePointer();
		shpBinaryWriter.write(ChangeOnBig(recordNumber));
		// A content length of 2 words is the 4-byte type alone, giving a 12-byte record, which
		// matches the length handed to AddShx.
		shpBinaryWriter.write(ChangeOnBig(2));
		shpBinaryWriter.write(ByteUtil.getBytes(ShapeTypes.NullShape.getValue()));
		AddShx((int) start, 12);
	}

	/**
	 * 创建索引文件
	 * 
	 * @param start
	 * @param len
	 * @exception IOException
	 */
	public void AddShx(int start, int len) throws IOException {
		// Index offsets and lengths are counted in 16-bit words, hence the halving, and len
		// includes the 8-byte record header, which is subtracted. A 28-byte point record at byte
		// 100 becomes offset 50, length 10.
		shxBinaryWriter.write(ChangeOnBig(start / 2));
		shxBinaryWriter.write(ChangeOnBig((len - 8) / 2));
	}

	private void WriteShp_ShxHeader(RandomAccessFile bw, ShapeTypes shapeType, double minx, double miny, double maxx,
			double maxy) throws IOException {
		bw.write(ByteUtil.getBytes(0x0a270000));
		for (int i = 0; i < 5; i++) {
			bw.write(ByteUtil.getBytes(0));
		}

		// This int lands at offset 24 (one int plus five unused ints before it); it holds 0 until
		// Close overwrites it with the file length.
		bw.write(ByteUtil.getBytes(0));
		bw.write(ByteUtil.getBytes(1000));

		bw.write(ByteUtil.getBytes(shapeType.getValue()));

		// 范围

		bw.write(ByteUtil.getBytes(minx));
		bw.write(ByteUtil.getBytes(miny));
		bw.write(ByteUtil.getBytes(maxx));
		bw.write(ByteUtil.getBytes(maxy));

		// Z、M 的范围(都为IEEE-754双精度数字,此处写 0)
		bw.write(ByteUtil.getBytes(0.0));
		bw.write(ByteUtil.getBytes(0.0));
		bw.write(ByteUtil.getBytes(0.0));
		bw.write(ByteUtil.getBytes(0.0));
	}
	
	private byte[] ChangeOnBig(int num)
	{
		return BitConverter.IntegerToByteArray(num);
	}
	
	private void writeDbfHeader(DataTable table)throws IOException{
		//dBASE 版本号 此处 03
		byte version = 3;
		dbfBinaryWriter.writeByte(version);
		// 最后更新时间,年(自1900年起)、月、日，各占 1 个字节
		//判断时间
		Calendar c = Calendar.getInstance();

		// The year is stored as years since 1900, so it must fit in one byte.
		if (c.get(Calendar.YEAR)  < 1900 || c.get(Calendar.YEAR) > 2155)
			c.set(2011,5,30);//2011年6月30日

        // The year is first checked to fit 0..255 after subtracting 1900. Values above 127 wrap to
        // negative bytes, but the low 8 bits written are unchanged. Calendar months count from
        // zero, hence the + 1.
        byte year = (byte)( c.get(Calendar.YEAR) - 1900);
        byte month = (byte) (c.get(Calendar.MONTH) + 1);
        byte day = (byte) c.get(Calendar.DATE);
        byte[] updateDate = {year,month,day};
        dbfBinaryWriter.write(updateDate);

		int rowCount = table.getRows().getCount();
		// Counts every row, including those with null geometry, so the dbf has as many records as
		// the shp.
		dbfBinaryWriter.write(ByteUtil.getBytes(rowCount));

		// //文件头所占的字节数
		dbfBinaryWriter.write(ByteUtil.getBytes((short) 0));

		// 记录长度
		int dataLangth = 0;
		int fldCount = table.getColumns().getCount();
		for (int i = 0; i < fldCount; i++) 
		{	
			DataColumn fld = table.getColumns().get(i);
            if(fld.getColumnName().equalsIgnoreCase(_geoFld))
            	continue;
            
            if(fld.getDataType() == java.sql.Types.SMALLINT || fld.getDataType() == java.sql.Types.DECIMAL
            		||fld.getDataType() == java.sql.Types.BIGINT  || fld.getDataType() == java.sql.Types.INTEGER)//对应的是N 
            {
            	//Length & wDecimals  对应 Length=10 (BIGINT、DECIMAL 为 20) & DecimalCount=0
            	dataLangth += GetNumberLength(fld);
            }
            else if(fld.getDataType() == java.sql.Types.FLOAT || fld.getDataType() == java.sql.Types.DOUBLE)
            {
            	dataLangth += 18;
            }
            else
            {
            	//其它按C 最大字段为50 待改正
                if (fld.getMaxLength() < 1)  
                	fld.setMaxLength(50);
                else if (fld.getMaxLength() > 254)
                	fld.setMaxLength(254); // 字段长度只占 1 个字节
                	
                // The clamp changes the column object itself, so the descriptor loop below and
                // GetFieldLength read the adjusted length. The header must therefore be written
                // before WriteDbfTable.
                dataLangth += fld.getMaxLength();
            }          
		}
        // One extra byte per record for the deletion flag that WriteDbfTable writes before each
        // row's values.
        dataLangth++;
		dbfBinaryWriter.write(ByteUtil.getBytes((short) dataLangth));

		// //保留做将来之用
		byte[] reserved = new byte[2];
		dbfBinaryWriter.write(reserved);

		//压缩校验位
		byte nodo = 0x00;
		dbfBinaryWriter.writeByte(nodo);
		//加密位
		byte encryption = (byte) 'M';
		dbfBinaryWriter.writeByte(encryption);
		
		for(int i = 0 ;i < 3 ;i++){
			dbfBinaryWriter.write(ByteUtil.getBytes(0));
		}
		
		//MDX表索引
		byte MDX = 0;
		dbfBinaryWriter.writeByte(MDX);
		//存储表使用的语言ID
		byte LdID = (byte) 'M';
		dbfBinaryWriter.writeByte(LdID);
		
		//保留
		byte[] reserverd2 = new byte[2]; 
		dbfBinaryWriter.write(reserverd2);

		//每个字段头记录
		//字段名称
		String fldName ;
		// //保留做将来之用
		short reserved4 =0;
		// //保留做将来之用
		byte wordID = 0;
		//保留做将来之用
        byte[] reserverd3 = new byte[10];
		// //标志位
		byte MDXflag =0;

		// Descriptors follow column order and skip the geometry column just as the length pass
		// did, so each descriptor lines up with a value slot in WriteDbfTable.
		for (int fieldNum = 0; fieldNum < fldCount; fieldNum++) {

				DataColumn fld = table.getColumns().get(fieldNum);

	            fldName = fld.getColumnName();
	            
	            if(fldName.equalsIgnoreCase(this._geoFld))
	            	continue;
	            
	            // For text columns, this is the length clamped above; the numeric and float
	            // branches replace it.
	            int fldLength = fld.getMaxLength();
	            
	            // 7. //字段名，按 _dbfEncoding 编码，长度不够用0填上,只写前11个字节
				fldName = PadRight(fldName,(char)0, 11);
				byte[] buff = fldName.getBytes(_dbfEncoding);
				dbfBinaryWriter.write(buff,0,11);

				// 8. //字段类型
				if(fld.getDataType() == java.sql.Types.SMALLINT || fld.getDataType() == java.sql.Types.DECIMAL
	            		||fld.getDataType() == java.sql.Types.BIGINT  || fld.getDataType() == java.sql.Types.INTEGER)//对应的是N 
	            {
	            	dbfBinaryWriter.write(ByteUtil.getSHPBytes('N'));
	            	fldLength = GetNumberLength(fld); 
	            }
	            else if(fld.getDataType() == java.sql.Types.FLOAT || fld.getDataType() == java.sql.Types.DOUBLE)
	            {
	            	dbfBinaryWriter.write (ByteUtil.getSHPBytes('F'));
	            	fldLength = 18;
	            }
	            else
	            {
	                dbfBinaryWriter.write (ByteUtil.getSHPBytes('C'));
	            }
	            // 9. //保留做将来之用
	            dbfBinaryWriter.writeInt(0);

				// 10. //字段长度
	            dbfBinaryWriter.writeByte((byte) fldLength);

				// 11. //小数位
				dbfBinaryWriter.writeByte(0);

				// 12. //保留做将来之用
				dbfBinaryWriter.write(ByteUtil.getBytes(reserved4));

				// 13. //保留做将来之用
	            dbfBinaryWriter.writeByte(wordID);

				// 14. //保留做将来之用
				dbfBinaryWriter.write(reserverd3);

				// 15. //标志位
				dbfBinaryWriter.writeByte(MDXflag);		
		}

		//结束字段
		int teminate = 0x0d;
		// 0x0d ends the field descriptor array.
		dbfBinaryWriter.writeByte(teminate);
		
		//修改头文件记录
		dbfBinaryWriter.seek(8);
		// Only the header has been written so far, so the file length equals the header size,
		// stored at offset 8 as a short.
		short fileLength = (short) dbfBinaryWriter.length();
		dbfBinaryWriter.write(ByteUtil.getBytes(fileLength));
		
		// Seeks back to the end so the records follow the header.
		dbfBinaryWriter.seek(dbfBinaryWriter.length());
	}
	
	/**
	 * Repeats the header's width rules in the same column order, so lengths[index] in
	 * WriteDbfTable matches each descriptor's length.
	 */
	private int[]  GetFieldLength(DataTable table)
	{
		// 获取数据表中所有需要写入文件的数据字段（除去geometry）每个字段的长度
		int fldCount = table.getColumns().getCount();
		List<Integer> lengths = new ArrayList<Integer>();//数据库字段的最大长度
		 
		for(int i =0; i < fldCount ; i ++)
		{
			DataColumn fldColumn = table.getColumns().get(i);
			if (fldColumn.getColumnName().equalsIgnoreCase(_geoFld))
				continue;

			//把N字段对应的长度指定为10，BIGINT、DECIMAL 为 20
	        if (fldColumn.getDataType() == java.sql.Types.SMALLINT || fldColumn.getDataType() == java.sql.Types.DECIMAL 
	        	|| fldColumn.getDataType() == java.sql.Types.BIGINT  || fldColumn.getDataType() == java.sql.Types.INTEGER)
	        {
	        	lengths.add( GetNumberLength(fldColumn));
	        }
	        else if(fldColumn.getDataType() == java.sql.Types.FLOAT || fldColumn.getDataType() == java.sql.Types.DOUBLE)
	        {
	        	lengths.add( 18);  	
	        }
	        else
	        {
	          	// Text columns use the max length, which writeDbfHeader has already raised to 50
	          	// when it was below 1 and cut to 254 when it was above.
	          	lengths.add( fldColumn.getMaxLength() );
	        }
		}
		int[] lenArray = new int[lengths.size()];

		for (int i = 0; i < lenArray.length; i++) {
			lenArray[i] = lengths.get(i);
		}
		
		return lenArray;
	}

	// A long or a decimal can be longer than 10 characters: Long.MIN_VALUE takes 20.
	private int GetNumberLength(DataColumn fld)
	{
		return fld.getDataType() == java.sql.Types.BIGINT || fld.getDataType() == java.sql.Types.DECIMAL ? 20 : 10;
	}

	private void WriteDbfTable(DataTable geoTable)
			throws IOException {
		// 8. 数据内容

		int fldCount = geoTable.getColumns().getCount();
		int rowCount = geoTable.getRows().getCount();
		
		//写入前获取空间索引字段编号
		int geoIndex = geoTable.getColumns().indexOf(_geoFld);

		// 获取数据表中所有需要写入文件的数据字段（除去geometry）每个字段的长度
		int[] lengths = GetFieldLength(geoTable);

		for (int i = 0; i < rowCount; i++) {
			DataRow row = geoTable.getRows().get(i);

			// 每条记录前有一个删除标记,-- 0x20 表示'空格'...0x2A 表示'*'
			dbfBinaryWriter.writeByte((byte) ' ');
			
			// index counts only the columns actually written, so it stays aligned with lengths,
			// which also leaves out the geometry column.
			int index = 0;//写入的次数
			
			for (int j = 0; j < fldCount; j++) {
				DataColumn column = geoTable.getColumns().get(j);
				if (j == geoIndex)
					continue; // 如果是空间索引，不写

				// Null values become blanks; any other value is written as its toString, padded or
				// cut to the field width.
				String valueString = row.get(j) == null ? "" : row.get(j).toString();
				WriteString(valueString,lengths[index]);

				index++;
			}
		}
	}
	
	private void WriteString(String str, int len)throws IOException{
		//按照长度补充value
		byte[] writeBuff = new byte[len];
		byte[] buff = str.getBytes(_dbfEncoding);
		// An encoded value longer than the field keeps only its first len bytes, which can split a
		// multi-byte character.
		if(buff.length > len)
		{
			//如果过长，则以此付给前len个byte
			for(int i=0;i<len;i++)
			{
				writeBuff[i] = buff[i];
			}
		}
		else
		{
			// Padding is counted in characters: len minus the extra bytes that multi-byte
			// characters add, so the result encodes to exactly len bytes. With len 10 and 3
			// characters encoding to 5 bytes, it pads to 10 - 2 = 8 characters, which encode to 10
			// bytes.
			str =  PadRight(str,' ',len - (buff.length - str.length()));
			writeBuff = str.getBytes(_dbfEncoding);
		}
		
		this.dbfBinaryWriter.write(writeBuff);
	}
	
	public String PadRight(String str, char c,int len)
	{
		// 字符串右补齐长度，超长部分截去
		char[] chars = new char[len];
		for (int i = 0; i < chars.length; i++)
		{
            chars[i] = c;
		}

		char[] strChars = str.toCharArray();
		// Copies at most len characters, so longer strings are cut and shorter ones keep the fill
		// character; "ab" with len 4 and '*' gives "ab**".
		System.arraycopy(strChars, 0, chars, 0, Math.min(strChars.length, len));

		return new String(chars);
	}

	private void Close(int recordCount) throws IOException {
		// 写文件长度
		shpBinaryWriter.seek(24);
		// The length slot holds 16-bit words, so a 128-byte file stores 64; both headers use
		// offset 24 for it.
		shpBinaryWriter.write(ChangeOnBig((int) (shpBinaryWriter.length() / 2)));

		shxBinaryWriter.seek(24);
		shxBinaryWriter.write(ChangeOnBig((int) (shxBinaryWriter.length() / 2)));

		// The streams are closed only after both length fields are patched, as the last step of a
		// successful write.
		shpBinaryWriter.close();
		shxBinaryWriter.close();
		dbfBinaryWriter.close();
	}

};
