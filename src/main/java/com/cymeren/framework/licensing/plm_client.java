/*
 * Records one client holding a seat: id, host and alive port.
 */
package com.cymeren.framework.licensing;

import java.io.Serializable;

public class plm_client implements Serializable {
  int id;
  String hostname;
  int listen_port;
}
