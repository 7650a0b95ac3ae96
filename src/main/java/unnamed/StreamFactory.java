/*
 * Interface for anything that opens an AudioStream from an int.
 */
package unnamed;

public interface StreamFactory {

    AudioStream openStream(int param);
}
