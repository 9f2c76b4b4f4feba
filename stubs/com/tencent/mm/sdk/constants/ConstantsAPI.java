/*
 * Stand-in for the old WeChat SDK's ConstantsAPI (com.tencent.mm.sdk.constants), which no registry
 * serves: the command type of a share answer, a compile-time int for case labels.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
