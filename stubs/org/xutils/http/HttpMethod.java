// Stand-in for xUtils3's org.xutils.http.HttpMethod (not served by any registry): the methods the app names.
package org.xutils.http;

public enum HttpMethod {
    GET, POST
}
