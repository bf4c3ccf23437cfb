/*
 * Pairs a tag id with a Page made from the given offset and limit.
 */
package com.aldelix.fellow.network.form;

/**
 * 根据标签获取话题列表请求form。
 */
public class GetTopicsByTagIdForm {
    public int tagId;
    public Page page;
    
    public GetTopicsByTagIdForm(int tagId,int offset,int limit){
        this.tagId=tagId;
        page=new Page(offset,limit);
    }
}
