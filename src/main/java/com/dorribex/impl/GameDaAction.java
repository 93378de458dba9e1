package com.dorribex.impl;

/**
 * 游戏推广广告控制
 */
public final class GameDaAction {

    private GameDaAction() {
    }

    /** 推广广告开关: 是否打开, 广告类型, 广告位 */
    public static class GameDaControlBean {
        public boolean open;
        public int ad_type;
        public String block_id;
    }
}
