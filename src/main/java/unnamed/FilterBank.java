/*
 * Builds the feedback coefficients of a two-channel filter whose settings glide between a start
 * value and an end value. readFilter decodes the section counts, the start and end values and a
 * gain range from a buffer. computeCoefficients then interpolates them at a given progress, turns
 * each section into a second-order polynomial and multiplies the sections together. It writes
 * float and 16.16 fixed-point results into static arrays that every instance shares. gain and
 * gainFixed are refreshed only by channel 0 calls.
 */
package unnamed;

public class FilterBank {
	/**
	 * Sections per channel, taken from the high and low nibbles of the first byte in readFilter.
	 */
	int[] sectionCount = new int[2];
	int[] gainRange;
	/**
	 * Indexed [channel][0 = start, 1 = end][section]; the attenuation values that progress
	 * interpolates.
	 */
	int[][][] coefs;
	/**
	 * Same layout as coefs, holding the frequency values.
	 */
	int[][][] rawCoeffs = new int[2][2][4];
	static int[][] fixedCoeffs = new int[2][8];
	static float gain;
	/**
	 * Polynomial per channel without its leading 1: entry i multiplies power i+1, so n sections
	 * fill 2n entries.
	 */
	static float[][] feedbackCoeffs = new float[2][8];
	static int gainFixed;

	FilterBank() {
		this.coefs = new int[2][2][4];
		this.gainRange = new int[2];
	}

	/**
	 * Interpolates start to end, scales by 0.0015258789 and returns 1 - 10^(-x/20); level 0 gives
	 * 0 and level 13107 gives about 0.9.
	 */
	float attenuation(int channel, int section, float progress) {
			float level = (float)this.coefs[channel][0][section] + (float)(this.coefs[channel][1][section] - this.coefs[channel][0][section]) * progress;
			float result = 1.0F - (float)Math.pow(10.0D, (double)(-(level * 0.0015258789F) / 20.0F));
			return result;
	}

	/**
	 * Octaves 0 gives about 0.00932, and each added unit doubles the result.
	 */
	static float frequencyFromLog(float octaves) {
			float result = 32.703197F * (float)Math.pow(2.0D, (double)octaves) * 3.1415927F / 11025.0F;
			return result;
	}

	/**
	 * A step of 8192 in the stored value doubles the frequency, because of the 1/8192 scale.
	 */
	float frequency(int channel, int section, float progress) {
			float level = (float)this.rawCoeffs[channel][0][section] + (float)(this.rawCoeffs[channel][1][section] - this.rawCoeffs[channel][0][section]) * progress;
			float result = frequencyFromLog(level * 0.00012207031F);
			return result;
	}

	int computeCoefficients(int channel, float progress) {
			if (channel == 0) {
				// Interpolated gain is used as 0.1^(x/20) after scaling; 0 gives gain 1 and 6554
				// gives about 0.1.
				gain = (float)Math.pow(0.1D, (double)(((float)this.gainRange[0] + (float)(this.gainRange[1] - this.gainRange[0]) * progress) * 0.0030517578F / 20.0F));
				gainFixed = (int)(gain * 65536.0F);
			}

			if (this.sectionCount[channel] == 0) {
				return 0;
			} else {
				// The first section with radius r and angle w starts the polynomial as 1 -
				// 2r·cos(w)·z + r²·z².
				float amplitude = this.attenuation(channel, 0, progress);
				feedbackCoeffs[channel][0] = -2.0F * amplitude * (float)Math.cos((double)this.frequency(channel, 0, progress));
				feedbackCoeffs[channel][1] = amplitude * amplitude;

				// Multiply in each further second-order section.
				int index;
				for(int section = 1; section < this.sectionCount[channel]; ++section) {
					amplitude = this.attenuation(channel, section, progress);
					float linear = -2.0F * amplitude * (float)Math.cos((double)this.frequency(channel, section, progress));
					float squared = amplitude * amplitude;
					// Multiplies the running polynomial by (1 + linear·z + squared·z²) in place.
					// The two new top entries go first, then lower entries descend so each still
					// reads old values below it. For sections (a1,a2) then (b1,b2) the result is
					// a1+b1, a2+a1·b1+b2, a2·b1+a1·b2, a2·b2.
					feedbackCoeffs[channel][section * 2 + 1] = feedbackCoeffs[channel][section * 2 - 1] * squared;
					feedbackCoeffs[channel][section * 2] = feedbackCoeffs[channel][section * 2 - 1] * linear + feedbackCoeffs[channel][section * 2 - 2] * squared;

					for(index = section * 2 - 1; index >= 2; --index) {
						feedbackCoeffs[channel][index] += feedbackCoeffs[channel][index - 1] * linear + feedbackCoeffs[channel][index - 2] * squared;
					}

					// These two entries also take terms from the implicit leading 1, hence the
					// bare + squared and + linear.
					feedbackCoeffs[channel][1] += feedbackCoeffs[channel][0] * linear + squared;
					feedbackCoeffs[channel][0] += linear;
				}

				if (channel == 0) {
					for(index = 0; index < this.sectionCount[0] * 2; ++index) {
						feedbackCoeffs[0][index] *= gain;
					}
				}

				// 16.16 fixed point; -1.5 becomes -98304.
				for(index = 0; index < this.sectionCount[channel] * 2; ++index) {
					fixedCoeffs[channel][index] = (int)(feedbackCoeffs[channel][index] * 65536.0F);
				}

				return this.sectionCount[channel] * 2;
			}
	}

	/**
	 * Reads a count byte. If it is nonzero, it then reads the gain start and end, a mask byte, a
	 * start (frequency, attenuation) pair per section, and end pairs only where mask bit
	 * channel*4+section is set. For example, channel 1 section 2 tests bit 6, and an unset bit
	 * copies start to end.
	 */
	final void readFilter(PacketBuffer2 buffer, Envelope envelope) {
			int counts = buffer.readUnsignedByte(-571273241);
			this.sectionCount[0] = counts >> 4;
			this.sectionCount[1] = counts & 15;
			if (counts != 0) {
				this.gainRange[0] = buffer.readUnsignedShort(-844914131);
				this.gainRange[1] = buffer.readUnsignedShort(828834457);
				int mask = buffer.readUnsignedByte(-385715454);

				int channel;
				for(channel = 0; channel < 2; ++channel) {
					for(int section = 0; section < this.sectionCount[channel]; ++section) {
						this.rawCoeffs[channel][0][section] = buffer.readUnsignedShort(-1974441954);
						this.coefs[channel][0][section] = buffer.readUnsignedShort(-2025098122);
					}
				}

				for(channel = 0; channel < 2; ++channel) {
					for(int section = 0; section < this.sectionCount[channel]; ++section) {
						if ((mask & 1 << channel * 4 << section) != 0) {
							this.rawCoeffs[channel][1][section] = buffer.readUnsignedShort(-236158137);
							this.coefs[channel][1][section] = buffer.readUnsignedShort(1943364980);
						} else {
							this.rawCoeffs[channel][1][section] = this.rawCoeffs[channel][0][section];
							this.coefs[channel][1][section] = this.coefs[channel][0][section];
						}
					}
				}

				// Envelope points are read only when something changes over progress.
				if (mask != 0 || this.gainRange[1] != this.gainRange[0]) {
					envelope.readPoints(buffer);
				}
			} else {
				// With no sections the gain range is zeroed, so computeCoefficients yields gain 1.
				int[] range = this.gainRange;
				this.gainRange[1] = 0;
				range[0] = 0;
			}

	}

}
