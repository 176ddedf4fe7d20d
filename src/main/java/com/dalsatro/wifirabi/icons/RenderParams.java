/*
 * Inputs for IconRenderer.render: the base icon type and three colours.
 */
package com.dalsatro.wifirabi.icons;

public final class RenderParams {
  public int iconType;
  public int lineColor;
  public int fillColor;
  public int backgroundColor;
}
