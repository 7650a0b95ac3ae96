package unnamed;

// The client as registered in ClientState.pendingRequests; it adds no members.
public interface ClientListener {
}
