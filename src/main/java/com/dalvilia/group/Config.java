/*
 * Holds the settings that the group manager reads from its XML config file at startup.
 */
package com.dalvilia.group;

public class Config {
	public int mgrId;
	public String host;
	public String webHost;
	public int webPort;
	public boolean loggerDebug;

}
