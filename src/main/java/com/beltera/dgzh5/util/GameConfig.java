package com.beltera.dgzh5.util;

/**
 * 描述：游戏配置
 */
public class GameConfig {

    /**
     * 是否要实名认证
     */
    public static boolean isCertifi;

}
