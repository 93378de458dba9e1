package com.tencent.ysdk.libware.util;

public class DisplayUtils extends DisplayUtil
{
}
