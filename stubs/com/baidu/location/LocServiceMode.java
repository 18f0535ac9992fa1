/*
 * Modes for LocationClient.
 */
package com.baidu.location;

/**
 * Stand-in for the location service's modes.
 */
public enum LocServiceMode {
	Immediat, Background
}
