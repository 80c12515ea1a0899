package com.robot;

/**
 * 全局对象：游戏控制器
 */
public class Global {
	// 由 MainServer.configRoute 创建
	public static GameController gameCtr;
}
