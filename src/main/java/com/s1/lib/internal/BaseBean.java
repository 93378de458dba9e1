package com.s1.lib.internal;

import java.io.Serializable;

/**
 * 服务器数据 bean 的基类
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
