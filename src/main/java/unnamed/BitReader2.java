/*
 * A linked node recording an interface opened inside a widget, plus a static that recursively
 * turns off an audio sink and everything under it.
 */
package unnamed;

/**
 * An interface opened inside a widget, kept in client.openInterfaces under the widget's id: the
 * interface group, how it was opened (type), and whether the last full interface tree kept it.
 */
public class BitReader2 extends LinkNode {

	int groupId;
	int type;
	boolean touched;

	// Turns off the sink and every sink under it; the mixer then turns on the ones it keeps.
	static void lockSink(AudioSink sink, byte dummy) {
		sink.enabled = false;
		// getTarget and getDelegate, called on the parent sink, act as first and next over its
		// children; each child is then disabled recursively.
		for (AudioSink child = sink.getTarget(); child != null; child = sink.getDelegate()) {
			lockSink(child, dummy);
		}
	}
}
