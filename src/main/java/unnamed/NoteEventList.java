/*
 * Turns packed music data into standard MIDI bytes and records which pitches each program sounds.
 * The packed data keeps each kind of value in its own block: the status bytes first, then the
 * delta times, the controller numbers and one block per value kind. The track count and time
 * division sit in the last three bytes. The constructor makes one counting pass to size the output
 * and locate every block. A second pass then reads all blocks in step and writes the events.
 */
package unnamed;

public class NoteEventList extends LinkNode {
  /**
   * The rebuilt MIDI bytes, sized exactly by the first pass.
   */
  byte[] playlistData;
  /**
   * Keyed by program number (bank plus program). Each entry holds the tick of that program's first
   * sounding note and the set of pitches it sounds.
   */
  NodeTable3 noteEvents;

  /**
   * Returns null when the archive has no file for q and r.
   */
  static NoteEventList createFromArchive(final CacheArchive arch, final int q, final int r) {
    final byte[] b = arch.getFile(q, r, -1931921529);
    if (b == null) {
      return null;
    }
    return new NoteEventList(new PacketBuffer2(b));
  }

  // Rebuilds a standard MIDI file from the packed track data, where each kind of value is stored in its own block.
  NoteEventList(final PacketBuffer2 buf) {
    this.noteEvents = new NodeTable3(16);
    // The trailer: one byte of track count, then two bytes of time division.
    buf.position = buf.buffer.length - 3;
    final int trackCount = buf.readUnsignedByte(-1062849541);
    final int timePerQuarterNote = buf.readUnsignedShort(30091645);
    // 14 header bytes, plus 10 per track: the 8-byte chunk head and the two bytes after the
    // end-of-track status.
    int byteSize = 14 + trackCount * 10;
    buf.position = 0;
    int wideControllers = 0;
    int noteOff = 0;
    int noteOn = 0;
    int ccMsgs = 0;
    int polyAe = 0;
    int chPres = 0;
    int pitchBend = 0;
    int cc0 = 0;
    for (int i = 0; i < trackCount; ++i) {
      // The first pass reads only the status block, which starts at offset 0, one byte per event
      // up to the 7 that ends each track.
      int lastStatus = -1;
      while (true) {
        final int be = buf.readUnsignedByte(-1018275469);
        // every change of status costs one status byte in the output
        if (be != lastStatus) {
          ++byteSize;
        }
        // The low nibble is the command and the high nibble is a channel change. So 0x10 after
        // 0x00 still differs and costs a new status byte.
        final int command = be & 0xF;
        lastStatus = command;
        // 7 ends a track and 23 is a tempo event. Since 23 & 0xF is 7, an end of track right after
        // a tempo event shares its status byte, the same way in both passes.
        if (be == 7) {
          break;
        }
        if (be == 23) {
          wideControllers++;
        } else if (lastStatus == 0) {
          noteOn++;
        } else if (lastStatus == 1) {
          noteOff++;
        } else if (lastStatus == 2) {
          ccMsgs++;
        } else if (lastStatus == 3) {
          pitchBend++;
        } else if (lastStatus == 4) {
          polyAe++;
        } else if (lastStatus == 5) {
          chPres++;
        } else {
          if (lastStatus != 6) {
            throw new RuntimeException();
          }
          cc0++;
        }
      }
    }
    // Each tempo event has five bytes after its status: type, length 3 and three data bytes.
    byteSize += wideControllers * 5;
    // These kinds have two data bytes each (status 0x90, 0x80, 0xB0, 0xE0 and 0xA0). The two
    // counters on the next line cover 0xD0 and program change 0xC0, with one byte each.
    byteSize += 2 * (noteOn + noteOff + ccMsgs + pitchBend + chPres);
    byteSize += polyAe + cc0;
    final int startControlByte = buf.position;
    // One delta-time varint per event and per end of track. The block is skipped here only to
    // measure its size.
    final int totalTracks = trackCount + wideControllers + ccMsgs + noteOn + noteOff + pitchBend + polyAe + chPres + cc0;
    for (int j = 0; j < totalTracks; ++j) {
      buf.readVarIntLength((byte) (-94));
    }
    byteSize += buf.position - startControlByte;
    // The controller-number block holds one delta per controller message, summed modulo 128.
    int ccNumberPos = buf.position;
    int cc1Count = 0, cc33Count = 0, cc7Count = 0, cc39Count = 0, cc10Count = 0;
    int cc42Count = 0, cc99Count = 0, cc98Count = 0, cc101Count = 0;
    int cc100Count = 0, switchCcCount = 0, otherCcCount = 0, tempCcNum = 0;
    for (int k = 0; k < ccMsgs; ++k) {
      tempCcNum += buf.readUnsignedByte(-481940351);
      tempCcNum &= 127;
      // Bank selects 0 and 32 are counted with program changes because their values share one
      // block.
      if (tempCcNum == 0 || tempCcNum == 32) {
        cc0++;
      } else if (tempCcNum == 1) {
        cc1Count++;
      } else if (tempCcNum == 33) {
        cc33Count++;
      } else if (tempCcNum == 7) {
        cc7Count++;
      } else if (tempCcNum == 39) {
        cc39Count++;
      } else if (tempCcNum == 10) {
        cc10Count++;
      } else if (tempCcNum == 42) {
        cc42Count++;
      } else if (tempCcNum == 99) {
        cc99Count++;
      } else if (tempCcNum == 98) {
        cc98Count++;
      } else if (tempCcNum == 101) {
        cc101Count++;
      } else if (tempCcNum == 100) {
        cc100Count++;
      } else if (tempCcNum == 64 || tempCcNum == 65 || tempCcNum == 120 || tempCcNum == 121 || tempCcNum == 123) {
        switchCcCount++;
      } else {
        otherCcCount++;
      }
    }
    int statusPos = 0;
    // The remaining blocks lie back to back in this fixed order. Each cursor starts at its block
    // and moves on as events use it.
    int switchCcPos = buf.position;
    buf.position += switchCcCount;
    int chPresPos = buf.position;
    buf.position += chPres;
    int polyAePos = buf.position;
    buf.position += polyAe;
    int pitchBendMsbPos = buf.position;
    buf.position += pitchBend;
    int cc1Pos = buf.position;
    buf.position += cc1Count;
    int cc7Pos = buf.position;
    buf.position += cc7Count;
    int cc10Pos = buf.position;
    buf.position += cc10Count;
    int notePitchPos = buf.position;
    // One pitch block is shared by note-on, note-off and 0xA0 events.
    buf.position += noteOn + noteOff + chPres;
    int noteOnVelocityPos = buf.position;
    buf.position += noteOn;
    int otherCcPos = buf.position;
    buf.position += otherCcCount;
    int noteOffVelocityPos = buf.position;
    buf.position += noteOff;
    int cc33Pos = buf.position;
    buf.position += cc33Count;
    int cc39Pos = buf.position;
    buf.position += cc39Count;
    int cc42Pos = buf.position;
    buf.position += cc42Count;
    int programPos = buf.position;
    buf.position += cc0;
    int pitchBendLsbPos = buf.position;
    buf.position += pitchBend;
    int cc99Pos = buf.position;
    buf.position += cc99Count;
    int cc98Pos = buf.position;
    buf.position += cc98Count;
    int cc101Pos = buf.position;
    buf.position += cc101Count;
    int cc100Pos = buf.position;
    buf.position += cc100Count;
    int tempoPos = buf.position;
    buf.position += wideControllers * 3;
    this.playlistData = new byte[byteSize];
    final PacketBuffer2 byteBuf = new PacketBuffer2(this.playlistData);
    byteBuf.writeInt(1297377380, -1922231425);
    byteBuf.writeInt(6, -1683195912);
    // The 14-byte header: a four-byte tag, length 6, format 0 for a single track and 1 otherwise,
    // the track count and the time division.
    byteBuf.writeShort((trackCount <= 1) ? 0 : 1, (short) 3408);
    byteBuf.writeShort(trackCount, (short) 3408);
    byteBuf.writeShort(timePerQuarterNote, (short) 3408);
    // The second pass rewinds to the delta-time block while statusPos walks the status block from
    // 0.
    buf.position = startControlByte;
    // These running values carry across events and tracks; each stored byte is a delta added to
    // them.
    int channel = 0;
    int notePitch = 0;
    int noteVelocity = 0;
    int noteOffVelocity = 0;
    int pitchBendValue = 0;
    int polyAeValue = 0;
    int chPresValue = 0;
    // Indexed by controller number only, so every channel shares one running value per controller.
    final int[] controllerValues = new int[128];
    int ccNumber = 0;
    final int[] currentBank = new int[16];
    final int[] currentProgram = new int[16];
    // channel index 9 starts on bank and program 128
    currentProgram[9] = 128;
    currentBank[9] = 128;
    for (int t = 0; t < trackCount; ++t) {
      byteBuf.writeInt(1297379947, 1481878037);
      // Reserves four bytes for the track length, which is passed to writeSizeInt once the
      // end-of-track event is written.
      byteBuf.position += 4;
      final int trackStart = byteBuf.position;
      int ticks = 0;
      int lastProgStatus = -1;
      while (true) {
        final int dur = buf.readVarIntLength((byte) (-108));
        byteBuf.writeVarInt(dur, 1325649497);
        // ticks is the absolute time within the current track.
        ticks += dur;
        final int selector = buf.buffer[statusPos++] & 0xFF;
        final boolean statusByteChanged = selector != lastProgStatus;
        // Keeping only the low nibble matches the first pass, so the status bytes written agree
        // with byteSize.
        lastProgStatus = selector & 0xF;
        if (selector == 7) {
          if (statusByteChanged) {
            byteBuf.writeByte(255, (byte) (-108));
          }
          byteBuf.writeByte(47, (byte) (-94));
          byteBuf.writeByte(0, (byte) (-52));
          byteBuf.writeSizeInt(byteBuf.position - trackStart, 30492170);
          break;
        }
        if (selector == 23) {
          if (statusByteChanged) {
            byteBuf.writeByte(255, (byte) (-85));
          }
          byteBuf.writeByte(81, (byte) (-36));
          byteBuf.writeByte(3, (byte) (-23));
          byteBuf.writeByte(buf.buffer[tempoPos++], (byte) (-126));
          byteBuf.writeByte(buf.buffer[tempoPos++], (byte) (-95));
          byteBuf.writeByte(buf.buffer[tempoPos++], (byte) (-46));
        } else {
          // The channel is XOR-coded; from channel 2, selector 0x30 gives channel 1 and status
          // 0x91.
          channel ^= selector >> 4;
          if (lastProgStatus == 0) {
            if (statusByteChanged) {
              byteBuf.writeByte(144 + channel, (byte) (-80));
            }
            notePitch += buf.buffer[notePitchPos++];
            noteVelocity += buf.buffer[noteOnVelocityPos++];
            final int m1 = notePitch & 127;
            final int m2 = noteVelocity & 127;
            byteBuf.writeByte(m1, (byte) (-128));
            byteBuf.writeByte(m2, (byte) (-95));
            // A velocity of 0 is not recorded. The first sounding note of a program creates its
            // event with the current tick, and later notes only add pitches.
            if (m2 > 0) {
              final int program = currentProgram[channel];
              NoteEvent event = (NoteEvent) this.noteEvents.get(program);
              if (event == null) {
                event = new NoteEvent(ticks);
                this.noteEvents.put(event, program);
              }
              event.notes.set(m1);
            }
          } else if (lastProgStatus == 1) {
            if (statusByteChanged) {
              byteBuf.writeByte(128 + channel, (byte) (-50));
            }
            notePitch += buf.buffer[notePitchPos++];
            noteOffVelocity += buf.buffer[noteOffVelocityPos++];
            final int m1 = notePitch & 127;
            final int m2 = noteOffVelocity & 127;
            byteBuf.writeByte(m1, (byte) (-75));
            byteBuf.writeByte(m2, (byte) (-34));
          } else if (lastProgStatus == 2) {
            if (statusByteChanged) {
              byteBuf.writeByte(176 + channel, (byte) (-18));
            }
            ccNumber = (ccNumber + buf.buffer[ccNumberPos++]) & 127;
            byteBuf.writeByte(ccNumber, (byte) (-98));
            byte ccDelta;
            // The value block is picked by controller number, the same way the first pass counted
            // them.
            if (ccNumber == 0 || ccNumber == 32) {
              ccDelta = buf.buffer[programPos++];
            } else if (ccNumber == 1) {
              ccDelta = buf.buffer[cc1Pos++];
            } else if (ccNumber == 33) {
              ccDelta = buf.buffer[cc33Pos++];
            } else if (ccNumber == 7) {
              ccDelta = buf.buffer[cc7Pos++];
            } else if (ccNumber == 39) {
              ccDelta = buf.buffer[cc39Pos++];
            } else if (ccNumber == 10) {
              ccDelta = buf.buffer[cc10Pos++];
            } else if (ccNumber == 42) {
              ccDelta = buf.buffer[cc42Pos++];
            } else if (ccNumber == 99) {
              ccDelta = buf.buffer[cc99Pos++];
            } else if (ccNumber == 98) {
              ccDelta = buf.buffer[cc98Pos++];
            } else if (ccNumber == 101) {
              ccDelta = buf.buffer[cc101Pos++];
            } else if (ccNumber == 100) {
              ccDelta = buf.buffer[cc100Pos++];
            } else if (ccNumber == 64 || ccNumber == 65 || ccNumber == 120 || ccNumber == 121 || ccNumber == 123) {
              ccDelta = buf.buffer[switchCcPos++];
            } else {
              ccDelta = buf.buffer[otherCcPos++];
            }
            final int ccValue = ccDelta + controllerValues[ccNumber];
            controllerValues[ccNumber] = ccValue;
            final int v = ccValue & 127;
            byteBuf.writeByte(v, (byte) (-3));
            if (ccNumber == 0) {
              // Bank select 0 fills bits 14 to 20 and 32 fills bits 7 to 13. For example, 0 = 1
              // and 32 = 2 give 16640, and a later program 5 gives program 16645.
              currentBank[channel] = (currentBank[channel] & 0xFFE03FFF) + (v << 14);
            }
            if (ccNumber == 32) {
              currentBank[channel] = (currentBank[channel] & 0xFFFFC07F) + (v << 7);
            }
          } else if (lastProgStatus == 3) {
            if (statusByteChanged) {
              byteBuf.writeByte(224 + channel, (byte) (-2));
            }
            // The LSB delta plus the MSB delta shifted by 7 update the running bend, which is
            // written as two 7-bit halves.
            pitchBendValue = pitchBendValue + buf.buffer[pitchBendLsbPos++] + (buf.buffer[pitchBendMsbPos++] << 7);
            final int m1 = pitchBendValue & 127;
            final int m2 = pitchBendValue >> 7 & 127;
            byteBuf.writeByte(m1, (byte) (-116));
            byteBuf.writeByte(m2, (byte) (-63));
          } else if (lastProgStatus == 4) {
            if (statusByteChanged) {
              byteBuf.writeByte(208 + channel, (byte) (-14));
            }
            polyAeValue += buf.buffer[polyAePos++];
            byteBuf.writeByte(polyAeValue & 127, (byte) (-14));
          } else if (lastProgStatus == 5) {
            if (statusByteChanged) {
              byteBuf.writeByte(160 + channel, (byte) (-43));
            }
            // 0xA0 events share the running pitch with note events.
            notePitch += buf.buffer[notePitchPos++];
            chPresValue += buf.buffer[chPresPos++];
            final int m1 = notePitch & 127;
            final int m2 = chPresValue & 127;
            byteBuf.writeByte(m1, (byte) (-80));
            byteBuf.writeByte(m2, (byte) (-41));
          } else {
            if (lastProgStatus != 6) {
              throw new RuntimeException();
            }
            if (statusByteChanged) {
              byteBuf.writeByte(192 + channel, (byte) (-88));
            }
            // The program byte is taken as is, not as a delta, from the block shared with bank
            // selects.
            final int program2 = buf.buffer[programPos++];
            currentProgram[channel] = currentBank[channel] + program2;
            byteBuf.writeByte(program2, (byte) (-112));
          }
        }
      }
    }
  }
}
