// Stand-in for the platform's folder: its visibility and security flags.
package com.torneno.suiteapi.content;

public class Folder extends Content {
  private int visibility = ~0;
  private int security;

  public void removeVisibility(int visibility) {
    this.visibility &= ~visibility;
  }

  public void setSecurity(int security) {
    this.security = security;
  }
}
