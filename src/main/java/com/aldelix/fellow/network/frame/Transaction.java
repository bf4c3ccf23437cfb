package com.aldelix.fellow.network.frame;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One unit of work run by a TransactionEngine. Each transaction gets a process-wide unique id at
 * construction (the id the do* calls hand back) and reports its result to its listener as
 * (type, id, data).
 */
public abstract class Transaction implements Priority {

	private static final AtomicInteger sNextId = new AtomicInteger(1);

	private final int mId;
	private final int mType;
	private int mPriority = NORMAL;
	private volatile boolean mCancel;
	private TransactionListener mListener;
	private BaseService mService;

	public Transaction(int type) {
		mType = type;
		mId = sNextId.getAndIncrement();
	}

	/**
	 * Runs on an engine thread.
	 */
	public abstract void onTransact();

	public int getId() {
		return mId;
	}

	public int getType() {
		return mType;
	}

	public void setListener(TransactionListener listener) {
		mListener = listener;
	}

	void setService(BaseService service) {
		mService = service;
	}

	protected BaseService getService() {
		return mService;
	}

	protected void notifySuccess(Object data) {
		if (mListener != null) {
			mListener.onTransactionSuccess(mType, mId, data);
		}
	}

	protected void notifyError(String code, Object data) {
		if (mListener != null) {
			mListener.onTransactionError(code, mType, mId, data);
		}
	}

	/**
	 * A cancelled transaction that has not started yet is dropped by the engine.
	 */
	public void cancel() {
		mCancel = true;
	}

	public boolean isCancel() {
		return mCancel;
	}

	/**
	 * Called once the transaction has delivered its last result.
	 */
	public void doEnd() {
		mService = null;
	}

	@Override
	public int getPriority() {
		return mPriority;
	}

	@Override
	public void setPriority(int priority) {
		mPriority = priority;
	}

	@Override
	public int getGroupId() {
		return mId;
	}
}
