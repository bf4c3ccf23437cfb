/*
 * Holds an offset and limit pair; many forms here construct one from their arguments.
 */
package com.aldelix.fellow.network.form;

/**
 * 请求数据中的页面参数类。
 */
public class Page {
    public int offset;
    public int limit;
    
    public Page(int offset,int limit){
        this.offset=offset;
        this.limit=limit;
    }
}
