/*
 * Groups three unrelated static routines and two BigInteger constants. findRoots finds the real
 * roots of a polynomial within an interval, recursing on the derivative to split the interval into
 * monotonic pieces. readPlayerUpdate decodes one player's bit-packed movement record and moves,
 * places, defers or removes that player. evaluateCurve maps a time onto a curve's key range by its
 * start or end mode, repeating, mirroring or extrapolating, then evaluates it.
 */
package unnamed;

import java.math.BigInteger;

public class MotionUtil {
	static BigInteger rsaModulus;
	static BigInteger rsaExponent = new BigInteger("80782894952180643741752986186714059433953886149239752893425047584684715842049");

	static {
		rsaModulus = new BigInteger("7237300117305667488707183861728052766358166655052137727439795191253340127955075499635575104901523446809299097934591732635674173519120047404024393881551683");
	}

	/**
	 * coefficients[i] multiplies x^i. The method returns -1 when the polynomial is negligible.
	 * Otherwise it returns how many roots it wrote to roots, in ascending order.
	 */
	public static int findRoots(float[] coefficients, int degree, float lower, boolean includeLower, float upper, boolean includeUpper, float[] roots, int dummy) {
			float magnitude = 0.0F;

			int count;
			for(count = 0; count < 1 + degree; ++count) {
				magnitude += Math.abs(coefficients[count]);
			}

			// The tolerance grows with the bounds and the degree; bounds 0 and 1 at degree 3 give
			// 4·ULP.
			float epsilon = (Math.abs(lower) + Math.abs(upper)) * (float)(degree + 1) * ScriptExecutor.ULP;
			if (magnitude <= epsilon) {
				return -1;
			} else {
				float[] normalized = new float[1 + degree];

				for(count = 0; count < degree + 1; ++count) {
					// Dividing by the sum of absolute values makes those values sum to 1, so
					// epsilon compares against a fixed scale.
					normalized[count] = coefficients[count] * (1.0F / magnitude);
				}

				// Drop leading coefficients that are effectively zero.
				while(Math.abs(normalized[degree]) < epsilon) {
					--degree;
				}

				// A nonzero constant has no root.
				if (0 == degree) {
					return 0;
				} else if (degree == 1) {
					roots[0] = -normalized[0] / normalized[1];
					boolean aboveLower;
					if (includeLower) {
						// Inclusive ends widen the accepted range by epsilon, and exclusive ends
						// narrow it.
						aboveLower = lower < roots[0] + epsilon;
					} else {
						aboveLower = lower < roots[0] - epsilon;
					}

					boolean belowUpper;
					if (includeUpper) {
						belowUpper = upper > roots[0] - epsilon;
					} else {
						belowUpper = upper > roots[0] + epsilon;
					}

					count = aboveLower & belowUpper ? 1 : 0;
					if (count > 0) {
						// A root accepted only through the tolerance is clamped onto the inclusive
						// bound; lower 0 and root -1e-9 give 0.
						if (includeLower && roots[0] < lower) {
							roots[0] = lower;
						} else if (includeUpper && roots[0] > upper) {
							roots[0] = upper;
						}
					}

					return count;
				} else {
					FloatRange polynomial = new FloatRange(normalized, degree);
					float[] derivative = new float[degree + 1];

					for(int power = 1; power <= degree; ++power) {
						// Each coefficient times its power shifts down one place, so 1 + 2x + 3x²
						// gives 2 + 6x.
						derivative[power - 1] = (float)power * normalized[power];
					}

					// The derivative's roots split the range into monotonic intervals.
					float[] criticalPoints = new float[1 + degree];
					// Exclusive bounds keep only interior critical points; a negligible derivative
					// (-1) returns 0.
					int criticalCount = findRoots(derivative, degree - 1, lower, false, upper, false, criticalPoints, -741705496);
					if (criticalCount == -1) {
						return 0;
					} else {
						count = 0;
						boolean skipNext = false;
						float endValue = 0.0F;
						float end = 0.0F;

						// Walks the criticalCount + 1 intervals from lower to upper, reusing each
						// end value as the next start value.
						for(int step = 0; step <= criticalCount; ++step) {
							if (count > degree) {
								return count;
							}

							float start;
							float startValue;
							if (step == 0) {
								start = lower;
								startValue = TimedEntry.evaluatePolynomial(normalized, degree, start, -35912619);
								// lower is reported only when it is inclusive and the value there
								// is within epsilon.
								if (Math.abs(startValue) <= epsilon && includeLower) {
									roots[count++] = lower;
								}
							} else {
								start = end;
								startValue = endValue;
							}

							if (step == criticalCount) {
								end = upper;
								skipNext = false;
							} else {
								end = criticalPoints[step];
							}

							endValue = TimedEntry.evaluatePolynomial(normalized, degree, end, -35912619);
							// After a root at an interval end, every test on the following
							// interval is skipped, so the shared point is not reported again.
							if (skipNext) {
								skipNext = false;
							} else if (Math.abs(endValue) < epsilon) {
								// An exclusive upper bound is never reported as a root.
								if (step != criticalCount || includeUpper) {
									roots[count++] = end;
									skipNext = true;
								}
							} else if (startValue < 0.0F && endValue > 0.0F || startValue > 0.0F && endValue < 0.0F) {
								roots[count++] = CacheArchive.findRoot(polynomial, start, end, 0.0F, 62692236);
								// Roots closer than epsilon merge into their midpoint; 0.3 and
								// 0.3+eps/2 become 0.3+eps/4.
								if (count > 1 && roots[count - 2] >= roots[count - 1] - epsilon) {
									roots[count - 2] = 0.5F * (roots[count - 2] + roots[count - 1]);
									--count;
								}
							}
						}

						return count;
					}
				}
			}
	}

