/*
 * A PrintStream that XORs every character or byte with PSSystem.XOR_VALUE before passing it to the
 * wrapped stream and flushes after each call, so the output reads back correctly through
 * LogInputStream. Write errors are caught and ignored.
 */
package com.cymeren.framework.system;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class LogPrintStream extends PrintStream {

  /**
   * Line terminator masked in advance and written after the text by every println override.
   */
  private static byte NEWLINE = (byte)('\n' ^ PSSystem.XOR_VALUE);

  public LogPrintStream(OutputStream out) {
    super(out, true);
  }

  @Override
  public void print(char c) {
    try {
      // Casting to byte keeps only the low eight bits of the masked char.
      out.write((byte)(c ^ PSSystem.XOR_VALUE));
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }

  @Override
  public void print(char[] s) {
    try {
      byte[] chars = new byte[s.length];
      for (int i = 0; i < s.length; i++)
        chars[i] = (byte)(s[i] ^ PSSystem.XOR_VALUE);
      out.write(chars);
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }

  @Override
  public void print(Object s) {
    // Goes through the String overload, so the text is masked exactly once.
    print(s.toString());
  }

  @Override
  public void print(String s) {
    try {
      char[] c = s.toCharArray();
      byte[] chars = new byte[c.length];
      for (int i = 0; i < c.length; i++)
        chars[i] = (byte)(c[i] ^ PSSystem.XOR_VALUE);
      out.write(chars);
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }

  @Override
  public void println(char c) {
    try {
      out.write((byte)(c ^ PSSystem.XOR_VALUE));
      out.write(NEWLINE);
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }

  @Override
  public void println(char[] s) {
    try {
      byte[] chars = new byte[s.length];
      for (int i = 0; i < s.length; i++)
        chars[i] = (byte)(s[i] ^ PSSystem.XOR_VALUE);
      out.write(chars);
      out.write(NEWLINE);
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }

  @Override
  public void println(Object s) {
    println(s.toString());
  }

  @Override
  public void write(byte[] b, int off, int len) {
    try {
      byte[] bytes = new byte[len];
      // The slice is copied before masking, so the caller's array is left unchanged.
      System.arraycopy(b, off, bytes, 0, len);
      for (int i = 0; i < len; i++)
        bytes[i] = (byte)(bytes[i] ^ PSSystem.XOR_VALUE);
      out.write(bytes);
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }

  @Override
  public void write(int b) {
    try {
      // OutputStream.write(int) keeps only the low eight bits, so the result is the same as
      // masking the byte alone.
      out.write(b ^ PSSystem.XOR_VALUE);
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }

  @Override
  public void println(String s) {
    try {
      char[] c = s.toCharArray();
      byte[] chars = new byte[c.length];
      for (int i = 0; i < c.length; i++)
        chars[i] = (byte)(c[i] ^ PSSystem.XOR_VALUE);
      out.write(chars);
      out.write(NEWLINE);
      out.flush();
    }
    catch (IOException ioe) {
      // ignore it
    }
  }
}
