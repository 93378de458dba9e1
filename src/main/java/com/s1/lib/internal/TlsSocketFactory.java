package com.s1.lib.internal;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * https 连接: 系统默认的 SSL 与主机名校验. (httpclient 自带的 SSLConnectionSocketFactory 依赖的
 * org.apache.http.conn.ssl 类在 Android 系统里是旧版本, 不能使用)
 */
final class TlsSocketFactory implements LayeredConnectionSocketFactory {

	@Override
	public Socket createSocket(HttpContext context) throws IOException {
		return new Socket();
	}

	@Override
	public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
			InetSocketAddress localAddress, HttpContext context) throws IOException {
		Socket sock = socket != null ? socket : createSocket(context);
		if (localAddress != null) {
			sock.bind(localAddress);
		}
		sock.connect(remoteAddress, connectTimeout);
		return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
	}

	@Override
	public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
		SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
		ssl.startHandshake();
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
			ssl.close();
			throw new SSLPeerUnverifiedException("Host name '" + target + "' does not match the certificate");
		}
		return ssl;
	}
}
