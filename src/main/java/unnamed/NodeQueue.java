package unnamed;

// The packet writer's queue of outgoing packets: a NodeList.
class NodeQueue extends NodeList {
}
