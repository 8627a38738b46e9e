/*
 * Keeps a static table of callbacks keyed by int id, so that code can register a handler now and
 * fire it later when a result for that id is posted. postEvent looks up the id, drops one-shot
 * entries first, then calls the handler with either a string or a result code and Intent. Unknown
 * ids are ignored.
 */
package org.cocos2dx.lib;

import android.content.Intent;

import java.util.HashMap;

/**
 *
 * Java 回调到 Lua 所用到的临时类
 */
public class CallbackHelper {

    public interface CallBackInterface {
        void callback(int flag, String data);
    }

    public interface IntentCallBackInterface extends CallBackInterface{
        public void callback(int flag, int resultCode, Intent data);
    }
    public static class CallBack {
        public int mFlag = -1;
        public int mStrategyType = -1;
        public CallBackInterface mCallBackInterface = null;
        public CallBack(int flag, CallBackInterface callBack, int stategyType) {
            mFlag = flag;
            mCallBackInterface = callBack;
            mStrategyType = stategyType;
        }
    }

    // 可用的回调处理策略
    public static final int CALLBACK_STRATEGY_ONLY_ONE_TIMES = 1; // 保存flag，仅执行一次恢复
    /**
     * Any strategy value other than 1 leaves the entry in place after it fires, so it keeps firing
     * until removeCallback is called.
     */
    public static final int CALLBACK_STRATEGY_REMOVE_BY_USER = 2; // 由用户删除

    // 存储回调数据
    public static HashMap<Integer, CallBack> mCallbacks = new HashMap<>();

    public static void addCallback(int callbackId, CallBackInterface callback){
        addCallback(callbackId,callback,CALLBACK_STRATEGY_ONLY_ONE_TIMES);
    }

    /**
     * Adding an id that already exists replaces the earlier entry, so only the latest handler for
     * that id is ever called.
     */
    public static void addCallback(int callbackId, CallBackInterface callback, int strategyType){
        CallBack call = new CallBack(callbackId, callback, strategyType);
        mCallbacks.put(callbackId, call);
    }

    public static void removeCallback(int callbackId){
        mCallbacks.remove(callbackId);
    }

    /**
     * 执行回调，仅执行一次的策略在回调前删除
     */
    public static void postEvent(int callbackId, String content){
        CallBack call = mCallbacks.get(callbackId);
        if(call!=null){
            // Removal comes before the call, so a handler that registers its own id again from
            // inside its callback keeps the new entry.
            if(CALLBACK_STRATEGY_ONLY_ONE_TIMES == call.mStrategyType)
                removeCallback(callbackId);

            if(null != call.mCallBackInterface)
                call.mCallBackInterface.callback(callbackId,content);
        }

    }

    /**
     * 执行回调，仅执行一次的策略在回调前删除，为支持onActivityResult里IntentData的传递机制
     */
    public static void postEvent(int callbackId, int resultCode, Intent intent){
        CallBack call = mCallbacks.get(callbackId);
        if(call!=null){
            if(CALLBACK_STRATEGY_ONLY_ONE_TIMES == call.mStrategyType)
                removeCallback(callbackId);

            // A one-shot entry whose handler is only a plain CallBackInterface is still removed
            // above but is not called here.
            if(null != call.mCallBackInterface && (call.mCallBackInterface instanceof IntentCallBackInterface))
                ((IntentCallBackInterface)call.mCallBackInterface).callback(callbackId,resultCode,intent);
        }
    }

}
