// Stand-in for the taurus framework: one client connection to a TPServer, JSON lines both ways.
// connect() and the reading run on the connection's own thread; the listener is called through
// NetManager.processEvents().
package taurus.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TaurusClient {
	public interface Listener {
		void onConnect(boolean success);

		default void onResponse(int gid, int result, ITObject param) {
		}

		default void onEvent(String cmd, ITObject param) {
		}
	}

	private final String host;
	private final int port;
	private final Listener listener;
	private volatile boolean connected;

	public TaurusClient(String host, int port, Listener listener) {
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	public void connect() {
		Thread t = new Thread(this::run, "taurus-client-" + host + ":" + port);
		t.setDaemon(true);
		t.start();
	}

	public boolean isConnected() {
		return connected;
	}

	private void run() {
		BufferedReader reader;
		Socket socket;
		try {
			socket = new Socket(host, port);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			NetManager.post(() -> listener.onConnect(false));
			return;
		}
		connected = true;
		NetManager.post(() -> listener.onConnect(true));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
				ITObject param = msg.has("param") ? TObject.newFromJsonData(msg.get("param").toString()) : null;
				if (msg.has("cmd")) {
					String cmd = msg.get("cmd").getAsString();
					NetManager.post(() -> listener.onEvent(cmd, param));
				} else {
					int gid = msg.get("gid").getAsInt();
					int result = msg.get("result").getAsInt();
					NetManager.post(() -> listener.onResponse(gid, result, param));
				}
			}
		} catch (IOException e) {
		}
		connected = false;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
