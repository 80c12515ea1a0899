/*
 * Keeps one robot client connection in a static field. A run returns at once while that client is
 * connected. Otherwise it reads host and port from the <robot> element of the server config,
 * builds a TaurusClient whose callback logs success or failure, and connects.
 */
package hunan;

import com.taurus.permanent.core.DefaultConstants;

import java.io.File;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import taurus.client.TaurusClient;

/**
 * 保持一个机器人连接到配置 <robot host= port=/> 指定的机器人服务器，记录连接成功或失败
 */
public class DoTest {

	private static final Logger log = LoggerFactory.getLogger(DoTest.class);
	// 保留的机器人连接，断开后下次运行才重连
	private static TaurusClient client;

	public void doTest() throws Exception {
		if (client != null && client.isConnected()) {
			return;
		}
		Element robot = new SAXBuilder().build(new File(DefaultConstants.SERVER_CFG_FILE)).getRootElement().getChild("robot");
		String host = robot.getAttributeValue("host");
		// A missing or non-numeric port attribute throws NumberFormatException out of doTest.
		int port = Integer.parseInt(robot.getAttributeValue("port"));
		client = new TaurusClient(host, port, success -> {
			if (success) {
				log.info("机器人连接成功 " + host + ":" + port);
			} else {
				log.warn("机器人连接失败 " + host + ":" + port);
			}
		});
		client.connect();
	}
}
