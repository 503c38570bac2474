// Stand-in for the Xiongmai FunSDK result callback com.lib.IFunSDKResult; the vendor SDK is not served.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    /** msg.what is the request's message id, msg.arg1 its result (negative: error id). */
    int OnFunSDKResult(Message msg, MsgContent ex);
}
