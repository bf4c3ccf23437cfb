/*
 * Gathers a username, password, verify code and a Location for registration; every value, the
 * Location object included, is stored as passed, with no check or copy.
 */
package com.aldelix.fellow.network.form;

import com.aldelix.fellow.network.bean.meta.Location;

public class RegisterRequestForm {
    public String username;
    public String password;
    public String verifyCode;
    public Location location;
    
    public RegisterRequestForm(String username,String password,String verifyCode,Location location){
        this.username=username;
        this.password=password;
        this.verifyCode=verifyCode;
        this.location = location;
    }
}
