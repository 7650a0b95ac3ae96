/*
 * A plain data holder with one field per menu array and no behaviour.
 */
package unnamed;

/**
 * A copy of one menu entry (the client.menu* arrays at one index), taken when a component drag
 * starts so the entry under the pointer is kept while the menu is rebuilt (BitFlags.pending).
 */
public class MenuAction {
	int arg0;
	int arg1;
	int opcode;
	int arg2;
	int arg3;
	String action;
	String target;
}
