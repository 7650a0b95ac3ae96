package unnamed;

public class Constants {
   static int counter;
   // The max value of unsigned byte
   // 0xff
   static final int BYTE_MASK = (int) (Math.pow(2, 8) - 1);
   // The max value of 4 bits
   // 0xf
   static final int NIBBLE_MASK = (int) (Math.pow(2, 4) - 1);
}
