/*
 * Shared constants for the pk card game: room-option keys, integer card-type codes, client and
 * server event ids written as numeric strings, play-error codes and settlement field names. Every
 * member is a static final with no behaviour. EXActionEvent reuses four of these event ids
 * (discard, pass, and the bao-chun request and response) as its own event names, so editing one of
 * those values changes both classes at once.
 */
package extend.pk;

public class Config {
	/**
	 * Both bonus values are fixed at 10 here, next to separate room-option keys (xi_pai_score,
	 * an_chou_score) that name the same features.
	 */
	public static final int XIPAI_SCORE = 10;// 喜牌10番
	public static final int ANCHOU_SCORE = 10;// 安臭10番

	//房间配置
	public static final String ROOM_CONFIG_SELECTDIQU = "selectDiqu";
	/**
	 * Only the string value is used as the key; renaming a Java field stays local, but editing a
	 * value changes the key text that every caller of that constant reads or writes.
	 */
	public static final String ROOM_CONFIG_YOUDABIDA = "youdabida";
	public static final String ROOM_CONFIG_BAODANBIDA = "baodanbida";
	public static final String ROOM_CONFIG_SANDAIER = "sandaier";
	public static final String ROOM_CONFIG_SIDAIYI = "sidaiyi";
	public static final String ROOM_CONFIG_FANCHUN = "fanchun";
	public static final String ROOM_CONFIG_SHACHUNFANBEI = "shachunfanbei";
	public static final String ROOM_CONFIG_ANCHOU_SCORE = "an_chou_score";
	public static final String ROOM_CONFIG_ZIRANCHUNFANBEI = "ziranchunfanbei";
	public static final String ROOM_CONFIG_SIGEAZIRANCHUN = "sigeAziranchun";
	public static final String ROOM_CONFIG_XIPAI = "xi_pai";
	public static final String ROOM_CONFIG_XIPAI_SCORE = "xi_pai_score";


	//牌型定义
	public final static int TYPE_DANPAI = 1; // 散牌
	public final static int TYPE_DUIZI = 2; // 对子
	public final static int TYPE_SHUNZI = 3; // 顺子
	public final static int TYPE_LIANDUI = 4; // 连对
	public final static int TYPE_3_2 = 5; // 3带2
	public final static int TYPE_FEIJI = 6; // 飞机
	/**
	 * The codes are not consecutive: no type here takes 7, and bomb is 8. Any array or range check
	 * built on these codes must allow for that gap rather than assume 1 to 12.
	 */
	public final static int TYPE_ZHA = 8; // 炸弹
	public final static int TYPE_4_1 = 9; // 四带一
	public final static int TYPE_3_0 = 10; // 三不带
	public final static int TYPE_TUOLAJI = 11; // 拖拉机 两个相对飞机
	/**
	 * Each code must stay distinct, since these ints are told apart only by value.
	 */
	public final static int TYPE_WUDUI = 12;// 五队



	/**
	 * 客户端请求大数据明牌
	 */
	 public static final String GAME_EVT_MING_PAI = "2117";

	// 发牌
	 public static final String GAME_EVT_PLAYER_DEAL = "2011";
	//出牌
	 public static final String GAME_DIS_CARD = "1013";
    //不要
	 public static final String GAME_DIS_PASS = "1014";
    //客户端发起出牌
	 public static final String GAME_EVT_DISCARD = "2021";
    // 出牌提示
	 public static final String GAME_EVT_DISCARD_TIP = "2004";
    // 通知出牌
	 public static final String GAME_EVT_CHANGE_ACTIVE_PLAYER = "2016";
    // 通知不出
	 public static final String GAME_EVT_PASS = "2030";
	 // 大数据更新炸弹倍数
	public static final String GAME_EVT_UPDATE_BOM_SCORE = "2118";

    //结算
	 public static final String GAME_EVT_RESULT1 = "2007";
   // 出牌时的错误
	 public static final String GAME_EVT_PUT_ERROR = "2111";

	//提示买定保Q
	 public static final String GAME_NOTIFY_BAO_CHUN = "22033";
	//买定保Q
	 public static final String GAME_EVT_USER_BAO_CHUN_REQ = "22034";
	//买 玩家询问是否同意保Q
	 public static final String GAME_EVT_ALERT_TongYi_BAO_CHUN = "22035";
	//同意或者不同意 买 玩家保Q选择
	 public static final String GAME_EVT_USER_BAO_CHUN_RSP = "22036";
	//买定保Q的注加
	 public static final String GAME_EVT_BAO_CHUN_JIA = "22037";

   // 出牌错误ID
	 public static final int PUT_ERROR_MUST_OUT_MIN = 0; // 必须大过上一家的出牌
	 /**
	  * Error ids run from 0 to 3, so unlike the card-type codes they start at zero.
	  */
	 public static final int PUT_ERROR_INVALID_TYPE = 1; // 非法牌型
	 public static final int PUT_ERROR_MUST_OUT_MAX = 2; // 打不过上家的出牌
	 public static final int PUT_ERROR_BOMB_CHAI = 3; // 不能拆炸弹

    // 游戏结算
	 public static final String SETTLE_WIN_COUNT = "winnum"; // 胜场个数
	 /**
	  * The value text, such as winnum or boomnum, is the field name used for each settlement
	  * figure; the constant name is only the Java handle.
	  */
	 public static final String SETTLE_CHUNTIAN_COUNT = "springnum"; // 春天个数
	 public static final String SETTLE_CTSTATUS = "springstatus"; // 春天
	 public static final String SETTLE_BOMB_COUNT = "boomnum"; // 炸弹个数
	 public static final String SETTLE_MAX_SCORE = "maxscore"; // 最大输赢
}
