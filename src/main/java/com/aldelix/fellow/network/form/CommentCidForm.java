/*
 * Holds one cid value, set once by the constructor.
 */
package com.aldelix.fellow.network.form;

/**
 * 评论的 CID 的引用。
 */
public class CommentCidForm {
    public long cid;
    
    public CommentCidForm(long cid){
        this.cid=cid;
    }
}
