package QSDataFactory;

/**
 * A row of a DataTable: one value a column, null until set.
 */
public class DataRow {

    private DataTable _table;
    private Object[] _values;
    // The values as last accepted.
    private Object[] _originalValues;

    DataRow(DataTable table) {
        _table = table;
        _values = new Object[table.getColumns().getCount()];
    }

    public DataTable getTable() {
        return _table;
    }

    public Object get(int index) {
        return _values[index];
    }

    public Object get(String columnName) {
        return get(_table.getColumns().indexOf(columnName));
    }

    public void set(int index, Object value) {
        _values[index] = value;
    }

    public void set(String columnName, Object value) {
        set(_table.getColumns().indexOf(columnName), value);
    }

    /**
     * Accepts the changes made since the last call: the current values become the original ones.
     */
    public void acceptChanges() {
        _originalValues = _values.clone();
    }
}
