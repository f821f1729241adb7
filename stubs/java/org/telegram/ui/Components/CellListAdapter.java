/*
 * Stand-in for a type that the app's list host hands to its item factories; the views here read
 * nothing from it.
 */
package org.telegram.ui.Components;

public class CellListAdapter {
}
