/*
 * Callback with no arguments, fired after a graph model rebuilds its data.
 */
package com.t4d.budget;

public interface GraphViewerListener
{
   public void
   graphViewerChanged();
}
