/*
 * Holds two static fields, a sequence index and a connection, shared client-wide.
 */
package unnamed;

public class ClientGlobals {
	
	static int sequenceIndex;
	static Connection eventQueue;
	
}
