/*
 * Stand-in for the Alibaba trade service's item detail page (an item id and extra parameters).
 */
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage {

	private String itemId;
	private Map<String, String> params;

	public ItemDetailPage(String itemId, Map<String, String> params) {
		this.itemId = itemId;
		this.params = params;
	}
}
