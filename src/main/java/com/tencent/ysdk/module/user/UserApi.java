package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;

/**
 * The user part the icon module reads. No login module is in this build, so the record is empty
 * and a profile query answers ret -1.
 */
public class UserApi
{
	private static volatile UserApi instance;

	private final UserLoginRet loginRecord = new UserLoginRet();

	private UserApi()
	{
	}

	public static UserApi getInstance()
	{
		if (instance == null)
		{
			synchronized (UserApi.class)
			{
				if (instance == null)
				{
					instance = new UserApi();
				}
			}
		}
		return instance;
	}

	public UserLoginRet getLoginRecord()
	{
		return loginRecord;
	}

	public void queryUserInfo(ePlatform platform, UserRelationListener listener)
	{
		Logger.info("YSDK_USER", "queryUserInfo " + platform + ": not logged in");
		UserRelationRet ret = new UserRelationRet();
		ret.ret = -1;
		if (listener != null)
		{
			listener.OnRelationNotify(ret);
		}
	}
}
