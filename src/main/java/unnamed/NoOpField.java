/*
 * TableField whose write emits nothing, so this field adds no bytes to the output.
 */
package unnamed;

public class NoOpField extends TableField {
	@Override
	void write(PacketBuffer2 buffer, int value, int check) {
	}

	public NoOpField(int id) {
		super(id);
	}
}
