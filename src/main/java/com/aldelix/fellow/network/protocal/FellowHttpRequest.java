/*
 * Builds HTTP requests with the headers and query parameter that every call of this app sends.
 * Each constructor calls the parent constructor, then init to add a JSON content type, a device
 * identifier and a channel header, then appends the request version as the "ver" parameter. The
 * array helpers add one parameter per element under the same key.
 */
package com.aldelix.fellow.network.protocal;

import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.network.http.THttpMethod;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.aldelix.fellow.utils.PlatformUtils;

public class FellowHttpRequest extends THttpRequest {

	public FellowHttpRequest(String url) {
		super(url);
		// Headers come from init, so both constructors produce the same headers before "ver" is
		// added.
		init();
		
		addParameter("ver", PlatformUtils.getRequestVersion());
	}

	public FellowHttpRequest(String url, THttpMethod method) {
		super(url, method);
		init();
		
		addParameter("ver", PlatformUtils.getRequestVersion());
	}

	private void init() {
		addHeader("Content-Type", "application/json");
		addHeader("DEVICEID", PlatformUtils.getPhoneIMEI(FellowApp.getAppInstance()));
		addHeader("CHANNEL", PlatformUtils.getChannel());
	}

	@Override
	public String getUrl() {
		return super.getUrl();
	}

	/**
	 * Repeats the key once per element, so {3, 7} under "id" gives two "id" parameters, "3" and
	 * "7".
	 */
	public void addParametersInt(String key, int[] params) {
		for(int param : params) {
			addParameter(key, String.valueOf(param));
		}
	}
	
	public void addParametersLong(String key, long[] params) {
		for(long param : params) {
			addParameter(key, String.valueOf(param));
		}
	}
	
	public void addParametersString(String key, String[] params) {
		for(String param : params) {
			addParameter(key, param);
		}
	}
	
	// AES-encrypts the IMEI with a key taken from the first 6 chars of the request version's MD5
	private String getEncryptedIMEI() {
		String imei = PlatformUtils.getPhoneIMEI(FellowApp.getAppInstance()); 
		String request_version = PlatformUtils.getRequestVersion();
		
		String md5 = "";
		try {
			md5 = FellowEncryptUtils.getInstance().getMD5Digest(request_version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both the digest and the encryption catch and print their exceptions instead of passing
		// them on.
		String keyValue = md5.substring(0, 6);
		
		// If encryption fails, the empty string is returned.
		String encodedIMEI = "";
		try {
			encodedIMEI = FellowEncryptUtils.getInstance().AESEncrypt(imei, keyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodedIMEI;
	}
}
