/*
 * Enumerates WKB geometry type codes with their integer values. The seven planar base types take 1
 * to 7, and the Z, M and ZM variants add 1000, 2000 and 3000 to the same base, so PolygonZM is
 * 3003.
 */
package OCN.ShapeIO;

public enum WKBGeometryTypes {

    /**
     * 平面坐标二维
     */
    WKBPoint(1),
    WKBLineString(2),
    WKBPolygon(3),
    WKBMultiPoint(4),
    WKBMultiLineString(5),
    WKBMultiPolygon(6),
    WKBGeometryCollection(7),

    /**
     * 平面坐标三维
     */
    WKBPointZ(1001),
    WKBLineStringZ(1002),
    WKBPolygonZ(1003),
    WKBMultiPointZ(1004),
    WKBMultiLineStringZ(1005),
    WKBMultiPolygonZ(1006),
    WKBGeometryCollectionZ(1007),

    /**
     * 带测量的平面坐标
     */
    WKBPointM(2001),
    WKBLineStringM(2002),
    WKBPolygonM(2003),
    WKBMultiPointM(2004),
    WKBMultiLineStringM(2005),
    WKBMultiPolygonM(2006),
    WKBGeometryCollectionM(2007),

    /**
     * 带测量的平面坐标三维
     */
    WKBPointZM(3001),
    WKBLineStringZM(3002),
    WKBPolygonZM(3003),
    WKBMultiPointZM(3004),
    WKBMultiLineStringZM(3005),
    WKBMultiPolygonZM(3006),
    WKBGeometryCollectionZM(3007);

    private int value;

    WKBGeometryTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search by code that returns null for an unknown code. This int overload sits beside
     * the enum's built-in valueOf(String).
     */
    public static WKBGeometryTypes valueOf(int value) {
        for (WKBGeometryTypes type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
