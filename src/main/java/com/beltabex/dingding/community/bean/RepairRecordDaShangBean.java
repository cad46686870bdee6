/*
 * Carries only the status and message fields inherited from DefaultResultBean.
 */
package com.beltabex.dingding.community.bean;

public class RepairRecordDaShangBean extends DefaultResultBean {
}
