// Stand-in for Getui (igexin) PushConsts: only the keys of the message broadcast that the app's receiver reads; no push service.
package com.igexin.sdk;

public class PushConsts {
	/** The extra that tells what the broadcast carries. */
	public static final String CMD_ACTION = "action";
	/** CMD_ACTION's value for a message whose bytes are in the extra "payload". */
	public static final int GET_MSG_DATA = 10001;
}