	/**
	 * Reads a 1-bit update flag and a 2-bit move type. Type 0 keeps or removes the player, type 1
	 * steps one tile, type 2 moves up to two tiles, and type 3 jumps by an offset and rotates
	 * pathDirection.
	 */
	static void readPlayerUpdate(PacketBuffer buffer, int index, int dummy) {
			boolean hasUpdate = buffer.readBits(1, (byte)80) == 1;
			if (hasUpdate) {
				// Flagged indices are appended to tileVisibleIndices, and visibleCount is that
				// list's length.
				ScriptRunner.tileVisibleIndices[++ScriptRunner.visibleCount - 1] = index;
			}

			int moveType = buffer.readBits(2, (byte)75);
			Player player = client.players[index];
			if (moveType == 0) {
				if (hasUpdate) {
					player.needsRefresh = false;
				} else {
					// The index equal to client.localPlayerIndex must never take the removal path.
					if (client.localPlayerIndex == index) {
						throw new RuntimeException();
					}

					// Packs pathDirection from bit 28, absolute x>>13 from bit 14 and absolute
					// y>>13 in the low bits; absolute x 16384, y 8192 and pathDirection 1 give
					// (1<<28)+(2<<14)+1.
					ScriptRunner.tileFlags[index] = ((player.tileXs[0] + CameraState.baseX) >> 13 << 14) + (player.pathDirection << 28) + ((player.tileYs[0] + Bounds.baseY) >> 13);
					// targetFacing is stored instead when targetEntity is -1.
					if (player.targetEntity != -1) {
						ScriptRunner.tileOverlays[index] = player.targetEntity;
					} else {
						ScriptRunner.tileOverlays[index] = player.targetFacing;
					}

					ScriptRunner.tileUnderlays[index] = player.targetIndex;
					// Later reads of client.players[index] see null.
					client.players[index] = null;
					if (buffer.readBits(1, (byte)107) != 0) {
						PlaneComparator.decodeTileData(buffer, index, (short)-23281);
					}

				}
			} else {
				if (1 == moveType) {
					// Directions 0-7 are the eight neighbours row by row from y-1 to y+1, skipping
					// the centre; 3 is one tile toward -x.
					int direction = buffer.readBits(3, (byte)88);
					int tileX = player.tileXs[0];
					int tileY = player.tileYs[0];
					if (0 == direction) {
						tileX--;
						--tileY;
					} else if (1 == direction) {
						--tileY;
					} else if (2 == direction) {
						++tileX;
						--tileY;
					} else if (direction == 3) {
						--tileX;
					} else if (direction == 4) {
						++tileX;
					} else if (5 == direction) {
						--tileX;
						++tileY;
					} else if (6 == direction) {
						++tileY;
					} else if (direction == 7) {
						++tileX;
						++tileY;
					}

					int localX = player.tileX;
					int localY = player.tileY;
					// For the local player's index, a local position outside [1536, 11776) is
					// placed directly instead of stepped.
					if (client.localPlayerIndex == index && (localX < 1536 || localY < 1536 || localX >= 11776 || localY >= 11776)) {
						player.placeAt(tileX, tileY, 1615590404);
						player.needsRefresh = false;
					} else if (hasUpdate) {
						player.needsRefresh = true;
						player.lastDrawCycle = tileX;
						player.targetYaw = tileY;
					} else {
						player.needsRefresh = false;
						player.moveTo(tileX, tileY, ScriptRunner.scriptObjects[index], 2092303949);
					}

				} else if (2 == moveType) {
					// Directions 0-15 are the border tiles of the 5x5 square, row by row from y-2
					// to y+2; 12 is (-1, +2).
					int direction = buffer.readBits(4, (byte)72);
					int tileX = player.tileXs[0];
					int tileY = player.tileYs[0];
					if (0 == direction) {
						tileX -= 2;
						tileY -= 2;
					} else if (direction == 1) {
						--tileX;
						tileY -= 2;
					} else if (2 == direction) {
						tileY -= 2;
					} else if (direction == 3) {
						++tileX;
						tileY -= 2;
					} else if (direction == 4) {
						tileX += 2;
						tileY -= 2;
					} else if (5 == direction) {
						tileX -= 2;
						--tileY;
					} else if (6 == direction) {
						tileX += 2;
						--tileY;
					} else if (direction == 7) {
						tileX -= 2;
					} else if (direction == 8) {
						tileX += 2;
					} else if (9 == direction) {
						tileX -= 2;
						++tileY;
					} else if (direction == 10) {
						tileX += 2;
						++tileY;
					} else if (11 == direction) {
						tileX -= 2;
						tileY += 2;
					} else if (12 == direction) {
						--tileX;
						tileY += 2;
					} else if (13 == direction) {
						tileY += 2;
					} else if (14 == direction) {
						++tileX;
						tileY += 2;
					} else if (direction == 15) {
						tileX += 2;
						tileY += 2;
					}

					int localX = player.tileX;
					int localY = player.tileY;
					if (client.localPlayerIndex == index && (localX < 1536 || localY < 1536 || localX >= 11776 || localY >= 11776)) {
						player.placeAt(tileX, tileY, 1679285017);
						player.needsRefresh = false;
					} else if (hasUpdate) {
						player.needsRefresh = true;
						player.lastDrawCycle = tileX;
						player.targetYaw = tileY;
					} else {
						player.needsRefresh = false;
						player.moveTo(tileX, tileY, ScriptRunner.scriptObjects[index], 2106445397);
					}

				} else {
					if (buffer.readBits(1, (byte)61) == 0) {
						// 12 bits: rotation, then signed 5-bit x and y offsets.
						int packed = buffer.readBits(12, (byte)78);
						// Rotation is the top 2 bits; a 5-bit field above 15 counts as negative,
						// so 30 gives -2.
						int rotation = packed >> 10;
						int deltaX = packed >> 5 & 31;
						if (deltaX > 15) {
							deltaX -= 32;
						}

						int deltaY = packed & 31;
						if (deltaY > 15) {
							deltaY -= 32;
						}

						int tileX = player.tileXs[0] + deltaX;
						int tileY = deltaY + player.tileYs[0];
						int localX = player.tileX;
						int localY = player.tileY;
						if (index == client.localPlayerIndex && (localX < 1536 || localY < 1536 || localX >= 11776 || localY >= 11776)) {
							player.placeAt(tileX, tileY, 1809105835);
							player.needsRefresh = false;
						} else if (hasUpdate) {
							player.needsRefresh = true;
							player.lastDrawCycle = tileX;
							player.targetYaw = tileY;
						} else {
							player.needsRefresh = false;
							player.moveTo(tileX, tileY, ScriptRunner.scriptObjects[index], 2043593034);
						}

						// Rotation is added modulo 4, and for the local player it is copied to
						// EventQueue2.plane.
						player.pathDirection = (byte)(rotation + player.pathDirection & 3);
						if (client.localPlayerIndex == index) {
							EventQueue2.plane = player.pathDirection;
						}

					} else {
						// 30 bits: rotation, then 14-bit wrapped x and y offsets.
						int packed = buffer.readBits(30, (byte)51);
						int rotation = packed >> 28;
						int deltaX = packed >> 14 & 16383;
						int deltaY = packed & 16383;
						// Offsets wrap in absolute coordinates before base is subtracted; absolute
						// x 16380 plus 10 becomes 6.
						int tileX = (deltaX + (player.tileXs[0] + CameraState.baseX) & 16383) - CameraState.baseX;
						int tileY = (Bounds.baseY + player.tileYs[0] + deltaY & 16383) - Bounds.baseY;
						int localX = player.tileX;
						int localY = player.tileY;
						if (index == client.localPlayerIndex && (localX < 1536 || localY < 1536 || localX >= 11776 || localY >= 11776)) {
							player.placeAt(tileX, tileY, 1980636482);
							player.needsRefresh = false;
						} else if (hasUpdate) {
							player.needsRefresh = true;
							player.lastDrawCycle = tileX;
							player.targetYaw = tileY;
						} else {
							player.needsRefresh = false;
							player.moveTo(tileX, tileY, ScriptRunner.scriptObjects[index], 2011902124);
						}

						player.pathDirection = (byte)(player.pathDirection + rotation & 3);
						if (client.localPlayerIndex == index) {
							EventQueue2.plane = player.pathDirection;
						}

					}
				}
			}
	}

