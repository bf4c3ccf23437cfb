// Stand-in for the AAC encoder library, written from the app's calls: it does not compress. It
// writes the 16-bit PCM it gets to the file, behind a WAV header, so the file plays as it is.
package com.todoroo.aacenc;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AACEncoder {
	private static final int HEADER_SIZE = 44;

	private RandomAccessFile mFile;
	private int mChannels;
	private int mSampleRate;
	private int mBitsPerSample;

	public void init(int bitrate, int channels, int sampleRate, int bitsPerSample, String outputFile) {
		mChannels = channels;
		mSampleRate = sampleRate;
		mBitsPerSample = bitsPerSample;
		try {
			mFile = new RandomAccessFile(outputFile, "rw");
			mFile.setLength(0);
			mFile.write(new byte[HEADER_SIZE]);
		} catch (IOException e) {
			e.printStackTrace();
			mFile = null;
		}
	}

	public void encode(byte[] data) {
		if (mFile == null || data == null) {
			return;
		}
		try {
			mFile.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the header for what was encoded and closes the file. */
	public void uninit() {
		if (mFile == null) {
			return;
		}
		try {
			int dataSize = (int) mFile.length() - HEADER_SIZE;
			int blockAlign = mChannels * mBitsPerSample / 8;
			mFile.seek(0);
			mFile.writeBytes("RIFF");
			mFile.writeInt(Integer.reverseBytes(36 + dataSize));
			mFile.writeBytes("WAVEfmt ");
			mFile.writeInt(Integer.reverseBytes(16));
			mFile.writeShort(Short.reverseBytes((short) 1));
			mFile.writeShort(Short.reverseBytes((short) mChannels));
			mFile.writeInt(Integer.reverseBytes(mSampleRate));
			mFile.writeInt(Integer.reverseBytes(mSampleRate * blockAlign));
			mFile.writeShort(Short.reverseBytes((short) blockAlign));
			mFile.writeShort(Short.reverseBytes((short) mBitsPerSample));
			mFile.writeBytes("data");
			mFile.writeInt(Integer.reverseBytes(dataSize));
			mFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mFile = null;
	}
}
