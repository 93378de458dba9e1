package com.dorribex.activity.v3.bean;

import java.util.List;

/**
 * 许愿池: 玩家的活动信息 (activity/get_user_info 的 result)
 */
public class ActivityInfos {
	public String msg;
	public int left_num;
	public int allow_unlimit_free;
	public List<Object> prizes;
}
