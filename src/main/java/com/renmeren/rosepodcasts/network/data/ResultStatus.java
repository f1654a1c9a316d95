/*
 * Groups the error message, message, outs and error code strings of a response status; the class
 * has no accessors of its own.
 */
package com.renmeren.rosepodcasts.network.data;

public class ResultStatus {
    String errorMsg;
    String message;
    String outs;
    String errorCd;
}
