package unnamed;

/**
 * Adds no members to Displayable.
 */
public interface Renderable
	extends Displayable
{
	
}
