/*
 * Bounded cache from long keys to values, each charged a size against a capacity. Entries sit both
 * in a hash table for lookup and in lruList, and room is made by evicting from the front of that
 * list, with the listener given each evicted value. get re-adds hits, and expireEntries ages
 * entries and converts those past a limit.
 */
package unnamed;

public final class ObjectCache
{
	 NodeTableIterable hashTable;
	 int capacity;
	 tooltipMode lruList = new tooltipMode();
	 ResultListener listener;
	 int freeSlots;
	
	public ObjectCache(int capacity)
	{
		this(capacity, capacity);
	}
	
	public ObjectCache(int capacity, int hashSize)
	{
		this.capacity = capacity;
		freeSlots = capacity;
		int size;
		// Doubling stops once twice the size reaches capacity or the size reaches hashSize:
		// capacity 100 with hashSize 100 gives 64, and capacity 1000 with hashSize 16 gives 16.
		for(size = 1; size + size < capacity && size < hashSize; size += size)
		{
		}
		hashTable = new NodeTableIterable(size);
	}
	
	// Same as get; the definition and sprite caches are read under this name.
	public Object getNode(long key)
	{
		return get(key);
	}

	public Object get(long key)
	{
		ResourceSlot wrapper = (ResourceSlot) hashTable.get(key);
		if(wrapper == null)
		{
			return null;
		}
		else
		{
			Object value = wrapper.getValue();
			// An entry whose value has become null is dropped and its size returned to freeSlots.
			if(value == null)
			{
				wrapper.unlink();
				wrapper.detach();
				freeSlots += wrapper.size;
				return null;
			}
			else
			{
				// A ready slot is swapped for a plain ObjectWrapper of the same value and size;
				// otherwise the hit is re-added with its age reset.
				if(wrapper.isReady())
				{
					KeyedNode resolved = new ObjectWrapper(value, wrapper.size);
					hashTable.put(resolved, wrapper.key);
					lruList.add(resolved);
					resolved.timestamp = 0L;
					wrapper.unlink();
					wrapper.detach();
				}
				else
				{
					lruList.add(wrapper);
					wrapper.timestamp = 0L;
				}
				return value;
			}
		}
	}
	
	 void removeKey(long key)
	{
		evictNode((ResourceSlot) hashTable.get(key));
	}
	
	 void evictNode(ResourceSlot wrapper)
	{
		if(wrapper != null)
		{
			wrapper.unlink();
			wrapper.detach();
			freeSlots += wrapper.size;
		}
		
	}
	
	// Same as put; the definition and sprite caches are filled under this name.
	public void putNode(Object value, long key)
	{
		put(value, key);
	}

	public void put(Object value, long key)
	{
		putWithSize(value, key, 1);
	}
	
	public void putWithSize(Object value, long key, int size)
	{
		if(size > capacity)
		{
			throw new IllegalStateException();
		}
		else
		{
			// Replacing a key first returns the old entry's size.
			removeKey(key);
			freeSlots -= size;

			// With capacity 10, 2 free and size 5, freeSlots drops to -3, so front entries are
			// evicted until it is 0 or more; an empty list throws.
			while(freeSlots < 0)
			{
				ResourceSlot victim = (ResourceSlot) lruList.removeFirst();
				if(victim == null)
				{
					throw new RuntimeException("");
				}

				if(!victim.isReady())
				{
				}
				evictNode(victim);
				if(listener != null)
				{
					listener.onResult(victim.getValue());
				}
			}

			KeyedNode node = new ObjectWrapper(value, size);
			hashTable.put(node, key);
			lruList.add(node);
			node.timestamp = 0L;
		}
	}
	
	// Same as expireEntries; the world map ages its sprite cache under this name.
	public void setMode(int maxTimestamp)
	{
		expireEntries(maxTimestamp);
	}

	public void expireEntries(int maxTimestamp)
	{
		ResourceSlot entry = (ResourceSlot) lruList.first();
		while(entry != null)
		{
			if(entry.isReady())
			{
				if(entry.getValue() == null)
				{
					entry.unlink();
					entry.detach();
					freeSlots += entry.size;
				}
			}
			else
			{
				// Each pass ages a non-ready entry by one; with maxTimestamp 2, an entry left
				// untouched for three passes is replaced in place by a cursorState node.
				entry.timestamp++;
				if(entry.timestamp > maxTimestamp)
				{
					cursorState expired = new cursorState(entry.getValue(), entry.size);
					hashTable.put(expired, entry.key);
					tooltipMode.replace(expired, entry);
					entry.unlink();
					entry.detach();
				}
			}

			entry = (ResourceSlot) lruList.next();
		}
	}
	
	public void clear()
	{
		lruList.clear();
		hashTable.clear();
		freeSlots = capacity;
	}
}
