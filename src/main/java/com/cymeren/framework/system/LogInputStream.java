/*
 * Reads a file written through LogPrintStream and undoes its masking: each byte read is XORed
 * again with PSSystem.XOR_VALUE, which restores the original byte because XOR with the same value
 * twice cancels out.
 */
package com.cymeren.framework.system;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LogInputStream extends FileInputStream {

  public LogInputStream(String name) throws FileNotFoundException {
    super(name);
  }

  public int read() throws IOException {
    int b = super.read();
    // End of stream is returned unchanged, so callers still see -1.
    if (b != -1)
      return b ^ PSSystem.XOR_VALUE;
    else
      return -1;
  }

  public int read(byte b[]) throws IOException {
    int bytes = super.read(b);
    if (bytes == -1)
      return -1;
    else {
      for (int i = 0; i < bytes; i++)
        b[i] ^= PSSystem.XOR_VALUE;
      return bytes;
    }
  }

  public int read(byte b[], int off, int len) throws IOException {

    int bytes = super.read(b, off, len);
    if (bytes == -1)
      return -1;
    else {
      // Only the bytes actually filled, starting at off, are unmasked.
      for (int i = off; i < off + bytes; i++)
        b[i] ^= PSSystem.XOR_VALUE;
      return bytes;
    }
  }
}
