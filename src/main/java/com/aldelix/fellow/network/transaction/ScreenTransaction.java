/*
 * Runs a filtered user search: onTransact hands the stored gender, age bounds, profession, region
 * ids and paging values to createScreenRequest and sends it. The success callback maps the whole
 * reply object onto a UserListBean with Gson. The transaction type is supplied by the caller
 * rather than fixed in this class.
 */
package com.aldelix.fellow.network.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.http.THttpRequest;
import com.aldelix.fellow.network.protocal.FellowProtocol;

public class ScreenTransaction extends FellowBaseTransaction {

    private String gender;
    /**
     * Boxed Integer, so a caller can pass null for a criterion; no range check is done here, so a
     * lower bound above the upper bound is sent as given.
     */
    private Integer ageRange1;
    private Integer ageRange2;
    private Integer proId;
    private Integer provinceId;
    private Integer districtId;
    private Integer cityId;
    private Integer offset;
    private Integer limit;
    
    /**
     * 筛选
     * @param gender 性别
     * @param ageRange1 年龄范围 下限
     * @param ageRange2 年龄范围 上限
     * @param proId 专业
     * @param provinceId  省市区
     * @param cityId
     * @param districtId
     */
    public ScreenTransaction(int type, String gender, Integer ageRange1, Integer ageRange2, Integer proId, 
            Integer provinceId, Integer cityId, Integer districtId, Integer offset, Integer limit) {
        super(type);
        this.gender = gender;
        this.ageRange1 = ageRange1;
        this.ageRange2 = ageRange2;
        this.proId = proId;
        this.provinceId = provinceId;
        this.districtId = districtId;
        this.cityId = cityId;
        this.offset = offset;
        this.limit = limit;

    }
    
    @Override
    protected void onFellowTransactionSuccess(Object data) {
        UserListBean bean = null;
        if (data != null && data instanceof JsonElement) {
            // Gson
            Gson gson = new Gson();
            JsonElement json = (JsonElement) data;
            // A JSON null reply gives a null bean, which falls through to notifyDataParseError
            // instead of notifySuccess.
            bean = gson.fromJson(json, UserListBean.class);
        }

        if (bean != null) {
            notifySuccess(bean);
        } else {
            notifyDataParseError();
        }
    }

    @Override
    public void onTransact() {
        THttpRequest request = FellowProtocol.getInstance()
                .createScreenRequest(gender, ageRange1, ageRange2, proId, provinceId, cityId, districtId, offset, limit);
        sendRequest(request);
    }

}
