/*
 * Abstract base that adds x, y and scalar outputs to Interpolator's start and duration timing.
 * Subclasses define the path those outputs follow.
 */
package unnamed;

public abstract class Interpolation extends Interpolator {
	public abstract int getValue(int check);

	public abstract int getY(int check);

	public abstract int getX(int check);

	Interpolation(int start, int duration) {
		super(start, duration);
	}
}
