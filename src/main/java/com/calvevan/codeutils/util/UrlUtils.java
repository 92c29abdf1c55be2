package com.calvevan.codeutils.util;

/** HttpUtils under the name the update check uses. */
public class UrlUtils extends HttpUtils {
}
