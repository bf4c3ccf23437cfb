/*
 * Pairs a subid with a Page that the caller builds and passes in.
 */
package com.aldelix.fellow.network.form;

/**
 * 获取动态列表请求列表。
 */
public class GetTweetsForm {
    public long subid;
    public Page page;
    
    public GetTweetsForm(long subid,Page page){
        this.subid=subid;
        this.page=page;
    }
}
