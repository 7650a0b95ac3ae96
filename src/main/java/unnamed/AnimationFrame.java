/*
 * Decodes one animation frame for a skeleton: a flag byte per skeleton group says which of three
 * signed values follow, and the decoded entries are packed into per-frame arrays of group index
 * and deltas. Two readers walk the same bytes, one over the flag bytes and one over the values
 * that follow them. Entries gather in static scratch arrays that every instance shares, then are
 * copied into arrays of exactly the used length.
 */
package unnamed;

public class AnimationFrame {
	
	boolean translucent;
	int groupCount;
	int[] groupIndices;
	int[] groupDeltaX;
	int[] groupDeltaZ;
	int[] groupDeltaY;
	FrameSetDefinition skeleton;
	
	static int[] indices;
	static int[] deltaX;
	static int[] deltaY;
	static int[] deltaZ;
	
	static {
		// Scratch capacity of 500 caps the entries one frame can hold; more would throw
		// ArrayIndexOutOfBoundsException.
		indices = new int[500];
		deltaX = new int[500];
		deltaY = new int[500];
		deltaZ = new int[500];
	}
	
	AnimationFrame(byte[] data, FrameSetDefinition skeleton) {
		this.skeleton = null;
		this.groupCount = -1;
		this.translucent = false;
		this.skeleton = skeleton;
		PacketBuffer flagBuffer = new PacketBuffer(data);
		PacketBuffer valueBuffer = new PacketBuffer(data);
		// Offset 2 skips the two leading bytes, which FrameLoader reads as the skeleton id; byte 2
		// is the group count.
		flagBuffer.position = 2;
		int count = flagBuffer.readUnsignedByte(-446821349);
		int lastGroup = -1;
		int used = 0;
		// Values start right after the flag bytes: with count 10, the flags sit at bytes 3 to 12
		// and the values begin at byte 13.
		valueBuffer.position = flagBuffer.position + count;
		
		for(int group = 0; group < count; ++group) {
			int flags = flagBuffer.readUnsignedByte(-1754376645);
			if(flags > 0) {
				// insert the preceding origin group if it was skipped
				if(this.skeleton.groupSizes[group] != 0) {
					// Scans back from group-1 to just after the last emitted group and inserts
					// only the nearest size-0 group, with zero deltas, before this one.
					for(int previous = group - 1; previous > lastGroup; --previous) {
						if(this.skeleton.groupSizes[previous] == 0) {
							indices[used] = previous;
							deltaX[used] = 0;
							deltaY[used] = 0;
							deltaZ[used] = 0;
							++used;
							break;
						}
					}
				}
				
				indices[used] = group;
				int defaultValue = 0;
				// Axes missing from the flags default to 128 for size-3 groups and to 0 for every
				// other group.
				if(this.skeleton.groupSizes[group] == 3) {
					defaultValue = 128;
				}
				
				if((flags & 1) != 0) {
					deltaX[used] = valueBuffer.readSmartSigned(-1220662495);
				} else {
					deltaX[used] = defaultValue;
				}
				
				if((flags & 2) != 0) {
					deltaY[used] = valueBuffer.readSmartSigned(-1715104859);
				} else {
					deltaY[used] = defaultValue;
				}
				
				if((flags & 4) != 0) {
					deltaZ[used] = valueBuffer.readSmartSigned(-937145380);
				} else {
					deltaZ[used] = defaultValue;
				}
				
				lastGroup = group;
				++used;
				
				if(this.skeleton.groupSizes[group] == 5) {
					this.translucent = true;
				}
			}
		}
		
		// The value reader must end exactly at the end of the data; any other length throws before
		// any field is filled.
		if(valueBuffer.position != data.length) {
			throw new RuntimeException();
		} else {
			this.groupCount = used;
			this.groupIndices = new int[used];
			this.groupDeltaX = new int[used];
			this.groupDeltaY = new int[used];
			this.groupDeltaZ = new int[used];
			
			for(int i = 0; i < used; ++i) {
				this.groupIndices[i] = indices[i];
				this.groupDeltaX[i] = deltaX[i];
				this.groupDeltaY[i] = deltaY[i];
				this.groupDeltaZ[i] = deltaZ[i];
			}
			
		}
	}
}
