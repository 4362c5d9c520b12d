package unnamed;

/**
 * Result envelope passed to ResultListener; mode is MODE_SUCCESS (0) or one of the ERROR_ codes.
 */
public final class ResponseMessage {
	/**
	 * Success mode constant.
	 */
	public static final int MODE_SUCCESS = 0;
	
	/**
	 * Error codes are not contiguous: 3 is not defined here.
	 */
	public static final int ERROR_OTHER		= 1;
	public static final int ERROR_PARSE		= 2;
	public static final int ERROR_REQUEST	= 4;
	public static final int ERROR_FORBIDDEN	= 5;
	public static final int ERROR_UNKNOWN	= 6;
	

	/**
	 * The listener to which the response is sent.
	 */
	public ResultListener listener;

	/**
	 * {@link #MODE_SUCCESS} on success, otherwise the error code.
	 */
	public int mode;
	
	/**
	 * Always set to -1 by every constructor shown.
	 */
	public int slot;

	/**
	 * ID of the initial request.
	 */
	public int requestId;

	/**
	 * Object downloaded, null in fault cases.
	 */
	public Object result;

	/**
	 * Array of extra parameters passed from the initial request.
	 */
	public Object[] extras;

	public ResponseMessage(ResultListener listener, int id) {
		this.mode = MODE_SUCCESS;
		this.slot = -1;
		this.result = null;
		this.extras = null;

		this.listener = listener;
		this.requestId = id;
	}

	/**
	 * Error message: result and extras stay null, and mode carries the error code.
	 */
	private ResponseMessage(ResultListener listener, int id, int error) {
		this.slot = -1;
		this.result = null;
		this.extras = null;

		this.listener = listener;
		this.requestId = id;
		this.mode = error;
		this.slot = -1;
	}

	/**
	 * Success message: carries the result and the extras array given by the request, and mode is
	 * MODE_SUCCESS.
	 */
	private ResponseMessage(ResultListener listener, int id, Object result,
			Object[] extras) {
		this.mode = MODE_SUCCESS;
		this.slot = -1;
		this.result = null;
		this.extras = null;

		this.listener = listener;
		this.requestId = id;
		this.mode = MODE_SUCCESS;
		this.slot = -1;
		this.result = result;
		this.extras = extras;
	}

	/**
	 * Package-private entry to the success constructor; the byte argument is ignored.
	 */
	ResponseMessage(ResultListener listener, int id, Object result,
			Object[] extras, byte dummy) {
		this(listener, id, result, extras);
	}

	/**
	 * Package-private entry to the error constructor; the byte argument is ignored.
	 */
	ResponseMessage(ResultListener listener, int id, int error, byte dummy) {
		this(listener, id, error);
	}

}
