/*
 * An empty public class with no fields, methods or constructors.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action;

public class Test {
}
