/*
 * Forwards archive creation and component lookup to SocialManager under other names, passing every
 * argument through unchanged, so both names behave the same.
 */
package unnamed;

public class ComponentFactory {
	// Same as SocialManager.createSpecial; ArchiveLoader opens the archives under this name.
	static ResourceRequest createSpecial(int group, boolean alwaysOn, boolean preload, boolean eagerRead, boolean encryptOutput, int dummy) {
		return SocialManager.createSpecial(group, alwaysOn, preload, eagerRead, encryptOutput, dummy);
	}

	// Same as SocialManager.getComponent.
	static Widget getComponent(int packedId, int dummy) {
		return SocialManager.getComponent(packedId, dummy);
	}
}
