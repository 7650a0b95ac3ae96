/*
 * Holds one setter that moves the login to a new step.
 */
package unnamed;

public class Engine {

	// Moves the login to the given step of client.runLoginStep.
	static void setLoginStage(int stage, int dummy) {
		client.loginStage = stage;
	}
}
