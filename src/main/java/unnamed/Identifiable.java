package unnamed;

/**
 * Marks the constant types that a packet or login step names by id (ConnectionType, ModelType).
 */
public interface Identifiable {
}
