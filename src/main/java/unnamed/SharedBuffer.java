package unnamed;

// The queue of reflection checks the server asked for (PacketHandlers.sharedBuffer): a NodeList.
class SharedBuffer extends NodeList {
}
