/*
 * Holds a user's nickname, email, phone and numeric level as plain fields set and read one by one.
 * email can be set, but this class offers no getter for it.
 */
package com.drateno.chat.model;

public class UserInfo {
    private String nickname;
    private String email;
    private String phone;
    private int level;

    public int getLevel(){
        return this.level;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public void setNickname(String nickname){
        this.nickname = nickname;
    }

    public String getNickname(){
        return this.nickname;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getPhone(){
        return this.phone;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }
}
