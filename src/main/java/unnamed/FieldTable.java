/*
 * An abstract table that resolves fields by id through a subclass's findField. create returns a
 * field's default value when it has one. readValue decodes an id-tagged value from a buffer,
 * choosing how to read it from the field's declared value class.
 */
package unnamed;

public abstract class FieldTable extends AbstractScreen implements ObjectFactory {
	protected FieldTable(ComponentUtil components, SortDirection direction, int size) {
		super(components, direction, size);
	}

	public int getSize(int check) {
		return this.depth;
	}

	@Override
	public Object create(int id, byte check) {
		// Returns null when the id is unknown or the field has no default.
		TableField field = this.findField(id, -963276851);
		if (field != null && field.hasDefault(-1820418420)) {
			return field.getDefault((byte)1);
		} else {
			return null;
		}
	}

	static String defaultLabel;

	protected abstract TableField findField(int id, int check);

	/**
	 * Reads an unsigned short id, then an int, a long or a strict C string depending on the
	 * field's value class. A PacketWriter2 subclass is instead built through its no-argument
	 * constructor, handed the buffer and stored. Any other class throws IllegalStateException.
	 */
	public TaggedValue readValue(PacketBuffer2 buffer, byte check) {
		int id = buffer.readUnsignedShort(446340148);
		TableField field = this.findField(id, -1481275551);
		TaggedValue tagged = new TaggedValue(id);
		Class valueClass = field.type.valueClass;
		if (Integer.class == valueClass) {
			tagged.value = buffer.readInt(-1108373807);
		} else if (Long.class == valueClass) {
			tagged.value = buffer.readLong(2045646917);
		} else if (valueClass == String.class) {
			tagged.value = buffer.readCStringStrict(-1480638125);
		} else {
			if (!PacketWriter2.class.isAssignableFrom(valueClass)) {
				throw new IllegalStateException();
			}

			// If instantiation fails, the exception is swallowed and the TaggedValue is returned
			// with its value unset.
			try {
				PacketWriter2 writer = (PacketWriter2)valueClass.newInstance();
				writer.write(buffer, -1843234681);
				tagged.value = writer;
			} catch (InstantiationException | IllegalAccessException e) {
				;
			}
		}

		return tagged;
	}
}
