/*
 * A listener given an int position, used to choose or delete an account at that position.
 */
package com.beltabex.dingding.community.callback;

public interface DealAccountCallback {

    void chooseAccount(int position);

    void deleteAccount(int position);

}
