/*
 * Abstract linked stage with an index; subclasses supply process and compute.
 */
package unnamed;

public abstract class ProcessingStage extends LinkNode {

	int stageIndex;

	abstract void process();
	abstract int compute(DelayedSink delayedSink);

}
