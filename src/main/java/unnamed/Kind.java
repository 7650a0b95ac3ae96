/*
 * Fixed set of Kind constants, each with a numeric code and a label that toString returns.
 */
package unnamed;

public class Kind {
    public static final Kind GROUP;
    public static final Kind FIRST;
    static final Kind SEVENTH;
    static final Kind EIGHTH;
    static final Kind SECOND;
    static final Kind SIXTH;
    static final Kind FIFTH;
    static final Kind THIRD;
    static final Kind FOURTH;
    /**
     * Codes 0 through 8 each go to exactly one constant, so a code identifies its Kind.
     */
    final int code;
    final String label;

    Kind(int code, int index, String name, String label) {
        this.code = code;
        this.label = label;
    }

    Kind(int code, int index, String name, String label, boolean grouped, Kind[] members) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    static {
        FIRST = new Kind(1, 0, "", "");
        SECOND = new Kind(7, 1, "", "");
        THIRD = new Kind(0, 2, "", "");
        FIFTH = new Kind(5, 3, "", "");
        FOURTH = new Kind(8, 4, "", "");
        SIXTH = new Kind(6, 5, "", "");
        SEVENTH = new Kind(2, 6, "", "");
        EIGHTH = new Kind(4, 7, "", "");
        // GROUP is built with the flag true and the members FIRST to FIFTH; it still stores only
        // its code and label.
        GROUP = new Kind(3, -1, "", "", true, new Kind[]{FIRST, SECOND, THIRD, FOURTH, FIFTH});
    }
}
