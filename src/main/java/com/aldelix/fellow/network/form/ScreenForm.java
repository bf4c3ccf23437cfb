/*
 * Collects optional filters and paging into one form; each filter is a boxed type, so null can
 * mark it unused.
 */
package com.aldelix.fellow.network.form;

public class ScreenForm {
    public String gender;//male或者female，如果不筛选就不写，同时pro参数也不填写。
    public Integer ageRange1;//年龄起点，如果不筛选就不写，同时pro参数也不填写。
    public Integer ageRange2;//年龄终点，如果不筛选就不写，同时pro参数也不填写。
    public Integer proId;//职业ID，如果不筛选就不写
    public Integer provinceId;
    public Integer districtId;
    public Integer cityId;
    public Page page;
    
    public ScreenForm(String gender, Integer ageRange1, Integer ageRange2, Integer proId, Integer provinceId, Integer cityId, Integer districtId, Integer offset, Integer limit){
        this.gender=gender;
        this.ageRange1=ageRange1;
        this.ageRange2=ageRange2;
        this.proId=proId;
        this.provinceId=provinceId;
        this.districtId=districtId;
        this.cityId=cityId;
        // offset and limit are Integers unboxed into Page's int parameters, so passing null for
        // either throws a NullPointerException.
        this.page=new Page(offset,limit);
    }
}
