package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet
{
	public int ret = -1;
	/** 1 = the user's own info */
	public int info_type = 0;
	public Vector persons = new Vector();
}
