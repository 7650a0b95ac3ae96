/*
 * Frame opcode 10 reads an int key and a C string and stores them with PropertyTable.setString.
 * The class also loads cached ArrayPairDecoder definitions and picks the login alignment. It draws
 * the overhead text labels too: it visits players and npcs, handles the selected and local player
 * last, lifts overlapping labels, then paints each with its colour and effect.
 */
package unnamed;

public class TextOpcode extends ColumnCodec
{
	// Height of the camera's focus point in the cutscene camera code.
	static int pendingCount;

	// Buffer sizes of the extra byte-array pools (NamedEntry.configureBufferSizes).
	static int[] tempPoints;

	// The login text setting that GameStateController clears on leaving state 20.
	static boolean textEnabled;

	final FrameSequence frameSequence;

	int value;

	String text;

	TextOpcode(FrameSequence sequence)
	{
		super();
		this.frameSequence = sequence;
	}

	@Override
	void readFrom(PacketBuffer2 buffer, byte unused)
	{
		this.value = buffer.readInt(45928619);
		this.text = buffer.readCString(1224435060);
	}

	@Override
	void writeTo(PropertyTable table, byte unused)
	{
		table.setString(this.value, this.text, (byte) -18);
	}

	static void setEnabled(boolean enabled, int unused)
	{
		textEnabled = enabled;
	}

	public static int getUpperNibble(int value, short unused)
	{
		// Unsigned shift, so bits 12 and up are returned: 0x5ABC gives 5, and negative values give
		// large positive results.
		return value >>> 12;
	}

	public static ArrayPairDecoder loadDefinition(int id, byte unused)
	{
		ArrayPairDecoder decoder = (ArrayPairDecoder) ArrayPairDecoder.cache.get(id);
		if (null != decoder)
		{
			return decoder;
		}
		else
		{
			// On a cache miss, file id of group 39 is decoded when present, then reset and cached,
			// so a missing file still yields a cached decoder.
			byte[] data = ArrayPairDecoder.store.getFile(39, id, -2089025167);
			decoder = new ArrayPairDecoder();
			if (null != data)
			{
				decoder.decodeAll(new PacketBuffer2(data), (byte) 37);
			}

			decoder.reset((byte) -85);
			ArrayPairDecoder.cache.put(decoder, id);
			return decoder;
		}
	}

	static final void updateGameState(boolean centered, int unused)
	{
		// With centered true the choice rests on CacheConfig.centeredLayout; otherwise it rests on
		// the preference flag for CacheConfig.state.
		if (centered)
		{
			client.loginSession = CacheConfig.centeredLayout ? Alignment.CENTER : Alignment.JUSTIFY;
		}
		else
		{
			client.loginSession = Bootstrap.preferences.isEnabled(CacheConfig.state, (byte) 57) ? Alignment.LEFT : Alignment.RIGHT;
		}

	}

