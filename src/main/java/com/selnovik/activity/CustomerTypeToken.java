/*
 * Gson type token that lets CodeInputListener deserialize the login message into a Customer. The
 * subclass keeps the target type at runtime.
 */
package com.selnovik.activity;

import app.extinguisher.Customer;

import com.google.gson.reflect.TypeToken;

class CustomerTypeToken extends TypeToken<Customer> {
    private final CodeInputListener listener;
    public CustomerTypeToken(CodeInputListener listener){
        super();
        this.listener=listener;
    }
}
