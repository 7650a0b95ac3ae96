/*
 * Holds a colour definition decoded from an opcode stream and converts packed 24-bit RGB values
 * into hue, saturation and lightness. After readOpcodes (or decode), applyState must be called
 * before the hue, saturation and lightness fields reflect rgb. When opcode 7 supplied pendingRgb,
 * its HSL is computed first and copied into the saved fields. The static helpers count bits, test
 * a display mode, and turn a widget's script id into calls on client.sceneMap.
 */
package unnamed;

public class ColourPicker extends Definition {

	public static ObjectCache cache = new ObjectCache(64);
	// The same cache (set once) under the name SocialManager clears it by.
	static final ObjectCache swatches = cache;
	public int rgb;
	public int pendingRgb;
	public int mode;
	static int[] palette;
	public boolean enabled;
	public int lightness;
	public int hue;
	public int saturation;
	public int savedLightness;
	public int savedHue;
	static Resampler resampler;
	public int savedSaturation;
	public static Archive archive;

	/**
	 * rgb defaults to black. A pendingRgb of -1 means none, and applyState checks for that value.
	 */
	public ColourPicker() {
		this.rgb = 0;
		this.mode = -1;
		this.enabled = true;
		this.pendingRgb = -1;
	}

	// Same as applyState; the floor loaders call it under this name after decode.
	public void postDecode(final short n) {
		applyState(n);
	}

	public void applyState(final short n) {
		// Order matters: rgbToHsl overwrites the live hue, saturation and lightness. pendingRgb is
		// therefore converted and copied out before rgb's conversion replaces them.
		if (-1 != this.pendingRgb) {
			this.rgbToHsl(this.pendingRgb, 1433358499);
			this.savedHue = this.hue;
			this.savedSaturation = this.saturation;
			this.savedLightness = this.lightness;
		}
		this.rgbToHsl(this.rgb, 2003241893);
	}

	public static int bitCount(final int n, final short n2) {
		// Parallel bit count: the first step sums adjacent bits into 2-bit fields, the next into
		// 4-bit fields, then bytes. The shifts by 8 and 16 fold everything into the low byte,
		// which is 0 to 32. For example 0xF0 gives 4, and -1 gives 32.
		int n3 = (n & 0x55555555) + (n >>> 1 & 0x55555555);
		n3 = (n3 & 0x33333333) + (n3 >>> 2 & 0x33333333);
		n3 = (n3 >>> 4) + n3 & 0xF0F0F0F;
		n3 += n3 >>> 8;
		n3 += n3 >>> 16;
		return n3 & 0xFF;
	}

	// Same as readOpcodes; the floor loaders call it under this name.
	public void decode(final PacketBuffer2 buffer, final int n, final int n2) {
		this.readOpcodes(buffer, n, n2);
	}

	public void readOpcodes(final PacketBuffer2 buffer, final int n, final int n2) {
		while (true) {
			final int readUnsignedByte = buffer.readUnsignedByte(-1852292591);
			if (readUnsignedByte == 0) {
				break;
			}
			this.readOpcode(buffer, readUnsignedByte, n, (byte) 60);
		}
	}

	void readOpcode(final PacketBuffer2 buffer, final int n, final int n2, final byte b) {
		if (n == 1) {
			// Opcodes 1 and 7 each read a 3-byte packed RGB value.
			this.rgb = buffer.readMedium(-421697475);
		} else if (2 == n) {
			this.mode = buffer.readUnsignedByte(-1909986433);
		} else if (n == 5) {
			this.enabled = false;
		} else if (7 == n) {
			this.pendingRgb = buffer.readMedium(-1117079013);
		}
	}

	// Same as isDisplayMode; SceneRegion's loc sound check calls it under this name.
	public static boolean isCollidable(final int n, final int n2) {
		return isDisplayMode(n, n2);
	}

	public static boolean isDisplayMode(final int n, final int n2) {
		return n == DisplayMode.MODE_22.value;
	}

