package com.tencent.ysdk.module.user.impl.qq.db;

/** The QQ user table's helper; the report database takes its lock. */
public class QQUserDbHelper
{
}
