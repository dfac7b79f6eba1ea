/*
 * Integer codes for the distribution channels the game can be built for, kept as plain static
 * constants. All values are distinct but not contiguous: 4, 10, 28, 32 and 35 are unused.
 * Declaration order does not follow the numbers, so anything that ranges over these codes must go
 * by value, not by where a constant sits in the class.
 */
package com.meldelia.wuhujiang.platform;

public class PlatformType {
	// 游爱
	public static final int	Zalrilin9133		= 1;		// 9133游戏
	/**
	 * Declared beside Zalrilin9133 but numbered after MuZhiWan (16), so the two variants are not
	 * adjacent by value.
	 */
	public static final int	Zalrilin9133b		= 17;	// 9133b游戏
	public static final int ChongChong		= 2;
	public static final int	ZhiJian		    = 3;
	public static final int HuaWei			= 5;
	public static final int Q7725				= 6;
	public static final int	A49you			= 7;//49u游
	public static final int DownJoy			= 8;
	public static final int WANDOUJIA			= 9;
	public static final int	XiaoMi			= 11;
	public static final int	UC			    = 12;
	public static final int	TencentKaiPing			= 13;
	public static final int	Coco			= 14;
	public static final int	VIVO			= 15;
	public static final int	MuZhiWan			= 16;
	public static final int	OUWAN			= 18;
	public static final int	anzhi			= 19;
	public static final int	LianXu			= 20;
	public static final int YaYaWan				=21;
	public static final int	ShouMeng			= 22;
	public static final int	QiTianAndroid			= 23;
	
	public static final int HAODONG			= 24;

	public static final int KKKWan_3k			= 25;
	/**
	 * Declared next to KKKWan_3k, but its value comes after QITIAN_YINGYONGBAO (33).
	 */
	public static final int KKKWan_3k_lvbu			= 34;
	
	public static final int	BAIDU_91			    = 26;

	public static final int	Qihoo360			    = 27;	//360
	
	public static final int	KKKWan_xiaomi			    = 29;
	
	public static final int	LIANXU_BAIDU_91			    = 30;	//百度

	public static final int	KKKWan_baidu			    = 31;
	
	public static final int	QITIAN_YINGYONGBAO			    = 33;	//应用宝

	/**
	 * 36 and the final 47 leave gaps, so code checking a range of these values cannot assume a
	 * dense block from 1 upward.
	 */
	public static final int	a37Wan			    = 36;	//37玩
	
	public static final int	QiTian			    = 47;	//其天
}
