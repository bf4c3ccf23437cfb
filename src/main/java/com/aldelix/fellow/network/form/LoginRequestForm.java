/*
 * Pairs a username and password for a login request, set once here.
 */
package com.aldelix.fellow.network.form;

public class LoginRequestForm {
    public String username;
    public String password;
    
    public LoginRequestForm(String username,String password){
        this.username=username;
        this.password=password;
    }
}
