package hongbao.app.volley;

/** Timeout of a request and how often a timed-out request is tried again. */
public class DefaultRetryPolicy {
	private final int timeoutMs;
	private final int maxNumRetries;
	private final float backoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		this.timeoutMs = initialTimeoutMs;
		this.maxNumRetries = maxNumRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	public int getTimeoutMs() {
		return timeoutMs;
	}

	public int getMaxNumRetries() {
		return maxNumRetries;
	}

	public float getBackoffMultiplier() {
		return backoffMultiplier;
	}
}
