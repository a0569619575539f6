// Stand-in for the lvrenyang POS printer library's Pos: ESC/POS commands for a receipt printer.
// Each call encodes its command and writes it to the printer connection: the stream handed to
// setOutputStream (e.g. by the app's printer service once it has a Bluetooth socket), else the
// file named by the setting `pos.output.file` (a system property; commands are appended), else
// nowhere (no printer connected: the command is dropped).
package com.lvrenyang.pos;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Pos {
	public static final String OUTPUT_FILE_PROPERTY = "pos.output.file";

	private static final byte ESC = 0x1b;
	private static final byte GS = 0x1d;

	/** POS_S_TextOut styles, combined with |: 0x08 bold, 0x80 underline, 0x100 thick underline, 0x400 reverse. */
	private static final int STYLE_BOLD = 0x08;
	private static final int STYLE_UNDERLINE_1 = 0x80;
	private static final int STYLE_UNDERLINE_2 = 0x100;
	private static final int STYLE_REVERSE = 0x400;

	private static OutputStream sOutput;

	/** The printer connection; null: none. */
	public static synchronized void setOutputStream(OutputStream output) {
		sOutput = output;
	}

	/** Ends the line and moves the paper one line on. */
	public static void POS_FeedLine() {
		write(new byte[] { '\r', '\n' });
	}

	/** Back to the printer's default settings. */
	public static void POS_Reset() {
		write(new byte[] { ESC, '@' });
	}

	/** 0 left, 1 centre, 2 right. */
	public static void POS_S_Align(int align) {
		write(new byte[] { ESC, 'a', (byte) align });
	}

	/** The international character set and the character code table. */
	public static void POS_SetCharSetAndCodePage(int charset, int codepage) {
		write(new byte[] { ESC, 'R', (byte) charset, ESC, 't', (byte) codepage });
	}

	/** Space to the right of each character, in dots. */
	public static void POS_SetRightSpacing(int spacing) {
		write(new byte[] { ESC, ' ', (byte) spacing });
	}

	/** Line height, in dots. */
	public static void POS_SetLineHeight(int height) {
		write(new byte[] { ESC, '3', (byte) height });
	}

	/**
	 * Prints text in the encoding, starting orgx dots from the left margin, widthTimes and
	 * heightTimes times enlarged (0: normal, up to 7), in font fontType (0: A, 1: B) and the styles
	 * (see above).
	 */
	public static void POS_S_TextOut(String text, String encoding, int orgx, int widthTimes, int heightTimes,
			int fontType, int fontStyle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ESC);
		out.write('$');
		out.write(orgx & 0xff);
		out.write((orgx >> 8) & 0xff);
		out.write(GS);
		out.write('!');
		out.write(((widthTimes & 7) << 4) | (heightTimes & 7));
		out.write(ESC);
		out.write('M');
		out.write(fontType);
		out.write(ESC);
		out.write('E');
		out.write((fontStyle & STYLE_BOLD) != 0 ? 1 : 0);
		out.write(ESC);
		out.write('-');
		out.write((fontStyle & STYLE_UNDERLINE_2) != 0 ? 2 : (fontStyle & STYLE_UNDERLINE_1) != 0 ? 1 : 0);
		out.write(GS);
		out.write('B');
		out.write((fontStyle & STYLE_REVERSE) != 0 ? 1 : 0);
		try {
			byte[] bytes = text.getBytes(encoding);
			out.write(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("unknown encoding " + encoding, e);
		}
		write(out.toByteArray());
	}

	private static synchronized void write(byte[] command) {
		try {
			if (sOutput != null) {
				sOutput.write(command);
				sOutput.flush();
				return;
			}
			String file = System.getProperty(OUTPUT_FILE_PROPERTY);
			if (file != null && !file.isEmpty()) {
				OutputStream out = new FileOutputStream(file, true);
				try {
					out.write(command);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			Log.e("Pos", "printer write failed", e);
		}
	}
}
