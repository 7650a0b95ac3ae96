package unnamed;

public class ModelSlot extends LinkNode {
    static int instanceCount;
    static long lastUpdateTime;
    // One MIDI voice of MidiSynthesizer, mixed by SoundStreamer.
    ByteRange sample;
    VoiceFactory stream;
    ByteBuffer2 envelope;
    TextureSet patch;
    int channel;
    int note;
    int volume;
    int pan;
    // Pitch in 1/256 semitones; pitchSlide * slideProgress >> 12 is the portamento offset.
    int pitch;
    int pitchSlide;
    int slideProgress;
    int decayPosition;
    int attackPosition;
    int attackIndex;
    // -1 until the note is released.
    int releasePosition;
    int releaseIndex;
    int age;
    int vibratoPhase;
    // Samples left in the current control step.
    int stepSamples;
    int exclusiveGroup;
    // 20-bit retrigger phase, used while the channel's flag 0x4 is set.
    int phase;

    ModelSlot() {}


    /**
     * Drops only the four object references; all numeric fields keep their values.
     */
    void clearReferences(int unused) {
        this.patch = null;
        this.sample = null;
        this.envelope = null;
        this.stream = null;
    }


}
