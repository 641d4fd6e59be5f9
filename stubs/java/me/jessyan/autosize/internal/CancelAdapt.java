// Stand-in for AndroidAutoSize's CancelAdapt (me.jessyan:autosize, not served): a marker interface.
// A screen that implements it opts out of AutoSize's density adaptation; with no AutoSize here,
// marking changes nothing.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
