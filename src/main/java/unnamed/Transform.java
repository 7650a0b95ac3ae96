/*
 * Adds nothing to LocType2; the private constructor stops other classes creating instances.
 */
package unnamed;

// The animation sequence definition under the name CacheFlusher2 clears its caches by; the
// sequences and their caches are LocType2's.
public class Transform extends LocType2 {

	private Transform() {
	}
}
