/*
 * Callback contract a transaction uses to report its outcome, either success with data or an error
 * code with data.
 */
package com.aldelix.fellow.network.frame;

/**
 * 
 * TransactionListener，请求的监听器。
 * Transaction处理结束后（成功or出错）都会回调该接口通知调用方。
 *
 */
public interface TransactionListener {
	public void onTransactionSuccess(int type, int tid, final Object data);
	public void onTransactionError(String code, int type, int tid, final Object data);
}
