/*
 * Builds a comment body that nests tid, content, reply id, media and a publish location. The
 * location is not passed in: the Comment constructor reads it from AccountManager's current
 * account, so an account must be set before any form is built.
 */
package com.aldelix.fellow.network.form;

import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.Location;

/**
 * 
 * 发布评论参数的封装类。
 *
 */
public class PubCommentForm {
    public Comment comment;
    
    class Comment{
        long tid;
        String content;//评论内容
        /**
         * As a primitive long, replyCid can never be null, so unlike media it cannot be left
         * absent.
         */
        long replyCid;//回复某条评论的ID。 非必填
        Resource media;//语言，非必填
        Location publishLocation;
        
        public Comment(long tid, String content, long replyCid, Resource media) {
            this.tid=tid;
            this.content=content;
            this.replyCid=replyCid;
            this.media=media;
            
            // 发布位置取自当前账号保存的位置信息
            this.publishLocation = new Location();
            AccountManager.Account acc = AccountManager.getInstance().getCurrentAccount();
            this.publishLocation.latitude = acc.mLatitude;
            this.publishLocation.longitude = acc.mLongitude;
            // The account values are read once, here, so later changes to the account do not alter
            // a form that already exists.
            this.publishLocation.area.provinceId = acc.mLocProId;
            this.publishLocation.area.cityId = acc.mLocCityId;
            this.publishLocation.area.districtId = acc.mLocDistId;
        }
    }
    
    public PubCommentForm(long tid, String content, long replyCid, Resource media){
        comment=new Comment(tid,content,replyCid,media);
    }
}
