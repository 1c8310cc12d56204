package com.lf.commons.resolve;

import com.lf.commons.db.ClientDefinition;
import com.lf.commons.framework.Context;

/**
 * Decides whether a client is enabled in a context.
 */
public interface EnableResolver {

  /**
   * @return true when the client may be used in the context
   */
  boolean isEnabled(Context context, ClientDefinition client);
}
