/*
 * A static holder for one chat channel kept apart from the friendLists slots.
 */
package unnamed;

public class InterfaceLoader {
	// The channel held in slot -1 of the channel packets; friendLists holds the others
	static HoverState defaultHover;
}
