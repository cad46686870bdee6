/*
 * Holds one custom permission name as a string constant that other code can reference.
 */
package com.beltabex.dingding.community;

public final class Manifest {
    public static final class permission {
        public static final String community=
                "getui.permission.GetuiService.com.beltabex.dingding.community";
    }
}
