/*
 * Declares a class with no fields or methods.
 */
package com.garrolio.chagedui.utils;

public class PhotoUtils {
}
