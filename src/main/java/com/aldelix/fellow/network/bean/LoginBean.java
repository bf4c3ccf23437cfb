/*
 * Holds what a login returns: a token, plus the account and user objects.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Account;
import com.aldelix.fellow.network.bean.meta.User;

/**
 * 登录返回的信息
 */
public class LoginBean {

    public String token;

    public Account account;

    public User user;
}
