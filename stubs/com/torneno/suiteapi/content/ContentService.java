// Stand-in for the platform's content service: folders and documents in memory.
package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentService {
  private final Map<Long, Content> contents = new LinkedHashMap<>();
  private long lastId;

  public synchronized Long getIdByUuid(String uuid) {
    return contents.values().stream().filter(c -> uuid.equals(c.uuid)).map(Content::getId).findFirst().orElse(null);
  }

  public synchronized Long create(Content content, int unique) throws InvalidContentException, StorageLimitException,
      PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException {
    return store(content);
  }

  public synchronized Long upload(String name, String description, String extension, Long parentId, InputStream data)
      throws IOException {
    Content document = new Content();
    document.setName(name);
    document.setParent(parentId);
    document.extension = extension;
    document.data = data.readAllBytes();
    return store(document);
  }

  private Long store(Content content) {
    content.id = ++lastId;
    content.createdTimestamp = new Timestamp(System.currentTimeMillis());
    contents.put(content.id, content);
    return content.id;
  }

  public synchronized ResultPage getChildrenPaging(Long parentId, ContentFilter filter, int type, int start, int count,
      Integer column, Integer order) {
    List<Content> children = contents.values().stream()
        .filter(c -> parentId.equals(c.parent) && Arrays.asList(filter.extensions).contains(c.extension))
        .sorted(Comparator.comparing(Content::getCreatedTimestamp))
        .toList();
    return new ResultPage(children.stream().skip(start).limit(count).toArray(Content[]::new), children.size());
  }

  public synchronized void delete(Long[] ids, boolean forceDelete) {
    Arrays.stream(ids).forEach(contents::remove);
  }
}
