// Stand-in for the platform's content filter: the file extensions to list.
package com.torneno.suiteapi.content;

public class ContentFilter {
  private final int type;
  String[] extensions = new String[0];

  public ContentFilter(int type) {
    this.type = type;
  }

  public void setExtension(String[] extensions) {
    this.extensions = extensions;
  }
}
