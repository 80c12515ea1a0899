// Stand-in for the taurus framework: one client connection, written as JSON lines.
package com.taurus.permanent.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class Session {
	private static final AtomicInteger ids = new AtomicInteger(0);

	private final int id = ids.incrementAndGet();
	private final Socket socket;
	private final BufferedReader reader;
	private final Writer writer;
	private volatile String hashId;

	public Session(Socket socket) throws IOException {
		this.socket = socket;
		this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	public int getId() {
		return id;
	}

	public String getHashId() {
		return hashId;
	}

	public void setHashId(String hashId) {
		this.hashId = hashId;
	}

	public String readLine() throws IOException {
		return reader.readLine();
	}

	public void send(String line) {
		synchronized (writer) {
			try {
				writer.write(line);
				writer.write('\n');
				writer.flush();
			} catch (IOException e) {
				close();
			}
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public String toString() {
		return "session:" + id;
	}
}
