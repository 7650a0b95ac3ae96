package unnamed;

public class ActorMovement {
    static final void updateActorPosition(Actor actor, int unused, int unused2) {
        int steps;
        int destX;
        int destY;
        int duration;
        if (actor.startTime >= client.frameCounter) {
            // The floor of 1 keeps the division defined when startTime equals frameCounter. Each
            // frame covers 1/steps of the remaining distance.
            steps = Math.max(1, actor.startTime - client.frameCounter);
            // Tile to world units: tile 10 with baseLevel 1 gives 10 * 128 + 64 = 1344.
            destX = actor.targetTileX * 128 + actor.baseLevel * 64;
            destY = actor.targetTileY * 128 + actor.baseLevel * 64;
            actor.worldX += (destX - actor.worldX) / steps;
            actor.worldY += (destY - actor.worldY) / steps;
            actor.interpolateStep = 0;
            actor.lastMove = actor.moveTime;
        } else if (actor.endTime >= client.frameCounter) {
            boolean interpolate = !(actor.endTime != client.frameCounter && actor.targetId != -1 && actor.moveStart == 0);
            if (!interpolate) {
                // with an animation running, move only once its current frame is done
                LocType2 sequence = FloorState.get(actor.targetId, 124648941);
                if (sequence != null && !sequence.hasSprite(-459482881)) {
                    interpolate = actor.stepCount + 1 > sequence.positions[actor.stepIndex];
                } else {
                    interpolate = true;
                }
            }

            if (interpolate) {
                // Here startTime < frameCounter <= endTime, so duration and elapsed are both at
                // least 1. With duration 4, elapsed 1, startX 1000 and endX 1400, worldX is 1100.
                duration = actor.endTime - actor.startTime;
                int elapsed = client.frameCounter - actor.startTime;
                int startX = actor.baseLevel * 64 + actor.targetTileX * 128;
                int startY = actor.baseLevel * 64 + actor.targetTileY * 128;
                int endX = actor.baseLevel * 64 + actor.nextTileX * 128;
                int endY = actor.baseLevel * 64 + actor.nextTileY * 128;
                actor.worldX = (endX * elapsed + startX * (duration - elapsed)) / duration;
                actor.worldY = (endY * elapsed + startY * (duration - elapsed)) / duration;
            }
            actor.interpolateStep = 0;
            actor.lastMove = actor.moveTime;
            actor.prevMove = actor.lastMove;
        } else {
            EventQueue2.updateStep(actor, (byte) 54);
        }

        // A position outside 128 to 13183 cancels the move and snaps the actor back to its first
        // path point.
        if (actor.worldX < 128 || actor.worldY < 128 || actor.worldX >= 13184 || actor.worldY >= 13184) {
            actor.targetId = -1;
            actor.startTime = 0;
            actor.endTime = 0;
            actor.clearHitmarks(-131264283);
            actor.worldX = actor.baseLevel * 64 + 128 * actor.pathYs[0];
            actor.worldY = 128 * actor.pathXs[0] + actor.baseLevel * 64;
            actor.resetSlots(-2144229618);
        }

        if (Projectile.playerCache == actor) {
            // The actor held in playerCache gets the tighter bounds of 1536 to 11775.
            if (actor.worldX < 1536 || actor.worldY < 1536 || actor.worldX >= 11776 || actor.worldY >= 11776) {
                actor.targetId = -1;
                actor.startTime = 0;
                actor.endTime = 0;
                actor.clearHitmarks(-131264283);
                actor.worldX = actor.baseLevel * 64 + 128 * actor.pathYs[0];
                actor.worldY = 128 * actor.pathXs[0] + actor.baseLevel * 64;
                actor.resetSlots(-1750949363);
            }
        }

        AudioStream.updateMovement(actor, (byte) -39);
        WidgetAnimator.updateAnimations(actor, (byte) 0);
    }
}
