/*
 * Wraps the Apache HttpClient in static GET and POST helpers that report results as MAHttpResponse
 * codes. Each request calls getClient, which builds a new DefaultHttpClient and keeps it in a
 * shared static field. The client's https handling depends on the current server and login state.
 * Each helper starts at code 2 and sets 1 on HTTP 200, copying the body as text or bytes. Some
 * error statuses and the two timeout exceptions map to other codes, and everything else caught
 * stays at 2. release clears the stored client.
 */
package com.brinemex.u8ma.net;

import android.util.Log;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MAHttpClient
{

	/**
	 * Only the static methods are used, so no instance is created.
	 */
	private MAHttpClient()
	{
	}

	/**
	 * Holds the most recently built client. getClient overwrites it on every call and release sets
	 * it to null.
	 */
	private static HttpClient client;

	/**
	 * Builds a fresh client on every call, with 30-second pool, connect and read timeouts,
	 * HTTP/1.1 and UTF-8 content. Plain http on port 80 is always registered, while the https
	 * scheme on 443 depends on the branches below. When none of them registers https, https
	 * requests fail inside execute and the helpers report code 2.
	 */
	public synchronized static HttpClient getClient()
	{
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
		HttpProtocolParams.setContentCharset( params, HTTP.UTF_8 );
		// With expect-continue on, a POST sends its headers first and waits for the server's 100
		// reply before sending the body.
		HttpProtocolParams.setUseExpectContinue( params, true );

		ConnManagerParams.setTimeout( params, 30 * 1000 );

		HttpConnectionParams.setConnectionTimeout( params, 30 * 1000 );
		HttpConnectionParams.setSoTimeout( params, 30 * 1000 );

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );

		if( App.context().getServer() == null )
		{
			// U8Mobile 点击服务器URL时，服务器信息为空，url为https时，验证证书为公网证书
			schemeRegistry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );
		}
		else if( App.current().isSSOLogin() )
		{
			// SSO logins use the default SSL socket factory, the same as when no server is set.
			schemeRegistry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );
		}
		else if( Server.ConnectionType.TEST_CONNECTION_PUBLIC.equals( App.context().getServer().getConnectionType() ) )
		{
			// For the public test connection type, https uses SSLSocketFactoryEx over a freshly
			// loaded empty key store, with browser-compatible hostname checking. If building it
			// throws, the error is logged and https stays unregistered.
			SSLSocketFactory sf = null;
			try
			{
				KeyStore tmpKeyStore = KeyStore.getInstance( KeyStore.getDefaultType() );
				tmpKeyStore.load( null, null );
				sf = new SSLSocketFactoryEx( tmpKeyStore );

				sf.setHostnameVerifier( SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER );
				schemeRegistry.register( new Scheme( "https", sf, 443 ) );
			}
			catch( Exception e )
			{
				LogUtil.e( "85", e );
			}
		}
		else if( Server.ConnectionType.TEST_CONNECTION_COMPANY.equals( App.context().getServer().getConnectionType() ) )
		{
			// The company test connection type registers EasySSLSocketFactory instead.
			schemeRegistry.register( new Scheme( "https", new EasySSLSocketFactory(), 443 ) );
		}

		ClientConnectionManager ccm = new ThreadSafeClientConnManager( params, schemeRegistry );
		client = new DefaultHttpClient( ccm, params );

		return client;
	}

	/**
	 * Given headers replace same-named request headers through setHeader. Status 200 gives code 1
	 * with the body as UTF-8 text when there is one, 404 gives 8 and 400 gives 6, and any other
	 * status keeps 2. The HttpGet constructor and getClient run outside the try, so an exception
	 * there reaches the caller.
	 */
	public static MAHttpResponse get( String url, HashMap<String, String> headers )
	{
		MAHttpResponse res = new MAHttpResponse();
		res.setCode( 2 );

		HttpGet getMethod = new HttpGet( url );
		HttpClient client = getClient();

		if( headers != null )
		{
			for( Map.Entry<String, String> entry : headers.entrySet() )
			{
				getMethod.setHeader( entry.getKey(), entry.getValue() );
			}
		}

		HttpResponse resp = null;
		try
		{
			resp = client.execute( getMethod );
			int respCode = resp.getStatusLine().getStatusCode();
			if( respCode == HttpStatus.SC_OK )
			{ // Status OK
				HttpEntity entity = resp.getEntity();
				if( entity != null )
				{
					res.setData( EntityUtils.toString( entity, "utf-8" ) );
				}
				res.setCode( 1 );
			}
			else if( respCode == HttpStatus.SC_NOT_FOUND )
			{
				res.setCode( 8 );
			}
			else if( respCode == HttpStatus.SC_BAD_REQUEST )
			{
				res.setCode( 6 );
			}
		}
		catch( ConnectTimeoutException e )
		{
			// Code 3 means the connection could not be opened in time, kept apart from the read
			// timeout that gives code 4.
			res.setCode( 3 );
			e.printStackTrace();
		}
		catch( SocketTimeoutException e )
		{
			res.setCode( 4 );
			e.printStackTrace();
		}
		catch( Exception e )
		{
			res.setCode( 2 );
			e.printStackTrace();
			LogUtil.e( "134", e );
		}
		return res;
	}

	public static MAHttpResponse get( String url )
	{
		return get( url, null );
	}

	/**
	 * String bodies are sent as UTF-8 text and the reply is read back into data. The byte[]
	 * overloads send raw bytes and keep the reply as bytes in content.
	 */
	public static MAHttpResponse post( String url, String data, HashMap<String, String> headers )
	{
		return postData( url, data, true, headers );
	}

	public static MAHttpResponse post( String url, byte[] data, HashMap<String, String> headers )
	{
		return postData( url, data, false, headers );
	}

	public static MAHttpResponse post( String url, byte[] data, HashMap<String, String> headers, String requestid )
	{
		return postData( url, data, false, headers, requestid );
	}

	private static MAHttpResponse postData( String url, Object data, boolean isText, HashMap<String, String> headers )
	{

		// A random UUID tags the call so that its "MA Performance" log lines can be matched up.
		return postData( url, data, isText, headers, UUID.randomUUID().toString() );
	}

	/**
	 * The requestid appears only in the debug performance logs and has no effect on the request
	 * itself. Null data is replaced with an empty string before the entity is built.
	 */
	protected static MAHttpResponse postData( String url, Object data, boolean isText, HashMap<String, String> headers, String requestid )
	{
		Log.d( "MA Performance", "MAHttpClient start:" + requestid );

		MAHttpResponse res = new MAHttpResponse();
		res.setCode( 2 );
		try
		{
			if( data == null )
				data = "";

			HttpEntity httpEntity = null;
			if( isText )
			{
				httpEntity = new StringEntity( data.toString(), "UTF-8" );
			}
			else
			{
				BasicHttpEntity entity = new BasicHttpEntity();
				// The bytes are wrapped in a stream, and the entity's length is left unset.
				ByteArrayInputStream bais = new ByteArrayInputStream( (byte[]) data );
				entity.setContent( bais );
				httpEntity = entity;
			}

			HttpPost postMethod = new HttpPost( url );
			postMethod.setEntity( httpEntity );

			if( headers != null )
			{
				for( Map.Entry<String, String> entry : headers.entrySet() )
				{
					postMethod.setHeader( entry.getKey(), entry.getValue() );
				}
			}
			LogUtil.i( "url:" + url );
			HttpClient client = getClient();
			Log.d( "MA Performance", "HttpClient start:" + requestid );
			HttpResponse resp = client.execute( postMethod );
			Log.d( "MA Performance", "HttpClient End:" + requestid );
			int respCode = resp.getStatusLine().getStatusCode();
			if( respCode == HttpStatus.SC_OK )
			{ // Status OK
				HttpEntity entity = resp.getEntity();
				if( entity != null )
				{
					if( isText )
					{
						res.setData( EntityUtils.toString( entity, "utf-8" ) );
					}
					else
					{
						res.setContent( EntityUtils.toByteArray( entity ) );
					}
				}
				// Every response header is copied into the result's header map, and stime is also
				// logged with the request id.
				for( Header h : resp.getAllHeaders() )
				{
					res.getHeaders().put( h.getName(), h.getValue() );
					if( h.getName().equals( "stime" ) )
					{
						Log.d( "MA Performance", "U8 Service Used:" + h.getValue() + ":" + requestid );
					}
				}

				// Code 1 is set only after the body and headers are read, so a failure while
				// reading ends in a failure code rather than 1.
				res.setCode( 1 );
			}
			else if( respCode == HttpStatus.SC_BAD_REQUEST )
			{
				// Error statuses map to fixed codes: 400 to 6, 403 to 7, 404 to 8, 500 to 9 and
				// 504 to 10. Any other non-200 status keeps 2.
				res.setCode( 6 );
			}
			else if( respCode == HttpStatus.SC_FORBIDDEN )
			{
				res.setCode( 7 );
			}
			else if( respCode == HttpStatus.SC_NOT_FOUND )
			{
				res.setCode( 8 );
			}
			else if( respCode == HttpStatus.SC_INTERNAL_SERVER_ERROR )
			{
				res.setCode( 9 );
			}
			else if( respCode == HttpStatus.SC_GATEWAY_TIMEOUT )
			{
				res.setCode( 10 );
			}
		}
		catch( ConnectTimeoutException e )
		{
			res.setCode( 3 );
			e.printStackTrace();
		}
		catch( SocketTimeoutException e )
		{
			res.setCode( 4 );
			e.printStackTrace();
		}
		catch( Exception e )
		{
			res.setCode( 2 );
			e.printStackTrace();
		}
		Log.d( "MA Performance", "MAHttpClient End:" + requestid );

		return res;
	}

	/**
	 * Streams data as the body, with the entity length taken from data.available() at this point.
	 * The reply is read as UTF-8 text, and status codes map the same way as in postData.
	 */
	public static MAHttpResponse postInputStream( String url, InputStream data, HashMap<String, String> headers )
	{
		MAHttpResponse res = new MAHttpResponse();
		res.setCode( 2 );
		try
		{
			HttpEntity httpEntity = new InputStreamEntity( data, data.available() );

			HttpPost postMethod = new HttpPost( url );
			postMethod.setEntity( httpEntity );

			if( headers != null )
			{
				for( Map.Entry<String, String> entry : headers.entrySet() )
				{
					postMethod.setHeader( entry.getKey(), entry.getValue() );
				}
			}
			HttpClient client = getClient();
			HttpResponse resp = client.execute( postMethod );
			int respCode = resp.getStatusLine().getStatusCode();
			if( respCode == HttpStatus.SC_OK )
			{ // Status OK
				HttpEntity entity = resp.getEntity();
				if( entity != null )
				{
					res.setData( EntityUtils.toString( entity, "utf-8" ) );
				}
				for( Header h : resp.getAllHeaders() )
				{
					res.getHeaders().put( h.getName(), h.getValue() );
					h.getName().equals( "stime" );
				}

				res.setCode( 1 );
			}
			else if( respCode == HttpStatus.SC_BAD_REQUEST )
			{
				res.setCode( 6 );
			}
			else if( respCode == HttpStatus.SC_FORBIDDEN )
			{
				res.setCode( 7 );
			}
			else if( respCode == HttpStatus.SC_NOT_FOUND )
			{
				res.setCode( 8 );
			}
			else if( respCode == HttpStatus.SC_INTERNAL_SERVER_ERROR )
			{
				res.setCode( 9 );
			}
			else if( respCode == HttpStatus.SC_GATEWAY_TIMEOUT )
			{
				res.setCode( 10 );
			}

		}
		catch( ConnectTimeoutException e )
		{
			res.setCode( 3 );
			e.printStackTrace();
		}
		catch( SocketTimeoutException e )
		{
			res.setCode( 4 );
			e.printStackTrace();
		}
		catch( Exception e )
		{
			res.setCode( 2 );
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Only drops the stored reference and closes nothing. The next getClient builds a new client
	 * either way.
	 */
	public static void release()
	{
		client = null;
	}
}
