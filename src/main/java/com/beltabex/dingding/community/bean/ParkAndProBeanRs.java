/*
 * Reuses the status and message fields of DefaultResultBean and adds no members.
 */
package com.beltabex.dingding.community.bean;

public class ParkAndProBeanRs extends DefaultResultBean {
}
