package com.tencent.ysdk.libware.res;

import android.content.res.Resources;

public class ResourceIdLoader extends ResourceIds
{
	protected static int findId(Resources res, String name, String type, String pkg)
	{
		return getResId(res, name, type, pkg);
	}
}
