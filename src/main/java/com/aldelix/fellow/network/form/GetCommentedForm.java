/*
 * Carries only paging: offset and limit wrapped in a Page.
 */
package com.aldelix.fellow.network.form;

public class GetCommentedForm {
    public Page page;
    
    public GetCommentedForm(int offset,int limit){
        this.page=new Page(offset,limit);
    }
}
