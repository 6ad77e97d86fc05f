package OCN.ShapeIO;

//Determines whether the byte order is big or little endian.
public enum ByteOrder {
    BigEndian(0),
    LittleEndian(1);
    private ByteOrder(int value) {
        this.value = value;
    }


    private int value;

    public int getValue() {
        return value;
    }

    /**
     * Looks up by numeric value and returns null when no constant matches.
     */
    public static ByteOrder valueOf(int value) {
        for (ByteOrder type : values()) {
            if (type.getValue() == value)
                return type;
        }
        return null;
    }
}
