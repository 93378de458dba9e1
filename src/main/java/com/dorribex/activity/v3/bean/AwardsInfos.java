package com.dorribex.activity.v3.bean;

import java.util.List;

/**
 * 许愿池: 参加活动的结果 (activity/post_user_info 的 result)
 */
public class AwardsInfos {
	public int allow_unlimit_free;
	public int left_num;
	public String msg;
	public List<Object> prizes;
}
