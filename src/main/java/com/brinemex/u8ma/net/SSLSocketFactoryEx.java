package com.brinemex.u8ma.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * 公有云连接的https：服务器证书按给定的KeyStore校验，KeyStore为空时按系统默认信任库校验
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

	public SSLSocketFactoryEx(KeyStore trustStore) throws GeneralSecurityException {
		super(trustStore != null && trustStore.size() > 0 ? trustStore : null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return super.createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
								HttpParams params) throws IOException {
		return super.connectSocket(sock, host, port, localAddress, localPort, params);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return super.createSocket(socket, host, port, autoClose);
	}
}
