// Stand-in for the media engine's callback worker (the maker's engine is not rebuilt): a
// HandlerThread that takes engine events as Messages (what = event code, obj = Object[]), keeps the
// engine's view of the room's users, and hands each event to the expansion dispatcher with the
// application's handler and this worker's deferred-event list. Timers of the engine run here too.
package com.bribetix.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bribetix.bean.TTTDelayMessageBean;
import com.bribetix.expansion.inter.TTTRtcEngineEventInter;
import com.bribetix.library.GlobalHolder;

import java.util.ArrayList;
import java.util.List;

public class JniWorkerThread extends HandlerThread {
    private final TTTCoreApiExpansionCallBack mExpansion;
    private final List<TTTDelayMessageBean> mCache = new ArrayList<>();
    private volatile TTTRtcEngineEventInter mEventHandler;
    private Handler mHandler;

    public JniWorkerThread(TTTCoreApiExpansionCallBack expansion) {
        super("JniWorkerThread");
        mExpansion = expansion;
        start();
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public void setEventHandler(TTTRtcEngineEventInter eventHandler) {
        mEventHandler = eventHandler;
    }

    public TTTRtcEngineEventInter getEventHandler() {
        return mEventHandler;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Queues one engine event; remote users' events come in this way too. */
    public void sendEvent(int what, Object... objs) {
        Message.obtain(mHandler, what, objs).sendToTarget();
    }

    /** Keeps an event until the local join succeeds; the dispatcher replays this list then. */
    public void addMessage(TTTDelayMessageBean bean) {
        mCache.add(bean);
    }

    private void dispatch(Message msg) {
        Object[] objs = (Object[]) msg.obj;
        EnterConfApiImpl.getInstance().countGwToUe();
        if (msg.what == 7) {
            GlobalHolder.getInstance().addUser((Long) objs[0]);
        } else if (msg.what == 8) {
            GlobalHolder.getInstance().removeUser((Long) objs[0]);
        } else if (msg.what == 16) {
            // Events kept for a room that is being left are not replayed on the next join.
            mCache.clear();
        }
        mExpansion.receiveCallBackEvent(mEventHandler, this, mCache, msg);
    }
}
