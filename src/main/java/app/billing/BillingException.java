/*
 * Unchecked exception carrying a numeric billing response code alongside its message.
 */
package app.billing;

public class BillingException extends RuntimeException
{
	public int code;

	public BillingException(final int code, final String message)
	{
		super(message);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
