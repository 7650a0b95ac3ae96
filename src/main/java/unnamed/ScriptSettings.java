/*
 * Only forwards a boolean to TextOpcode.setEnabled under a second name.
 */
package unnamed;

public class ScriptSettings {
	// Same as TextOpcode.setEnabled; script op 7463 (FrameLoader) sets it under this name.
	static void setFlag(boolean enabled, int unused) {
		TextOpcode.setEnabled(enabled, unused);
	}
}
