/*
 * Runs a Bouncy Castle TLS client that names the target host through the server name extension and
 * hands certificate checking to a CertificateCollector; both read the host from the shared Widgets
 * object. The rest is static script operations: each takes an opcode, pops operands from
 * ScriptStack.intStack (pointer intSp) or ScriptStack.strings (pointer FlagEntry.pendingTotal),
 * acts on a widget or reads client state, pushes any result, and returns 1 when it handled the
 * opcode or 2 when it did not.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.TlsAuthentication;

class SniTlsClient extends DefaultTlsClient {
	public static CacheArchive session;
	public static short[][] tables;
	static int playerCount;
	static IndexedSprite scriptRunner;
	/**
	 * Shared with CertificateCollector: host is read for SNI and matching, and certificates
	 * receives the accepted chain.
	 */
	final Widgets widgets;

	SniTlsClient(Widgets widgets) {
		this.widgets = widgets;
	}

	@Override
	public Hashtable getClientExtensions() throws IOException {
		// The superclass may return null, so a fresh table is made before adding the extension.
		Hashtable extensions = super.getClientExtensions();
		if (extensions == null) {
			extensions = new Hashtable();
		}

		// Encoded with the platform default charset.
		byte[] nameBytes = this.widgets.host.getBytes();

		// Server name indication: list length, host_name type 0, name length, name
		ByteArrayOutputStream osStream = new ByteArrayOutputStream();
		DataOutputStream dataOs = new DataOutputStream(osStream);
		// Worked example for host ab: bytes 00 05, 00, 00 02, a, b; the outer length 5 counts the
		// type byte and the two-byte name length as well as the name.
		dataOs.writeShort(nameBytes.length + 3);
		dataOs.writeByte(0);
		dataOs.writeShort(nameBytes.length);
		dataOs.write(nameBytes);
		dataOs.close();

		// Key 0 is the server_name extension type.
		extensions.put(0, osStream.toByteArray());
		return extensions;
	}

	@Override
	public TlsAuthentication getAuthentication() throws IOException {
		// A new collector per call, tied to this client so its result lands in this client's
		// widgets.
		return new CertificateCollector(this);
	}

	/**
	 * Opcodes of 2000 and up are shifted down by 1000 and act on a widget whose id is popped
	 * first, e.g. 2302 becomes 1302 on that widget; lower opcodes use cacheStore when validOp is
	 * true, else the active widget. step 0 marks the shifted form and changes how 1350 reads its
	 * operands.
	 */
	static int runWidgetOps(int opcode, ComponentDef ignored, boolean validOp, int ignored2) {
		int step = 1;
		Widget widget;
		if (opcode >= 2000) {
			opcode -= 1000;
			widget = SocialManager.getComponent(ScriptStack.intStack[--ScriptStack.intSp], -595280067);
			step = 0;
		} else {
			widget = validOp ? LazyLoader.cacheStore : ScriptStack.activeWidget;
		}

		if (opcode == 1300) {
			// Slots are given 1-based and must land in 0..9; an out-of-range slot still pops the
			// label string so the string stack stays balanced.
			int slot = ScriptStack.intStack[--ScriptStack.intSp] - 1;
			if (slot >= 0 && slot <= 9) {
				widget
					.setOptionLabel(slot, ScriptStack.strings[--FlagEntry.pendingTotal], (byte) 1);
			} else {
				--FlagEntry.pendingTotal;
			}
			return 1;
		} else if (1301 == opcode) {
			ScriptStack.intSp -= 2;
			// Pops two ints and resolves them into the parent widget, the lower stack slot being
			// the first argument.
			widget.parent = WidgetLookup.resolve(ScriptStack.intStack[ScriptStack.intSp], ScriptStack.intStack[ScriptStack.intSp + 1], (byte) 20);
			return 1;
		} else if (1302 == opcode) {
			// Boolean operands count as true only when exactly 1.
			widget.isClickable = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			return 1;
		} else if (opcode == 1303) {
			widget.minWidth = ScriptStack.intStack[--ScriptStack.intSp];
			return 1;
		} else if (1304 == opcode) {
			widget.scrollX = ScriptStack.intStack[--ScriptStack.intSp];
			return 1;
		} else if (1305 == opcode) {
			widget.tooltip = ScriptStack.strings[--FlagEntry.pendingTotal];
			return 1;
		} else if (opcode == 1306) {
			widget.actionText = ScriptStack.strings[--FlagEntry.pendingTotal];
			return 1;
		} else if (opcode == 1307) {
			// Drops all option labels at once.
			widget.optionLabels = null;
			return 1;
		} else if (opcode == 1308) {
			widget.isPrecise = ScriptStack.intStack[--ScriptStack.intSp] == 1;
			return 1;
		} else if (1309 == opcode) {
			// Discards its one int operand without using it.
			--ScriptStack.intSp;
			return 1;
		} else if (opcode == 1350) {
			byte[] firstBytes = null;
			byte[] secondBytes = null;
			if (step != 0) {
				// The plain form always consumes ten ints, whether or not all pairs are used.
				ScriptStack.intSp -= 10;

				// Up to five pairs, ended by the first negative value
				int count;
				// Counts pairs by testing only each pair's first value; e.g. operands 5, 6, 7, 8,
				// -1, ... stop at count 4, giving firstBytes {5, 7} and secondBytes {6, 8}; with
				// no pairs both arrays stay null.
				for (count = 0; count < 10 && ScriptStack.intStack[count + ScriptStack.intSp] >= 0; count += 2) {
				}

				if (count > 0) {
					firstBytes = new byte[count / 2];
					secondBytes = new byte[count / 2];
					count -= 2;

					// Fills backwards from the last pair, so array index i holds the i-th pair in
					// stack order.
					while (count >= 0) {
						firstBytes[count / 2] = (byte) ScriptStack.intStack[count + ScriptStack.intSp];
						secondBytes[count / 2] = (byte) ScriptStack.intStack[1 + (count + ScriptStack.intSp)];
						count -= 2;
					}
				}
			} else {
				// The shifted form takes a single pair instead.
				ScriptStack.intSp -= 2;
				firstBytes = new byte[] { (byte) ScriptStack.intStack[ScriptStack.intSp] };
				secondBytes = new byte[] { (byte) ScriptStack.intStack[ScriptStack.intSp + 1] };
			}

			// The slot is popped after the pairs; a value outside 1..10 makes the op throw.
			int slot = ScriptStack.intStack[--ScriptStack.intSp] - 1;
			if (slot >= 0 && slot <= 9) {
				CacheConfig.setKeyBindings(widget, slot, firstBytes, secondBytes, -2121181219);
				return 1;
			} else {
				throw new RuntimeException();
			}
		} else if (opcode == 1351) {
			ScriptStack.intSp -= 2;
			// Uses fixed slot 10, above the 0..9 range the numbered ops accept.
			CacheConfig.setKeyBindings(widget, 10,
				new byte[] { (byte) ScriptStack.intStack[ScriptStack.intSp] },
				new byte[] { (byte) ScriptStack.intStack[1 + ScriptStack.intSp] },
				-1847692125);
			return 1;
		} else if (1352 == opcode) {
			ScriptStack.intSp -= 3;
			int slot = ScriptStack.intStack[ScriptStack.intSp] - 1;
			int firstValue = ScriptStack.intStack[1 + ScriptStack.intSp];
			int secondValue = ScriptStack.intStack[2 + ScriptStack.intSp];
			if (slot >= 0 && slot <= 9) {
				BufferCache.setOptionTiming(widget, slot, firstValue, secondValue, -201224362);
				return 1;
			} else {
				throw new RuntimeException();
			}
		} else if (opcode == 1353) {
			// The top of the stack becomes the first value argument, the int beneath it the
			// second.
			BufferCache.setOptionTiming(widget, 10, ScriptStack.intStack[--ScriptStack.intSp],
				ScriptStack.intStack[--ScriptStack.intSp], 670377109);
			return 1;
		} else if (1354 == opcode) {
			--ScriptStack.intSp;
			// Same 1-based slot rule as 1352, throwing outside 1..10.
			int slot = ScriptStack.intStack[ScriptStack.intSp] - 1;
			if (slot >= 0 && slot <= 9) {
				TileInfo.resetCost(widget, slot, -1085865727);
				return 1;
			} else {
				throw new RuntimeException();
			}
		} else if (opcode == 1355) {
			TileInfo.resetCost(widget, 10, -1277532143);
			return 1;
		} else {
			// 2 means the opcode is not one of these.
			return 2;
		}
	}

	/**
	 * Each handled opcode pushes exactly one int; two-operand ops pop both first and take the
	 * lower stack slot as the first argument.
	 */
	static int runQueryOps(int opcode, ComponentDef ignored, boolean ignored2, int ignored3) {
		int first;
		int second;
		if (3300 == opcode) {
			// Writing at ++intSp - 1 stores at the old top and advances the pointer, i.e. a push.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.frameCounter;
			return 1;
		} else if (opcode == 3301) {
			ScriptStack.intSp -= 2;
			first = ScriptStack.intStack[ScriptStack.intSp];
			second = ScriptStack.intStack[ScriptStack.intSp + 1];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ConnectionHandler.lookup(first, second, (byte) 15);
			return 1;
		} else if (opcode == 3302) {
			ScriptStack.intSp -= 2;
			first = ScriptStack.intStack[ScriptStack.intSp];
			second = ScriptStack.intStack[1 + ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = PathGrid.readDefinitionValue(first, second, 641389715);
			return 1;
		} else if (3303 == opcode) {
			ScriptStack.intSp -= 2;
			first = ScriptStack.intStack[ScriptStack.intSp];
			second = ScriptStack.intStack[1 + ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = NoteEvent.totalWeight(first, second, (short) 233);
			return 1;
		} else if (opcode == 3304) {
			first = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ObjectDefLoader.getObjectDef(first, -2114828179).replyCode;
			return 1;
		} else if (opcode == 3305) {
			first = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.skillCurrentLevels[first];
			return 1;
		} else if (3306 == opcode) {
			first = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.skillLevels[first];
			return 1;
		} else if (3307 == opcode) {
			first = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.skillExperience[first];
			return 1;
		} else if (opcode == 3308) {
			// Packs plane, x and y into one int: plane << 28 | x << 14 | y
			first = EventQueue2.plane;
			second = (Projectile.localPlayer.tileX >> 7) + CameraState.baseX;
			int third = (Projectile.localPlayer.tileY >> 7) + Bounds.baseY;
			// Worked example: plane 1, x 3200, y 3200 gives 268435456 + 52428800 + 3200 =
			// 320867456; 3309, 3310 and 3311 take x, plane and y back out. tileX and tileY are
			// shifted right by 7 before the base offsets are added.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = (first << 28) + (second << 14) + third;
			return 1;
		} else if (3309 == opcode) {
			first = ScriptStack.intStack[--ScriptStack.intSp];
			// Reads bits 14..27, the x field of the 3308 packing.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = first >> 14 & 16383;
			return 1;
		} else if (opcode == 3310) {
			first = ScriptStack.intStack[--ScriptStack.intSp];
			// Arithmetic shift, so a value with bit 31 set yields a negative result.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = first >> 28;
			return 1;
		} else if (3311 == opcode) {
			first = ScriptStack.intStack[--ScriptStack.intSp];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = first & 16383;
			return 1;
		} else if (3312 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.clientFlag ? 1 : 0;
			return 1;
		} else if (opcode == 3313) {
			ScriptStack.intSp -= 2;
			// 3313 to 3315 repeat 3301 to 3303 with 32768 added to the first operand.
			first = 32768 + ScriptStack.intStack[ScriptStack.intSp];
			second = ScriptStack.intStack[ScriptStack.intSp + 1];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = ConnectionHandler.lookup(first, second, (byte) 15);
			return 1;
		} else if (opcode == 3314) {
			ScriptStack.intSp -= 2;
			first = ScriptStack.intStack[ScriptStack.intSp] + 32768;
			second = ScriptStack.intStack[ScriptStack.intSp + 1];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = PathGrid.readDefinitionValue(first, second, 1092666971);
			return 1;
		} else if (opcode == 3315) {
			ScriptStack.intSp -= 2;
			first = ScriptStack.intStack[ScriptStack.intSp] + 32768;
			second = ScriptStack.intStack[ScriptStack.intSp + 1];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = NoteEvent.totalWeight(first, second, (short) 233);
			return 1;
		} else if (3316 == opcode) {
			// Values below 2 are reported as 0.
			if (client.renderFlags >= 2) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = client.renderFlags;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}

			return 1;
		} else if (opcode == 3317) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.pendingFrames;
			return 1;
		} else if (3318 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.clientCounter;
			return 1;
		} else if (opcode == 3321) {
			// Integer division, e.g. 250 pushes 2; 3331 pushes the raw value.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.scaledSetting / 100;
			return 1;
		} else if (3322 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.psTick;
			return 1;
		} else if (opcode == 3323) {
			if (client.isFlagged) {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 1;
			} else {
				ScriptStack.intStack[++ScriptStack.intSp - 1] = 0;
			}

			return 1;
		} else if (opcode == 3324) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.clientTickCount;
			return 1;
		} else if (opcode == 3325) {
			ScriptStack.intSp -= 4;
			// Pops a, b, c, d and pushes a + (b << 14) + (c << 28) + d, the 3308 layout with d
			// added on; e.g. 3200, 3200, 1, 0 gives 320867456.
			first = ScriptStack.intStack[ScriptStack.intSp] + (ScriptStack.intStack[1 + ScriptStack.intSp] << 14) + (ScriptStack.intStack[ScriptStack.intSp + 2] << 28) + ScriptStack.intStack[ScriptStack.intSp + 3];
			ScriptStack.intStack[++ScriptStack.intSp - 1] = first;
			return 1;
		} else if (3326 == opcode) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.emoteIndex;
			return 1;
		} else if (opcode == 3327) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.extraSetting;
			return 1;
		} else if (opcode == 3331) {
			ScriptStack.intStack[++ScriptStack.intSp - 1] = client.scaledSetting;
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Does nothing when the widget group fails to load; otherwise passes the group's widgets, -1,
	 * the coordinates and the flag to WidgetAnimator.updateWidgets.
	 */
	static final void interactWithWidget(int groupId, int x, int y, boolean flag, int ignored) {
		if (!client.loadWidgetGroup(groupId, 1311153467)) {
			return;
		}

		WidgetAnimator.updateWidgets(ComponentTable.widgets[groupId], -1, x, y, flag, -1574688088);
	}
}
