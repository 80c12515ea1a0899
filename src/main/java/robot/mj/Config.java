package robot.mj;

public class Config {
	//发牌消息
	public final static String GAME_EVT_PLAYER_DEAL = "811"; //服务器消息
	//出牌消息
	public final static String GAME_DIS_CARD = "611";
	/**
	 * This is the server's discard event, separate from the 611 discard request above.
	 */
	public final static String GAME_EVT_DISCARD = "812"; //服务器消息
	//出牌提示事件
	public final static String GAME_EVT_DISCARD_TIP = "813"; //服务器消息
	//玩家摸牌后，返回的可做动作提示通知
	public final static String GAME_EVT_FZTIPS = "814"; //服务器消息
	//玩家操作动作
	public final static String GAME_ACTION = "612";
	//玩家操作结果通知
	public static final String GAME_EVT_ACTION = "815"; //服务器消息
	//玩家胡牌通知
	public static final String GAME_EVT_HU = "816"; //服务器消息
	//胡牌聚合结果通知1
	public static final String GAME_EVT_RESULT1 = "817"; //服务器消息
	//胡牌聚合结果通知2
	public static final String GAME_EVT_RESULT2 = "818"; //服务器推送
	//剩余牌摸光，荒庄结算
	public static final String GAME_EVT_DRAW = "819"; //服务器消息
	//活动玩家切换消息
	public final static String GAME_EVT_CHANGE_ACTIVE_PLAYER = "820"; //服务器消息
	//抓鸟消息
	public final static String GAME_EVT_NIAO = "821"; //服务器消息
	//七对提示消息
	public static final String GAME_EVT_QSTIP = "822"; //服务器消息
	//七连对自摸消息
	public static final String GAME_EVT_QSWIN = "823"; //服务器消息
	//揭开扣牌（卧牌）
	public static final String GAME_EVT_OPENKONG = "824"; //服务器消息
	//海底捞提示
	public static final String GAME_EVT_HAIDITIP = "825"; //服务器推送
	//飘鸟提示
	public final static String GAME_EVT_PIAONIAO_TIP = "833"; //服务器消息
	//选飘或不飘
	public final static String GAME_EVT_PIAONIAO = "834"; //服务器消息
	//听牌提示
	public static final String GAME_EVT_TING_TIP = "835"; //服务器消息
	//玩家报听消息
	public static final String GAME_EVT_TING = "836"; //服务器消息
}
