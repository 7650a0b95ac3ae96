/*
 * Fans each block of samples, or each skip, out to a list of child sinks while firing
 * ProcessingStage callbacks at sample positions inside the stream. delayNodes is kept sorted by
 * stageIndex, nextDueIndex mirrors its first entry (or -1 when empty), and pendingSamples counts
 * samples passed since the indices were last rebased. writeSamples and writeSample split a block
 * at the due point, rebase all indices, run the due stage, and either reschedule it at the index
 * it returns or remove it.
 */
package unnamed;

public class DelayedSink extends AudioSink {

   public final synchronized void addSink(AudioSink sink) {
      this.sinks.addLast(sink);
   }

   public final synchronized void drainSink(AudioSink sink) {
      sink.unlink();
   }

   /**
    * Rebases every stage index and nextDueIndex by the samples passed, so the due stage reaches
    * index 0 and pendingSamples restarts at 0.
    */
   void shiftDelays() {
      if (this.pendingSamples > 0) {
         for(ProcessingStage stage = (ProcessingStage)this.delayNodes.first(); null != stage; stage = (ProcessingStage)this.delayNodes.next()) {
            stage.stageIndex -= this.pendingSamples;
         }

         this.nextDueIndex -= this.pendingSamples;
         this.pendingSamples = 0;
      }

   }

   // Keeps the delay list sorted by stage index.
   void insertDelay(LinkNode node, ProcessingStage stage) {
      // Equal indices are passed over, so a stage goes after those due at the same index.
      while(node != this.delayNodes.head && ((ProcessingStage)node).stageIndex <= stage.stageIndex) {
         node = node.next;
      }

      NodeList.linkBefore(stage, node);
      this.nextDueIndex = ((ProcessingStage)this.delayNodes.head.next).stageIndex;
   }

   /**
    * Unlinks the stage, runs its process, and points nextDueIndex at the new first stage, or -1
    * when none remains.
    */
   void removeDelay(ProcessingStage stage) {
      stage.unlink();
      stage.process();
      LinkNode first = this.delayNodes.head.next;
      if (first == this.delayNodes.head) {
         this.nextDueIndex = -1;
      } else {
         this.nextDueIndex = ((ProcessingStage)first).stageIndex;
      }

   }

   @Override
   protected AudioSink getTarget() {
      return (AudioSink)this.sinks.first();
   }

   @Override
   protected AudioSink getDelegate() {
      return (AudioSink)this.sinks.next();
   }

   /**
    * Zero cost, so in AudioStream's sink walk this sink spends nothing of the budget while
    * getTarget and getDelegate hand over its children.
    */
   @Override
   protected int getPosition() {
      return 0;
   }

   public DelayedSink() {
      this.sinks = new NodeList();
      this.delayNodes = new NodeList();
      this.pendingSamples = 0;
      this.nextDueIndex = -1;
   }

   // Splits the block at each due stage and reschedules that stage.
   @Override
   public final synchronized void writeSamples(int[] samples, int offset, int count) {
      do {
         if (this.nextDueIndex < 0) {
            this.fanOutSamples(samples, offset, count);
            return;
         }

         // The block ends before the due point, so it passes whole and only the counter moves.
         if (this.pendingSamples + count < this.nextDueIndex) {
            this.pendingSamples += count;
            this.fanOutSamples(samples, offset, count);
            return;
         }

         // Example: due at 100 with 40 already passed and a block of 256, 60 samples go out, the
         // stage runs, and 196 remain for the next turn of the loop.
         int chunk = this.nextDueIndex - this.pendingSamples;
         this.fanOutSamples(samples, offset, chunk);
         offset += chunk;
         count -= chunk;
         this.pendingSamples += chunk;
         this.shiftDelays();
         ProcessingStage stage = (ProcessingStage)this.delayNodes.first();
         synchronized(stage) {
            // compute gives the stage's next index counted from now; a negative result ends the
            // stage.
            int nextIndex = stage.compute(this);
            if (nextIndex < 0) {
               stage.stageIndex = 0;
               this.removeDelay(stage);
            } else {
               stage.stageIndex = nextIndex;
               this.insertDelay(stage.next, stage);
            }
         }
      } while(0 != count);
   }

    /**
     * Writes the same range to every child in list order.
     */
    void fanOutSamples(int[] samples, int offset, int count) {
      for(AudioSink sink = (AudioSink)this.sinks.first(); null != sink; sink = (AudioSink)this.sinks.next()) {
         sink.write(samples, offset, count);
      }

   }

   /**
    * Same scheduling as writeSamples, but the children only skip count samples.
    */
   @Override
   public final synchronized void writeSample(int count) {
      do {
         if (this.nextDueIndex < 0) {
            this.fanOutSkip(count);
            return;
         }

         if (this.pendingSamples + count < this.nextDueIndex) {
            this.pendingSamples += count;
            this.fanOutSkip(count);
            return;
         }

         int chunk = this.nextDueIndex - this.pendingSamples;
         this.fanOutSkip(chunk);
         count -= chunk;
         this.pendingSamples += chunk;
         this.shiftDelays();
         ProcessingStage stage = (ProcessingStage)this.delayNodes.first();
         synchronized(stage) {
            int nextIndex = stage.compute(this);
            if (nextIndex < 0) {
               stage.stageIndex = 0;
               this.removeDelay(stage);
            } else {
               stage.stageIndex = nextIndex;
               this.insertDelay(stage.next, stage);
            }
         }
      } while(0 != count);
   }

    void fanOutSkip(int count) {
      for(AudioSink sink = (AudioSink)this.sinks.first(); null != sink; sink = (AudioSink)this.sinks.next()) {
         sink.writeSample(count);
      }

   }

   NodeList sinks;
   NodeList delayNodes;
   int pendingSamples;
   int nextDueIndex;
}
