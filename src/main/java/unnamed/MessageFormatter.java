/*
 * Orders SortNode objects by bias and passes ties to the inherited compareNodes. Also prepares
 * widget text: it fills %1..%5 with script results and chooses a display name.
 */
package unnamed;

public class MessageFormatter extends ChainedComparator {
   final boolean ascending;
   static ResourceRequest messageFont;

   public MessageFormatter(boolean ascending) {
      this.ascending = ascending;
   }

   int compareByLevel(SortNode first, SortNode second, byte ignored) {
      // Only bias decides here; equal bias goes on to compareNodes for the next key.
      return first.bias != second.bias?(this.ascending?first.bias - second.bias:second.bias - first.bias):this.compareNodes(first, second, -1645723371);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareByLevel((SortNode)first, (SortNode)second, (byte)13);
   }

   // Replaces the placeholders %1 to %5 with the widget's script results.
   static String substituteArgs(String text, Widget widget, int ignored) {
      if(text.indexOf("%") != -1) {
         for(int argIndex = 1; argIndex <= 5; ++argIndex) {
            while(true) {
               // Each search starts again from the beginning, and the script is evaluated again
               // for every occurrence. For "HP %1/%2" with results 7 and 99, the text becomes "HP
               // 7/99".
               int position = text.indexOf("%" + argIndex);
               if(-1 == position) {
                  break;
               }

               String prefix = text.substring(0, position);
               int result = Requirements.evaluateScript(widget, argIndex - 1, -1565707561);
               String replacement;
               // Results of 999999999 or more are shown as "*".
               if(result < 999999999) {
                  replacement = Integer.toString(result);
               } else {
                  replacement = "*";
               }

               text = prefix + replacement + text.substring(position + 2);
            }
         }
      }
      return text;
   }

   static String getDisplayName(Widget widget, byte ignored) {
      if(FlameRenderer.extractBlock(ComponentUtil.getFlags(widget, -803345803), -784910213) == 0) {
         return null;
      } else {
         // Null is returned when the flag block is 0, or when actionText is null or blank;
         // otherwise actionText is returned untrimmed.
         if(null != widget.actionText && widget.actionText.trim().length() != 0) {
            return widget.actionText;
         }
         return null;
      }
   }
}
