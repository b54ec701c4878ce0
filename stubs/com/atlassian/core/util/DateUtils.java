// Stand-in for atlassian-core's DateUtils (not on Maven Central): the durations the settings use.
package com.atlassian.core.util;

public class DateUtils {
  public enum Duration {
    HOUR(3_600_000L);

    private final long milliseconds;

    Duration(long milliseconds) {
      this.milliseconds = milliseconds;
    }

    public long getMilliseconds() {
      return milliseconds;
    }
  }
}
