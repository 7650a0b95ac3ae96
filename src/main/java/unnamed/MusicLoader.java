/*
 * Holds one shared static, which other code sets and feeds.
 */
package unnamed;

public class MusicLoader {
	// The sound effect stream (channel 1), fed by AnimationDefinition.archive.
	static AudioStream sfx;
}
