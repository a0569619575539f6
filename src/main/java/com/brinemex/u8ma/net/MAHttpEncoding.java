/*
 * Applies optional gzip compression and DES encryption to message bodies, driven by three header
 * values. A value of Y on compress or on encryption turns that step on, and comencorder chooses
 * the order of the two steps. encodeToBytes and decode(byte[]) run the steps in mirrored order, so
 * decoding undoes encoding. The String forms carry the resulting bytes as ISO-8859-1 text whenever
 * either step is on, and as UTF-8 otherwise. Two static Encoder fields supply the gzip and DES
 * steps.
 */
package com.brinemex.u8ma.net;

import android.text.TextUtils;

import com.brinemex.u8ma.utils.DesEncoder;
import com.brinemex.u8ma.utils.Gzip;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MAHttpEncoding
{
	public static final String ENCRYPTION = "encryption";
	public static final String COMENCORDER = "comencorder";

	public static final String COMPRESS = "compress";
	public static final String ENCRYPTIONTYPE = "encryptiontype";
	public static final String COMPRESSTYPE = "compresstype";

	public static final String ENCRYPTIONTYPE_VALUE = "2";
	public static final String COMPRESSTYPE_VALUE = "1";

	private static final String CHARSET = "UTF-8";
	private static final String BINARY_CHARSET = "ISO-8859-1";

	private static Encoder compEncoder = new GzipEncoder();
	private static Encoder encryEncoder = new DESEncoder();

	/**
	 * Returns text unchanged for null headers or empty text. ISO-8859-1 maps each byte to one char
	 * and back, so binary output survives the String round trip that decode(String, ...) reverses.
	 */
	public static String encode( String text, HashMap<String, String> headers ) throws UnsupportedEncodingException
	{
		if( headers == null || TextUtils.isEmpty( text ) )
			return text;
		byte[] buff = encodeToBytes( text, headers );

		return new String( buff, isBinary( headers ) ? BINARY_CHARSET : CHARSET );
	}

	private static boolean isBinary( HashMap<String, String> headers )
	{
		// Only the exact value Y counts. Lowercase y or a missing header means the step is off.
		return "Y".equals( headers.get( COMPRESS ) ) || "Y".equals( headers.get( ENCRYPTION ) );
	}

	/**
	 * A comencorder of 1, or no comencorder, means compress first and then encrypt, and any other
	 * number means encrypt first. Example: compress=Y, encryption=Y and comencorder=0 apply DES to
	 * the text and then gzip the result. A non-numeric comencorder makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public static byte[] encodeToBytes( String text, HashMap<String, String> headers ) throws UnsupportedEncodingException
	{
		if( headers == null || TextUtils.isEmpty( text ) )
			return new byte[0];

		boolean bComFirst = true;
		if( headers.containsKey( COMENCORDER ) )
		{
			bComFirst = Integer.valueOf( headers.get( COMENCORDER ) ) == 1;
		}

		boolean bComp = false;
		if( headers.containsKey( COMPRESS ) )
		{
			bComp = headers.get( COMPRESS ).equals( "Y" );
		}

		boolean bEncryp = false;
		if( headers.containsKey( ENCRYPTION ) )
		{
			bEncryp = headers.get( ENCRYPTION ).equals( "Y" );
		}

		// The text always becomes UTF-8 bytes before any step, whatever charset encode later uses
		// for the String.
		byte[] buff = text.getBytes( CHARSET );

		if( !bComFirst && bEncryp )
		{
			buff = encryEncoder.encode( buff );
		}

		if( bComp )
		{
			buff = compEncoder.encode( buff );
		}

		if( bComFirst && bEncryp )
		{
			buff = encryEncoder.encode( buff );
		}

		return buff;

	}

	/**
	 * Undoes encodeToBytes by running the steps backwards, so in compress-first order it decrypts
	 * and then unzips. Returns null for null or empty input. Unlike the other methods, headers
	 * must be non-null here.
	 */
	public static String decode( byte[] buff, HashMap<String, String> headers ) throws UnsupportedEncodingException
	{
		if( buff == null || buff.length == 0 )
			return null;

		boolean bComFirst = true;
		if( headers.containsKey( COMENCORDER ) )
		{
			bComFirst = Integer.valueOf( headers.get( COMENCORDER ) ) == 1;
		}

		boolean bComp = false;
		if( headers.containsKey( COMPRESS ) )
		{
			bComp = headers.get( COMPRESS ).equals( "Y" );
		}

		boolean bEncryp = false;
		if( headers.containsKey( ENCRYPTION ) )
		{
			bEncryp = headers.get( ENCRYPTION ).equals( "Y" );
		}

		if( bComFirst && bEncryp )
		{
			buff = encryEncoder.decode( buff );
		}

		if( bComp )
		{
			buff = compEncoder.decode( buff );
		}

		if( !bComFirst && bEncryp )
		{
			buff = encryEncoder.decode( buff );
		}

		// The final bytes are read as UTF-8, matching the charset that encodeToBytes started from.
		return new String( buff, CHARSET );
	}

	/**
	 * Recovers the exact bytes using the same charset choice as encode, then decodes them. Returns
	 * text unchanged for null headers or empty text.
	 */
	public static String decode( String text, HashMap<String, String> headers ) throws UnsupportedEncodingException
	{
		if( headers == null || TextUtils.isEmpty( text ) )
			return text;

		byte[] buff = text.getBytes( isBinary( headers ) ? BINARY_CHARSET : CHARSET );
		return decode( buff, headers );
	}

	/**
	 * Both steps share this shape, and each decode must invert its encode for round trips to work.
	 */
	private static interface Encoder
	{
		byte[] encode( byte[] data );

		byte[] decode( byte[] data );

	}

	public static class DESEncoder implements Encoder
	{
		@Override
		public byte[] encode( byte[] data )
		{
			// Passes the same flag in both directions, so decode reverses encode.
			return DesEncoder.encode( data, false );
		}

		@Override
		public byte[] decode( byte[] data )
		{
			return DesEncoder.decode( data, false );
		}

	}

	public static class GzipEncoder implements Encoder
	{

		@Override
		public byte[] encode( byte[] data )
		{
			// Gzip.unzip in decode reverses this step.
			return Gzip.zip( data );
		}

		@Override
		public byte[] decode( byte[] data )
		{
			return Gzip.unzip( data );
		}

	}

}
