/*
 * Pairs a tid with a Page built from offset and limit.
 */
package com.aldelix.fellow.network.form;

public class GetCommentsForm {
    public long tid;
    public Page page;
    
    public GetCommentsForm(long tid,int offset,int limit){
        this.tid=tid;
        page=new Page(offset,limit);
    }
}
