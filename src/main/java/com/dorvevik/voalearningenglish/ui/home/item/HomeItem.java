/*
 * Immutable holder of a label, a position and a level; the constructor does not store its id or
 * viewDate arguments.
 */
package com.dorvevik.voalearningenglish.ui.home.item;

public class HomeItem {

  public final int level;
  public final String label;
  public final int position;

  public HomeItem(String id, String name, String viewDate, int position, int level) {
    this.label = name;
    this.position = position;
    this.level = level;
  }
}
