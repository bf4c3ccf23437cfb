package com.aldelix.fellow.network.frame;

/**
 * Carries a reply back to its AsyncTransaction on an engine thread: doBeforeTransact may rework
 * the data or turn it into an error, then the transaction's onTransactionSuccess or
 * onTransactionError runs, then its doEnd.
 */
public class NotifyTransaction extends Transaction {

	private final AsyncTransaction mTransaction;
	private int mNotifyType;
	private String mCode;
	private Object mData;

	/**
	 * notifyType 0 is a success, 1 an error.
	 */
	public NotifyTransaction(AsyncTransaction transaction, int notifyType, String code, Object data) {
		super(TransTypeCode.TYPE_NOTIFY);
		mTransaction = transaction;
		mNotifyType = notifyType;
		mCode = code;
		mData = data;
	}

	public void doBeforeTransact() {
	}

	@Override
	public final void onTransact() {
		try {
			doBeforeTransact();
			if (isSuccessNotify()) {
				mTransaction.onTransactionSuccess(mData);
			} else {
				mTransaction.onTransactionError(mCode, mData);
			}
		} finally {
			mTransaction.doEnd();
		}
	}

	public boolean isSuccessNotify() {
		return mNotifyType == 0;
	}

	public Object getData() {
		return mData;
	}

	public void resetData(Object data) {
		mData = data;
	}

	public void setNotifyTypeAndCode(int notifyType, String code) {
		mNotifyType = notifyType;
		mCode = code;
	}
}