	/**
	 * Returns 0 for a null or empty curve, and the first centerX when all keys share one time.
	 * before selects endNode as the mode; otherwise startNode is used. Mode FOUR mirrors on
	 * alternate repetitions, while TWO and THREE repeat. ONE extrapolates a line from the nearest
	 * end segment, and THREE also shifts by the first-to-last centerX difference per repetition.
	 */
	static float evaluateCurve(TerrainMesh curve, float time, boolean before, byte dummy) {
			float result = 0.0F;
			if (curve == null || curve.segmentCount(1889340307) == 0) {
				return result;
			} else {
				float firstTime = curve.segments[0].index;
				float lastTime = curve.segments[curve.segmentCount(2078600033) - 1].index;
				float span = lastTime - firstTime;
				if (span == 0.0) {
					return curve.segments[0].centerX;
				} else {
					float position;
					if (time > lastTime) {
						position = (time - lastTime) / span;
					} else {
						position = (time - firstTime) / span;
					}

					// With keys at 0 and 10, time 25 gives position 1.5, cycles 1, offset 5 and
					// cycleCount 2. Time -5 gives position -0.5, cycles 0 since the cast truncates
					// toward zero, offset 5 and cycleCount 1.
					double cycles = (double)((int)position);
					position = Math.abs((float)(position - cycles));
					position *= span;
					double cycleCount = Math.abs(1.0 + cycles);
					double halfCycles = cycleCount / 2.0;
					// Parity is 0 for an even cycleCount and 0.5 for an odd one.
					float parity = (float)(halfCycles - (double)((int)halfCycles));
					if (before) {
						if (curve.endNode == Category.FOUR) {
							// For time -5 the odd parity maps to firstTime + 5 = 5.
							if (parity != 0.0F) {
								position = firstTime + position;
							} else {
								position = lastTime - position;
							}
						} else if (curve.endNode == Category.TWO || Category.THREE == curve.endNode) {
							position = lastTime - position;
						} else if (curve.endNode == Category.ONE) {
							// This is a line through the first segment with slope radius/width,
							// taken firstTime - time before it; a width of 0 returns the plain
							// centerX.
							float offset = firstTime - time;
							float inTangent = curve.segments[0].width;
							float outTangent = curve.segments[0].radius;
							float value = curve.segments[0].centerX;
							if (0.0 != (double)inTangent) {
								value -= offset * outTangent / inTangent;
							}

							return value;
						}
					} else if (curve.startNode == Category.FOUR) {
						// Past the range, FOUR applies the opposite parity rule to the one used
						// before the range.
						if (0.0 != (double)parity) {
							position = lastTime - position;
						} else {
							position = firstTime + position;
						}
					} else if (Category.TWO != curve.startNode && Category.THREE != curve.startNode) {
						if (curve.startNode == Category.ONE) {
							// The same line rule applies past the last segment, with slope
							// centerY/height.
							float offset = time - lastTime;
							float weight = curve.segments[curve.segmentCount(2132995254) - 1].height;
							float slope = curve.segments[curve.segmentCount(1602241588) - 1].centerY;
							float value = curve.segments[curve.segmentCount(1955278741) - 1].centerX;
							if (0.0 != (double)weight) {
								value += slope * offset / weight;
							}

							return value;
						}
					} else {
						position += firstTime;
					}

					float value = CurveType.evaluateCurve(curve, position, (byte)30);
					if (before && curve.endNode == Category.THREE) {
						// For time -5 with cycleCount 1, this subtracts the last-minus-first
						// centerX once; past the range, it is added cycleCount times instead.
						value = (float)((double)value - cycleCount * (double)(curve.segments[curve.segmentCount(1996614029) - 1].centerX - curve.segments[0].centerX));
					} else if (!before && curve.startNode == Category.THREE) {
						value = (float)((double)value + (double)(curve.segments[curve.segmentCount(2079161193) - 1].centerX - curve.segments[0].centerX) * cycleCount);
					}

					return value;
				}
			}
	}
}
