/*
 * Holds a message string and a boolean result flag, which getCode/setCode and getMsg/setMsg read
 * and write.
 */
package com.velvinex.earuser.model;

public class BaseResponse {
    protected String message;
    protected boolean result;

    public boolean getCode() {
        return result;
    }

    public void setCode(boolean code) {
        this.result = code;
    }

    public String getMsg() {
        return message;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

}
