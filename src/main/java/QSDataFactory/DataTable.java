package QSDataFactory;

/**
 * An in-memory table: columns typed by java.sql.Types codes, and rows of values.
 */
public class DataTable {

    private DataColumnCollection _columns = new DataColumnCollection();
    private DataRowCollection _rows = new DataRowCollection();

    public DataColumnCollection getColumns() {
        return _columns;
    }

    public DataRowCollection getRows() {
        return _rows;
    }

    /**
     * A new row with the table's columns, not yet added to its rows.
     */
    public DataRow newRow() {
        return new DataRow(this);
    }

    /**
     * Accepts the changes of every row.
     */
    public void acceptChanges() {
        for (int i = 0; i < _rows.getCount(); i++)
            _rows.get(i).acceptChanges();
    }
}
