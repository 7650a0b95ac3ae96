/*
 * Loads a table of ActionTable entries from a URL without blocking, and keeps the pending request
 * in ActionTable.loader between calls.
 */
package unnamed;

import java.net.URL;

public class UrlDefinitionLoader {
   /**
    * Load the definitions from a URL over successive calls. Errors are printed
    * and reset the loader.
    * 
    * @param ignored
    * @return If loading was completed
    */
   static boolean loadDefinitions(int ignored) {
      // Callers poll until this returns true: the first call opens the URL, later calls return
      // false until the loader is ready, and the ready call parses and sorts the entries.
      try {
         if (ActionTable.loader == null) {
            ActionTable.loader = FriendActions.widgetIndex.openUrl(new URL(ComponentMedia.url),
               -1833072628);
            return false;
         } else if (!ActionTable.loader.isReady((byte) 199)) {
            return false;
         } else {
            byte[] definitions = ActionTable.loader.readBytes((byte) 165);
            PacketBuffer2 buffer = new PacketBuffer2(definitions);
            // The leading int is read only to skip past it.
            buffer.readInt(-2089563908);
            ActionTable.count = buffer.readUnsignedShort(-914965108);
            ActionTable.entries = new ActionTable[ActionTable.count];
            // Sortable.items refers to the same array object as ActionTable.entries.
            Sortable.items = ActionTable.entries;
            for (int i = 0; i < ActionTable.count; i++) {
               ActionTable.entries[i] = new ActionTable();
               ActionTable.entries[i].id = buffer.readUnsignedShort(-1381966616);
               ActionTable.entries[i].checksum = buffer.readInt(-525328069);
               ActionTable.entries[i].nameText = buffer.readCString(1224435060);
               ActionTable.entries[i].textValue = buffer.readCString(1224435060);
               ActionTable.entries[i].flags = buffer.readUnsignedByte(-809926012);
               ActionTable.entries[i].offset = buffer.readShort(371526084);
               // index records each entry's position in the file before the sort below.
               ActionTable.entries[i].index = i;
               ActionTable.entries[i].setAliases();
            }
            HoverState.sort(ActionTable.entries, 0, ActionTable.entries.length - 1,
               ActionTable.keys, ActionTable.values, 1974898281);
            // Clearing loader lets a later call start a fresh download.
            ActionTable.loader = null;
            return true;
         }
      } catch (Exception err) {
         err.printStackTrace();
         // Any failure drops the loader, so the next call reopens the URL.
         ActionTable.loader = null;
         return false;
      }
   }

   /**
    * Tests bit 2 (value 4) of client.me.
    */
   static boolean isFlagSet(byte ignored) {
      return 0 != (client.me & 4);
   }
}
