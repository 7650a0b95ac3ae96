/*
 * A HuffmanCodec subclass that only passes its code lengths to the parent constructor.
 */
package unnamed;

// The chat codec under the name ArchiveLoader builds it with.
public class HuffmanTable extends HuffmanCodec {
	HuffmanTable(byte[] codeLengths) {
		super(codeLengths);
	}
}
