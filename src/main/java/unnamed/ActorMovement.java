/*
 * Advances one actor's position for the current frame from its scheduled move window, then holds
 * it inside fixed coordinate bounds. Up to and including startTime it eases toward the move's
 * start point. Between startTime and endTime it interpolates linearly toward the end point. After
 * endTime, control passes to EventQueue2.updateStep. A result out of bounds drops the move and
 * snaps the actor back to its first path entry. Audio and animation updates run last, on the final
 * position.
 */
package unnamed;

public class ActorMovement {
    static final void updateActorPosition(Actor actor, int unused, int unused2) {
        int steps;
        int destX;
        int destY;
        int duration;
        if (actor.startTime >= client.frameCounter) {
            // Each call covers 1/steps of the remaining gap, so the actor lands exactly on the
            // start point at startTime; the max keeps steps at 1 when startTime equals
            // frameCounter. Example: tileX 1000, target 1344 and 4 frames left gives tileX 1000 +
            // 344 / 4 = 1086.
            steps = Math.max(1, actor.startTime - client.frameCounter);
            destX = actor.moveStartX * 128 + actor.baseLevel * 64;
            destY = actor.moveStartY * 128 + actor.baseLevel * 64;
            actor.tileX += (destX - actor.tileX) / steps;
            actor.tileY += (destY - actor.tileY) / steps;
            actor.stillTicks = 0;
            actor.targetFacing = actor.moveSpeed;
        } else if (actor.endTime >= client.frameCounter) {
            // The frame gate is skipped on the last frame, when no animation is set, or while
            // holdTicks is nonzero.
            boolean interpolate = !(actor.endTime != client.frameCounter && actor.secondAnimId != -1 && actor.holdTicks == 0);
            if (!interpolate) {
                // with an animation running, move only once its current frame is done
                LocType2 sequence = FloorState.get(actor.secondAnimId, 124648941);
                if (sequence != null && !sequence.hasSprite(-459482881)) {
                    interpolate = actor.secondaryTicks + 1 > sequence.positions[actor.secondaryFrame];
                } else {
                    interpolate = true;
                }
            }

            if (interpolate) {
                // Duration is positive here because startTime < frameCounter <= endTime. Example:
                // start 1344, end 1600, duration 10 and elapsed 5 give (8000 + 6720) / 10 = 1472.
                duration = actor.endTime - actor.startTime;
                int elapsed = client.frameCounter - actor.startTime;
                int startX = actor.baseLevel * 64 + actor.moveStartX * 128;
                int startY = actor.baseLevel * 64 + actor.moveStartY * 128;
                int endX = actor.baseLevel * 64 + actor.moveEndX * 128;
                int endY = actor.baseLevel * 64 + actor.moveEndY * 128;
                actor.tileX = (endX * elapsed + startX * (duration - elapsed)) / duration;
                actor.tileY = (endY * elapsed + startY * (duration - elapsed)) / duration;
            }
            actor.stillTicks = 0;
            actor.targetFacing = actor.moveSpeed;
            actor.orientation = actor.targetFacing;
        } else {
            EventQueue2.updateStep(actor, (byte) 54);
        }

        // Any coordinate outside 128 to 13183 clears the animation and the move times, then puts
        // the actor back at pathXs[0], pathYs[0] plus the baseLevel * 64 offset.
        if (actor.tileX < 128 || actor.tileY < 128 || actor.tileX >= 13184 || actor.tileY >= 13184) {
            actor.secondAnimId = -1;
            actor.startTime = 0;
            actor.endTime = 0;
            actor.clearHitmarks(-131264283);
            actor.tileX = actor.baseLevel * 64 + 128 * actor.pathXs[0];
            actor.tileY = 128 * actor.pathYs[0] + actor.baseLevel * 64;
            actor.resetSlots(-2144229618);
        }

        if (Projectile.localPlayer == actor) {
            // The local player gets the tighter bounds of 1536 to 11775.
            if (actor.tileX < 1536 || actor.tileY < 1536 || actor.tileX >= 11776 || actor.tileY >= 11776) {
                actor.secondAnimId = -1;
                actor.startTime = 0;
                actor.endTime = 0;
                actor.clearHitmarks(-131264283);
                actor.tileX = actor.baseLevel * 64 + 128 * actor.pathXs[0];
                actor.tileY = 128 * actor.pathYs[0] + actor.baseLevel * 64;
                actor.resetSlots(-1750949363);
            }
        }

        // Runs on every path, after any bounds reset, so both updates see the final coordinates.
        AudioStream.updateMovement(actor, (byte) -39);
        WidgetAnimator.updateAnimations(actor, (byte) 0);
    }
}
