/*
 * Pairs a uid with a Page built from offset and limit.
 */
package com.aldelix.fellow.network.form;

public class GetLikeListForm {
    public long uid;
    public Page page;
    
    public GetLikeListForm(long uid,int offset,int limit){
        this.uid=uid;
        page=new Page(offset,limit);
    }
}
