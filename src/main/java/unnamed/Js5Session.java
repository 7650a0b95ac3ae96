/*
 * Holds only static state, shared by every cache request. Each of the two request classes keeps a
 * queue of unwritten requests, a map of written ones awaiting replies, and two counters. Alongside
 * them sit the 8 byte header buffer, the block position, the XOR key, a CRC32 instance, counts of
 * CRC and I/O failures, and the 256 archive slots.
 */
package unnamed;

import java.util.zip.CRC32;

/**
 * State of the connection to the cache service. Requests wait in the two queues until
 * client.readJs5Stream writes them, then in the two maps until their response arrives.
 */
public class Js5Session {
	static Connection socket;
	// Urgent requests: queued count, and written but unanswered count
	static int pendingCount;
	static int urgentInFlight;
	static final NodeList urgentQueue = new NodeList();
	static final NodeTable3 urgentMap = new NodeTable3(4096);
	// Background requests: queued count, and written but unanswered count
	static int normalCount;
	static int urgentCount;
	static final LinkedQueue normalQueue = new LinkedQueue();
	static final NodeTable3 normalMap = new NodeTable3(4096);
	static int idleTicks;
	// Bytes already taken from the current 512-byte block of a response
	static int blockState;
	static final PacketBuffer2 headerBuffer = new PacketBuffer2(8);
	// Every incoming byte is XORed with this key once it is nonzero
	static byte xorKey;
	static final CRC32 crc32 = new CRC32();
	static int crcFailures;
	static int ioFailures;
	// The archives by id, to which the master index is handed out
	static final ResourceRequest[] archives = new ResourceRequest[256];
}
