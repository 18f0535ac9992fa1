package com.velsania;

/**
 * A page the SDK shows.
 */
public interface SDKView {
}
