/*
 * Builds an argument-free request with createGetVoiceSampleRequest and sends it. On success the
 * body is mapped onto GetVoiceSampleBean.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.GetVoiceSampleBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

//获取用于用户录音的样本句子
public class GetVoiceSampleTransaction extends FellowBaseTransaction {

	public GetVoiceSampleTransaction() {
		super(TRANSACTION_GET_VOICE_SAMPLE);
	}

	@Override
	public void onTransact() {
		THttpRequest request = FellowProtocol.getInstance().createGetVoiceSampleRequest();
		sendRequest(request);
	}

	@Override
	protected void onFellowTransactionSuccess(Object jo) {
		GetVoiceSampleBean bean = null;
		if (jo != null && jo instanceof JsonElement) {
			Gson gson = new Gson();
			JsonElement je = (JsonElement)jo;
			bean = gson.fromJson(je, GetVoiceSampleBean.class);
		} 
		if (bean != null) {
			// Listeners get only the bean's text field, not the bean. Only the bean is
			// null-checked, so a null text still arrives as a success.
			notifySuccess(bean.text);
		} else {
			notifyDataParseError();
		}
	}

}
