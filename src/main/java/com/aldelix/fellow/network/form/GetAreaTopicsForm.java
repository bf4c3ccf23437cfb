/*
 * Builds an Area from the province id and a Page from offset and limit.
 */
package com.aldelix.fellow.network.form;

public class GetAreaTopicsForm {
    public Area area;
    public Page page;
    
    public GetAreaTopicsForm(int provinceId,int offset,int limit){
        this.area=new Area(provinceId);
        this.page=new Page(offset,limit);
    }
}
