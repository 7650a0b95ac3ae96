/*
 * Three rank values fixed at construction and never changed. The class is abstract, so subclasses
 * supply the IntSource behaviour.
 */
package unnamed;

/**
 * The chat rank as the public chat update reads it (StatKind is the rank): friendsOnly is
 * StatKind.checksIgnore, altType is StatKind.membersOnly and colorIndex is StatKind.iconId.
 */
public abstract class ChatOptions implements IntSource {
	final boolean friendsOnly;
	final boolean altType;
	final int colorIndex;

	ChatOptions(boolean friendsOnly, boolean altType, int colorIndex) {
		this.friendsOnly = friendsOnly;
		this.altType = altType;
		this.colorIndex = colorIndex;
	}
}
