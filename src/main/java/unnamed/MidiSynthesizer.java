/*
 * Plays a MIDI sequence with software voices. loadSong loads the song's note list and patches and
 * hands their samples to a background decoder, then startSequence primes every track. writeSamples
 * and writeSample split each audio block at the next event time and call advanceSequence, which
 * feeds each channel message to handleShortMessage. Those messages update sixteen channels of
 * controller state and start, glide or release ModelSlot voices held in mixer.nodeQueue and
 * indexed by activeVoices and voicesByNote. renderVoice advances one voice per control step from
 * that state, and the three compute methods turn it into stream rate, gain and pan.
 */
package unnamed;

import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MidiSynthesizer extends AudioSink {
    /**
     * Gain multiplier where 256 leaves computeVoiceGain's result unchanged, since it applies (gain
     * * masterVolume + 128) >> 8.
     */
    int masterVolume;
    /**
     * Factor in the per-sample time step, resolution * tempoScale / AudioStream.sampleRate, used
     * by both write methods.
     */
    int tempoScale;
    boolean looping;
    /**
     * Track whose event comes next, as chosen by sequence.nextTrack.
     */
    int trackIndex;
    /**
     * Tick of the events advanceSequence handles next; nextEventTime is the same moment in
     * sequence time.
     */
    int currentTick;
    /**
     * Set by controllers 5 and 37; renderVoice turns it into the glide step, so larger values
     * shorten a glide.
     */
    int[] portamentoTime;
    /**
     * Program that resetAll restores; only setChannelProgram writes it.
     */
    int[] defaultProgram;
    /**
     * Added to program-change numbers: controller 0 fills bits 14-20, controller 32 bits 7-13.
     */
    int[] channelBank;
    /**
     * 14-bit bend, 8192 at rest; computeVoiceVolume scales (pitchBend - 8192) by pitchBendRange.
     */
    int[] pitchBend;
    /**
     * Selected parameter number: controllers 99/98 set it plain, 101/100 add 16384; exactly 16384
     * selects the parameter data entry writes to pitchBendRange, and 32767 after a reset matches
     * neither.
     */
    int[] rpnValue;
    /**
     * Set by controllers 7/39; the default 12800 is 100 << 7.
     */
    int channelVolume[];
    /**
     * Program whose patch noteOn looks up in sampleCache; a program change message updates only
     * this, not defaultProgram.
     */
    int[] channelProgram;
    /**
     * Derived from fineTuning by setFineTuning.
     */
    int[] channelTuning;
    /**
     * Set by controllers 1/33; its part above bit 7 adds vibrato depth in computeVoiceVolume.
     */
    int[] modulation;
    /**
     * Set by controllers 11/43, default 16383; multiplies channelVolume in computeVoiceGain.
     */
    int[] channelExpression;
    /**
     * Written by data entry while rpnValue is 16384; the default 256 gives (16383 - 8192) * 256 >>
     * 12 = 511 pitch units, two notes, at full bend.
     */
    int[] pitchBendRange;
    /**
     * Bit 0x1 from controller 64 holds release envelopes, bit 0x2 from controller 65 makes new
     * notes glide held voices, bit 0x4 from controller 81 lets resetVoiceDecay zero voice phases.
     */
    int[] channelFlags;
    /**
     * Set by controllers 16/48; when nonzero, noteOn starts the stream at gain 0 and at an offset
     * applyVoicePan derives from it.
     */
    int[] channelReverb;
    /**
     * Set by controllers 10/42, 8192 at centre; combined with each voice's own pan in
     * computeVoicePan.
     */
    int channelPan[];
    int[] fineTuning;
    /**
     * Sequence time of the next event, from tickToTime; compared with sampleCount.
     */
    long nextEventTime;
    /**
     * Sequence time reached by rendered samples, growing by ticksPerSample per sample.
     */
    long sampleCount;
    MidiSequence sequence;
    /**
     * [channel][note] voice still held for that note; null once released or glided away.
     */
    ModelSlot[][] activeVoices;
    /**
     * [channel][exclusiveGroup] latest voice of each group, cleared on a program change.
     */
    ModelSlot[][] voicesByNote;
    SoundStreamer mixer;
    /**
     * Patches keyed by program number, filled by queueNoteWaves.
     */
    NodeTable3 sampleCache;
    /**
     * Sound pieces waiting to be decoded, ordered by NodeComparator; loadSong passes a copy to
     * WaveFlusher.
     */
    public PriorityQueue pendingWaves;

    public MidiSynthesizer() {
        masterVolume = 256;
        tempoScale = 1000000;
        channelVolume = new int[16];
        channelPan = new int[16];
        channelExpression = new int[16];
        defaultProgram = new int[16];
        channelProgram = new int[16];
        channelBank = new int[16];
        pitchBend = new int[16];
        modulation = new int[16];
        portamentoTime = new int[16];
        channelFlags = new int[16];
        rpnValue = new int[16];
        pitchBendRange = new int[16];
        channelReverb = new int[16];
        fineTuning = new int[16];
        channelTuning = new int[16];
        activeVoices = new ModelSlot[16][128];
        voicesByNote = new ModelSlot[16][128];
        sequence = new MidiSequence();
        mixer = new SoundStreamer(this);
        pendingWaves = new PriorityQueue(5, new NodeComparator());
        sampleCache = new NodeTable3(128);
        // resetAll runs last because it walks mixer.nodeQueue and writes the channel arrays, so
        // both must exist first.
        resetAll(-1073460150);
    }

    public synchronized void setMasterVolume(int volume, byte b) {
        masterVolume = volume;
    }

    public int getMasterVolume(int i) {
        return masterVolume;
    }

    /**
     * Walks the song's note events, each keyed by a patch id: a patch comes from sampleCache or is
     * built from buffer's bytes and cached, then loadPieces loads the pieces its notes need.
     * Returns false if any patch bytes are missing or any loadPieces call fails; the loop still
     * goes on, so the other patches keep loading and a later call finds the cached ones without
     * fetching them again.
     */
    synchronized boolean queueNoteWaves(NoteEventList noteEvents, CacheArchive buffer, SoundCache cache, byte b) {
        boolean loaded = true;
        for (NoteEvent noteEvent = (NoteEvent) noteEvents.noteEvents.first(); null != noteEvent; noteEvent = (NoteEvent) noteEvents.noteEvents.next()) {
            int id = (int) noteEvent.key;
            TextureSet file = (TextureSet) sampleCache.get(id);
            if (file == null) {
                byte[] bytes = buffer.getFileBytes(id, 422480385);
                TextureSet fileBytes;
                if (null == bytes) {
                    fileBytes = null;
                } else {
                    fileBytes = new TextureSet(bytes);
                }
                file = fileBytes;
                // A patch with no bytes yet is skipped and not cached, so the next call asks the
                // archive again.
                if (file == null) {
                    loaded = false;
                    continue;
                }
                sampleCache.put(file, id);
            }
            // Each loaded piece of the patch is queued with this event's tick as its sort key.
            if(!file.loadPieces(cache, noteEvent.notes, (byte) 91)) {
                loaded = false;
            }
            else {
                if(null != pendingWaves) {
                    for(LazyLoader sound : (ArrayList<LazyLoader>) file.loadedPieces) {
                        pendingWaves.add(new PendingWave(noteEvent.tick, sound));
                    }
                }
            }
        }
        return loaded;
    }

    /**
     * Loads the song that ClientSettings2.configure chose (worldState 2): its MIDI data, then its
     * patches, whose samples WaveFlusher decodes on the WAV load thread, earliest notes first.
     * Returns true once the song plays; until then it is called again each frame.
     */
    boolean loadSong(int unused) {
        // The note list comes first; until it loads, the call returns false and is repeated.
        if (null == InputListeners.spriteCache) {
            InputListeners.spriteCache = NoteEventList.createFromArchive(DepthComparator.scene, BitFlags.total, ClientState.pendingCount);
            if (null == InputListeners.spriteCache)
                return false;
        }
        if (null == ClientState.mapCache)
            ClientState.mapCache = new SoundCache(ClientState.cacheQueueC, ClientState.cacheQueueB);
        // Each call queues the waves of every loaded patch again, so only the last call's stay.
        pendingWaves.clear();
        // False while any patch is still loading; the wave queue is rebuilt on the retry.
        if (!queueNoteWaves(InputListeners.spriteCache, ClientState.cacheQueueA, ClientState.mapCache, (byte) 0))
            return false;
        if (null == ClientState.executor)
            ClientState.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new WavLoadThreadFactory());
        // Stops the decoding of an earlier song.
        if (null != ClientState.running)
            ClientState.running.set(true);
        // A fresh flag per song, so setting the old one stops only the earlier WaveFlusher.
        ClientState.running = new AtomicBoolean();
        // WaveFlusher gets its own copy of the queue, so clearing pendingWaves on a later call
        // does not touch it.
        ClientState.executor.submit(new WaveFlusher(new PriorityQueue(pendingWaves), ClientState.running));
        // startSequence runs last; it also stops any previous sequence and resets every channel.
        stopAllVoices((byte) 0);
        setMasterVolume(ClientState.fadeTimer, (byte) 0);
        startSequence(InputListeners.spriteCache, GcMonitor.enabled, 0);
        return true;
    }

    synchronized void stopAllVoices(byte b) {
        for (TextureSet file = (TextureSet) sampleCache.first(); null != file; file = (TextureSet) sampleCache.next()) {
            file.clearIndices(-351459934);
        }
    }

    public synchronized void clearCache(int i) {
        for (TextureSet file = (TextureSet) sampleCache.first(); file != null; file = (TextureSet) sampleCache.next()) {
            file.unlink();
        }
    }

    /**
     * Stops and resets any current sequence first, then reads the first event time of each track;
     * advanceTrack, skipData and scheduleTrack run per track in the order advanceSequence uses for
     * each event. sampleCount restarts at 0 so playback time starts at the song's beginning.
     */
    synchronized void startSequence(NoteEventList noteEvents, boolean loop, int i) {
        stopSequence(1496424318);
        sequence.load(noteEvents.playlistData);
        looping = loop;
        sampleCount = 0L;
        int trackCount = sequence.trackCount();
        for (int track = 0; track < trackCount; track++) {
            sequence.advanceTrack(track);
            sequence.skipData(track);
            sequence.scheduleTrack(track);
        }
        // The earliest track becomes the next to play; its tick and time seed advanceSequence.
        trackIndex = sequence.nextTrack();
        currentTick = sequence.trackTicks[trackIndex];
        nextEventTime = sequence.tickToTime(currentTick);
    }

    public synchronized void stopSequence(int i) {
        sequence.reset();
        resetAll(-1073460150);
    }

    public synchronized boolean isPlaying(int i) {
        return sequence.isActive();
    }

    public synchronized void changeProgram(int channel, int program, int i) {
        this.setChannelProgram(channel, program, (byte) -15);
    }

    /**
     * Sets the program a reset returns to; the bank keeps bits 7 and up, so program 130 gives bank
     * 128.
     */
    void setChannelProgram(int channel, int program, byte b) {
        defaultProgram[channel] = program;
        channelBank[channel] = program & ~0x7f;
        this.updateProgram(channel, program, 326324678);
    }
    /**
     * Only a real change clears the channel's exclusive-group table, so voices of the old patch no
     * longer cut off voices of the new one.
     */
    void updateProgram(int channel, int program, int i) {
        if (program != channelProgram[channel]) {
            channelProgram[channel] = program;
            for (int group = 0; group < 128; group++)
                voicesByNote[channel][group] = null;
        }
    }

    void noteOn(int channel, int note, int velocity, int i) {
        // Striking a note that is still held first releases its earlier voice.
        this.noteOff(channel, note, 64, -1654252881);
        // with portamento on, a held voice of this channel glides to the new note
        if ((channelFlags[channel] & 0x2) != 0) {
            // Searches from the most recently added voice for one still unreleased on this
            // channel.
            for (ModelSlot voice = (ModelSlot) mixer.nodeQueue.last(); voice != null; voice = (ModelSlot) mixer.nodeQueue.previous()) {
                if (voice.channel == channel && voice.releasePosition < 0) {
                    activeVoices[channel][voice.note] = null;
                    activeVoices[channel][note] = voice;
                    // Pitch the voice is heard at now, including what remains of an earlier glide.
                    int currentPitch = voice.pitch + (voice.pitchSlide * voice.slideProgress >> 12);
                    voice.pitch += note - voice.note << 8;
                    // The slide offset restarts from the current pitch, and as renderVoice lowers
                    // slideProgress from 4096 to 0 the voice moves to the new note. Example: from
                    // note 60 to 64 with no glide running, pitch rises by 1024 and pitchSlide is
                    // -1024, so the heard pitch starts where it was.
                    voice.pitchSlide = currentPitch - voice.pitch;
                    voice.slideProgress = 4096;
                    voice.note = note;
                    return;
                }
            }
        }
        // Notes whose patch or piece is not loaded, or whose piece has no result yet, are dropped
        // without a sound.
        TextureSet file = (TextureSet)sampleCache.get(channelProgram[channel]);
        if (file == null)
            return;
        if (null == file.pieces[note])
            return;
        ByteRange sample = file.pieces[note].getResult((byte) 0);
        if (null == sample)
            return;
        ModelSlot voice = new ModelSlot();
        voice.channel = channel;
        voice.patch = file;
        voice.sample = sample;
        voice.envelope = file.pieceGroups[note];
        voice.exclusiveGroup = file.shadowData[note];
        voice.note = note;
        // Velocity counts squared; + 1024 >> 11 divides the product by 2048 with rounding.
        voice.volume = file.pieceCount * (velocity * velocity) * file.lightData[note] + 1024 >> 11;
        voice.pan = file.hueData[note] & 0xff;
        // Pitch in units of 256 per note: the note shifted left 8, minus the piece's 15-bit
        // offset; a negative sizeData entry also marks a looping sample, used below.
        voice.pitch = (note << 8) - (file.sizeData[note] & 0x7fff);
        voice.decayPosition = 0;
        voice.attackPosition = 0;
        voice.attackIndex = 0;
        // -1 means not released; noteOff and the reset paths set it to 0 to start the release.
        voice.releasePosition = -1;
        voice.releaseIndex = 0;
        // Built with the rate, gain and pan from the three compute methods.
        if (0 == channelReverb[channel])
            voice.stream = VoiceFactory.create(sample, this.computeVoiceVolume(voice, (byte) 1), this.computeVoiceGain(voice, 1639417528), this.computeVoicePan(voice, (byte) 35));
        else {
            voice.stream = VoiceFactory.create(sample, this.computeVoiceVolume(voice,(byte) 1), 0, this.computeVoicePan(voice, (byte) 32));
            this.applyVoicePan(voice, file.sizeData[note] < 0, (byte) -8);
        }
        if (file.sizeData[note] < 0)
            voice.stream.setLoops(-1);
        // a new voice cuts off the held voice of the same exclusive group
        if (voice.exclusiveGroup >= 0) {
            // A still-held voice of the same group is released and its note slot cleared.
            ModelSlot previous = voicesByNote[channel][voice.exclusiveGroup];
            if (null != previous && previous.releasePosition < 0) {
                activeVoices[channel][previous.note] = null;
                previous.releasePosition = 0;
            }
            voicesByNote[channel][voice.exclusiveGroup] = voice;
        }
        // mixer.nodeQueue is the list every voice loop in this class walks.
        mixer.nodeQueue.add(voice);
        activeVoices[channel][note] = voice;
    }
    /**
     * Sets the stream's start so that channelReverb 16384 would reach limit, length << 8, the
     * sample's end. For a looping sample with flagged set the range also covers a reverse pass of
     * length - end samples; positions past limit are mirrored and the stream reversed. Example:
     * length 1000, end 200, channelReverb 12288 give span 1800 and position 345600, past limit
     * 256000, so it becomes 166399 played backwards.
     */
    void applyVoicePan(ModelSlot voice, boolean flag, byte b) {
        int length = voice.sample.data.length;
        int position;
        if (flag && voice.sample.flagged) {
            int span = length + length - voice.sample.end;
            position = (int) ((long) channelReverb[voice.channel] * (long) span >> 6);
            int limit = length << 8;
            if (position >= limit) {
                position = limit + limit - 1 - position;
                voice.stream.setReversed(true);
            }
        } else
            position = (int) ((long) channelReverb[voice.channel] * (long) length >> 6);
        voice.stream.setPosition(position);
    }

    void noteOff(int channel, int note, int velocity, int i) {
        // Only voices still in activeVoices are released; a second note-off for the same note
        // finds null and does nothing.
        ModelSlot voice = activeVoices[channel][note];
        if (null == voice)
            return;
        activeVoices[channel][note] = null;
        // With bit 0x2 set the voice is released only if another unreleased voice on the channel
        // exists; otherwise it keeps sounding outside activeVoices, for the next noteOn to glide
        // or releaseSustain to release.
        if (0 != (channelFlags[channel] & 0x2)) {
            for (ModelSlot other = (ModelSlot) mixer.nodeQueue.first(); null != other; other = (ModelSlot) mixer.nodeQueue.next()) {
                if (voice.channel == other.channel && other.releasePosition < 0 && other != voice) {
                    voice.releasePosition = 0;
                    return;
                }
            }
            return;
        }
        voice.releasePosition = 0;
    }

    void polyPressure(int channel, int note, int pressure, int i) {

    }

    void channelPressure(int channel, int value, int i) {

    }

    void setPitchBend(int channel, int value, int i) {
        pitchBend[channel] = value;
    }

    /**
     * A negative channel means every channel. Unlike allSoundOff, this removes voices at once
     * after one step of AudioStream.sampleRate / 100 samples, without a release.
     */
    void allNotesOff(int channel, byte b) {
        for (ModelSlot voice = (ModelSlot) mixer.nodeQueue.first(); voice != null; voice = (ModelSlot) mixer.nodeQueue.next()) {
            if (channel < 0 || channel == voice.channel) {
                if (null != voice.stream) {
                    voice.stream.fadeOut(AudioStream.sampleRate / 100);
                    // A stream still active after its fade is handed to mixer.sink to finish on
                    // its own; clearReferences then detaches it from the voice.
                    if (voice.stream.isActive())
                        mixer.sink.addSink(voice.stream);
                    voice.clearReferences(531054573);
                }
                // Released voices were already removed from activeVoices.
                if (voice.releasePosition < 0)
                    activeVoices[voice.channel][voice.note] = null;
                voice.unlink();
            }
        }
    }

    void resetControllers(int channel, short s) {
        // A negative channel resets all sixteen by recursion.
        if(channel < 0) {
            for(int i=0; i<16; i++) {
                this.resetControllers(i, (short) -17550);
            }
            return;
        }

        // Defaults: volume 100 << 7, pan and bend centred at 8192, expression at its 14-bit
        // maximum, pitch bend range 256 and tuning 8192.
        channelVolume[channel] = 12800;
        channelPan[channel] = 8192;
        channelExpression[channel] = 16383;
        pitchBend[channel] = 8192;
        modulation[channel] = 0;
        portamentoTime[channel] = 8192;
        // Both calls run before channelFlags is zeroed, since each acts only while its flag bit is
        // set; releaseSustain thus releases voices that bit 0x2 kept sounding.
        releaseSustain(channel, 1165288902);
        resetVoiceDecay(channel, -1448952082);
        channelFlags[channel] = 0;
        rpnValue[channel] = 32767;
        pitchBendRange[channel] = 256;
        channelReverb[channel] = 0;
        this.setFineTuning(channel, 8192, (byte) 37);
    }

    /**
     * Starts the release envelope of every held voice on the channel, or on all channels when
     * negative, so the voices fade by their envelopes.
     */
    void allSoundOff(int channel, int i) {
        for (ModelSlot voice = (ModelSlot) mixer.nodeQueue.first(); voice != null; voice = (ModelSlot) mixer.nodeQueue.next()) {
            if ((channel < 0 || channel == voice.channel))
                if (voice.releasePosition < 0) {
                    activeVoices[voice.channel][voice.note] = null;
                    voice.releasePosition = 0;
                }
        }
    }

    void resetAll(int i) {
        this.allNotesOff(-1, (byte) 1);
        this.resetControllers(-1, (short) 13497);
        // Programs go back to the last ones set by setChannelProgram; a program change message is
        // not kept.
        for (int channel = 0; channel < 16; channel++)
            channelProgram[channel] = defaultProgram[channel];
        for (int channel = 0; channel < 16; channel++)
            channelBank[channel] = defaultProgram[channel] & ~0x7f;
    }

    void releaseSustain(int channel, int i) {
        // Releases the channel's voices that are still unreleased but no longer in activeVoices,
        // the ones noteOff left sounding while bit 0x2 was set.
        if (0 != (channelFlags[channel] & 0x2)) {
            for (ModelSlot voice = (ModelSlot) mixer.nodeQueue.first(); voice != null; voice = (ModelSlot) mixer.nodeQueue.next()) {
                if (channel == voice.channel && null == activeVoices[channel][voice.note] && voice.releasePosition < 0)
                    voice.releasePosition = 0;
            }
        }
    }

    /**
     * While flag 0x4 (retrigger) is set, zeroes the retrigger phase of every voice of the channel.
     */
    void resetVoiceDecay(int channel, int i) {
        if ((channelFlags[channel] & 0x4) != 0) {
            for (ModelSlot voice = (ModelSlot) mixer.nodeQueue.first(); voice != null; voice = (ModelSlot) mixer.nodeQueue.next()) {
                if (channel == voice.channel)
                    voice.phase = 0;
            }
        }
    }

    // status in the low byte, first data byte in bits 8-14, second in bits 16-22
    void handleShortMessage(int message, int i) {
        // Dispatches on the high nibble; the channel is the low nibble. Example: 0x00403C90 is
        // note on, channel 0, note 60, velocity 64.
        int command = message & 0xf0;
        if (128 == command) {
            int channel = message & 0xf;
            int note = message >> 8 & 0x7f;
            int velocity = message >> 16 & 0x7f;
            this.noteOff(channel, note, velocity, -1654252881);
        } else if (command == 144) {
            int channel = message & 0xf;
            int note = message >> 8 & 0x7f;
            int velocity = message >> 16 & 0x7f;
            // Velocity 0 counts as a note-off with velocity 64.
            if (velocity > 0)
                this.noteOn(channel, note, velocity, -2066005019);
            else
                this.noteOff(channel, note, 64, -1654252881);
        } else if (160 == command) {
            int channel = message & 0xf;
            int pressure = message >> 8 & 0x7f;
            int value = message >> 16 & 0x7f;
            this.polyPressure(channel, pressure, value, -733972794);
        } else if (command == 176) {
            int channel = message & 0xf;
            int controller = message >> 8 & 0x7f;
            int value = message >> 16 & 0x7f;
            // Each 14-bit controller has an MSB controller writing bits 7-13 and an LSB one
            // writing bits 0-6, each keeping the other's bits; bank select instead uses bits 14-20
            // and 7-13.
            if (0 == controller)
                channelBank[channel] = (value << 14) + (channelBank[channel] & ~0x1fc000);
            if (controller == 32)
                channelBank[channel] = (value << 7) + (channelBank[channel]& ~0x3f80);
            if (1 == controller)
                modulation[channel] = (modulation[channel] & ~0x3f80) + (value << 7);
            if (33 == controller)
                modulation[channel] = (modulation[channel] & ~0x7f) + value;
            if (controller == 5)
                portamentoTime[channel] = (portamentoTime[channel] & ~0x3f80) + (value << 7);
            if (37 == controller)
                portamentoTime[channel] = (portamentoTime[channel] & ~0x7f) + value;
            if (controller == 7)
                channelVolume[channel] = (value << 7) + (channelVolume[channel] & ~0x3f80);
            if (39 == controller)
                channelVolume[channel] = value + (channelVolume[channel] & ~0x7f);
            if (10 == controller)
                channelPan[channel] = (channelPan[channel] & ~0x3f80) + (value << 7);
            if (controller == 42)
                channelPan[channel] = value + (channelPan[channel] & ~0x7f);
            if (controller == 11)
                channelExpression[channel] = (channelExpression[channel] & ~0x3f80) + (value << 7);
            if (controller == 43)
                channelExpression[channel] = value + (channelExpression[channel] & ~0x7f);
            // Values of 64 and up switch a flag on, lower values off.
            if (controller == 64) {
                if (value >= 64)
                    channelFlags[channel] |= 0x1;
                else
                    channelFlags[channel] &= ~0x1;
            }
            if (65 == controller) {
                if (value >= 64)
                    channelFlags[channel] |= 0x2;
                else {
                    // Held voices are released before bit 0x2 is cleared, as releaseSustain acts
                    // only while it is set.
                    releaseSustain(channel, 9007203);
                    channelFlags[channel] &= ~0x2;
                }
            }
            if (99 == controller)
                rpnValue[channel] = (rpnValue[channel] & 0x7f) + (value << 7);
            if (98 == controller)
                rpnValue[channel] = (rpnValue[channel] & 0x3f80) + value;
            // The 16384 bit marks a registered parameter; data entry below changes pitchBendRange
            // only when rpnValue is exactly 16384.
            if (controller == 101)
                rpnValue[channel] = 16384 + (rpnValue[channel] & 0x7f) + (value << 7);
            if (100 == controller)
                rpnValue[channel] = value + ((rpnValue[channel] & 0x3f80) + 16384);
            if (120 == controller)
                allNotesOff(channel, (byte) 1);
            if (controller == 121)
                resetControllers(channel, (short) 27741);
            if (123 == controller)
                allSoundOff(channel, -1903106973);
            if (6 == controller && 16384 == rpnValue[channel])
                pitchBendRange[channel] = (value << 7) + (pitchBendRange[channel] & ~0x3f80);
            if (controller == 38 && rpnValue[channel] == 16384)
                pitchBendRange[channel] = (pitchBendRange[channel] & ~0x7f) + value;
            if (controller == 16)
                channelReverb[channel] = (channelReverb[channel] & ~0x3f80) + (value << 7);
            if (controller == 48)
                channelReverb[channel] = value + (channelReverb[channel] & ~0x7f);
            if (controller == 81) {
                if (value >= 64)
                    channelFlags[channel] |= 0x4;
                else {
                    // The phase is reset before flag 0x4 is cleared, since resetVoiceDecay acts only
                    // while it is set.
                    this.resetVoiceDecay(channel, -1448952082);
                    channelFlags[channel] &= ~0x4;
                }
            }
            // Tuning changes go through setFineTuning so channelTuning follows.
            if (17 == controller)
                this.setFineTuning(channel, (fineTuning[channel] & ~0x3f80) + (value << 7), (byte) 16);
            if (controller == 49)
                this.setFineTuning(channel, value + (fineTuning[channel] & ~0x7f), (byte) 36);
        } else if (command == 192) {
            int channel = message & 0xf;
            // Example: bank select MSB 1 gives channelBank 16384, so program 5 becomes 16389.
            int program = (message >> 8 & 0x7f) + channelBank[channel];
            this.updateProgram(channel, program, 326324678);
        } else if (command == 208) {
            int channel = message & 0xf;
            int value = message >> 8 & 0x7f;
            this.channelPressure(channel, value, -2133532598);
        } else if (command == 224) {
            int channel = message & 0xf;
            // The second data byte lands in bits 7-13, the first in bits 0-6; 0x004000E0 gives
            // 8192, no bend.
            int bend = ((message >> 9 & 0x3f80) + (message >> 8 & 0x7f));
            this.setPitchBend(channel, bend, 688083182);
        } else if ((message & 0xff) == 255)
            this.resetAll(-1073460150);
    }

    /**
     * Example: the default 8192 gives 2^21 * 2^4.5, rounded to 47453133; each further 1820 or so
     * of tuning doubles it.
     */
    void setFineTuning(int channel, int tuning, byte b) {
        fineTuning[channel] = tuning;
        channelTuning[channel] = (int) (2.097152E6 * Math.pow(2.0,5.4931640625E-4 * (double) tuning) + 0.5);
    }

    int computeVoiceVolume(ModelSlot voice, byte b) {
        // Pitch in the same 256-per-note units: base pitch, remaining glide, and bend scaled by
        // pitchBendRange.
        int pitch = voice.pitch + (voice.pitchSlide * voice.slideProgress >> 12) + ((pitchBend[voice.channel] - 8192) * pitchBendRange[voice.channel] >> 12);
        ByteBuffer2 vibrato = voice.envelope;
        // Vibrato applies when the envelope's bitOffset is positive and it has a depth or
        // modulation is set; its own depth fades in over the first limit << 1 steps of voice age.
        if (vibrato.bitOffset > 0 && (vibrato.offset > 0 || modulation[voice.channel] > 0)) {
            int depth = vibrato.offset << 2;
            int rampTicks = vibrato.limit << 1;
            if (voice.age < rampTicks)
                depth = depth * voice.age / rampTicks;
            // Only the low 9 bits of the phase count, and the factor is 2π/512, so one sine cycle
            // spans 512 phase units.
            pitch += (int) ((double) ((depth + (modulation[voice.channel] >> 7)))
                            * Math.sin((double) (voice.vibratoPhase & 0x1ff) * 0.01227184630308513));
        }
        // The result goes to the stream's setRate: 256 * sample.start / sampleRate at pitch 0,
        // doubling every 3072 units (twelve notes), at least 1. Example: start equal to sampleRate
        // and pitch 3072 give 512.
        int volume = (int) (256 * voice.sample.start * Math.pow(2.0, pitch * 0.0003255208333333333) / AudioStream.sampleRate + 0.5);
        return volume < 1 ? 1 : volume;
    }

    int computeVoiceGain(ModelSlot voice, int i) {
        ByteBuffer2 tremolo = voice.envelope;
        // Volume times expression scaled back to about 14 bits with rounding; the defaults give
        // 25598.
        int gain = channelVolume[voice.channel] * channelExpression[voice.channel] + 4096 >> 13;
        // The channel level is squared before it scales the voice volume; with masterVolume 256
        // the last step leaves the value unchanged.
        gain = (16384 + voice.volume * (gain * gain + 16384 >> 15) >> 15) * masterVolume + 128 >> 8;
        // Decay halves the gain each time stringCount * decayPosition grows by 51200.
        if (tremolo.stringCount > 0)
            gain = (int) (gain * Math.pow(0.5, tremolo.stringCount * (1.953125E-5 * (double) voice.decayPosition))
                          + 0.5);
        // envelope points are (position, level) byte pairs, interpolated linearly
        if (null != tremolo.tempData) {
            // Point positions are bytes shifted left 8, and level 64 is full gain after the >> 6.
            // Example: points (0, 0) and (10, 64) with attackPosition 1280 give level 32, half
            // gain.
            int position = voice.attackPosition;
            int level = tremolo.tempData[1 + voice.attackIndex];
            // At the last point the level is held with no interpolation.
            if (voice.attackIndex < tremolo.tempData.length - 2) {
                int start = (tremolo.tempData[voice.attackIndex] & 0xff) << 8;
                int end = (tremolo.tempData[2 + voice.attackIndex] & 0xff) << 8;
                level += ((tremolo.tempData[voice.attackIndex + 3] - level) * (position - start)) / (end - start);
            }
            gain = gain * level + 32 >> 6;
        }
        // The release curve lowers the gain only once renderVoice has moved releasePosition past
        // 0.
        if (voice.releasePosition > 0 && null != tremolo.data) {
            int position = voice.releasePosition;
            int level = tremolo.data[1 + voice.releaseIndex];
            if (voice.releaseIndex < tremolo.data.length - 2) {
                int start = (tremolo.data[voice.releaseIndex] & 0xff) << 8;
                int end = (tremolo.data[2 + voice.releaseIndex] & 0xff) << 8;
                level += ((tremolo.data[voice.releaseIndex + 3] - level) * (position - start)) / (end - start);
            }
            gain = level * gain + 32 >> 6;
        }
        return gain;
    }

    int computeVoicePan(ModelSlot voice,byte b) {
        // Below centre, voice pan times channel pan is divided by 64; from centre up, the same is
        // mirrored from 16384 using 128 - voice pan. Example: voice pan 64 at channel pan 8192
        // gives 8192.
        int pan = channelPan[voice.channel];
        return pan < 8192 ? 32 + voice.pan * pan >> 6 : 16384 - ((32 + (128 - voice.pan) * (16384 - pan)) >> 6);
    }

    @Override
    protected synchronized AudioSink getTarget() {
        return mixer;
    }

    @Override
    protected synchronized AudioSink getDelegate() {
        return null;
    }

    @Override
    protected synchronized int getPosition() {
        return 0;
    }

    /**
     * Splits a block at event times: if the block ends before nextEventTime, sampleCount just
     * moves on; otherwise it renders the samples up to the event, rounding up so the event time is
     * reached, lets advanceSequence handle it, and repeats with the rest. That count never exceeds
     * what is left, since the event falls inside the block. Example: 1000 time units to the event
     * at 300 per sample gives 4 samples.
     */
    @Override
    protected synchronized void writeSamples(int[] samples, int offset, int length) {
        if (sequence.isActive()) {
            int ticksPerSample = sequence.resolution * tempoScale / AudioStream.sampleRate;
            do {
                long nextSampleCount = sampleCount + (long) ticksPerSample * (long) length;
                if (nextEventTime - nextSampleCount >= 0L) {
                    sampleCount = nextSampleCount;
                    break;
                }
                // This local count shadows the field; this.sampleCount is the field.
                int sampleCount = (int) ((nextEventTime - this.sampleCount + (long) ticksPerSample - 1L) / (long) ticksPerSample);
                this.sampleCount += (long) sampleCount * (long) ticksPerSample;
                mixer.writeSamples(samples, offset, sampleCount);
                offset += sampleCount;
                length -= sampleCount;
                this.advanceSequence((byte) 1);
            } while (sequence.isActive());
        }
        // Whatever is left, or the whole block when no sequence plays, goes to the mixer
        // unchanged.
        mixer.writeSamples(samples, offset, length);
    }

    /**
     * Same time split as writeSamples, but only sample counts go to the mixer, with no buffer.
     */
    @Override
    protected synchronized void writeSample(int i) {
        if (sequence.isActive()) {
            int ticksPerSample = tempoScale * sequence.resolution / AudioStream.sampleRate;
            do {
                long nextSampleCount = sampleCount + (long) ticksPerSample * (long) i;
                if (nextEventTime - nextSampleCount >= 0L) {
                    sampleCount = nextSampleCount;
                    break;
                }
                int sampleCount = (int) ((nextEventTime - this.sampleCount + (long) ticksPerSample - 1L) / (long) ticksPerSample);
                this.sampleCount += (long) sampleCount * (long) ticksPerSample;
                mixer.writeSample(sampleCount);
                i -= sampleCount;
                this.advanceSequence((byte) 1);
            } while (sequence.isActive());
        }
        mixer.writeSample(i);
    }

    /**
     * Handles every event at currentTick across tracks: each track whose next event lies at that
     * tick is read until its next event is later, then nextTrack picks another, and the loop ends
     * at the first track whose tick differs. That track's index, tick and time become the new
     * state.
     */
    void advanceSequence(byte b) {
        int trackIndex = this.trackIndex;
        int tick = currentTick;
        long nextEventTime = this.nextEventTime;
        while (tick == currentTick) {
            events:
            while (sequence.trackTicks[trackIndex] == tick) {
                sequence.advanceTrack(trackIndex);
                // Status values with bit 0x80 go to handleShortMessage and 1 marks the end of a
                // track; every other value is skipped with its data.
                int status = sequence.readStatus(trackIndex);
                switch (status) {
                    default:
                        if ((status & 0x80) != 0)
                            handleShortMessage(status, 1513062170);
                        sequence.skipData(trackIndex);
                        sequence.scheduleTrack(trackIndex);
                        break;
                    case 1:
                        sequence.endTrack();
                        sequence.scheduleTrack(trackIndex);
                        if (sequence.isFinished()) {
                            // When all tracks have ended, a looping song calls rewind with the
                            // current event time; a song not looping, or one ending at tick 0,
                            // resets every channel and the sequence and returns without storing
                            // the fields.
                            if (looping && tick != 0)
                                sequence.rewind(nextEventTime);
                            else {
                                resetAll(-1073460150);
                                sequence.reset();
                                return;
                            }
                        }
                        break events;
                }
            }
            trackIndex = sequence.nextTrack();
            tick = sequence.trackTicks[trackIndex];
            nextEventTime = sequence.tickToTime(tick);
        }
        this.trackIndex = trackIndex;
        currentTick = tick;
        this.nextEventTime = nextEventTime;
    }

    /**
     * Reports whether the voice has no stream; such a voice is unlinked only once released,
     * freeing its exclusive-group slot if it still holds it.
     */
    boolean reclaimVoice(ModelSlot voice, int i) {
         if (null == voice.stream) {
             if (voice.releasePosition >= 0) {
                 voice.unlink();
                 if (voice.exclusiveGroup > 0 && voice == voicesByNote[voice.channel][voice.exclusiveGroup])
                     voicesByNote[voice.channel][voice.exclusiveGroup] = null;
             }
             return true;
         }
        return false;
    }

    /**
     * Runs one control step of AudioStream.sampleRate / 100 samples. Returns true when the voice has
     * ended: either released with no stream or a done stream, or at the end of its envelope.
     * Unreleased ended voices stay linked.
     */
    boolean renderVoice(ModelSlot voice, int[] samples, int offset, int length,byte b) {
        voice.stepSamples = AudioStream.sampleRate / 100;
        if (voice.releasePosition >= 0 && (null == voice.stream || voice.stream.isDone())) {
            voice.clearReferences(106225511);
            voice.unlink();
            if (voice.exclusiveGroup > 0 && voice == voicesByNote[voice.channel][voice.exclusiveGroup])
                voicesByNote[voice.channel][voice.exclusiveGroup] = null;
            return true;
        }
        // Glide step; the default portamentoTime 8192 subtracts 262 per step, so a glide from 4096
        // ends after 16 steps.
        int slide = voice.slideProgress;
        if (slide > 0) {
            slide -= (int) (16.0 * (Math.pow(2.0, portamentoTime[voice.channel] * 0.0004921259842519685)) + 0.5);
            if (slide < 0)
                slide = 0;
            voice.slideProgress = slide;
        }
        // The rate is recomputed every step so glide, bend and vibrato follow the current state.
        voice.stream.setRate(computeVoiceVolume(voice, (byte) 1));
        ByteBuffer2 tremolo = voice.envelope;
        boolean isDone = false;
        voice.age++;
        voice.vibratoPhase += tremolo.bitOffset;
        // Distance from note 60 in 256-per-note units, divided by 196608; an envelope's rate field
        // multiplies it, so with a positive field higher notes step faster. Example: note 72 gives
        // 1/64, and a field of 64 doubles the step from 128 to 256.
        double rateScale = ((voice.slideProgress * voice.pitchSlide >> 12) + (voice.note - 60 << 8)) * 5.086263020833333E-6;
        if (tremolo.stringCount > 0) {
            if (tremolo.writePos > 0)
                voice.decayPosition += (int)(128.0*Math.pow(2.0, (double) tremolo.writePos * rateScale) + 0.5);
            else
                voice.decayPosition += 128;
        }
        if (tremolo.tempData != null) {
            if (tremolo.readPos > 0)
                voice.attackPosition += (int)(128.0*Math.pow(2.0, (double) tremolo.readPos * rateScale) + 0.5);
            else
                voice.attackPosition += 128;
            // Advances to the segment holding the new position; the attack ends when its last
            // point is reached with level 0.
            while (voice.attackIndex < tremolo.tempData.length - 2 && voice.attackPosition > (tremolo.tempData[voice.attackIndex + 2] & 0xff) << 8)
                voice.attackIndex += 2;
            if (voice.attackIndex == tremolo.tempData.length - 2 && tremolo.tempData[voice.attackIndex + 1] == 0)
                isDone = true;
        }
        // The release moves only while bit 0x1 (controller 64) is clear and the voice is not the
        // latest one of its exclusive group.
        if (voice.releasePosition >= 0 && null != tremolo.data && (channelFlags[voice.channel] & 0x1) == 0 && (voice.exclusiveGroup < 0 || voicesByNote[voice.channel][voice.exclusiveGroup] != voice)) {
            if (tremolo.checksum > 0)
                voice.releasePosition += (int) (128.0*Math.pow(2.0, rateScale*(double)tremolo.checksum) + 0.5);
            else
                voice.releasePosition += 128;
            while (voice.releaseIndex < tremolo.data.length - 2 && voice.releasePosition > (tremolo.data[voice.releaseIndex + 2] & 0xff) << 8)
                voice.releaseIndex += 2;
            // Reaching the last release point ends the voice.
            if (voice.releaseIndex == tremolo.data.length - 2)
                isDone = true;
        }

        // An ending voice fades its stream over one step, renders that step directly, hands a
        // still-active stream to mixer.sink, and is unlinked only if released.
        if (isDone) {
            voice.stream.fadeOut(voice.stepSamples);
            if (null != samples)
                voice.stream.writeSamples(samples, offset, length);
            else
                voice.stream.writeSample(length);

            if (voice.stream.isActive())
                mixer.sink.addSink(voice.stream);
            voice.clearReferences(-1745919380);
            if (voice.releasePosition >= 0) {
                voice.unlink();
                if (voice.exclusiveGroup > 0 && voicesByNote[voice.channel][voice.exclusiveGroup] == voice)
                    voicesByNote[voice.channel][voice.exclusiveGroup] = null;
            }
            return true;
        }
        // Otherwise the stream plays one step with the gain and pan of the current state.
        voice.stream.update(voice.stepSamples, computeVoiceGain(voice, -305726576), computeVoicePan(voice, (byte) 9));
        return false;
    }

    /**
     * Returns 2 for any arguments.
     */
    static int getChannelMode(int channel, ScriptContext context, boolean flag, int value) {
        return 2;
    }
}
