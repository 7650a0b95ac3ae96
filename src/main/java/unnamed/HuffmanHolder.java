/*
 * A static holder with one field: the shared chat text codec.
 */
package unnamed;

public class HuffmanHolder {
	// The chat text codec, built from the "huffman" file of archive 10.
	static HuffmanCodec table;
}
