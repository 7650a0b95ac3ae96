package unnamed;

/**
 * The node class Widget extends; it is LinkNode.
 */
public class RenderableBase extends LinkNode {
}
