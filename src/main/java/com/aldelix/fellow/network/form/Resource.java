/*
 * Stores uri and type and always builds a Desc, even when seconds and title are both null.
 */
package com.aldelix.fellow.network.form;

/**
 * 对应云端API的Resource类型。
 */
public class Resource {
    public String uri;
    public String type;
    public Desc desc;
    
    public Resource(String uri,String type,Integer seconds,String title){
        this.uri=uri;
        this.type=type;
        this.desc = new Desc(seconds,title);
    }
}
