package unnamed;

/**
 * The sound output mode, and the running client, which init stores in owner.
 */
public class AudioSettings {
	static boolean stereo;
	static client owner;
}
