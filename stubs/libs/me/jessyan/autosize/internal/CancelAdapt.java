// Stand-in for AndroidAutoSize (me.jessyan.autosize.internal.CancelAdapt), which no registry serves.
package me.jessyan.autosize.internal;

/** Marks an activity that keeps the system density (no screen adaptation). */
public interface CancelAdapt {
}
