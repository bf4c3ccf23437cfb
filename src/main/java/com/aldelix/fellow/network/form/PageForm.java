/*
 * Wraps a Page that the caller has already built.
 */
package com.aldelix.fellow.network.form;

/**
 * 页包装form。
 */
public class PageForm {
    public Page page;
    
    public PageForm(Page page){
        this.page=page;
    }
}
