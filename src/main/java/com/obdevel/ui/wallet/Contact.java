/*
 * Holds a contact's id, phone and username as strings; the getters return an empty string instead
 * of null.
 */
package com.obdevel.ui.wallet;

public class Contact {
    private String userId;
    private String phone;
    private String username;
    private String isMobzoid;


    public void setIsMobzoid(String isMobzoid) {
        this.isMobzoid = isMobzoid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String user_id) {
        this.userId = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getIsMobzoid(){
        if(Utils.isNullOrEmpty(isMobzoid)){
            return false;
        }
        // After the Utils.isNullOrEmpty check, only the exact string "1" counts as true.
        return isMobzoid.equals("1");
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }


    public boolean isSameId(int id) {
        if(Utils.isNullOrEmpty(userId)){
            return false;
        }

        // Compares text, so the stored id must equal the decimal form of id exactly; "07" does not
        // match 7.
        return userId.equals(String.valueOf(id));
    }
}
