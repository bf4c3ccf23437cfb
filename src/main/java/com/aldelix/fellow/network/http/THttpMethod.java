/*
 * Lists the six HTTP request methods a request can use.
 */
package com.aldelix.fellow.network.http;

public enum THttpMethod {
    GET,

    POST,

    PUT,

    DELETE,

    HEAD,

    OPTIONS

}
