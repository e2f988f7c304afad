/*
 * Stand-in for the picture host downloads.example, a server that can't be had here: a small HTTP
 * server on 127.0.0.1 that serves the files of a folder under /lwp/. The app's URL stays as it is;
 * a run or test reaches this server through the JVM's http.proxyHost and http.proxyPort.
 * Run by itself: java standin.PictureHost FOLDER PORT
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PictureHost {

	/** Serves folder's files under /lwp/ on 127.0.0.1:port (0 picks a free port). */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/lwp/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " under /lwp/ on 127.0.0.1:" + server.getAddress().getPort());
	}
}
