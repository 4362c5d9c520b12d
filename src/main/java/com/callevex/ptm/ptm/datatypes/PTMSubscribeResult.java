package com.callevex.ptm.ptm.datatypes;

/**
 * Result of a subscribe call; the no-argument form starts as UNKNOWN with an empty message.
 */
public final class PTMSubscribeResult {

    public PTMSubscribeResult() {
        code = PTMSubscribeResult$Code.UNKNOWN;
        message = "";
    }

    public PTMSubscribeResult(PTMSubscribeResult$Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public PTMSubscribeResult$Code code;
    public String message;
}
