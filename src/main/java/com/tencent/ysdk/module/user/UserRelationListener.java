package com.tencent.ysdk.module.user;

public interface UserRelationListener
{
	void OnRelationNotify(UserRelationRet ret);
}
