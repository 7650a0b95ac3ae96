/*
 * Three static helpers: a pitch clamp, the client's session id, and drawEntityLabel.
 * drawEntityLabel projects the actor's tile and height through Resampler into client.projectedX
 * and projectedY, then queues overhead text and draws a hint arrow, health bars and hit splats.
 * Each projection overwrites those shared fields, so every step projects again at its own height
 * before reading them; a projectedX below 0 means off screen and skips that step.
 */
package unnamed;

public final class Camera {

	// Keeps a camera pitch within 128..383, the range the camera update allows.
	static int clampAngle(int pitch, int dummy) {
		// For example, 100 becomes 128, 400 becomes 383 and 200 stays.
		return pitch < 128 ? 128 : pitch > 383 ? 383 : pitch;
	}

	// The account id the login reply gave, -1 before login.
	static long resolveLink(byte dummy) {
		return AudioSettings.owner.sessionId;
	}

	/**
	 * The 2D parts of an actor in the viewport at (x, y): its health bars, stacked upwards from
	 * above its head, its hit splats around its middle, and its overhead text, which is only
	 * registered here (as label client.labelCount) for TextOpcode.drawTextLabels to place and
	 * draw. index is the actor's place in the caller's drawing order.
	 */
	static void drawEntityLabel(Actor actor, int index, int x, int y, int width, int height, int dummy) {
		// An actor without a model draws nothing, not even its text.
		if (actor == null || !actor.hasModel((byte) 0)) {
			return;
		}

		Sprite font = PlayerUpdateReader.sharedBuffer;
		// Text needs a name, a running chat timer and a free label slot; once labelCount reaches
		// overheadCapacity, further texts are dropped.
		if (actor.name != null && actor.chatTimeout > 0 && client.labelCount < client.overheadCapacity) {
			Resampler.projectToScreen(actor.tileX, actor.tileY, actor.modelHeight, 0);
			if (client.projectedX > -1) {
				int label = client.labelCount++;
				// Each label's data sits at the same index in all these parallel arrays; half the
				// text width goes in pendingMenuIds and the name in menuActions.
				client.pendingMenuIds[label] = font.stringWidth(actor.name) / 2;
				client.labelSpanY[label] = font.fontHeight;
				client.labelBaseX[label] = client.projectedX;
				client.labelBaseY[label] = client.projectedY;
				client.labelColorTypes[label] = actor.chatColor;
				client.labelEffectTypes[label] = actor.chatEffect;
				client.labelAge[label] = actor.chatTimeout;
				client.labelGradients[label] = actor.cachedValues;
				client.menuActions[label] = actor.name;
			}
		}

		// Projects again 15 units higher as the base of the bar stack; barY then climbs as each
		// bar is placed.
		Resampler.projectToScreen(actor.tileX, actor.tileY, actor.modelHeight + 15, 0);
		int barY = client.projectedY;
		// The hint arrow over its actor (HINT_ARROW 1: an NPC, 10: a player), blinking as over a
		// tile (FrameSetDefinition.renderWorld)
		boolean hinted = client.emoteMode == 1 ? client.emoteStart < client.npcs.length && client.npcs[client.emoteStart] == actor
			: client.emoteMode == 10 && client.emoteTimer < client.players.length && client.players[client.emoteTimer] == actor;
		// frameCounter % 20 < 10 shows the arrow for 10 frames and hides it for 10; it sits 12
		// left of and 28 above the projected point.
		if (hinted && client.projectedX > -1 && client.frameCounter % 20 < 10) {
			GameState.spriteSheets[0].draw(x + client.projectedX - 12, y + barY - 28);
		}
		// projectedX is part of the loop condition, so an off-screen actor draws no bars and
		// unlinks no finished bars.
		for (Progress bar = (Progress) actor.actorLinks.first(); bar != null && client.projectedX > -1; bar = (Progress) actor.actorLinks.next()) {
			// An update covers its start cycle (x) plus its duration (height); its y is the filled
			// part of a bar of definition.contrast units.
			PlayerTileX update = bar.findRegion(client.frameCounter, 0);
			if (update == null) {
				// A bar with no current update is unlinked only when it has nothing left;
				// otherwise it is just skipped this frame.
				if (bar.isEmpty(0)) {
					bar.unlink();
				}

				continue;
			}

			ActorDefinition def = bar.definition;
			Model3 back = def.getSecondaryAnimation(0);
			Model3 front = def.getAnimation(0);
			int barWidth = back != null ? back.width : def.contrast;
			int barHeight = back != null ? back.height : 5;
			// For example, contrast 30, update.y 15 and a 60-wide back sprite give 15 * 60 / 30 =
			// 30 filled pixels; y above contrast is capped, and contrast 0 gives 0 without
			// dividing.
			int filled = def.contrast > 0 ? Math.min(update.y, def.contrast) * barWidth / def.contrast : 0;
			int barX = x + client.projectedX - barWidth / 2;
			// Bars stack upwards: each moves barY up by its own height before drawing, then by 2
			// more for a gap.
			barY -= barHeight;
			if (back != null && front != null) {
				back.draw(barX, y + barY);
				int[] clip = new int[4];
				Graphics2.saveClip(clip);
				// Narrowing the clip's right edge to barX + filled makes the front sprite show
				// only the filled part; the saved clip is then restored.
				Graphics2.setClip(clip[0], clip[1], Math.min(clip[2], barX + filled), clip[3]);
				front.draw(barX, y + barY);
				Graphics2.restoreClip(clip);
			} else {
				// Without both sprites, the filled and empty parts are drawn as plain rectangles
				// in two fixed colours.
				Graphics2.fillRect(barX, y + barY, filled, barHeight, 65280);
				Graphics2.fillRect(barX + filled, y + barY, barWidth - filled, barHeight, 16711680);
			}

			barY -= 2;
		}

		// Hit splats: slot 0 at the middle of the actor, 1 above it, 2 and 3 to the left and right
		// of slot 1.
		Resampler.projectToScreen(actor.tileX, actor.tileY, actor.modelHeight / 2, 0);
		for (int slot = 0; slot < 4 && client.projectedX > -1; ++slot) {
			// A slot draws only while its expiry is still ahead of frameCounter and its type is 0
			// or more.
			if (actor.slotExpiry[slot] <= client.frameCounter || actor.slotTypes[slot] < 0) {
				continue;
			}

			WidgetDefinition splat = PlayerAppearance.loadObjectDef(actor.slotTypes[slot], 0);
			Sprite3 middle = splat.getSpriteB(0);
			Sprite splatFont = splat.getMessage(0);
			String text = splat.formatText(actor.slotValues[slot], 0);
			int textWidth = splatFont != null ? splatFont.stringWidth(text) : 0;
			// The splat is as wide as the wider of its text and its middle sprite.
			int splatWidth = Math.max(textWidth, middle != null ? middle.width : 0);
			// Slots 2 and 3 sit one full splat width to the left or right; slot 0 stays at the
			// projected point while the others go 20 up, and all shift by the type's offset.
			int centerX = x + client.projectedX + (slot == 2 ? -splatWidth : slot == 3 ? splatWidth : 0);
			int centerY = y + client.projectedY - (slot == 0 ? 0 : 20) + splat.offset;
			Sprite3 left = splat.getSpriteC(0);
			Sprite3 right = splat.getSpriteD(0);
			Sprite3 icon = splat.getSpriteA(0);
			if (middle != null) {
				// The middle sprite is tiled across the width, and Math.max(1, …) stops a
				// zero-width sprite from looping forever; width 30 with a 10-wide sprite draws at
				// -15, -5 and 5.
				for (int across = -splatWidth / 2; across < splatWidth / 2; across += Math.max(1, middle.width)) {
					middle.draw(centerX + across, centerY - middle.height / 2);
				}
			}

			if (left != null) {
				left.draw(centerX - splatWidth / 2 - left.width, centerY - left.height / 2);
			}

			if (right != null) {
				right.draw(centerX + splatWidth / 2, centerY - right.height / 2);
			}

			if (icon != null) {
				// The icon sits left of the left cap, or directly left of the body when there is
				// no cap.
				icon.draw(centerX - splatWidth / 2 - (left != null ? left.width : 0) - icon.width, centerY - icon.height / 2);
			}

			if (splatFont != null) {
				// The y passed is the centre plus half the font height, and the x is the splat
				// centre.
				splatFont.drawCentered(text, centerX, centerY + splatFont.fontHeight / 2, splat.colour, 0);
			}
		}
	}
}
