/*
 * Fixed LoginType instances pair an id with an oauth flag; the getters return them.
 */
package unnamed;

/**
 * How a login authenticates. START is the state before any token sign-in, which logs in with a
 * password; the two others are the ids written into the login block.
 */
public class LoginType {
	/**
	 * START and passwordLogin hold the same values but are different objects, so code telling them
	 * apart must compare references, not ids.
	 */
	static final LoginType START = new LoginType(0, false);
	static final LoginType passwordLogin = new LoginType(0, false);
	static final LoginType tokenLogin = new LoginType(1, true);
	final int id;
	final boolean oauth;

	LoginType(int id, boolean oauth) {
		this.id = id;
		this.oauth = oauth;
	}

	int getId(byte unused) {
		return this.id;
	}

	boolean isOauth(int unused) {
		return this.oauth;
	}
}
