package com.beltabex.dingding.community.activity;

public class BaseOnlyActivity extends BaseActivity {
}
