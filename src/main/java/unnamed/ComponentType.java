/*
 * Seventeen fixed ComponentType constants, NONE and ENTRY_1 to ENTRY_16, each with an ordinal
 * equal to its value and a group index. map returns the value and getGroup returns the group.
 */
package unnamed;

public class ComponentType implements ByteMapper {
   static final ComponentType ENTRY_11;
   static final ComponentType ENTRY_6;
   static final ComponentType ENTRY_14;
   static final ComponentType ENTRY_13;
   static final ComponentType ENTRY_8;
   static final ComponentType ENTRY_9;
   static final ComponentType ENTRY_15;
   static final ComponentType ENTRY_12;
   static final ComponentType ENTRY_7;
   static final ComponentType ENTRY_1;
   static final ComponentType ENTRY_10;
   static final ComponentType ENTRY_5;
   static final ComponentType ENTRY_16;
   static final ComponentType ENTRY_3;
   static final ComponentType NONE;
   static final ComponentType ENTRY_2;
   static final ComponentType ENTRY_4;
   final int ordinal;
   final int group;
   final int value;

   ComponentType(int ordinal, int value, String text, int group, int extra) {
      this.ordinal = ordinal;
      this.value = value;
      this.group = group;
   }

   @Override
   public int map(byte guard) {
      return this.value;
   }

   /**
    * Returns the group index, which is -1 only for NONE. Groups are not unique across entries:
    * ENTRY_2 and ENTRY_11 both return 1, and ENTRY_1, ENTRY_10 and ENTRY_16 all return 0, so a
    * group cannot identify an entry.
    */
   int getGroup(int guard) {
      return this.group;
   }

   static {
      // Groups restart per run of entries: ENTRY_1 to ENTRY_9 take 0 to 8, ENTRY_10 to ENTRY_15
      // take 0 to 5, and ENTRY_16 takes 0. The last constructor argument stays constant within
      // ENTRY_1-3, ENTRY_4-6, ENTRY_7-9 and ENTRY_10-15.
      NONE = new ComponentType(0, 0, (String)null, -1, -1);
      ENTRY_1 = new ComponentType(1, 1, (String)null, 0, 2);
      ENTRY_2 = new ComponentType(2, 2, (String)null, 1, 2);
      ENTRY_3 = new ComponentType(3, 3, (String)null, 2, 2);
      ENTRY_4 = new ComponentType(4, 4, (String)null, 3, 1);
      ENTRY_5 = new ComponentType(5, 5, (String)null, 4, 1);
      ENTRY_6 = new ComponentType(6, 6, (String)null, 5, 1);
      ENTRY_7 = new ComponentType(7, 7, (String)null, 6, 3);
      ENTRY_8 = new ComponentType(8, 8, (String)null, 7, 3);
      ENTRY_9 = new ComponentType(9, 9, (String)null, 8, 3);
      ENTRY_10 = new ComponentType(10, 10, (String)null, 0, 7);
      ENTRY_11 = new ComponentType(11, 11, (String)null, 1, 7);
      ENTRY_12 = new ComponentType(12, 12, (String)null, 2, 7);
      ENTRY_13 = new ComponentType(13, 13, (String)null, 3, 7);
      ENTRY_14 = new ComponentType(14, 14, (String)null, 4, 7);
      ENTRY_15 = new ComponentType(15, 15, (String)null, 5, 7);
      ENTRY_16 = new ComponentType(16, 16, (String)null, 0, 5);
   }
}
