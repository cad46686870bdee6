/*
 * Empty subclass of BaseActivity that adds no members and inherits everything unchanged.
 */
package com.beltabex.dingding.community.activity;

public class BaseFragmentActivity extends BaseActivity {
}
