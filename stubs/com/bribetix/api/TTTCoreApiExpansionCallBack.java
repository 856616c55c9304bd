// Stand-in for the media engine's expansion hook (the maker's engine is not rebuilt): the contract
// between the engine core and its event dispatcher / statistics plug-in.
package com.bribetix.api;

import android.os.Message;

import com.bribetix.bean.TTTDelayMessageBean;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;

import java.util.List;

public interface TTTCoreApiExpansionCallBack {

    Object handleApiExpansion(int whatApi, Object... args);

    boolean receiveCallBackEvent(TTTRtcEngineEventInter eventHandler, JniWorkerThread jniWorkerThread,
                                 List<TTTDelayMessageBean> cache, Message msg);
}
