// Stand-in for the platform's folder cleanup task, run by the host's timer.
package com.torneno.content;

import java.util.TimerTask;

public abstract class CleanupFolderTimerTask extends TimerTask {
  public abstract long getCleanupPeriodMs();

  public abstract boolean enabled();
}
