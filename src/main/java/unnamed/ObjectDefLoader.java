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

    /**
     * Copies the definition's material properties onto the model. model.definition must be
     * non-null.
     */
    static void copyProperties(Npc model, byte ignored) {
        model.ambient = model.definition.ambient;
        model.contrast = model.definition.contrast;
        model.shadow = model.definition.shadow;
        model.specular = model.definition.specular;
        model.gloss = model.definition.gloss;
        model.tint = model.definition.tint;
        model.hue = model.definition.hue;
        model.saturation = model.definition.saturation;
        model.opacity = model.definition.opacity;
        model.reflection = model.definition.reflection;
        model.emission = model.definition.emission;
        model.refraction = model.definition.refraction;
        model.density = model.definition.density;
        model.pressure = model.definition.pressure;
        model.viscosity = model.definition.viscosity;
        model.mass = model.definition.mass;
        model.drag = model.definition.drag;
    }
}
