/*
 * Splits the raw Alipay string on semicolons and keeps the value inside the braces of the part
 * that starts with resultStatus. An empty input, or no such part, leaves the status null.
 */
package hongbao.app.alipay;

import android.text.TextUtils;

/**
 * Alipay's answer from PayTask.pay(), "resultStatus={..};memo={..};result={..}": its resultStatus,
 * "9000" when paid, "8000" while still being confirmed.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			}
		}
	}

	private String getValue(String part, String key) {
		String prefix = key + "={";
		// For resultStatus={9000} this takes the text between the prefix and the last closing
		// brace: 9000.
		return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
