package QSDataFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a DataTable, in the order they were added.
 */
public class DataRowCollection {

    private List<DataRow> _rows = new ArrayList<DataRow>();

    public void add(DataRow row) {
        _rows.add(row);
    }

    public DataRow get(int index) {
        return _rows.get(index);
    }

    public int getCount() {
        return _rows.size();
    }
}
