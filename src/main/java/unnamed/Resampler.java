/*
 * Converts signed 8-bit samples from one rate to another with a polyphase windowed-sinc filter.
 * The constructor reduces the two rates by their greatest common divisor and builds one 14-tap
 * kernel per input phase. resample spreads each input byte over 14 output slots using the kernel
 * of its phase, and scaleLength and scaleOffset map lengths and positions into the output rate.
 * When both rates are equal the kernel stays null and all three methods return their input
 * unchanged. The file also holds static helpers for login types, name separators, world-to-screen
 * projection and minimap drawing.
 */
package unnamed;

public class Resampler {

	public Resampler(int from, int to) {
		if (from != to) {
			int a = from;
			int b = to;
			if (b > a) {
				int temp = a;
				a = b;
				b = temp;
			}

			// Reduce both rates by their greatest common divisor
			while (b != 0) {
				int bigRemainder = a % b;
				a = b;
				b = bigRemainder;
			}

			// For 44100 to 22050 the divisor is 22050, so srcRate is 2, dstRate is 1 and the
			// kernel has two phases.
			int denom = a;

			a = from / denom;
			b = to / denom;
			this.srcRate = a;
			this.dstRate = b;
			this.kernel = new int[a][14];

			// One 14-tap windowed sinc filter per phase, in 16.16 fixed point
			int sample;
			for (sample = 0; sample < a; ++sample) {
				int[] phase = this.kernel[sample];
				// The filter centre for this phase sits at tap 6 plus the fraction sample/a, which
				// is why scaleOffset adds 6. Since sample is less than a, src1 always works out to
				// 0 and src2 always clamps to 14, so every phase fills all 14 taps.
				double src = (double) sample / (double) a + (double) 6;
				int src1 = (int) Math.floor(src - (double) 7 + 1.0D);
				if (src1 < 0) {
					src1 = 0;
				}

				int src2 = (int) Math.ceil(src + (double) 7);
				if (src2 > 14) {
					src2 = 14;
				}

				// Every tap is scaled by dstRate/srcRate; for 44100 to 22050 that factor is 0.5.
				double multiplier = (double) b / (double) a;

				for (int s = src1; s < src2; ++s) {
					double mag = (double) (s - src) * 3.141592653589793D;
					double m = multiplier;
					// At the centre tap the distance is 0 and sin(x)/x would be 0/0, so the
					// division is skipped and the limit value 1 is kept.
					if (mag < -1.0E-4D || mag > 1.0E-4D) {
						m *= Math.sin(mag) / mag;
					}

					// The window term is 0.54 + 0.46cos(d*pi/14), since 0.2243994752564138 is
					// pi/14. The tap is then rounded to 16.16 fixed point, so a weight of 1.0
					// becomes 65536.
					m *= 0.54D + 0.46D * Math.cos((double) (s - src) * 0.2243994752564138D);
					phase[s] = (int) Math.floor((double) 65536 * m + 0.5D);
				}
			}
		}
	}

	int[][] kernel;
	int srcRate;
	int dstRate;
	static Model3 sharedTable;

	static ConnectionType[] defaultTypes(int z) {
		ConnectionType[] fallback = new ConnectionType[] {ConnectionType.loginType19, ConnectionType.loginType14, ConnectionType.loginType16, ConnectionType.loginType15, ConnectionType.loginType27, ConnectionType.loginType18};
		return fallback;
	}

	static final boolean isSeparator(char active, int dummy) {
		return '\u00a0' == active || ' ' == active || '_' == active || '-' == active;
	}

	byte[] resample(byte[] data, int seed) {
		if (null != this.kernel) {
			// Long arithmetic keeps length times dstRate from overflowing an int. The extra 14
			// slots hold the taps that reach past the last output index.
			int sampleCount = (int) ((long) data.length * (long) this.dstRate / (long) this.srcRate) + 14;
			int[] accumulator = new int[sampleCount];
			int outputIndex = 0;
			int phase = 0;

			for (int x = 0; x < data.length; ++x) {
				byte sample = data[x];
				int[] coeffs = this.kernel[phase];

				int shift;
				for (shift = 0; shift < 14; ++shift) {
					accumulator[outputIndex + shift] += sample * coeffs[shift];
				}

				// Phase steps by dstRate and wraps at srcRate, and the carry moves the output
				// index. With srcRate 2 and dstRate 1, phase 0 gives shift 1, no move and phase 1;
				// phase 1 gives shift 2, one step and phase 0. So two inputs make one output.
				shift = phase + this.dstRate;
				int delta = shift / this.srcRate;
				outputIndex += delta;
				phase = shift - this.srcRate * delta;
			}

			data = new byte[sampleCount];

			for (int i = 0; i < sampleCount; ++i) {
				// Addition binds before the shift, so this is (acc + 32768) >> 16. That rounds the
				// 16.16 sum to the nearest integer before it is clamped to the byte range.
				int clamped = 32768 + accumulator[i] >> 16;
				if (clamped < -128) {
					data[i] = -128;
				} else if (clamped > 127) {
					data[i] = 127;
				} else {
					data[i] = (byte) clamped;
				}
			}
		}

		return data;
	}

