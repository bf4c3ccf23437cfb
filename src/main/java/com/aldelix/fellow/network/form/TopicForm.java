/*
 * Carries one tid value, set once by the constructor.
 */
package com.aldelix.fellow.network.form;

/**
 * 话题 tid 的请求form。
 */
public class TopicForm {
    public long tid;
    
    public TopicForm(long tid){
        this.tid=tid;
    }
}
