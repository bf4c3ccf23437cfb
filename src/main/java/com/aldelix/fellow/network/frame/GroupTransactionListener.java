/*
 * Fans out transaction results to a weakly held set of FellowCallBack listeners, on the thread
 * whose Looper was current when the instance was built. The two synchronized entry points wrap the
 * outcome in a Result and post it through the internal Handler, with type in arg1 and tid in arg2.
 * handleMessage then dispatches the result to every registered callback. The three network failure
 * codes are collapsed into one message before dispatch.
 */
package com.aldelix.fellow.network.frame;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.utils.FellowErrorUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 
 * TransactionListener，请求的监听器。
 * Transaction处理结束后（成功or出错）都会回调该接口通知调用关。
 *
 */
public class GroupTransactionListener implements TransactionListener{
	
	private static final int TRANSACTION_SUCCESS = 1;
	private static final int TRANSACTION_ERROR = 2;
	
	/**
	 * Weak keys let a callback be dropped once nothing else references it; the Void values are
	 * unused.
	 */
	WeakHashMap<FellowCallBack, Void> mCallbacks = new WeakHashMap<FellowCallBack, Void>();
	Handler mHandler = new InternalHandler();
	
	@Override
	public synchronized void onTransactionSuccess(int type, int tid, Object data) {
		Result info = new Result("", data);
		Log.d("data", "isnull"+(data == null));
		Message msg = mHandler.obtainMessage(TRANSACTION_SUCCESS, type, tid, info);
		msg.sendToTarget();
	}
	
	@Override
	public synchronized void onTransactionError(String errCode, int type, int tid, Object data) {
		String s;
		// Any of the three network error codes, compared case-insensitively, maps to the
		// no-network message; errCode must be non-null or equalsIgnoreCase throws.
		if(errCode.equalsIgnoreCase(TransTypeCode.ERR_NO_NETWORK)||errCode.equalsIgnoreCase(TransTypeCode.ERR_NETWORK_EXCEPTION)||errCode.equalsIgnoreCase(TransTypeCode.ERR_NETWORK_IOEXCEPTION)){
			s = FellowErrorUtils.getErrorMessage(TransTypeCode.ERR_NO_NETWORK);
		}else{
			s = FellowErrorUtils.getErrorMessage(errCode);
		}
		// Callbacks receive the translated message as the code and a new empty Object, not the
		// data passed in.
		Result info = new Result(s, new Object());
		Message msg = mHandler.obtainMessage(TRANSACTION_ERROR, type, tid, info);
		msg.sendToTarget();
	}
	
	private void onSuccess(int type, int tid, Object data) {
		Set<FellowCallBack> s = mCallbacks.keySet();
		// Copying the key set first means callbacks that add or remove listeners do not alter the
		// collection being iterated.
		List<FellowCallBack> list = new LinkedList<FellowCallBack>();
		list.addAll(s);
		if (list.size() > 0) {
			for (FellowCallBack mCallBack : list) {
				// Each callback runs in its own try, so one throwing listener does not stop the
				// rest.
				try{
					mCallBack.onSuccess(type, tid, data);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	private void onError(int type, int tid, String errCode, Object data) {
		Set<FellowCallBack> s = mCallbacks.keySet();
		List<FellowCallBack> list = new LinkedList<FellowCallBack>();
		list.addAll(s);
		if (list.size() > 0) {
			for (FellowCallBack mCallBack : list) {
				try{
					mCallBack.onError(type, tid, errCode, data);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public synchronized void addListener(FellowCallBack listener) {
		if (listener != null) {
			mCallbacks.put(listener, null);
		}
	}
	
	public synchronized void removeListener(FellowCallBack listener) {
		if (listener != null) {
			mCallbacks.remove(listener);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
					case TRANSACTION_SUCCESS: {
						GroupTransactionListener.this.onSuccess(msg.arg1, msg.arg2, ((Result) msg.obj).mData);
					}
					break;
					case TRANSACTION_ERROR: {
						GroupTransactionListener.this.onError(msg.arg1, msg.arg2, ((Result) msg.obj).mCode, ((Result) msg.obj).mData);
					}
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	static class Result {
		public String mCode = "";
		public Object mData = null;
		public Result(String code, Object data) {
			mCode = code;
			mData = data;
		}

	}
}