	int scaleLength(int sourceFrames, byte dummy) {
		if (null != this.kernel) {
			sourceFrames = (int) ((long) sourceFrames * (long) this.dstRate / (long) this.srcRate);
		}

		return sourceFrames;
	}

	int scaleOffset(int sampleIndex, int unused) {
		if (null != this.kernel) {
			// Adds the 6-tap delay of the filter centre to the scaled position.
			sampleIndex = 6 + (int) ((long) sampleIndex * (long) this.dstRate / (long) this.srcRate);
		}

		return sampleIndex;
	}

	static final void projectToScreen(int worldX, int worldY, int worldZ, int unused) {
		// Points outside 128..13056 on either axis, or less than 50 deep after rotation, report -1
		// for both projected coordinates.
		if (worldX >= 128 && worldY >= 128 && worldX <= 13056 && worldY <= 13056) {
			int worldHeight = SceneNode.getInterpolatedHeight(worldX, worldY, EventQueue2.plane, (byte) -56) - worldZ;
			// Subtracting the three values that SceneHelper.easeCamera moves makes the point
			// relative to the camera.
			worldX -= ShapeType.frameCounter;
			worldHeight -= TextOpcode.pendingCount;
			worldY -= BufferPool.spareCount;

			int sinYaw = GraphicsRasterizer.sinTable[ModelSlot.instanceCount];
			int cosYaw = GraphicsRasterizer.cosTable[ModelSlot.instanceCount];
			int sinPitch = GraphicsRasterizer.sinTable[StateReset.keyIndex];
			int cosPitch = GraphicsRasterizer.cosTable[StateReset.keyIndex];
			// First rotates in the ground plane by the angle indexed by StateReset.keyIndex, then
			// in the vertical plane by the one indexed by ModelSlot.instanceCount. Each >> 16
			// removes the fixed-point scale of the sin and cos tables.
			int rotatedX = sinPitch * worldY + cosPitch * worldX >> 16;
			int rotatedZ = cosPitch * worldY - sinPitch * worldX >> 16;
			int rotatedY = cosYaw * worldHeight - rotatedZ * sinYaw >> 16;
			int rotatedDepth = sinYaw * worldHeight + cosYaw * rotatedZ >> 16;
			int screenX = rotatedX;
			int screenY = rotatedY;
			int screenZ = rotatedDepth;
			// Points too close to the camera are not projected
			if (rotatedDepth >= 50) {
				// The depth check above also keeps screenZ from being 0 here.
				client.projectedX = client.viewWidth / 2 + client.focalLength * screenX / screenZ;
				client.projectedY = client.focalLength * screenY / screenZ + client.viewHeight / 2;
			} else {
				client.projectedX = -1;
				client.projectedY = -1;
			}

		} else {
			client.projectedX = -1;
			client.projectedY = -1;
		}
	}

