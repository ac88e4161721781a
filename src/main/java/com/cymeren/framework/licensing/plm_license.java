package com.cymeren.framework.licensing;

/**
 * plm_license contains information taken from the license file
 * including:
 * * product      product name
 * * license_type 1 = host-locked, 2 = network floating, 3 = timed evaluation
 * * hostname     hostname locked to (if any), license server hostname (if floating)
 * * port         Network port # on which to start floating-license server
 * * expiry_txt   evaluation-based license expiry date string (if any)
 * * code         numeric code verifying the correctness of the fields above
 * * code_txt     code in text form as found in the license file
 * * limit        license limit (# floating users allowed or # hosted users allowed)
 * * status       10 = valid; other values are error codes
 */
public class plm_license {
  String product;
  int license_type;
  String hostname;
  String expiry_txt;
  long code;
  String code_txt;
  int limit;
  int port;
  int status = 0;
  int client_id = 0;
}
