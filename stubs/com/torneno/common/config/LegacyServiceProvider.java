// Stand-in for the platform's service provider: one content service.
package com.torneno.common.config;

import com.torneno.suiteapi.content.ContentService;

public class LegacyServiceProvider {
  private final ContentService contentService = new ContentService();

  public ContentService getExtendedContentService() {
    return contentService;
  }
}
