package unnamed;

/**
 * Callback for the RequestManager results.
 */
public interface ResultListener {

	/**
	 * Called when download executes properly. Returned object is specific to
	 * the actual RequestManager call.
	 * 
	 * @param response The request response part.
	 * @param result Result object {@link Object}.
	 */
	public void onSuccess(ResponseMessage response, Object result);

	/**
	 * Called when error occurs.
	 * 
	 * @param response The request response part.
	 */
	public void onError(ResponseMessage response);

}
