// Stand-in for the platform's result page: one page of results and the count of all matching items.
package com.torneno.suiteapi.common;

public class ResultPage {
  private final Object results;
  private final long availableItems;

  public ResultPage(Object results, long availableItems) {
    this.results = results;
    this.availableItems = availableItems;
  }

  public Object getResults() {
    return results;
  }

  public long getAvailableItems() {
    return availableItems;
  }
}
