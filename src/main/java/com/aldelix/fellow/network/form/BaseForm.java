/*
 * Envelope that holds any payload in var next to a version string, which PlatformUtils supplies
 * each time an instance is created. toJsonString turns the whole envelope into JSON with Gson.
 */
package com.aldelix.fellow.network.form;

import com.google.gson.Gson;
import com.aldelix.fellow.utils.PlatformUtils;

public class BaseForm {
    private Object var;
    private String ver=PlatformUtils.getRequestVersion();
    
    public String getVer() {
        return ver;
    }
    public void setVer(String ver) {
        this.ver = ver;
    }
    public Object getVar() {
        return var;
    }
    public void setVar(Object var) {
        this.var = var;
    }
    
    /**
     * 将 BaseForm 对象转换为JSON字符串类型。
     * 
     * @param baseForm
     * @return json string
     */
    public static String toJsonString(BaseForm baseForm){
        // A new Gson is built on every call, and default Gson omits null fields, so an unset var
        // leaves no key in the output.
        Gson gson=new Gson();
        String jsonString=gson.toJson(baseForm);
        return jsonString;
    }
}
