package com.s1.lib.net;

import java.util.Comparator;

/** 优先级大的在前 */
final class PriorityOrder implements Comparator<ResponseHandler> {
	@Override
	public final int compare(ResponseHandler a, ResponseHandler b) {
		return b.getPriority() - a.getPriority();
	}
}
