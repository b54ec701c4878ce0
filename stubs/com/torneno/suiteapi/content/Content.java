// Stand-in for the platform's content item, kept by the in-memory ContentService.
package com.torneno.suiteapi.content;

import java.sql.Timestamp;

public class Content {
  Long id;
  String name;
  Long parent;
  String uuid;
  String extension;
  Timestamp createdTimestamp;
  byte[] data;

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Timestamp getCreatedTimestamp() {
    return createdTimestamp;
  }

  public byte[] getData() {
    return data;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setParent(Long parent) {
    this.parent = parent;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
