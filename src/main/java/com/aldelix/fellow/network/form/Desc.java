/*
 * Holds a seconds count and a title; Resource builds one from its own arguments.
 */
package com.aldelix.fellow.network.form;

/**
 * 对应云端API的Desc类型。
 */
public class Desc {
    public Integer seconds;
    public String title;
    
    public Desc(Integer seconds,String title){
        this.seconds=seconds;
        this.title=title;
    }
}