	static final void drawTextLabels(int x, int y, int width, int height, int unused)
	{
		// Restarted on each call; the label loop below reads entries 0 to labelCount - 1 of the
		// client's label arrays.
		client.labelCount = 0;
		boolean selectedFound = false;
		int selectedIndex = -1;
		int localPlayerIndex = -1;
		int entryCount = ScriptRunner.tileCount;
		int[] indices = ScriptRunner.tileRotations;

		int index;
		// The first entryCount indices go through tileRotations into players, and the next
		// lastTick indices go through chunkIndices into npcs.
		for (index = 0; index < entryCount + client.lastTick; ++index)
		{
			Actor actor;
			if (index < entryCount)
			{
				actor = client.players[indices[index]];
				// The player at lastMapId and the local player are skipped here and handled after
				// the loop, so they come after all other actors. The local player is handled only
				// when drawPlayers is set.
				if (client.lastMapId == indices[index])
				{
					selectedFound = true;
					selectedIndex = index;
					continue;
				}

				if (Projectile.localPlayer == actor)
				{
					localPlayerIndex = index;
					continue;
				}
			}
			else
			{
				// Past entryCount, index - entryCount picks the npc slot from chunkIndices.
				actor = client.npcs[client.chunkIndices[index - entryCount]];
			}

			Camera.drawEntityLabel(actor, index, x, y, width, height, 1224741238);
		}

		if (client.drawPlayers && localPlayerIndex != -1)
		{
			Camera.drawEntityLabel(Projectile.localPlayer, localPlayerIndex, x, y, width, height, 1224741238);
		}

		if (selectedFound)
		{
			Camera.drawEntityLabel(client.players[client.lastMapId], selectedIndex, x, y, width, height, 1224741238);
		}

		for (index = 0; index < client.labelCount; ++index)
		{
			// Each label is a box from labelY - labelHeight to labelY vertically, and labelX ±
			// halfWidth horizontally.
			int labelX = client.labelBaseX[index];
			int labelY = client.labelBaseY[index];
			int halfWidth = client.pendingMenuIds[index];
			int labelHeight = client.labelSpanY[index];
			boolean moved = true;

			// Push the label upwards until it no longer overlaps an earlier one
			while (moved)
			{
				moved = false;

				for (int other = 0; other < index; ++other)
				{
					// On overlap within a margin of 2 with an earlier label whose top lies above
					// this base, the base moves to that top. The scan repeats until a full pass
					// makes no move, because one move can create a new overlap.
					if (labelY + 2 > client.labelBaseY[other] - client.labelSpanY[other] && labelY - labelHeight < client.labelBaseY[other] + 2 && labelX - halfWidth < client.labelBaseX[other] + client.pendingMenuIds[other] && labelX + halfWidth > client.labelBaseX[other] - client.pendingMenuIds[other] && client.labelBaseY[other] - client.labelSpanY[other] < labelY)
					{
						labelY = client.labelBaseY[other] - client.labelSpanY[other];
						moved = true;
					}
				}
			}

			client.currentLabelX = client.labelBaseX[index];
			// Storing the moved base means later labels are tested against the adjusted position.
			client.labelBaseY[index] = labelY;
			client.currentLabelY = labelY;
			String text = client.menuActions[index];
			// Any other mode draws plain text in one fixed colour, ignoring colour and effect
			// types.
			if (client.labelMode == 0)
			{
				int color = 16776960;
				// Types 0 to 5 pick from chatColours; other types keep the default unless a case
				// below sets them.
				if (client.labelColorTypes[index] < 6)
				{
					color = client.chatColours[client.labelColorTypes[index]];
				}

				if (client.labelColorTypes[index] == 6)
				{
					// Types 6 to 8 switch between two colours every 10 frames of frameCounter.
					color = client.frameCounter % 20 < 10 ? 16711680 : 16776960;
				}

				if (client.labelColorTypes[index] == 7)
				{
					color = client.frameCounter % 20 < 10 ? 255 : 65535;
				}

				if (8 == client.labelColorTypes[index])
				{
					color = client.frameCounter % 20 < 10 ? 45056 : 8454016;
				}

				int elapsed;
				if (9 == client.labelColorTypes[index])
				{
					// Types 9 to 11 step through three 50-step phases of elapsed = 150 - labelAge,
					// shifting colour channels linearly. For type 9 at elapsed 20 this gives
					// 16711680 + 25600 = 16737280.
					elapsed = 150 - client.labelAge[index];
					if (elapsed < 50)
					{
						color = 16711680 + elapsed * 1280;
					}
					else if (elapsed < 100)
					{
						color = 16776960 - (elapsed - 50) * 327680;
					}
					else if (elapsed < 150)
					{
						color = 65280 + (elapsed - 100) * 5;
					}
				}

				if (10 == client.labelColorTypes[index])
				{
					elapsed = 150 - client.labelAge[index];
					if (elapsed < 50)
					{
						color = 16711680 + elapsed * 5;
					}
					else if (elapsed < 100)
					{
						color = 16711935 - (elapsed - 50) * 327680;
					}
					else if (elapsed < 150)
					{
						color = (elapsed - 100) * 327680 + 255 - 5 * (elapsed - 100);
					}
				}

				if (client.labelColorTypes[index] == 11)
				{
					elapsed = 150 - client.labelAge[index];
					if (elapsed < 50)
					{
						color = 16777215 - elapsed * 327685;
					}
					else if (elapsed < 100)
					{
						color = 65280 + (elapsed - 50) * 327685;
					}
					else if (elapsed < 150)
					{
						color = 16777215 - (elapsed - 100) * 327680;
					}
				}

				if (client.labelColorTypes[index] == 12 && null == client.labelGradients[index])
				{
					// The per-character gradient is built once and reused on later frames. Char i
					// of n indexes rgbTable at (i / n · 64) << 10 | 0x3C0, so char 5 of 10 gives
					// 33728.
					int length = text.length();
					client.labelGradients[index] = new int[length];

					for (int charIndex = 0; charIndex < length; ++charIndex)
					{
						float fraction = (float) charIndex / length;
						client.labelGradients[index][charIndex] = ColorTables.rgbTable[(int) (fraction * 64.0F) << 10 | 0x380 | 0x40];
					}
				}

				if (client.labelEffectTypes[index] == 0)
				{
					PlayerUpdateReader.sharedBuffer.drawGradientText(text, x + client.currentLabelX, y + client.currentLabelY, color, 0, client.labelGradients[index]);
				}

				if (client.labelEffectTypes[index] == 1)
				{
					PlayerUpdateReader.sharedBuffer.drawWaveText(text, x + client.currentLabelX, y + client.currentLabelY, color, 0, client.frameCounter, client.labelGradients[index]);
				}

				if (client.labelEffectTypes[index] == 2)
				{
					PlayerUpdateReader.sharedBuffer.drawJiggleText(text, x + client.currentLabelX, y + client.currentLabelY, color, 0, client.frameCounter, client.labelGradients[index]);
				}

				if (client.labelEffectTypes[index] == 3)
				{
					PlayerUpdateReader.sharedBuffer.drawFadingText(text, x + client.currentLabelX, y + client.currentLabelY, color, 0, client.frameCounter, 150 - client.labelAge[index], client.labelGradients[index]);
				}

				if (client.labelEffectTypes[index] == 4)
				{
					// The text scrolls left across a clip 100 wide centred on the label as elapsed
					// grows. A text width of 100 at elapsed 75 gives a shift of 100, so the text
					// starts at labelX - 50.
					elapsed = (150 - client.labelAge[index]) * (PlayerUpdateReader.sharedBuffer.stringWidth(text) + 100) / 150;
					Graphics2.setClip(x + client.currentLabelX - 50, y, x + client.currentLabelX + 50, y + height);
					PlayerUpdateReader.sharedBuffer.drawCenteredText(text, x + client.currentLabelX + 50 - elapsed, y + client.currentLabelY, color, 0, client.labelGradients[index]);
					// Each clipped draw restores the clip to the full x, y, width, height area.
					Graphics2.restoreClip(x, y, x + width, y + height);
				}

				if (5 == client.labelEffectTypes[index])
				{
					elapsed = 150 - client.labelAge[index];
					int offsetY = 0;
					// The offset runs -25 to -1 over the first 25 steps and 1 to 24 after step
					// 125. The clip to one text line makes the text slide in and out.
					if (elapsed < 25)
					{
						offsetY = elapsed - 25;
					}
					else if (elapsed > 125)
					{
						offsetY = elapsed - 125;
					}

					Graphics2.setClip(x, y + client.currentLabelY - PlayerUpdateReader.sharedBuffer.ascent - 1, x + width, y + client.currentLabelY + 5);
					PlayerUpdateReader.sharedBuffer.drawGradientText(text, x + client.currentLabelX, y + client.currentLabelY + offsetY, color, 0, client.labelGradients[index]);
					Graphics2.restoreClip(x, y, x + width, y + height);
				}
			}
			else
			{
				PlayerUpdateReader.sharedBuffer.drawPlainText(text, x + client.currentLabelX, y + client.currentLabelY, 16776960, 0);
			}
		}

	}
}
