package unnamed;

/**
 * An HTTP request method.
 */
public class ActionDispatcher {
	static final ActionDispatcher GET = new ActionDispatcher("GET");
	static final ActionDispatcher POST = new ActionDispatcher("POST");
	final String name;

	ActionDispatcher(String name) {
		this.name = name;
	}

	String getName(byte unused) {
		return this.name;
	}
}
