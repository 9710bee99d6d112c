/*
 * Gson type token for a list of LeaseApplication. Subclassing TypeToken keeps the generic list
 * type at runtime, so ContractListActivity can deserialize the data array.
 */
package com.selnovik.activity;

import app.extinguisher.LeaseApplication;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ContractListTypeToken extends TypeToken<List<LeaseApplication>> {
    private final ContractListActivity activity;
    public ContractListTypeToken(ContractListActivity activity){
        super();
        this.activity=activity;
    }
}
