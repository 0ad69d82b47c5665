package com.torritix.wifi.manager.web.page;

import java.util.List;

/**
 * One page of a list together with its paging state.
 */
public class Result {

	private Page page;
	private List content;

	public Result() {
	}

	/**
	 * Keeps the given page and list as they are, without copying them.
	 */
	public Result(Page page, List content) {
		this.page = page;
		this.content = content;
	}

	public Page getPage() {
		return page;
	}

	public List getContent() {
		return content;
	}
}
