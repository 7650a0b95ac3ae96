/*
 * Five fixed Category constants, ZERO to FOUR, each with equal ordinal and value, which map
 * returns. The class also holds a shared label and a cached PropertyTable that the script
 * interpreter's op 76 queries.
 */
package unnamed;

public class Category implements ByteMapper {
    public static String label;
    static PropertyTable cachedSprite;
    static final Category ONE;
    static final Category THREE;
    static final Category ZERO;
    static final Category TWO;
    static final Category FOUR;
    final int value;
    final int ordinal;

    static final void sendMessage(String message, short guard) {
        // The message is sent with ColorFormat.suffix appended.
        StyleDefinition.send(message + ColorFormat.suffix, (byte) 44);
    }

    Category(int ordinal, int value) {
        this.ordinal = ordinal;
        this.value = value;
    }

    static {
        ZERO = new Category(0, 0);
        ONE = new Category(1, 1);
        TWO = new Category(2, 2);
        THREE = new Category(3, 3);
        FOUR = new Category(4, 4);
    }

    @Override
    public int map(byte guard) {
        return this.value;
    }
}
