/*
 * Gson type token that lets CodeInputListener deserialize the login message into a CustomerUser.
 * The subclass keeps the target type at runtime.
 */
package com.selnovik.activity;

import app.extinguisher.CustomerUser;

import com.google.gson.reflect.TypeToken;

class CustomerUserTypeToken extends TypeToken<CustomerUser> {
    private final CodeInputListener listener;
    public CustomerUserTypeToken(CodeInputListener listener){
        super();
        this.listener=listener;
    }
}
