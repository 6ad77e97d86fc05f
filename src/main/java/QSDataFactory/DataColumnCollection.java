package QSDataFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a DataTable, in the order they were added.
 */
public class DataColumnCollection {

    private List<DataColumn> _columns = new ArrayList<DataColumn>();

    /**
     * Adds a column of the given name and java.sql.Types code.
     */
    public DataColumn add(String name, int sqlType) {
        DataColumn column = new DataColumn();
        column.setColumnName(name);
        column.setDataType(sqlType);
        add(column);
        return column;
    }

    public void add(DataColumn column) {
        _columns.add(column);
    }

    public DataColumn get(int index) {
        return _columns.get(index);
    }

    public int getCount() {
        return _columns.size();
    }

    /**
     * The index of the first column of that name, ignoring case; -1 when there is none.
     */
    public int indexOf(String name) {
        for (int i = 0; i < _columns.size(); i++) {
            if (_columns.get(i).getColumnName().equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }
}
