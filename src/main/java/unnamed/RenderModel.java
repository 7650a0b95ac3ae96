package unnamed;

/**
 * The lit model that Model2.buildRenderModel makes: an AnimatedModel under the name Model2 uses.
 */
public class RenderModel extends AnimatedModel {
}
