/*
 * Holds only a Page made from the given offset and limit.
 */
package com.aldelix.fellow.network.form;

/**
 * 收藏列表请求form。
 */
public class GetTopicsStarredForm {
    public Page page;
    
    public GetTopicsStarredForm(int offset,int limit){
        page=new Page(offset,limit);
    }
}
