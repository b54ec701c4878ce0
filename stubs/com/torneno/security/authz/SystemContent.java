// Stand-in for the platform's system content: the folders it makes itself.
package com.torneno.security.authz;

public enum SystemContent {
  DDL_DATA_STORE_DESIGNER_FOLDER("SYSTEM_FOLDER_DATA_STORE_DESIGNER_DDL", "Data Store Designer DDL");

  private final String contentUuid;
  private final String name;

  SystemContent(String contentUuid, String name) {
    this.contentUuid = contentUuid;
    this.name = name;
  }

  public String getContentUuid() {
    return contentUuid;
  }

  public String getName() {
    return name;
  }
}
