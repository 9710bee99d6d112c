/*
 * Lists the two account kinds; getAll returns both in declaration order.
 */
package com.selnovik.core;

public enum AccountType {
    customer, customerUser;

    public static AccountType[] getAll() {
        return new AccountType[] {customer, customerUser};
    };
}
