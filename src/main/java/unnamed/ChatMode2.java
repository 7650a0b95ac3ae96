/*
 * Holds two fixed chat-mode values and a helper that appends one entry to the client's right-click
 * menu arrays.
 */
package unnamed;

public class ChatMode2
{
	
	final int value;
	
	 static final ChatMode2 PUBLIC = new ChatMode2(1);
	
	 static final ChatMode2 NONE = new ChatMode2(0);
	
	public static int messageCount;
	
	 ChatMode2(int value)
	{
		this.value = value;
	}
	
	 static final void queueMessage(String opAction, String opTarget, int opcode, int arg2, int arg0, int arg1, int arg3, boolean disabled, int _ignored_)
	{
		// No entry is added while the menu is open, and once 500 entries exist further calls are
		// dropped without notice.
		if(client.menuVisible)
		{
			return;
		}
		else
		{
			if(client.menuSize < 500)
			{
				client.menuActionNames[client.menuSize] = opAction;
				client.menuTargets[client.menuSize] = opTarget;
				client.menuOpcodes[client.menuSize] = opcode;
				client.menuArg2[client.menuSize] = arg2;
				client.menuArg0[client.menuSize] = arg0;
				client.menuArg1[client.menuSize] = arg1;
				client.menuArg3[client.menuSize] = arg3;
				client.entryDisabled[client.menuSize] = disabled;
				// All eight arrays are filled at the same index before the size advances, which
				// keeps them aligned entry by entry.
				client.menuSize++;
			}
		}
	}
}
