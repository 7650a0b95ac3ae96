/*
 * Seventeen shared constants with ids 0 to 16, of which only 1 and 2 are built as moderator kinds.
 * The constructor derives every field from the id and that one flag and hands the same derived
 * values to ChatOptions; map gives back the id.
 */
package unnamed;

/**
 * A player's rank in chat, looked up by the id the server sends: iconId is the chat icon drawn
 * before the name (-1 none); moderators (membersOnly) get their own chat types and are not
 * hidden by the ignore list (checksIgnore).
 */
public final class StatKind extends ChatOptions {
	static final StatKind KIND_0 = new StatKind(0, false), KIND_1 = new StatKind(1, true), KIND_2 = new StatKind(2, true), KIND_3 = new StatKind(3, false), KIND_4 = new StatKind(4, false), KIND_5 = new StatKind(5, false), KIND_6 = new StatKind(6, false), KIND_7 = new StatKind(7, false), KIND_8 = new StatKind(8, false);
	static final StatKind KIND_9 = new StatKind(9, false), KIND_10 = new StatKind(10, false), KIND_11 = new StatKind(11, false), KIND_12 = new StatKind(12, false), KIND_13 = new StatKind(13, false), KIND_14 = new StatKind(14, false), KIND_15 = new StatKind(15, false), KIND_16 = new StatKind(16, false);
	final int id;
	final int iconId;
	final boolean membersOnly;
	final boolean checksIgnore;

	StatKind(int id, boolean moderator) {
		super(!moderator, moderator, id - 1);
		this.id = id;
		// Id 0 gives -1 (no icon); id 1 gives icon 0 and id 16 gives icon 15.
		this.iconId = id - 1;
		this.membersOnly = moderator;
		this.checksIgnore = !moderator;
	}

	@Override
	public int map(byte dummy) {
		return this.id;
	}
}
