/*
 * Routes Tinker's log calls to android.util.Log, filtered by a level where lower numbers are more
 * verbose. Each method uses String.format only when args is non-null and otherwise logs the format
 * as given. level is never assigned in this class and stays 0, so every level passes.
 */
package com.cybelor.dealer.patch;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

public class PatchLogger implements TinkerLog.TinkerLogImp {

  // 0 verbose, 1 debug, 2 info, 3 warning, 4 error
  private static int level;

  @Override
  public void v(String tag, String format, Object... args) {
    if (level <= 0) {
      Log.v(tag, args != null ? String.format(format, args) : format);
    }
  }

  @Override
  public void i(String tag, String format, Object... args) {
    if (level <= 2) {
      Log.i(tag, args != null ? String.format(format, args) : format);
    }
  }

  @Override
  public void w(String tag, String format, Object... args) {
    if (level <= 3) {
      Log.w(tag, args != null ? String.format(format, args) : format);
    }
  }

  @Override
  public void d(String tag, String format, Object... args) {
    if (level <= 1) {
      Log.d(tag, args != null ? String.format(format, args) : format);
    }
  }

  @Override
  public void e(String tag, String format, Object... args) {
    if (level <= 4) {
      Log.e(tag, args != null ? String.format(format, args) : format);
    }
  }

  /**
   * Logs at error level whatever level holds, with the stack trace appended after two spaces; a
   * null format becomes an empty string first.
   */
  @Override
  public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
    if (args != null) {
      format = String.format(format, args);
    }
    if (format == null) {
      format = "";
    }
    format += "  " + Log.getStackTraceString(tr);
    Log.e(tag, format);
  }

}
