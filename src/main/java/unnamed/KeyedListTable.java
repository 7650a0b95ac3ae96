/*
 * Parses one archive record into a list of maps, each mapping a key to a list of varint values.
 * Each table starts with a type byte, which is resolved to a WidgetFactory that decodes that
 * table's keys. Both constructors only pick the record and pass it to readTable, and getList then
 * looks entries up.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyedListTable extends KeyedNode {
   List maps;
   WidgetFactory[] keyTypes;

   public KeyedListTable(CacheArchive compositeCache, int unusedTypeId, int configId) {
      byte[] record = compositeCache.getFile(unusedTypeId, configId + 1, -1489847888);
      this.readTable(new PacketBuffer2(record), 1347371252);
   }

   public KeyedListTable(CacheArchive compositeCache, int groupId) {
      byte[] record = compositeCache.getFile(groupId, 0, -1384363465);
      this.readTable(new PacketBuffer2(record), -224435723);
   }

   void readTable(PacketBuffer2 in, int unused) {
      int nTables = in.readVarInt7(474066363);
      this.keyTypes = new WidgetFactory[nTables];
      this.maps = new ArrayList<>(nTables);
      for (int t = 0; t < nTables; t++) {
         this.keyTypes[t] = (WidgetFactory) ObjectFinder.findById(WidgetFactory.getTypes(-823988806),
            in.readUnsignedByte(-1616199621), 285155448);
         int nSets = in.readVarInt7(1172772865);
         Map map = new HashMap(nSets);
         // The loop runs nSets times; if a key repeats, the later list replaces the earlier one.
         for (; 0 < nSets--; ) {
            Object key = this.keyTypes[t].readKey(in, (byte) 1);
            int nValues = in.readVarInt7(-1374141799);
            List val = new ArrayList();
            while (0 < nValues--) {
               val.add(in.readVarInt7(569210657));
            }
            map.put(key, val);
         }
         this.maps.add(t, map);
      }
   }

   /**
    * A negative tableNo falls back to table 0, and a key with no entry yields null.
    */
   public List getList(Object key, int tableNo, int ignored) {
      if (tableNo < 0) {
         tableNo = 0;
      }
      return (List) ((Map) this.maps.get(tableNo)).get(key);
   }
}
