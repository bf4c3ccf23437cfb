package com.aldelix.fellow.network.bean.meta;

/**
 * 用户账号信息
 * 
 */
public class Account {
    
    /**
     * 账号ID
     */
    public int aid;
    
    /**
     * 账号状态
     */
    public String status;
    
    /**
     * 用户名
     */
    public String username;
    
    /**
     * 聊天系统用户名
     */
    public String chatUsername;
    
    /**
     * 聊天系统密码
     */
    public String chatPassword;
    
    /**
     * 绑定的邮箱
     */
    public String email;
    
    /**
     * 绑定的手机号
     */
    public String mobile;
}
