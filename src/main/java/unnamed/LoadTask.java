/*
 * Tracks the loading of one named resource from a CacheArchive through three checks, reporting
 * progress as stage 0, 33, 66 or 100. setName starts over for a new name, and advance is then
 * called repeatedly. Each call passes every check that is now satisfied and returns the stage
 * where it stopped.
 */
package unnamed;

public class LoadTask {
    boolean done;
    int stage = 0;
    String name;
    CacheArchive store;

    LoadTask(CacheArchive store) {
        this.done = false;
        this.store = store;
    }

    void setName(String name, byte ignored) {
        // A null or empty name is ignored and keeps the current task.
        if(null != name && !name.isEmpty()) {
            // reference comparison: only the very same string instance skips the reload
            if(this.name == name) {
                return;
            }

            this.name = name;
            this.stage = 0;
            this.done = false;
            this.advance(-1169725270);
        }

    }

    int advance(int ignored) {
        // With no name there is nothing to wait for, so the task completes at once.
        if(null == this.name) {
            this.stage = 100;
            this.done = true;
        } else {
            if(this.stage < 33) {
                if(!this.store.isFileReadyByName(ConfigType.FIRST.id, this.name, (byte)-100)) {
                    return this.stage;
                }

                this.stage = 33;
            }

            if(this.stage == 33) {
                // The second file is waited for only when the archive has one under this name;
                // otherwise the stage goes straight to 66.
                if(this.store.hasFile(ConfigType.SECOND.id, this.name, 536777106) && !this.store.isFileReadyByName(ConfigType.SECOND.id, this.name, (byte)-100)) {
                    return this.stage;
                }

                this.stage = 66;
            }

            if(this.stage == 66) {
                if(!this.store.isNamedFileReady(this.name, ConfigType.THIRD.id, (byte)-100)) {
                    return this.stage;
                }

                this.stage = 100;
                this.done = true;
            }
        }

        return this.stage;
    }

    boolean isDone(byte ignored) {
        return this.done;
    }

    int getStage(int ignored) {
        return this.stage;
    }
}
