/*
 * A result listener that takes a code and a result string, with an optional description in the
 * second method.
 */
package com.beltabex.dingding.community.callback;

public interface DealResponseCallback {

    void dealResult(int resultCode, String result);

    void dealResultWithStringParam(int resultCode, String desc, String result);
}
