package unnamed;

/**
 * Marks a sampler of the client's own load (GcMonitor samples garbage collection).
 */
public interface Sampler {
}
