package unnamed;

/**
 * Produces an AccountRecord on request.
 */
public interface RecordFactory {
	AccountRecord createRecord(byte check);

	// Same as createRecord; ArchiveLoader asks client.cacheStore under this name.
	default AccountRecord get(byte check) {
		return createRecord(check);
	}
}
