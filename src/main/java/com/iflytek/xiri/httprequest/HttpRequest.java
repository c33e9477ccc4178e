package com.iflytek.xiri.httprequest;

/** The older request helper: the same open / send / requestBitmap as tv.yuyin.utility.HttpRequest. */
public class HttpRequest extends tv.yuyin.utility.HttpRequest {
}
