/*
 * Holds a topic's title, content, type, area, media and tag id, and turns the image list into an
 * array.
 */
package com.aldelix.fellow.network.form;

import java.util.List;

/**
 * 对应云端API的Topic对象。
 */
public class Topic {
    public String title ;  // 标题
    public String content ;  // 问题内容
    public String type ;  // 问题类型
    public Area publishArea ;  // 发布话题的地域信息
    public Resource media;  // 语言，非必填
    public String[] imgUris;  // 图片资源，非必填
    public int tagId ;  // 话题标签 ID
    
    public Topic(String title,String content,String type,Area area,Resource media,List<String> imgUris,int tagId){
        this.title=title;
        this.content=content;
        this.type=type;
        this.publishArea=area;
        this.media=media;
        // toArray fills this presized array and returns it, so imgUris has the list's length; a
        // null list throws on the size call.
        this.imgUris=new String[imgUris.size()];
        this.imgUris=imgUris.toArray(this.imgUris);
        this.tagId=tagId;
    }
}