	void rgbToHsl(final int n, final int n2) {
		// Channels are divided by 256, not 255, so 255 becomes about 0.996 and white ends up with
		// lightness 255 only after truncation.
		final double n3 = (n >> 16 & 0xFF) / 256.0;
		final double n4 = (n >> 8 & 0xFF) / 256.0;
		final double n5 = (n & 0xFF) / 256.0;
		double n6 = n3;
		if (n4 < n6) {
			n6 = n4;
		}
		if (n5 < n6) {
			n6 = n5;
		}
		double n7 = n3;
		if (n4 > n7) {
			n7 = n4;
		}
		if (n5 > n7) {
			n7 = n5;
		}
		double n8 = 0.0;
		double n9 = 0.0;
		final double n10 = (n7 + n6) / 2.0;
		// For a grey, where max equals min, hue and saturation stay 0.
		if (n7 != n6) {
			if (n10 < 0.5) {
				n9 = (n7 - n6) / (n7 + n6);
			}
			if (n10 >= 0.5) {
				n9 = (n7 - n6) / (2.0 - n7 - n6);
			}
			// The hue sector is picked by which channel is the maximum, with red tested first.
			// Pure red gives 0, pure green gives 2 (hue 85), and pure blue gives 4 (hue 170).
			if (n7 == n3) {
				n8 = (n4 - n5) / (n7 - n6);
			} else if (n7 == n4) {
				n8 = 2.0 + (n5 - n3) / (n7 - n6);
			} else if (n7 == n5) {
				n8 = 4.0 + (n3 - n4) / (n7 - n6);
			}
		}
		// Hue is left unclamped. For 0xFF00FF, red is the maximum, n8 is -1 and hue becomes -42.
		// Saturation and lightness are clamped to 0 to 255.
		this.hue = (int) (n8 / 6.0 * 256.0);
		this.saturation = (int) (n9 * 256.0);
		this.lightness = (int) (n10 * 256.0);
		if (this.saturation < 0) {
			this.saturation = 0;
		} else if (this.saturation > 255) {
			this.saturation = 255;
		}
		if (this.lightness < 0) {
			this.lightness = 0;
		} else if (this.lightness > 255) {
			this.lightness = 255;
		}
	}

	// Same as handleWidgetAction; InteractiveComponent calls it under this name.
	static final boolean canDisplay(final Widget widget, final int n) {
		return handleWidgetAction(widget, n);
	}

	// Same as handleWidgetAction; LoginScreen calls it under this name.
	static final boolean isVisible(final Widget widget, final int n) {
		return handleWidgetAction(widget, n);
	}

	static final boolean handleWidgetAction(final Widget widget, final int n) {
		final int scriptId = widget.scriptId;
		// Id 205 sets client.lastTickB and returns at once. Ids 300 to 325 act and then fall
		// through to return false.
		if (scriptId == 205) {
			client.lastTickB = 250;
			return true;
		}
		if (scriptId >= 300 && scriptId <= 313) {
			// Ids come in pairs: (id - 300) / 2 picks the part, and an odd id passes true. For
			// example, 303 gives part 1 and true.
			final int n2 = (scriptId - 300) / 2;
			client.sceneMap.cyclePart(n2, 1 == (scriptId & 0x1), 1483080455);
		}
		if (scriptId >= 314 && scriptId <= 323) {
			// The same pairing for ids 314 to 323 gives colour slots 0 to 4.
			final int n3 = (scriptId - 314) / 2;
			client.sceneMap.cycleColour(n3, 1 == (scriptId & 0x1), (byte) -19);
		}
		if (scriptId == 324) {
			client.sceneMap.setVariant(0, (short) 6519);
		}
		if (325 == scriptId) {
			client.sceneMap.setVariant(1, (short) 6519);
		}
		if (326 == scriptId) {
			// Id 326 builds a packet tagged with the connection's session id, writes the scene map
			// into its payload, sends it and reports true.
			final PoolEntry loader = LocType.createLoader(ModelType.modelType76, client.connection.sessionId, -1961342865);
			client.sceneMap.write(loader.payload, 217742493);
			client.connection.send(loader, -224353331);
			return true;
		}
		return false;
	}
}
