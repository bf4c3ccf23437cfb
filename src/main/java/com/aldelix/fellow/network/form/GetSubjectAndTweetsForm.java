/*
 * Pairs a subid with a Page built from the given offset and limit.
 */
package com.aldelix.fellow.network.form;

public class GetSubjectAndTweetsForm {
    public long subid;
    public Page page;
    
    public GetSubjectAndTweetsForm(long subid,int offset,int limit){
        this.subid=subid;
        page=new Page(offset,limit);
    }
}
