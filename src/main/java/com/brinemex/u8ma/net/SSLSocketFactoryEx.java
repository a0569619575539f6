package com.brinemex.u8ma.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * 公有云连接的https：连接交给EasySSLSocketFactory，服务器证书不按给定的KeyStore校验
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

	private final EasySSLSocketFactory easy = new EasySSLSocketFactory();

	public SSLSocketFactoryEx(KeyStore trustStore) throws GeneralSecurityException {
		super(trustStore);
	}

	@Override
	public Socket createSocket() throws IOException {
		return easy.createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
								HttpParams params) throws IOException {
		return easy.connectSocket(sock, host, port, localAddress, localPort, params);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return easy.createSocket(socket, host, port, autoClose);
	}
}