	static final void drawMinimap(Widget minimapWidget, int xOffset, int yOffset, int redrawIndex, byte dummy) {
		RenderNotifier.notifyListeners(-1602117195);
		RowSpans rs = minimapWidget.getCollision(false, (byte) 71);
		// If the widget has no collision spans, nothing is drawn and the redraw flag is left
		// unset.
		if (rs != null) {
			Graphics2.setClip(xOffset, yOffset, rs.baseX + xOffset, yOffset + rs.baseY);
			int i;
			// Minimap states 2 and 5 (MINIMAP_STATE) only fill the background. pendingDirty is still set.
			if (client.minimapState != 2 && client.minimapState != 5) {
				int yaw = client.cameraYaw & 2047;
				// A tile is 4 minimap pixels and actor positions are divided by 32, so every
				// offset is measured from the local player. For example, a marker at tile 10 with
				// the player at tileX 320 lands at 2 + 40 - 10 = 32.
				int tileX = 48 + Projectile.localPlayer.tileX / 32;
				int comma = 464 - Projectile.localPlayer.tileY / 32;
				ScriptCondition.tileTable.drawRotated(xOffset, yOffset, rs.baseX, rs.baseY, tileX, comma, yaw, 256, rs.starts, rs.widths);

				for (i = 0; i < client.markerCount; ++i) {
					int lastX = 2 + client.markerXs[i] * 4 - Projectile.localPlayer.tileX / 32;
					int lastY = 2 + 4 * client.markerYs[i] - Projectile.localPlayer.tileY / 32;
					MapUtil.drawMinimapMarker(xOffset, yOffset, lastX, lastY, client.markers[i], rs, -4112826);
				}

				int xx;
				int y;
				for (xx = 0; xx < 104; ++xx) {
					for (y = 0; y < 104; ++y) {
						if (client.groundItems[EventQueue2.plane][xx][y] != null) {
							MapUtil.drawMinimapMarker(xOffset, yOffset, 2 + 4 * xx - Projectile.localPlayer.tileX / 32, 2 + 4 * y - Projectile.localPlayer.tileY / 32, TooltipState.markerIcons[0], rs, -4112826);
						}
					}
				}

				for (i = 0; i < client.lastTick; ++i) {
					Model model = client.npcs[client.chunkIndices[i]];
					if (null != model && model.isVisible((byte) 11)) {
						ObjectDefinition od = model.definition;
						if (null != od && od.multiChildIds != null) {
							// A definition with child ids is replaced by its resolved child, which
							// may be null and is then skipped.
							od = od.getChildDefinition((byte) -47);
						}

						if (od != null && od.interactable && od.clipped) {
							xx = model.tileX / 32 - Projectile.localPlayer.tileX / 32;
							y = model.tileY / 32 - Projectile.localPlayer.tileY / 32;
							MapUtil.drawMinimapMarker(xOffset, yOffset, xx, y, TooltipState.markerIcons[1], rs, -4112826);
						}
					}
				}

				i = ScriptRunner.tileCount;
				int[] rotations = ScriptRunner.tileRotations;

				int dx;
				for (int projX = 0; projX < i; ++projX) {
					Player player = client.players[rotations[projX]];
					if (null != player && player.hasModel((byte) 11) && !player.hidden && player != Projectile.localPlayer) {
						dx = player.tileX / 32 - Projectile.localPlayer.tileX / 32;
						int dy = player.tileY / 32 - Projectile.localPlayer.tileY / 32;
						// Icons are chosen in priority order: index 3 first, then 4 for a shared
						// non-zero transformId, then 5, then 6, and otherwise 2.
						if (player.isMoveReady(62243914)) {
							MapUtil.drawMinimapMarker(xOffset, yOffset, dx, dy, TooltipState.markerIcons[3], rs, -4112826);
						} else if (0 != Projectile.localPlayer.transformId && player.transformId != 0 && player.transformId == Projectile.localPlayer.transformId) {
							MapUtil.drawMinimapMarker(xOffset, yOffset, dx, dy, TooltipState.markerIcons[4], rs, -4112826);
						} else if (player.isInteractReady((byte) 15)) {
							MapUtil.drawMinimapMarker(xOffset, yOffset, dx, dy, TooltipState.markerIcons[5], rs, -4112826);
						} else if (player.isCombatReady((byte) -124)) {
							MapUtil.drawMinimapMarker(xOffset, yOffset, dx, dy, TooltipState.markerIcons[6], rs, -4112826);
						} else {
							MapUtil.drawMinimapMarker(xOffset, yOffset, dx, dy, TooltipState.markerIcons[2], rs, -4112826);
						}
					}
				}

				// The hint marker blinks every 10 frames
				if (client.emoteMode != 0 && client.frameCounter % 20 < 10) {
					if (client.emoteMode == 1 && client.emoteStart >= 0 && client.emoteStart < client.npcs.length) {
						Actor a = client.npcs[client.emoteStart];
						if (a != null) {
							dx = a.tileX / 32 - Projectile.localPlayer.tileX / 32;
							i = a.tileY / 32 - Projectile.localPlayer.tileY / 32;
							ArchiveLoader.drawMinimapDot(xOffset, yOffset, dx, i, FlameRenderer.textures[1], rs, (byte) -72);
						}
					}

					i = client.emoteX * 4 + 2 - CameraState.baseX * 4;
					dx = client.emoteDelay * 4 + 2 - Bounds.baseY * 4;
					if (client.emoteMode == 2) {
						i -= Projectile.localPlayer.tileX / 32;
						dx -= Projectile.localPlayer.tileY / 32;
						ArchiveLoader.drawMinimapDot(xOffset, yOffset, i, dx, FlameRenderer.textures[1], rs, (byte) -11);
					}

					if (client.emoteMode == 10 && client.emoteTimer >= 0 && client.emoteTimer < client.players.length) {
						Actor a = client.players[client.emoteTimer];
						if (a != null) {
							dx = a.tileX / 32 - Projectile.localPlayer.tileX / 32;
							i = a.tileY / 32 - Projectile.localPlayer.tileY / 32;
							ArchiveLoader.drawMinimapDot(xOffset, yOffset, dx, i, FlameRenderer.textures[1], rs, (byte) -84);
						}
					}
				}

				// The flag is the destination that the walk and the menu actions set (actionX, tickFlagsC)
				if (client.actionX != 0) {
					dx = client.actionX * 4 + 2 - Projectile.localPlayer.tileX / 32;
					i = 2 + client.tickFlagsC * 4 - Projectile.localPlayer.tileY / 32;
					MapUtil.drawMinimapMarker(xOffset, yOffset, dx, i, FlameRenderer.textures[0], rs, -4112826);
				}

				// This is drawn last so the 3x3 white square for the local player sits on top of
				// every marker.
				if (!Projectile.localPlayer.hidden) {
					Graphics2.fillRect(xOffset + rs.baseX / 2 - 1, yOffset + rs.baseY / 2 - 1, 3, 3, 16777215);
				}
			} else {
				Graphics2.fillBackground(xOffset, yOffset, 0, rs.starts, rs.widths);
			}

			// This is set in both branches, so the region at redrawIndex is repainted whichever
			// one drew.
			client.pendingDirty[redrawIndex] = true;
		}
	}

}
