/*
 * Builds a Topic from flat arguments and wraps areaId in an Area; imgUris must not be null,
 * because Topic calls size on it.
 */
package com.aldelix.fellow.network.form;

import java.util.List;

public class PublishTopicForm {
    public Topic topic ;
    
    public PublishTopicForm(String title,String content,String type,int areaId,int tagId,List<String> imgUris, Resource media){
        topic=new Topic(title, content, type, new Area(areaId) , media, imgUris, tagId);
    }
}
