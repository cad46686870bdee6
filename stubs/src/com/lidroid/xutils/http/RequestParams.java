// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams (the code adds no parameters to it).
package com.lidroid.xutils.http;

public class RequestParams {
}
