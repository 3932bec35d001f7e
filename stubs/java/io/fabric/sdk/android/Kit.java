/*
 * Stand-in for Fabric's Kit (analytics, not rebuilt): a part that Fabric.with starts.
 */
package io.fabric.sdk.android;

/**
 * Unlike Fabric's Kit, requires no methods to be overridden.
 */
public abstract class Kit {
}
