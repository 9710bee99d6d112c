package com.selnovik.fragments;

import com.google.gson.reflect.TypeToken;

import app.extinguisher.LeaseRelease;

import java.util.List;

/**
 * Gson type token for List<LeaseRelease>, holding a reference to its fragment.
 */
class ContractAttachmentFragment$1 extends TypeToken<List<LeaseRelease>> {

    public final ContractAttachmentFragment this$0;

    public ContractAttachmentFragment$1(ContractAttachmentFragment fragment) {
        this$0 = fragment;
    }
}
