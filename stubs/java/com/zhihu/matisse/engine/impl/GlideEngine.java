/*
 * Stand-in for Matisse's Glide image engine (com.zhihu.android:matisse, which no registry
 * serves): the system picker draws its own thumbnails, so there is nothing to load.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
