/*
 * Integer function codes: 1 to 6, plus 1000 for the one named asynchronous; each value must stay
 * distinct to identify its function.
 */
package com.iflytek.xiri.dongle.ipc;

public class DongleRemoteFunctionDefines {
	public final static int FUNC_GET_DONGLE_LIST 	= 1;
	public final static int FUNC_GET_DONGLE_INFO 	= 2;
	public final static int FUNC_SEND_IR_CODE 		= 3;
	public final static int FUNC_SAVE_IR_TO_RC 		= 4;
	public final static int FUNC_READ_IR_FROM_RC 	= 5;
	public final static int FUNC_DELETE_IR_FROM_RC  = 6;
	public final static int ASYNC_FUNC_LEARN_IR_CODE 	= 1000;
}
