/*
 * Base for the response envelopes in this package, carrying a ResultStatus and a code string that
 * each subclass inherits alongside its own data field.
 */
package com.renmeren.rosepodcasts.network.data;

public class NetworkStats {
    private ResultStatus status;
    private String code;

    public String getCode() {
        return code;
    }

    public ResultStatus getStatus() {
        return status;
    }
}
