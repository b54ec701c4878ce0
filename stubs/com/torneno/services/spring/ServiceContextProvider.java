// Stand-in for the platform's provider of the caller's service context.
package com.torneno.services.spring;

import com.torneno.services.ServiceContext;

public class ServiceContextProvider {
  public ServiceContext get() {
    return new ServiceContext();
  }
}
