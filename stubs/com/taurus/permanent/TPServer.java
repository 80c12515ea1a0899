// Stand-in for the taurus framework: the game server host. It reads config/taurus-permanent.xml,
// builds the Redis and database plugins, starts the named extension and serves JSON lines on TCP.
package com.taurus.permanent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.events.Event;
import com.taurus.core.events.EventManager;
import com.taurus.core.plugin.database.DataBase;
import com.taurus.core.plugin.redis.Redis;
import com.taurus.core.routes.Action;
import com.taurus.core.routes.Extension;
import com.taurus.core.routes.Routes;
import com.taurus.core.util.Logger;
import com.taurus.permanent.core.DefaultConstants;
import com.taurus.permanent.core.ServerController;
import com.taurus.permanent.data.Session;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TPServer {
	private static final TPServer instance = new TPServer();
	private static final Logger log = Logger.getLogger(TPServer.class);

	private final ScheduledThreadPoolExecutor timerPool = new ScheduledThreadPoolExecutor(4);
	private final EventManager eventManager = new EventManager();
	private final ServerController controller = new ServerController();
	private final Routes routes = new Routes();
	private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
	private Extension extension;
	private ServerSocket serverSocket;
	private int port;

	public static TPServer me() {
		return instance;
	}

	/**
	 * Reads the config, starts the extension and listens; the listening thread keeps the JVM alive.
	 */
	public synchronized void start() {
		try {
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(new File(DefaultConstants.SERVER_CFG_FILE));
			Element root = doc.getRootElement();
			port = Integer.parseInt(root.getChildTextTrim("port"));
			Element redis = root.getChild("redis");
			if (redis != null) {
				for (Object o : redis.getChildren("cache")) {
					Element c = (Element) o;
					Redis.addCache(c.getAttributeValue("name"), c.getAttributeValue("host"),
							Integer.parseInt(c.getAttributeValue("port")), Integer.parseInt(c.getAttributeValue("db")));
				}
			}
			Element db = root.getChild("database");
			if (db != null) {
				DataBase.init(db.getAttributeValue("url"), db.getAttributeValue("user"), db.getAttributeValue("password"));
			}
			extension = (Extension) Class.forName(root.getChildTextTrim("extension")).getDeclaredConstructor().newInstance();
			extension.configRoute(routes);
			extension.onStart();
			serverSocket = new ServerSocket(port);
		} catch (Exception e) {
			throw new RuntimeException("server start failed", e);
		}
		Thread accept = new Thread(this::acceptLoop, "tp-accept-" + port);
		accept.start();
		log.info("server listening on " + port);
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Session session = new Session(socket);
				sessions.add(session);
				Thread t = new Thread(() -> readLoop(session), "tp-" + session);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					log.error(e);
				}
			}
		}
	}

	private void readLoop(Session session) {
		try {
			String line;
			while ((line = session.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				handleRequest(session, line);
			}
		} catch (IOException e) {
		} finally {
			session.close();
			sessions.remove(session);
			Event evt = new Event("session_disconnect");
			evt.setParameter("session", session);
			try {
				eventManager.dispatchEvent(evt);
			} catch (Exception e) {
				log.error(e);
			}
		}
	}

	private void handleRequest(Session session, String line) {
		try {
			JsonObject msg = JsonParser.parseString(line).getAsJsonObject();
			String cmd = msg.get("cmd").getAsString();
			int gid = msg.has("gid") ? msg.get("gid").getAsInt() : 0;
			ITObject param = msg.has("param") && msg.get("param").isJsonObject()
					? TObject.newFromJsonData(msg.get("param").toString())
					: TObject.newInstance();
			Action action = routes.getAction(cmd);
			if (action == null) {
				log.warn("no action for " + cmd);
				return;
			}
			if (action.getInterceptor() != null) {
				action.getInterceptor().intercept(action, action.getController(), session, param, gid);
			} else {
				action.invoke(session, param, gid);
			}
		} catch (InvocationTargetException e) {
			log.error("request failed: " + line, e.getCause());
		} catch (Exception e) {
			log.error("request failed: " + line, e);
		}
	}

	/**
	 * Stops the extension, then closes the port and every connection.
	 */
	public synchronized void shutdown() {
		if (extension != null) {
			extension.onStop();
		}
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
		}
		for (Session s : sessions) {
			s.close();
		}
		timerPool.shutdownNow();
	}

	public ScheduledThreadPoolExecutor getTimerPool() {
		return timerPool;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public ServerController getController() {
		return controller;
	}

	public Extension getExtension() {
		return extension;
	}
}
