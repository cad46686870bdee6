package com.beltabex.dingding.community.bean;

/**
 * 引导页图片
 */
public class WelComePicBeans extends AdBgRs {
}
