package unnamed;

public final class ObjectDefLoader {

    /**
     * Definitions come from file group 5. When the file is absent, a default definition is still
     * cached, so later calls do not read it again.
     */
    public static LoginScreen getObjectDef(int id, int ignored) {
        LoginScreen definition = (LoginScreen)LoginScreen.sharedCache.get(id);
        if (null != definition) {
            return definition;
        } else {
            byte[] data = LoginScreen.pendingBuffer.getFile(5, id, -1874884658);
            definition = new LoginScreen();
            if (data != null) {
                definition.readMessages(new PacketBuffer2(data), (byte) -80);
            }

            LoginScreen.sharedCache.put(definition, id);
            return definition;
        }
    }

    // Same as copyProperties; PlayerUpdateReader calls it under this name.
    static void applyDefinition(Model model, byte ignored) {
        copyProperties(model, ignored);
    }

    /**
     * Copies the definition's size, turn speed and movement sequences onto the npc; each pair of
     * multiplied fields shares one factor, so the values copy as stored. model.definition must be
     * non-null.
     */
    static void copyProperties(Model model, byte ignored) {
        ObjectDefinition def = model.definition;
        model.baseLevel = def.modelType;
        model.rotationSpeed = def.sizeStep;
        model.lastTileId = def.offsetX;
        model.idleTurnSequence = def.offsetY;
        model.activeTurnSequence = def.offsetZ1;
        model.walkSequence = def.sizeX;
        model.walkBackSequence = def.sizeY;
        model.walkLeftSequence = def.sizeZ;
        model.walkRightSequence = def.sizeW;
        model.runSequence = def.animation;
        model.runLeftSequence = def.animFrameA;
        model.runRightSequence = def.animFrameB;
        model.rotateSequence = def.animFrameC;
        model.rotateBackSequence = def.morphA;
        model.rotateLeftSequence = def.morphB;
        model.rotateRightSequence = def.morphC;
        model.runBackSequence = def.morphD;
    }
}
