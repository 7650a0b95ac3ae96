/*
 * Defines six fixed curve kinds and evaluates keyframed curves held in a TerrainMesh. Evaluation
 * clamps or extrapolates outside the keyframe range and picks the segment at the position. When
 * needsRebuild is set, it rebuilds that segment's cubic coefficients into the mesh. It then
 * evaluates them either as a parametric Bezier when hasFlag is set, or as a cubic in position.
 */
package unnamed;

public class CurveType implements ByteMapper
{
	static final CurveType noneCurve;

	static final CurveType linearCurve;

	static final CurveType easeCurve;

	static final CurveType smoothCurve;

	static final CurveType holdCurve;

	static final CurveType stepCurve;

	final int id;

	final int index;

	final int flags;

	/**
	 * The name argument is not stored; only id, index and flags are kept.
	 */
	CurveType(int id, int index, String name, int flags)
	{
		this.id = id;
		this.index = index;
		this.flags = flags;
	}

	int getFlags(int unused)
	{
		return this.flags;
	}

	@Override
	public int map(byte unused)
	{
		return this.index;
	}

	/**
	 * Handles only opcode 7108, pushing 1 or 0 for TextEditor.isReady onto the int stack and
	 * returning 1; any other opcode returns 2 and leaves the stack untouched.
	 */
	static int handleRandomFlag(int opcode, ComponentDef component, boolean flag, byte unused)
	{
		if (7108 == opcode)
		{
			// The pre-increment followed by minus one writes at the old top and leaves intSp one
			// higher.
			ScriptStack.intStack[++ScriptStack.intSp - 1] = TextEditor.isReady(-1915884245) ? 1 : 0;
			return 1;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Returns 0 for a null or empty mesh, or when no segment is found. Before the first or after
	 * the last keyframe, it returns that keyframe's value when the matching end node is
	 * Category.ZERO, and otherwise extrapolates through MotionUtil.evaluateCurve.
	 */
	static float evaluateCurve(TerrainMesh mesh, float position, byte unused)
	{
		if (null != mesh && mesh.segmentCount(1630136470) != 0)
		{
			if (position < mesh.segments[0].index)
			{
				return mesh.endNode == Category.ZERO ? mesh.segments[0].centerX : MotionUtil.evaluateCurve(mesh, position, true, (byte) -113);
			}
			else if (position > mesh.segments[mesh.segmentCount(1829699133) - 1].index)
			{
				return Category.ZERO == mesh.startNode ? mesh.segments[mesh.segmentCount(1718361960) - 1].centerX : MotionUtil.evaluateCurve(mesh, position, false, (byte) -78);
			}
			else if (mesh.dirty)
			{
				return mesh.segments[0].centerX;
			}
			else
			{
				BoundingBox segment = mesh.segmentAt(position, (byte) 121);
				boolean useStart = false;
				boolean useHold = false;
				if (segment != null)
				{
					// Zero tangents on both axes mark a step that keeps the segment's start value;
					// both at Float.MAX_VALUE mark a hold.
					if (0.0 == segment.height && segment.centerY == 0.0)
					{
						useStart = true;
					}
					else if (Float.MAX_VALUE == segment.height && segment.centerY == Float.MAX_VALUE)
					{
						useHold = true;
					}
					else if (segment.child != null)
					{
						if (mesh.needsRebuild)
						{
							float startX = segment.index;
							float startY = segment.centerX;
							// The segment's height and centerY act as the outgoing tangent, and
							// the child's width and radius as the incoming one. Each is scaled by
							// one third to give the two inner Bezier control points.
							float control1X = segment.height * 0.33333334F + startX;
							float control1Y = startY + segment.centerY * 0.33333334F;
							float endX = segment.child.index;
							float endY = segment.child.centerX;
							float control2X = endX - segment.child.width * 0.33333334F;
							float control2Y = endY - 0.33333334F * segment.child.radius;
							if (mesh.hasFlag)
							{
								float handle1X = control1X;
								float handle2X = control2X;
								float handle1Y = control1Y;
								float handle2Y = control2Y;
								if (null != mesh)
								{
									float spanX = endX - startX;
									if (0.0 != spanX)
									{
										float offset1X = handle1X - startX;
										float offset2X = handle2X - startX;
										float[] ratios = new float[2];
										// The handles' x offsets are normalised to the span, so x
										// runs from 0 at the start key to 1 at the end key.
										ratios[0] = offset1X / spanX;
										ratios[1] = offset2X / spanX;
										// Exact ratios of 1/3 and 2/3 make x equal to the curve
										// parameter, which lets evaluation skip root finding.
										mesh.visible = 0.33333334F == ratios[0] && 0.6666667F == ratios[1];
										float originalRatio1 = ratios[0];
										float originalRatio2 = ratios[1];
										// Clamping the handle ratios into 0..1 keeps x within the
										// segment's span.
										if (ratios[0] < 0.0)
										{
											ratios[0] = 0.0F;
										}

										if (ratios[1] > 1.0)
										{
											ratios[1] = 1.0F;
										}

										if (ratios[0] > 1.0 || ratios[1] < -1.0F)
										{
											WorkerTask.tweakUvCoords(ratios, -838943376);
										}

										// When a handle's x was clamped, its y offset is scaled by
										// the same factor. A ratio of -0.5 clamped to 0 therefore
										// collapses handle1Y onto startY.
										if (ratios[0] != originalRatio1)
										{
											float clampedX = startX + spanX * ratios[0];
											if (originalRatio1 != 0.0)
											{
												handle1Y = startY + (handle1Y - startY) * ratios[0] / originalRatio1;
											}
										}

										// The second handle is scaled about the end key instead,
										// so a ratio of 1.5 clamped to 1 puts handle2Y on endY.
										if (originalRatio2 != ratios[1])
										{
											float clampedX = spanX * ratios[1] + startX;
											if (originalRatio2 != 1.0)
											{
												handle2Y = (float) (endY - (endY - handle2Y) * (1.0 - ratios[1]) / (1.0 - originalRatio2));
											}
										}

										// maxX and offsetY keep the segment's x span, which
										// evaluation uses to map a position to 0..1.
										mesh.maxX = startX;
										mesh.offsetY = endX;
										// Cubic polynomial coefficients of the x and y components of the Bezier segment
										float ratio1 = ratios[0];
										float ratio2 = ratios[1];
										float deltaX0 = ratio1 - 0.0F;
										float deltaX1 = ratio2 - ratio1;
										float deltaX2 = 1.0F - ratio2;
										float secondX = deltaX1 - deltaX0;
										// With control points 0, r1, r2 and 1, these give cubic 1
										// - 3r2 + 3r1, quadratic 3(r2 - 2r1), linear 3r1 and
										// constant 0. For r1 = 1/3 and r2 = 2/3 they reduce to 0,
										// 0, 1 and 0.
										mesh.minX = deltaX2 - deltaX1 - secondX;
										mesh.lengthX = secondX + (secondX + secondX);
										mesh.originY = deltaX0 + deltaX0 + deltaX0;
										mesh.originX = 0.0F;
										float deltaY0 = handle1Y - startY;
										float deltaY1 = handle2Y - handle1Y;
										float deltaY2 = endY - handle2Y;
										float secondY = deltaY1 - deltaY0;
										// The y coefficients follow the same pattern in scale,
										// minY and maxY, with startY as the constant in offsetX.
										mesh.scale = deltaY2 - deltaY1 - secondY;
										mesh.minY = secondY + (secondY + secondY);
										mesh.maxY = deltaY0 + (deltaY0 + deltaY0);
										mesh.offsetX = startY;
									}
								}
							}
							else
							{
								// Without hasFlag, CurveFitter.fitSegments fills the coefficients
								// that the polynomial branch below reads.
								CurveFitter.fitSegments(mesh, startX, control1X, control2X, endX, startY, control1Y, control2Y, endY, -1317981737);
							}

							// Cleared only after a rebuild, so later calls on the same mesh reuse
							// the stored coefficients.
							mesh.needsRebuild = false;
						}
					}
					else
					{
						// A segment without a following keyframe returns its own value.
						useStart = true;
					}

					if (useStart)
					{
						return segment.centerX;
					}
					else if (useHold)
					{
						// A hold returns the next keyframe's value, except exactly at the
						// segment's start key.
						return position != segment.index && null != segment.child ? segment.child.centerX : segment.centerX;
					}
					else if (mesh.hasFlag)
					{
						float value;
						if (null == mesh)
						{
							value = 0.0F;
						}
						else
						{
							float progress;
							// Exact endpoint checks give 0 and 1 directly instead of going through
							// the division.
							if (position == mesh.maxX)
							{
								progress = 0.0F;
							}
							else if (mesh.offsetY == position)
							{
								progress = 1.0F;
							}
							else
							{
								progress = (position - mesh.maxX) / (mesh.offsetY - mesh.maxX);
							}

							float root;
							if (mesh.visible)
							{
								root = progress;
							}
							else
							{
								// Solves x(t) - progress = 0 for t in 0..1. Coefficients go into
								// floatRegisters from constant to cubic, and roots come back in
								// floatStack; both static arrays are shared scratch space.
								ScriptExecutor.floatRegisters[3] = mesh.minX;
								ScriptExecutor.floatRegisters[2] = mesh.lengthX;
								ScriptExecutor.floatRegisters[1] = mesh.originY;
								ScriptExecutor.floatRegisters[0] = mesh.originX - progress;
								ScriptExecutor.floatStack[0] = 0.0F;
								ScriptExecutor.floatStack[1] = 0.0F;
								ScriptExecutor.floatStack[2] = 0.0F;
								ScriptExecutor.floatStack[3] = 0.0F;
								ScriptExecutor.floatStack[4] = 0.0F;
								// Only a single root is used; none or several fall back to t = 0,
								// the start value.
								if (1 == MotionUtil.findRoots(ScriptExecutor.floatRegisters, 3, 0.0F, true, 1.0F, true, ScriptExecutor.floatStack, -11306176))
								{
									root = ScriptExecutor.floatStack[0];
								}
								else
								{
									root = 0.0F;
								}
							}

							// Horner form of offsetX + maxY·t + minY·t² + scale·t³.
							value = mesh.offsetX + root * (mesh.maxY + (mesh.minY + root * mesh.scale) * root);
						}

						return value;
					}
					else
					{
						float value;
						if (null == mesh)
						{
							value = 0.0F;
						}
						else
						{
							// Here the fields form a cubic in d = position - maxX, with minX as
							// the constant term, lengthX linear, originY quadratic and originX
							// cubic.
							value = (position - mesh.maxX) * ((mesh.originY + mesh.originX * (position - mesh.maxX)) * (position - mesh.maxX) + mesh.lengthX) + mesh.minX;
						}

						return value;
					}
				}
				else
				{
					return 0.0F;
				}
			}
		}
		else
		{
			return 0.0F;
		}
	}

	static
	{
		// Ids and indices both run 0 to 5 in declaration order.
		noneCurve = new CurveType(0, 0, (String) null, 0);
		linearCurve = new CurveType(1, 1, (String) null, 9);
		easeCurve = new CurveType(2, 2, (String) null, 3);
		smoothCurve = new CurveType(3, 3, (String) null, 6);
		holdCurve = new CurveType(4, 4, (String) null, 1);
		stepCurve = new CurveType(5, 5, (String) null, 3);
	}

	static int[] lookupTable;
}
