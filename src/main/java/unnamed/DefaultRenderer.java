/*
 * Adds nothing to Renderer and takes all of its behaviour from it.
 */
package unnamed;

public class DefaultRenderer extends Renderer {
}
