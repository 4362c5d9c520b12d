/*
 * Holds the outcome of a subscribe request as a status Code plus a message. Code pairs each status
 * with an int: 200 for OK, 5xx values for server-reported states and negative values for local
 * ones. fromInt maps an int back to a Code.
 */
package com.callevex.ptm.ptm.datatypes;

public final class PTMSubscribeResult {

    /**
     * The default result is UNKNOWN with an empty message.
     */
    public PTMSubscribeResult() {
        code = PTMSubscribeResult.Code.UNKNOWN;
        message = "";
    }

    public PTMSubscribeResult(PTMSubscribeResult.Code code, String message) {
        this.code = code;
        this.message = message;
    }

    public PTMSubscribeResult.Code code;
    public String message;

	public static enum Code {
		UNKNOWN(-1),

		HTTP_REQUEST_FAILED(-2),

		OK(200),
		INTERNAL_ERROR(500),
		PREVIOUS_REQUEST_IS_BEEING_PROCESSED(501),
		USER_HAS_AN_ACTIVE_SUBSCRIPTION(502),
		USER_DOESNT_HAVE_AN_ACTIVE_SUBSCRIPTION(503);

		private final int value;

		private Code(int i) {
			value = i;
		}

		public final int getCode() {
			return value;
		}

		public static Code fromInt(int i) {
			Code codes[];
			int length = (codes = values()).length;
			// A linear scan over all constants; an unmatched value such as 404 falls through to
			// UNKNOWN.
			for (int k = 0; k < length; k++) {
				Code code = codes[k];
				if (code.getCode() == i)
					return code;
			}

			return UNKNOWN;
		}
	}
}
