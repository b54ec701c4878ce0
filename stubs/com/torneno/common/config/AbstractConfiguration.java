// Stand-in for the platform's settings: a resource bundle of the class path.
package com.torneno.common.config;

import com.atlassian.core.util.DateUtils;

import java.util.ResourceBundle;

public abstract class AbstractConfiguration {
  private final ResourceBundle bundle;

  protected AbstractConfiguration(String bundleName, boolean reloadable) {
    this.bundle = ResourceBundle.getBundle(bundleName);
  }

  protected long getDuration(String key, DateUtils.Duration unit, long defaultMs) {
    return bundle.containsKey(key) ? Long.parseLong(bundle.getString(key).trim()) * unit.getMilliseconds() : defaultMs;
  }
}
