/*
 * Deduplicates and queues cache-service requests keyed by archive and group, using Js5Session's
 * in-flight maps, its urgent and normal queues, and their counters.
 */
package unnamed;

/**
 * Queues a request to the cache service for one group of an archive (archive 255 holds the
 * indexes). A group already queued or in flight is not asked for twice; an urgent request for a
 * queued background one moves it to the urgent queue.
 */
public class Notifier {
	static void notifyGroup(ResourceRequest target, int archiveId, int groupId, int crc, byte padding, boolean urgent, int unused) {
		// The archive goes in the high bits: archive 2, group 5 gives (2 << 16) + 5 = 131077. A
		// group of 65536 or more would overlap the next archive's keys.
		long key = (long) ((archiveId << 16) + groupId);
		// An urgent request already in flight covers both kinds. A normal one in flight covers
		// only a background request, so an urgent request still goes out.
		if (Js5Session.urgentMap.get(key) != null || (!urgent && Js5Session.normalMap.get(key) != null)) {
			return;
		}
		for (Attachment queued = (Attachment) Js5Session.urgentQueue.first(); queued != null; queued = (Attachment) Js5Session.urgentQueue.next()) {
			if (queued.key == key) {
				return;
			}
		}
		for (KeyedNode node = Js5Session.normalQueue.sentinel.after; node != Js5Session.normalQueue.sentinel; node = node.after) {
			if (((Attachment) node).key == key) {
				if (!urgent) {
					return;
				}
				// Taken off the normal queue and out of its count, then added again below as
				// urgent.
				node.detach();
				Js5Session.normalCount--;
				break;
			}
		}
		Attachment request = new Attachment();
		request.key = key;
		request.amount = crc;
		request.kind = padding;
		request.target = target;
		if (urgent) {
			Js5Session.urgentQueue.addLast(request);
			Js5Session.pendingCount++;
		} else {
			Js5Session.normalQueue.addLast(request);
			Js5Session.normalCount++;
		}
	}
}
