package com.calvevan.codeutils.util;

/** ClientInfo under the name the question screens use. */
public class ClientUtils extends ClientInfo {
}
