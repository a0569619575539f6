package com.brinemex.u8ma.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip压缩、解压
 */
public class Gzip {

	public static byte[] zip(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(data);
		} catch (IOException e) {
			throw new IllegalStateException("gzip failed", e);
		}
		return out.toByteArray();
	}

	public static byte[] unzip(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = gzip.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			throw new IllegalStateException("gunzip failed", e);
		}
		return out.toByteArray();
	}
}
