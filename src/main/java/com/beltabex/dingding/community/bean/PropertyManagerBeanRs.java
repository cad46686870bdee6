/*
 * Inherits all of WuYeJueSe and declares no members of its own.
 */
package com.beltabex.dingding.community.bean;

public class PropertyManagerBeanRs extends WuYeJueSe {
}
