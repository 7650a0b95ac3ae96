/*
 * Abstract subtype of Displayable that declares no members of its own.
 */
package unnamed;

public abstract class Renderable
	extends Displayable
{
	
}
