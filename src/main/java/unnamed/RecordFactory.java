package unnamed;

/**
 * Produces an AccountRecord on request.
 */
public interface RecordFactory {
	AccountRecord createRecord(byte check);
}
