/*
 * Holds a single province id; several forms here wrap one as their area.
 */
package com.aldelix.fellow.network.form;

/**
 * 对应云端API的Area类型。
 */
public class Area {
    int provinceId;
    
    public Area(int provinceId){
        this.provinceId=provinceId;
    }
}
