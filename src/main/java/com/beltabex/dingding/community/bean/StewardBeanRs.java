/*
 * Adds nothing to WuYeJueSe; it only gives that same data a separate type name.
 */
package com.beltabex.dingding.community.bean;

public class StewardBeanRs extends WuYeJueSe {
}
