/*
 * Registers the device IMEI with the Umeng PushAgent as an alias of type DEVICE_IMEI, on a
 * background thread.
 */
package com.aldelix.fellow.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.aldelix.fellow.utils.PlatformUtils;
import com.umeng.message.PushAgent;

import org.json.JSONException;

public class UpdateUMDeviceAliasTask extends AsyncTask<Object, Object, Object> {

    private static final String UM_ALIAS_TYPE = "DEVICE_IMEI";

    private Context mContext;

    public UpdateUMDeviceAliasTask(Context ctx) {
        mContext = ctx;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // 用IMEI更新Umeng推送的DEVICE_ALIAS
        String imei = PlatformUtils.getPhoneIMEI(mContext);
        // An empty or null IMEI skips registration. Failures from addAlias are only printed, and
        // the null result carries no status back to the caller.
        if (!TextUtils.isEmpty(imei)) {
            PushAgent pushAgent = PushAgent.getInstance(mContext);
            try {
                pushAgent.addAlias(imei, UM_ALIAS_TYPE);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
