/*
 * Runs transactions on a fixed pool of daemon threads fed from a PriorityBlockingQueue.
 * beginTransaction wraps each transaction in a Task stamped with a rising sequence number, and
 * Task.compareTo uses that number as the final tie-breaker. A cancelled transaction is ended
 * without running, and a RuntimeException from onTransact is logged so the worker keeps going.
 */
package com.aldelix.fellow.network.frame;

import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A small pool of worker threads that run transactions. In Priority mode a waiting transaction
 * with a higher priority runs first; otherwise, and between equal priorities, the order is first
 * in, first out.
 */
public class TransactionEngine {

	public static final int FIFO = 0;
	public static final int Priority = 1;

	private final int mMode;
	private final AtomicLong mSequence = new AtomicLong();
	private final ThreadPoolExecutor mExecutor;

	public TransactionEngine(int mode, int threadCount) {
		mMode = mode;
		// Core and maximum sizes are equal and the queue is unbounded, so the pool stays at
		// threadCount threads and extra work waits in the queue.
		mExecutor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "TransactionEngine");
						// Daemon threads do not keep the JVM alive on their own.
						t.setDaemon(true);
						return t;
					}
				});
	}

	public void beginTransaction(Transaction trans) {
		// getAndIncrement gives every task a unique, rising number, so of two tasks with equal
		// priority the one begun first is taken first.
		mExecutor.execute(new Task(trans, mSequence.getAndIncrement()));
	}

	private class Task implements Runnable, Comparable<Task> {
		final Transaction mTrans;
		final long mSeq;

		Task(Transaction trans, long seq) {
			mTrans = trans;
			mSeq = seq;
		}

		@Override
		public void run() {
			// Cancelled before it started: onTransact is skipped, but doEnd still runs.
			if (mTrans.isCancel()) {
				mTrans.doEnd();
				return;
			}
			try {
				mTrans.onTransact();
			} catch (RuntimeException e) {
				Log.e("TransactionEngine", "transaction " + mTrans.getType() + " failed", e);
			}
		}

		@Override
		public int compareTo(Task other) {
			if (mMode == Priority && mTrans.getPriority() != other.mTrans.getPriority()) {
				// The queue takes the least element first, so the higher priority must compare
				// lower: this priority 5 against other 3 gives 3 - 5 = -2, and this task runs
				// first.
				return other.mTrans.getPriority() - mTrans.getPriority();
			}
			// Explicit comparison instead of subtracting keeps the long difference from
			// overflowing an int; the lower sequence number comes first.
			return mSeq < other.mSeq ? -1 : (mSeq == other.mSeq ? 0 : 1);
		}
	}
}
