/*
 * Holds a value that advance moves from step 0 toward steps, recomputing it with
 * Sortable.interpolate from the step, the step count and the curve; once step reaches steps it
 * stays there.
 */
package unnamed;

public abstract class Interpolator {
    double value;
    int step;
    int steps = 0;
    int curve;

    Interpolator(int steps, int curve) {
        this.step = 0;
        this.value = 0.0D;
        this.curve = 0;
        this.steps = steps;
        this.step = 0;
        // Curve numbers outside 0..27 fall back to 0.
        this.curve = curve >= 0 && curve <= 27?curve:0;
        this.value = Sortable.interpolate(this.step, this.steps, this.curve, (byte)-14);
    }

    public void advance(int ignored) {
        if(this.step < this.steps) {
            ++this.step;
            this.value = Sortable.interpolate(this.step, this.steps, this.curve, (byte)-4);
        }

    }

    double getValue(byte ignored) {
        return this.value;
    }

}
