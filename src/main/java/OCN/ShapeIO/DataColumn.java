/*
 * A mutable bean that describes one table column, such as nullability, auto-increment settings,
 * limits and a type. The constructor fills in permissive defaults, and each property pairs a
 * getter with a setter that stores the value unchecked. The class enforces none of its own flags
 * or limits.
 */
package OCN.ShapeIO;

public class DataColumn {

    /**
     * The defaults describe an unrestricted column: nullable, writable, not unique and not
     * auto-incrementing, counting by 1 from 0. The default value, caption, ordinal, data type and
     * type name are left at Java's null or 0.
     */
    public DataColumn() {
        _allowDBNull = true;
        _autoIncrement = false;
        _autoIncrementSeed = 0;
        _autoIncrementStep = 1;
        // Column data starts as an empty string rather than null.
        _columnData = "";
        // A value of -1 marks no maximum length.
        _maxLength = -1;
        _readOnly = false;
        _unique = false;
    }

    private boolean _allowDBNull;

    public boolean isAllowDBNull() {
        return _allowDBNull;
    }

    public void setAllowDBNull(boolean value) {
        _allowDBNull = value;
    }

    private boolean _autoIncrement;

    public boolean isAutoIncrement() {
        return _autoIncrement;
    }

    public void setAutoIncrement(boolean value) {
        _autoIncrement = value;
    }

    private long _autoIncrementSeed;

    public long getAutoIncrementSeed() {
        return _autoIncrementSeed;
    }

    public void setAutoIncrementSeed(long value) {
        _autoIncrementSeed = value;
    }

    private long _autoIncrementStep;

    public long getAutoIncrementStep() {
        return _autoIncrementStep;
    }

    public void setAutoIncrementStep(long value) {
        _autoIncrementStep = value;
    }

    private Object _columnData;

    public Object getColumnData() {
        return _columnData;
    }

    public void setColumnData(Object value) {
        _columnData = value;
    }


    private Object _defaultValue;

    public Object getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(Object value) {
        _defaultValue = value;
    }

    private String _caption;

    public String getCaption() {
        return _caption;
    }

    public void setCaption(String value) {
        _caption = value;
    }

    private boolean _readOnly;

    public boolean isReadOnly() {
        return _readOnly;
    }

    public void setReadOnly(boolean value) {
        _readOnly = value;
    }

    private int _maxLength;

    public int getMaxLength() {
        return _maxLength;
    }

    public void setMaxLength(int value) {
        _maxLength = value;
    }

    private boolean _unique;

    public boolean isUnique() {
        return _unique;
    }

    public void setUnique(boolean value) {
        _unique = value;
    }

    public int getOrdinal() {
        return _ordinal;
    }

    /**
     * Unlike the other setters this name starts with a capital S, so callers must use it exactly.
     */
    public void SetOrdinal(int value) {
        _ordinal = value;
    }

    private int _ordinal;

    /**
     * This is a numeric code kept apart from _typeName. The class links the two in no way, so each
     * must be set separately.
     */
    private int _dataType;

    public int getDataType() {
        return _dataType;
    }

    public void setDataType(int value) {
        _dataType = value;
    }

    private String _typeName;

    public String getTypeName() {
        return _typeName;
    }

    public void setTypeName(String value) {
        _typeName = value;
    }

}
