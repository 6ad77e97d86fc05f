/*
 * Console driver that reads a shapefile through Reader and appends its first three data rows to a
 * text file as header:value pairs, treating row 0 of the result as the column labels.
 */
package OCN.ShapeIO;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Readertext {

	public static void main(String[] args) throws IOException {
		Reader reader = new Reader();
		List<ArrayList<DataColumn>> dt = reader.ReadForDatatable("C:\\Users\\user\\Desktop\\一普OK\\一普OK.shp");

		// Row 0 supplies the labels, and column j of each later row is paired with label j.
		DataColumn[] DataColumnArr = dt.get(0).toArray(new DataColumn[dt.get(0).size()]);
		byte[] buff = new byte[0];
		String line = "";
		try {
			for (int i = 1; i < 4; i++) {
				for (int j = 0; j < dt.get(i).size(); j++) {
					line = DataColumnArr[j].getColumnData() + ":" + dt.get(i).get(j).getColumnData();
					buff = line.getBytes();
					// The file is opened in append mode for every cell, so output builds up across
					// cells and across runs.
					FileOutputStream out = new FileOutputStream("D://out.txt",true);

					out.write(buff,0,buff.length);
					out.close();
				}
				System.out.print("\n");
			}

			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
