package com.tencent.ysdk.libware.util;

public class StringUtil extends StringUtils
{
}
