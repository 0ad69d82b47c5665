package com.torritix.wifi.manager.web.page;

/**
 * Paging state of one list request. currentPage and everyPage are bound from the request;
 * PageUtil.createPage fills in the totals, the first row index and the rows on this page.
 */
public class Page {

	/**
	 * A request that binds no paging values reads page 1 with 10 rows.
	 */
	private int everyPage = 10;
	private int currentPage = 1;
	private int totalPage;
	private int totalRecords;
	private int beginIndex;
	private int recordCount;

	public Page() {
	}

	public Page(int everyPage) {
		this.everyPage = everyPage;
	}

	/**
	 * Pages start at 1; a page below 1 (an empty result) reads from the first row.
	 */
	public void setPage(int currentPage, int totalPage, int totalRecords) {
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.totalRecords = totalRecords;
		// Example with 10 rows per page and 25 records: page 3 starts at row 20 and holds 5 rows.
		this.beginIndex = (Math.max(currentPage, 1) - 1) * everyPage;
		// A page past the end holds 0 rows: page 4 of 25 records gives 25 - 30 = -5, which is
		// clamped to 0.
		this.recordCount = Math.max(0, Math.min(everyPage, totalRecords - beginIndex));
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getEveryPage() {
		return everyPage;
	}

	public void setEveryPage(int everyPage) {
		this.everyPage = everyPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public int getBeginIndex() {
		return beginIndex;
	}

	public int getRecordCount() {
		return recordCount;
	}
}
