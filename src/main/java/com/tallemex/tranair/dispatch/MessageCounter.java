package com.tallemex.tranair.dispatch;

public class MessageCounter {
	private int mCount = 0;


	String nextId() {
		// Hex ids wrap after ffff: count 65536 gives "0" again.
		return Integer.toHexString((mCount++) % 0x10000);
	}
}
