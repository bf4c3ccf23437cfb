/*
 * Sets uri to "/" plus fileName and len to the size of the file at fileUri, which is 0 if that
 * file is missing.
 */
package com.aldelix.fellow.network.form;

import java.io.File;

public class UpYunSignRequestForm {
    public String uri;
    public String type;
    public int len;
    
    public UpYunSignRequestForm(String fileUri,String fileName,String type){
        this.uri="/"+fileName;
        this.type=type;
        File file=new File(fileUri);
        this.len=(int) file.length();
    }
}
