package unnamed;

/**
 * The type of SceneEntity.effects; no file reads or calls anything on it.
 */
public class EffectList {
}
