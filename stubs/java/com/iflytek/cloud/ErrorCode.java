// Stand-in for the iFlytek speech SDK's ErrorCode: the result codes the app compares against.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
}
