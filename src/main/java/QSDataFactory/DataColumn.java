package QSDataFactory;

/**
 * A column of a DataTable: the type and max length of OCN.ShapeIO.DataColumn, and a name.
 */
public class DataColumn extends OCN.ShapeIO.DataColumn {

    private String _columnName = "";

    public String getColumnName() {
        return _columnName;
    }

    public void setColumnName(String value) {
        _columnName = value;
    }
}
