package unnamed;

public class GameConstants {
	static String delayTitle = "You have only just left another world.";
	static String delayMessage = "Your account will be ready in:";
	static String secondsSuffix = " seconds.";
}
