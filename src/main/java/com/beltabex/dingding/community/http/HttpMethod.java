/*
 * Single-value enum; JavaHttpUtility accepts it as a parameter but does not read it.
 */
package com.beltabex.dingding.community.http;

public enum HttpMethod {
	Post
}
