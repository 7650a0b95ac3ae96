/*
 * Maps each int of the constructor's array to its index there by linear probing; get returns that
 * index, or -1 if absent.
 */
package unnamed;

public class IntHashTable
{

    int[] table;

    public IntHashTable(int data[])
    {
        int capacity;
        // Smallest power of two above 1.5 times the length, e.g. 4 keys give 8 slots, so an empty
        // slot always remains.
        for(capacity = 1; capacity <= (data.length >> 1) + data.length; capacity <<= 1);
        table = new int[capacity + capacity];
        for(int i = 0; i < capacity + capacity; i++)
            table[i] = -1;

        for(int i = 0; i < data.length; i++)
        {
            int index;
            // Key at 2i, index at 2i+1, -1 meaning empty; for duplicate keys get returns the
            // earliest index.
            for(index = data[i] & capacity - 1; -1 != table[1 + (index + index)]; index = index + 1 & capacity - 1);
            table[index + index] = data[i];
            table[index + index + 1] = i;
        }

    }

    public int get(int data, int dummy)
    {
        int mask = (table.length >> 1) - 1;
        int index = data & mask;
        do
        {
            int val = table[1 + (index + index)];
            if(val == -1)
                return -1;
            if(data == table[index + index])
                return val;
            index = index + 1 & mask;
        } while(true);
    }
}
