package com.tencent.ysdk.framework.database;

public abstract class BaseTableModel extends EncryptedDbUtils
{
}
