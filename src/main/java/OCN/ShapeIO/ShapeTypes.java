package OCN.ShapeIO;

/**
 * <summary>
 * shapefiles 中可能很有用的不同几何类型的名称列表
 * </summary>
 */
public enum ShapeTypes {

    /// <summary>
    /// The shape file contains null shapes.
    /// </summary>
    NullShape(0),
    /// <summary>
    /// A single point/pushpin.
    /// </summary>
    Point(1),
    /// <summary>
    /// A single sequence of line segments.
    /// </summary>
    LineString(3),
    /// <summary>
    /// A sequence of polylines, represented by Polygon; polygons may not
    /// be single polyline closed loops; they may have self-intersections;
    /// n polygons may share edges; polygons may overlap.
    /// </summary>
    Polygon(5),
    /// <summary>
    /// A collection of independent points (each with its own attributes).
    /// </summary>
    MultiPoint(8),
    PointZM(11),
    LineStringZM(13),
    PolygonZM(15),
    MultiPointZM(18),
    PointM(21),
    LineStringM(23),
    PolygonM(25),
    MultiPointM(28),
    MultiPatch(31),

    /* Additional PostGIS partial types that may
    * be seen on disk (possible bug).
        */
    PointZ(9),
    LineStringZ(10),
    PolygonZ(19),
    MultiPointZ(20);
    private int value;

    ShapeTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ShapeTypes valueOf(int value) {
        for (ShapeTypes type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
