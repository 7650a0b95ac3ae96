/*
 * Keeps up to 100 CacheFile entries, newest at index 0. push shifts older entries down one slot.
 * Once the list is full, it reuses the object that falls off the end after unlinking and detaching
 * it. get returns null for any index outside 0 to size−1. The static helpers format signed
 * numbers, unlink pending widget events and queue a friend-list packet.
 */
package unnamed;

public class HistoryBuffer {

	static ResourceRequest worldMapArchive = null;
	static AccountRecord componentCache = null;

	CacheFile[] entries;
	int size;

	HistoryBuffer() {
		this.entries = new CacheFile[100];
		this.size = 0;
	}

	CacheFile push(int fileIndex, String directory, String subdirectory, String filename, short appVersion) {
		// reuse the oldest entry once the buffer is full
		CacheFile allocated = this.entries[99];

		// Shifts from the last used slot downward so that nothing is overwritten before it is
		// moved.
		for (int i = this.size; i > 0; --i) {
			if (i != 100) {
				this.entries[i] = this.entries[i - 1];
			}
		}

		if (null == allocated) {
			allocated = new CacheFile(fileIndex, directory, filename, subdirectory);
		} else {
			allocated.unlink();
			allocated.detach();
			// Unlinking and detaching first keeps the reused object from remaining in another list
			// while it is reset.
			allocated.setup(fileIndex, directory, filename, subdirectory, 945112131);
		}

		this.entries[0] = allocated;
		if (this.size < 100) {
			++this.size;
		}

		return allocated;
	}

	CacheFile get(int index, int dummy) {
		return index >= 0 && index < this.size ? this.entries[index] : null;
	}

	int getSize(int dummy) {
		return this.size;
	}

	public static String formatSigned(int value, boolean prefixPlus, byte dummy) {
		String result;
		// For non-negative values with prefixPlus, digits are built by hand behind a '+'.
		// digitCount starts at 2 (sign and one digit) and grows once per extra digit. For example,
		// 305 gives 4 characters, "+305". Other values use Integer.toString, so negatives keep
		// their '-'.
		if (prefixPlus && value >= 0) {
			int remaining = value;
			String str;
			if (prefixPlus && remaining >= 0) {
				int digitCount = 2;

				int hexDigit;
				for (int hexDigit1 = remaining / 10; hexDigit1 != 0; hexDigit1 /= 10) {
					++digitCount;
				}

				char[] hexDigit2 = new char[digitCount];
				hexDigit2[0] = 43;

				for (int i = digitCount - 1; i > 0; --i) {
					hexDigit = remaining;
					remaining /= 10;
					int remainder = hexDigit - remaining * 10;
					if (remainder >= 10) {
						hexDigit2[i] = (char)(87 + remainder);
					} else {
						hexDigit2[i] = (char)(48 + remainder);
					}
				}

				str = new String(hexDigit2);
			} else {
				str = Integer.toString(remaining, 10);
			}

			result = str;
		} else {
			result = Integer.toString(value);
		}

		return result;
	}

	static void flushPending(short dummy) {
		// Unlinks every WidgetEvent from client.renderTarget, leaving it empty.
		for (WidgetEvent event = (WidgetEvent)client.renderTarget.first(); event != null; event = (WidgetEvent)client.renderTarget.next()) {
			event.unlink();
		}

	}

	static final void sendItemSwap(int widgetId, int slot, int dummy) {
		// Only a list that exists, a slot within its size and an entry whose type is -1 produce a
		// packet.
		if (client.friendLists[widgetId] != null) {
			if (slot >= 0 && slot < client.friendLists[widgetId].size(-683906373)) {
				Requirements friend = (Requirements)client.friendLists[widgetId].entries.get(slot);
				if (friend.type == -1) {
					PoolEntry bundle = LocType.createLoader(ModelType.modelType31, client.connection.sessionId, -1984238863);
					// Payload order: the length-style leading byte, the widget id as a byte, the
					// slot as a short, and the owner's name as a C string.
					bundle.payload.writeByte(3 + Widget.paddingD(friend.owner.getName(-955227925), (byte) 1), (byte) -94);
					bundle.payload.writeByte(widgetId, (byte) -85);
					bundle.payload.writeShort(slot, (short) 3408);
					bundle.payload.writeCString(friend.owner.getName(-955227925), (byte) 0);
					client.connection.send(bundle, -255638776);
				}
			}
		}
	}
}
