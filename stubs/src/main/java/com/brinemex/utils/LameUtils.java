// Stand-in for the LAME mp3 encoder's native wrapper that the chat's voice messages use: it hands
// the work to jump3r, a Java port of LAME (de.sciss:jump3r).
package com.brinemex.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes raw 16-bit little-endian PCM (what the recorder writes) as mp3.
 */
public class LameUtils {

	private final int channels;
	private final int sampleRate;
	private final int bitRate;

	/** bitRate in kbit/s */
	public LameUtils(int channels, int sampleRate, int bitRate) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitRate = bitRate;
	}

	public void raw2mp3(String rawFile, String mp3File) throws IOException {
		AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
		LameEncoder encoder = new LameEncoder(format, bitRate, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO
				: LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
		InputStream in = new FileInputStream(rawFile);
		OutputStream out = new FileOutputStream(mp3File);
		try {
			byte[] pcm = new byte[encoder.getPCMBufferSize()];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			int n;
			while ((n = in.read(pcm)) > 0)
				out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} finally {
			encoder.close();
			in.close();
			out.close();
		}
	}
}
