/*
 * Has the same status and message fields as DefaultResultBean and adds nothing.
 */
package com.beltabex.dingding.community.bean;

public class PhotoBeanRs extends DefaultResultBean {
}
